package cc.evdedor.c2.business.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import io.reactivex.schedulers.Schedulers;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c2.C2MainActivity;
import cc.evdedor.stub.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class WifiConnActivityTest {

    /**
     * Adding a camera from the device-type picker's C2 card: the guide's button to the Wi-Fi
     * settings, then its id and versions read, activated on the cloud, saved, main screen opened.
     */
    @Test
    public void addDeviceReadsActivatesSavesAndOpensMain() {
        // "c2m-4711" must yield device id "4711", and "v2.4.0" the version "2.4.0".
        StandIns.current.camera.putProperty("Camera.menu.UUID", "c2m-4711");
        StandIns.current.camera.putProperty("Camera.Menu.FWversion", "v2.4.0");
        // The ADAS version comes as Base64 of key=value lines.
        StandIns.current.camera.putProperty("adasVersion",
                Base64.encodeToString("--version_for_app=v1.0.1\n".getBytes(), Base64.NO_WRAP));
        Application app = RuntimeEnvironment.getApplication();

        // cardView2 is the C2 card in the device-type picker.
        ActivityController<WifiConnActivity> conn = StandIns.throughWifiGuide(R.id.cardView2, WifiConnActivity.class);
        StandIns.await(() -> conn.get().isFinishing());

        StandIns.awaitStarted(C2MainActivity.class);

        DeviceEntity device = DeviceManager.getInstance().getCurrentDevice();
        assertEquals("4711", device.deviceID);
        assertEquals("C2M", device.deviceModel);
        assertEquals("2.4.0", device.version);
        // Saving runs in the background, so the test waits for the stored list to fill.
        StandIns.await(() -> !DeviceDbHelper.queryAllDevice(app).subscribeOn(Schedulers.io()).blockingFirst().isEmpty());
        assertEquals("C2M", DeviceDbHelper.queryDevice(app, "4711").subscribeOn(Schedulers.io()).blockingFirst().deviceModel);
        List<CloudServer.Upload> uploads = StandIns.current.cloud.uploads();
        // The last upload on the cloud is the activation, keyed by the device id.
        assertEquals("activate", uploads.get(uploads.size() - 1).kind);
        assertEquals("4711", uploads.get(uploads.size() - 1).key);
    }

    /** Connecting to an added camera while the phone is on another camera's Wi-Fi: the screen stays, no main screen. */
    @Test
    public void otherCameraIsNotTakenForTheAddedOne() {
        // The camera answers as 1111 while the added device is 2222.
        StandIns.current.camera.putProperty("Camera.menu.UUID", "c2m-1111");
        StandIns.current.camera.putProperty("Camera.Menu.FWversion", "v2.4.0");
        Activity caller = Robolectric.setupActivity(Activity.class);
        C2ConnRouter.startConnGuideForConnectDevice(caller, "2222");
        WifiConnActivity conn = Robolectric.buildActivity(WifiConnActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ConnViewModel model = new ViewModelProvider(conn).get(ConnViewModel.class);
        // Waits until the camera's info has been read.
        StandIns.await(() -> model.getGetDeviceInfoLiveData().getValue() != null);

        // The info read is the other camera's, so it must not be taken as 2222.
        assertEquals("1111", model.getGetDeviceInfoLiveData().getValue().deviceID);
        // No main screen starts and the connect screen stays open.
        assertNull(shadowOf(conn).getNextStartedActivity());
        assertFalse(conn.isFinishing());
    }
}
