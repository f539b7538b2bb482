package cc.evdedor.c1.deviceNew.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.ui.AboutDeviceActivity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Adding a C1 dashcam: the devices tab's "add" picker, the Wi-Fi guide, the choice of
 * authorisation and the key authorisation, up to the setup screens that end in the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnAuthActivityTest {

    @Test
    @Config(application = StandIns.ConsentedApp.class) // the app's own start registers DeviceManager's listener
    public void addedThroughGuideAndKeyAuthorisation() throws Exception {
        // The stands come from StandIns.current, not start(), and this test calls no shutdown.
        StandIns stands = StandIns.current;
        // The id, model and version set here feed the checks below: "3.4.5" appears on the about
        // screen, and the id appears in the "EVDEDOR-" device name.
        stands.dashcam.setDevice("C1A20240017", "C1", "3.4.5");
        Application app = RuntimeEnvironment.getApplication();
        StandIns.throughWifiGuide(R.id.cardView1, WifiConnGuideActivity.class);

        // Key authorisation is chosen on the mode screen. ConnAuthActivity is then followed from
        // that click.
        AuthModeActivity mode = StandIns.follow(AuthModeActivity.class);
        mode.findViewById(R.id.key_auth_layout).performClick();
        ConnAuthActivity auth = StandIns.follow(ConnAuthActivity.class);

        // The first setup step of a new camera (no car type yet); the chain ends in the main screen.
        StandIns.awaitStarted(AdasCarTypeActivity.class);
        // The authorisation screen is finishing once the first setup screen has started.
        assertTrue(auth.isFinishing());
        assertTrue(stands.dashcam.isAuthorized(UidHelper.getUid(app)));
        // The newly authorised dashcam becomes DeviceManager's current device.
        assertEquals(stands.dashcam.deviceId(), DeviceManager.getInstance().getCurrentDeviceId());
        // The read runs on io and is awaited, because Room refuses the test's thread.
        List<DeviceEntity> saved = DeviceDbHelper.queryAllDevice(app).subscribeOn(Schedulers.io()).blockingFirst();
        assertTrue(saved.stream().anyMatch(d -> stands.dashcam.deviceId().equals(d.deviceID)));

        // Once its connect event has come back, the connected device keeps what the dashcam reported.
        AboutDeviceActivity about = Robolectric.buildActivity(AboutDeviceActivity.class,
                new Intent(app, AboutDeviceActivity.class)).setup().get();
        // These screens are built only after the flow above, so they read what the dashcam
        // reported on connect.
        assertEquals(app.getString(R.string.version, "3.4.5"), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(app.getString(R.string.ai_device), ((TextView) about.findViewById(R.id.tv_device_type)).getText().toString());
        NewDeviceMainActivity main = Robolectric.buildActivity(NewDeviceMainActivity.class,
                new Intent(app, NewDeviceMainActivity.class)).setup().get();
        assertEquals("EVDEDOR-" + stands.dashcam.deviceId(), ((TextView) main.findViewById(R.id.tv_device_name)).getText().toString());
        // Called last, after every screen that reads the connected device.
        DeviceWebSocketManager.getInstance(app).userSwitchDevice();
    }

    @Test
    public void refusedKeyAuthorisationClosesTheScreen() throws Exception {
        StandIns stands = StandIns.start(false);
        // The dashcam is set to refuse key authorisation before the screen opens.
        stands.dashcam.setKeyAuthAccepted(false);
        try {
            // Router.startAuthForConnectDevice's intent for the key mode.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnAuthActivity.class);
            ConnAuthActivity auth = Robolectric.buildActivity(ConnAuthActivity.class, intent).setup().get();
            // Closing the screen is the only outcome waited for. The dashcam must then not have
            // authorised this uid.
            StandIns.await(auth::isFinishing);
            assertEquals(false, stands.dashcam.isAuthorized(UidHelper.getUid(auth)));
        } finally {
            stands.shutdown();
        }
    }
}
