package cc.evdedor.c1.deviceNew.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import cc.evdedor.c1.R;
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.C1Stand;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.stub.C1DashcamServer;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Adding a C1 dashcam: the devices tab's "add" picker, the Wi-Fi guide, the choice of
 * authorisation and the key authorisation, up to the setup screens that end in the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnAuthActivityTest {

    @Test
    public void addedThroughGuideAndKeyAuthorisation() throws Exception {
        C1DashcamServer server = C1Stand.start(false);
        Application app = RuntimeEnvironment.getApplication();
        try {
            Intent add = new Intent(app, SelectDeviceTypeActivity.class).putExtra("isAdd", true);
            SelectDeviceTypeActivity select = Robolectric.buildActivity(SelectDeviceTypeActivity.class, add).setup().get();
            select.findViewById(R.id.cardView1).performClick();

            ActivityController<WifiConnGuideActivity> guide = Robolectric.buildActivity(WifiConnGuideActivity.class,
                    C1Stand.awaitStarted(WifiConnGuideActivity.class)).setup();
            // The user opens the Wi-Fi settings, joins the camera, comes back.
            ArrayList<View> wifiButton = new ArrayList<>();
            guide.get().getWindow().getDecorView().findViewsWithText(wifiButton, app.getString(R.string.conn_device_wifi), View.FIND_VIEWS_WITH_TEXT);
            wifiButton.get(0).performClick();
            guide.pause().resume();

            AuthModeActivity mode = C1Stand.follow(AuthModeActivity.class);
            mode.findViewById(R.id.key_auth_layout).performClick();
            ConnAuthActivity auth = C1Stand.follow(ConnAuthActivity.class);

            // The first setup step of a new camera (no car type yet); the chain ends in the main screen.
            C1Stand.awaitStarted(AdasCarTypeActivity.class);
            assertTrue(auth.isFinishing());
            assertTrue(server.isAuthorized(UidHelper.getUid(app)));
            assertEquals(server.deviceId(), DeviceManager.getInstance().getCurrentDeviceId());
            List<DeviceEntity> saved = DeviceDbHelper.queryAllDevice(app).subscribeOn(Schedulers.io()).blockingFirst();
            assertTrue(saved.stream().anyMatch(d -> server.deviceId().equals(d.deviceID)));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void refusedKeyAuthorisationClosesTheScreen() throws Exception {
        C1DashcamServer server = C1Stand.start(false);
        server.setKeyAuthAccepted(false);
        try {
            // Router.startAuthForConnectDevice's intent for the key mode.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnAuthActivity.class);
            ConnAuthActivity auth = Robolectric.buildActivity(ConnAuthActivity.class, intent).setup().get();
            C1Stand.await(auth::isFinishing);
            assertEquals(false, server.isAuthorized(UidHelper.getUid(auth)));
        } finally {
            server.shutdown();
        }
    }
}
