package cc.evdedor.c1.deviceNew.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import cc.evdedor.c1.R;
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity;
import cc.evdedor.c1.deviceNew.C1Stand;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.stub.C1DashcamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reconnecting a saved dashcam, with the intent Router.startConnGuideForConnectDevice gives. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnGuideActivityTest {

    private static Intent connect(Application app, String deviceId) {
        return new Intent(app, WifiConnGuideActivity.class).putExtra("start_reason", 2).putExtra("connect_device_id", deviceId);
    }

    @Test
    public void savedDeviceReconnects() throws Exception {
        C1DashcamServer server = C1Stand.start(true);
        Application app = RuntimeEnvironment.getApplication();
        try {
            WifiConnGuideActivity guide = Robolectric.buildActivity(WifiConnGuideActivity.class, connect(app, server.deviceId())).setup().get();
            C1Stand.awaitStarted(AdasCarTypeActivity.class);
            assertTrue(guide.isFinishing());
            assertTrue(DeviceWebSocketManager.getInstance(app).isWebSocketConnected());
            assertEquals(server.deviceId(), DeviceManager.getInstance().getCurrentDeviceId());
        } finally {
            DeviceWebSocketManager.getInstance(app).userSwitchDevice();
            server.shutdown();
        }
    }

    @Test
    public void anotherDashcamOnTheWifiIsNotConnected() throws Exception {
        C1DashcamServer server = C1Stand.start(true);
        Application app = RuntimeEnvironment.getApplication();
        try {
            Robolectric.buildActivity(WifiConnGuideActivity.class, connect(app, "C1-OTHER")).setup();
            String hint = app.getString(R.string.wifi_connect_hint) + "C1-OTHER";
            C1Stand.await(() -> hint.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, server.socketCount());
        } finally {
            server.shutdown();
        }
    }
}
