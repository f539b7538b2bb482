package cc.evdedor.c1.deviceNew.version;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.data.DeviceVersion;
import cc.evdedor.c1.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceVersionCheckerTest {
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(true);
        stands.dashcam.setDevice("C1A20240001", "C1", "1.2.5");
        stands.connect();
        stands.cloud.addDeviceRelease("C1", "1.3.6", "faster start", "C1 firmware 1.3.6".getBytes());
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    /** After start-up the main screen prompts once for the saved dashcam's newer firmware and keeps the version seen. */
    @Test
    public void newFirmwarePromptAfterStartUp() throws Exception {
        stands.cloud.setLatency(5000);   // the answer comes after the screen has started, as on a phone (a loaded machine included)
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(stands.app, MainActivity.class)).setup().get();
        String title = main.getString(R.string.latest_device_version_title, 1);
        StandIns.await(() -> StandIns.dialogShows(title));
        DeviceVersion seen = new DeviceVersionRepository().queryDeviceVersion(stands.app, "c1", "1.3.6")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst();
        assertEquals("1.3.6", seen.serverNewestVersion);
    }
}
