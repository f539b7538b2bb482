package cc.evdedor.c1.deviceNew.adas.calibration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.authorization.InitConnectUiManager;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity;

@RunWith(RobolectricTestRunner.class)
public class ImuCalibrationActivityTest {
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(true);
        stands.connect();
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    /** Started on open; the IMU angles come over the WebSocket; submitting them calibrates the dashcam. */
    @Test
    public void calibratedFromWebSocketAngles() throws Exception {
        ImuCalibrationActivity activity = Robolectric.buildActivity(ImuCalibrationActivity.class,
                new Intent(stands.app, ImuCalibrationActivity.class)).setup().get();
        // The camera streams its angles while it calibrates: one more reading after the screen is up.
        stands.dashcam.send("{\"type\":1003,\"roll\":0.5,\"pitch\":1.5}");
        TextView value = activity.findViewById(R.id.tv_ws_value);
        // The pitch of 1.5 from that message is shown through the camera_pitch format.
        StandIns.await(() -> activity.getString(R.string.camera_pitch, 1.5f).contentEquals(value.getText()));
        activity.findViewById(R.id.button).performClick();
        StandIns.await(activity::isFinishing);
        // After the submit the dashcam reads "unnecessary", and its first stored angle is the
        // pitch, 1.5.
        assertEquals("unnecessary", stands.dashcam.calibration());
        assertEquals(Float.valueOf(1.5f), stands.dashcam.calibratedAngles()[0]);
        // DeviceManager learns the new state later than the dashcam, hence the wait.
        StandIns.await(() -> "unnecessary".equals(DeviceManager.getInstance().getCalibrationStatus()));
    }

    /** Skip (shown in the first-connection chain) goes on to the device main screen, calibration left as it was. */
    @Test
    public void skipped() throws Exception {
        // init() starts the first-connection chain afresh, and this screen is added to it as a
        // first connection would add it.
        InitConnectUiManager.getInstance().init();
        InitConnectUiManager.getInstance().addNeedStartActivity(ImuCalibrationActivity.class);
        ImuCalibrationActivity activity = Robolectric.buildActivity(ImuCalibrationActivity.class,
                new Intent(stands.app, ImuCalibrationActivity.class).putExtra("initStart", true)).setup().get();
        activity.findViewById(R.id.tv_skip).performClick();
        StandIns.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(NewDeviceMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // "never" shows the skip sent no calibration.
        assertEquals("never", stands.dashcam.calibration());
    }
}
