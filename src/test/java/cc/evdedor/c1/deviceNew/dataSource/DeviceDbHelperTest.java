package cc.evdedor.c1.deviceNew.dataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.data.DeviceEntity;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * DeviceDbHelper on AppDatabase: rows stay in the database file, a new handle reads them back
 * (the queries of queryAllDevice and queryDevice).
 * Room refuses the main thread, which is the test's thread here, so calls run on io.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceDbHelperTest {

    @Test
    public void insertedDeviceIsReadThroughANewDatabaseHandle() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceEntity device = new DeviceEntity();
        device.deviceID = "C1-0001";
        device.ssid = "EVDEDOR-C1-0001";
        device.supportADAS = true;
        // The insert is awaited so the row is in the file before the second handle opens it.
        DeviceDbHelper.insertDevice(app, device).subscribeOn(Schedulers.io()).blockingAwait();

        // A second handle opens the existing file, so Room checks the stored identity hash.
        AppDatabase reopened = AppDatabase.Companion.buildDatabase(app);
        try {
            List<DeviceEntity> devices = reopened.deviceDao().loadDevices().subscribeOn(Schedulers.io()).blockingGet();
            // Exactly one row is expected, because the test starts with an empty database.
            assertEquals(1, devices.size());
            assertEquals("C1-0001", devices.get(0).deviceID);
            assertEquals("EVDEDOR-C1-0001", devices.get(0).ssid);
            // The boolean flag has to come back true after storage, not just the strings.
            assertTrue(devices.get(0).supportADAS);
            // queryDevice's query, by id, on the new handle.
            assertEquals("EVDEDOR-C1-0001", reopened.deviceDao().query("C1-0001").subscribeOn(Schedulers.io()).blockingFirst().ssid);
        } finally {
            // The second handle is closed in finally so it is released even when an assertion
            // fails.
            reopened.close();
        }
    }
}
