package cc.evdedor.c1.deviceNew.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reconnecting a saved dashcam, with the intent Router.startConnGuideForConnectDevice gives. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnGuideActivityTest {

    /**
     * The extra keys and start_reason 2 have to match what Router.startConnGuideForConnectDevice
     * puts in its intent.
     */
    private static Intent connect(Application app, String deviceId) {
        return new Intent(app, WifiConnGuideActivity.class).putExtra("start_reason", 2).putExtra("connect_device_id", deviceId);
    }

    @Test
    public void savedDeviceReconnects() throws Exception {
        StandIns stands = StandIns.start(true);
        Application app = RuntimeEnvironment.getApplication();
        try {
            WifiConnGuideActivity guide = Robolectric.buildActivity(WifiConnGuideActivity.class, connect(app, stands.dashcam.deviceId())).setup().get();
            // A reconnect still goes through the first setup screen, and the guide is finishing by
            // then.
            StandIns.awaitStarted(AdasCarTypeActivity.class);
            assertTrue(guide.isFinishing());
            assertTrue(DeviceWebSocketManager.getInstance(app).isWebSocketConnected());
            assertEquals(stands.dashcam.deviceId(), DeviceManager.getInstance().getCurrentDeviceId());
        } finally {
            // This sits in finally so the manager singleton leaves the device even when an
            // assertion fails, and it runs before the stands shut down.
            DeviceWebSocketManager.getInstance(app).userSwitchDevice();
            stands.shutdown();
        }
    }

    @Test
    public void anotherDashcamOnTheWifiIsNotConnected() throws Exception {
        StandIns stands = StandIns.start(true);
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The requested id differs from the dashcam's, so the guide should refuse it.
            Robolectric.buildActivity(WifiConnGuideActivity.class, connect(app, "C1-OTHER")).setup();
            String hint = app.getString(R.string.wifi_connect_hint) + "C1-OTHER";
            // The toast text is the wifi_connect_hint string followed directly by the requested
            // id.
            StandIns.await(() -> hint.equals(ShadowToast.getTextOfLatestToast()));
            // No socket may be opened to a dashcam that was not asked for.
            assertEquals(0, stands.dashcam.socketCount());
        } finally {
            stands.shutdown();
        }
    }
}
