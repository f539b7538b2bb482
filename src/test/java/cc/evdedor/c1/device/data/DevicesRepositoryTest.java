package cc.evdedor.c1.device.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.settings.DeviceSettingsViewModel;
import cc.evdedor.c1.device.settings.SettingsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device settings through DeviceSettingsViewModel and DevicesRepository, as the settings screens call them. */
@RunWith(RobolectricTestRunner.class)
public class DevicesRepositoryTest {

    @Test
    public void settingWrittenIsReadBack() throws Exception {
        // true lets the write through; the second test starts with false and the write is refused.
        StandIns stands = StandIns.start(true);
        Application app = RuntimeEnvironment.getApplication();
        // The database and servers are released in finally, so a failed assertion does not leave
        // them to the next test.
        AppDatabase db = AppDatabase.Companion.buildDatabase(app);
        try {
            DeviceSettingsViewModel viewModel = new DeviceSettingsViewModel(new DevicesRepository(new DevicesRemoteRepository(app), db));
            viewModel.setResolution(2).blockingAwait();
            // The value is checked as the app reads it back and as the dashcam itself holds it.
            assertEquals(2, resolution(viewModel.getDeviceSettings().blockingGet()));
            assertEquals(Integer.valueOf(2), stands.dashcam.deviceSetting("resolution", null));
        } finally {
            db.close();
            stands.shutdown();
        }
    }

    @Test
    public void unauthorisedWriteFails() throws Exception {
        StandIns stands = StandIns.start(false);
        Application app = RuntimeEnvironment.getApplication();
        AppDatabase db = AppDatabase.Companion.buildDatabase(app);
        try {
            DeviceSettingsViewModel viewModel = new DeviceSettingsViewModel(new DevicesRepository(new DevicesRemoteRepository(app), db));
            // blockingGet hands back the error instead of throwing it, so a refused write gives a
            // non-null Throwable.
            Throwable error = viewModel.setResolution(2).blockingGet();
            assertEquals(true, error != null);
            // The dashcam keeps its earlier resolution, 1.
            assertEquals(Integer.valueOf(1), stands.dashcam.deviceSetting("resolution", null));
        } finally {
            db.close();
            stands.shutdown();
        }
    }

    private static int resolution(SettingsResponse response) {
        for (SettingsResponse.Setting setting : response.settings) {
            if ("resolution".equals(setting.name)) {
                return setting.cur_val;
            }
        }
        // -1 when there is no resolution setting, so the assertion for 2 fails instead of
        // throwing.
        return -1;
    }
}
