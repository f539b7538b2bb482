package cc.evdedor.c1.deviceNew.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.connection.DeviceConnViewModel;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The device main screen of a connected dashcam, started as the setup chain starts it: the device
 * shown, a photo taken into the local album folder, recording started and stopped, a WebSocket
 * message changing the status line.
 */
@RunWith(RobolectricTestRunner.class)
public class NewDeviceMainActivityTest {
    private StandIns stands;
    private Application app;

    @Before
    public void connect() throws Exception {
        stands = StandIns.start(true);
        app = RuntimeEnvironment.getApplication();
        // Null is passed as the current device first, so the wait below ends only once getDevice
        // has set one.
        DeviceManager.getInstance().notifyCurrentConnectDevice(app, null);
        new DeviceConnViewModel(app).getDevice(app);
        StandIns.await(() -> DeviceManager.getInstance().getCurrentDevice() != null);
    }

    @After
    public void shutdown() throws Exception {
        // Called before the dashcam shuts down, on the manager that every test gets from
        // getInstance.
        DeviceWebSocketManager.getInstance(app).userSwitchDevice();
        stands.shutdown();
    }

    private NewDeviceMainActivity start() {
        // A plain intent with no extras, as the setup chain starts the screen.
        return Robolectric.buildActivity(NewDeviceMainActivity.class, new Intent(app, NewDeviceMainActivity.class)).setup().get();
    }

    @Test
    public void deviceShownAndPhotoSavedToTheLocalAlbum() throws Exception {
        NewDeviceMainActivity main = start();
        // The name shown is the dashcam's id with the prefix "EVDEDOR-".
        assertEquals("EVDEDOR-" + stands.dashcam.deviceId(), ((TextView) main.findViewById(R.id.tv_device_name)).getText().toString());

        File dir = FileHelper.deviceMyVpVideoDir(app);
        main.findViewById(R.id.ivTakePhoto).performClick();
        // The wait expects exactly one file, so the album folder must hold nothing else before the
        // click.
        StandIns.await(() -> dir.listFiles() != null && dir.listFiles().length == 1);
        File saved = dir.listFiles()[0];
        StandIns.await(() -> app.getString(R.string.device_photo_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The saved file's name is the media id without "self_vp/", which ties the file to the
        // dashcam's own photo for the byte comparison.
        byte[] taken = stands.dashcam.media().stream().filter(m -> m.id.equals("self_vp/" + saved.getName())).findFirst().get().data;
        assertArrayEquals(taken, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void recordingStartedAndStopped() throws Exception {
        NewDeviceMainActivity main = start();
        DeviceRecordVideoViewModel recording = ViewModelProviders.of(main).get(DeviceRecordVideoViewModel.class);
        main.findViewById(R.id.ivRecordVideo).performClick();
        // Both sides must agree: the dashcam records and the view model reports status 1.
        StandIns.await(() -> stands.dashcam.isRecording() && recording.getRecordStatus() == 1);
        main.findViewById(R.id.ivRecordVideo).performClick();
        StandIns.await(() -> !stands.dashcam.isRecording());
    }

    @Test
    public void sdcardMessageChangesTheStatusLine() throws Exception {
        NewDeviceMainActivity main = start();
        TextView status = main.findViewById(R.id.tv_device_status);
        // Before any WebSocket message, the status line shows the calibration text.
        assertEquals(app.getString(R.string.device_status_calibration), status.getText().toString());

        DeviceWebSocketManager.getInstance(app).connect();
        // Both ends must see the socket before the dashcam pushes, or the message reaches no one.
        StandIns.await(() -> DeviceWebSocketManager.getInstance(app).isWebSocketConnected() && stands.dashcam.socketCount() > 0);
        // The new card status comes only from the dashcam's push; the app sends no request for it.
        stands.dashcam.setSdcardStatus("absent");
        StandIns.await(() -> app.getString(R.string.device_status_sdcard).equals(status.getText().toString()));
        assertEquals(View.VISIBLE, status.getVisibility());
    }
}
