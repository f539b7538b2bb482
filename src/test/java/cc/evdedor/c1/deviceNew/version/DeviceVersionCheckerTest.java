package cc.evdedor.c1.deviceNew.version;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cc.evdedor.c1.R;
import cc.evdedor.c1.device.C1Stands;
import cc.evdedor.c1.device.data.DeviceVersion;
import cc.evdedor.c1.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceVersionCheckerTest {
    private C1Stands stands;

    @Before
    public void setUp() throws Exception {
        stands = new C1Stands();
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
        stands.cloud.setLatency(2000);   // the answer comes after the screen has started, as on a phone
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(stands.app, MainActivity.class)).setup().get();
        String title = main.getString(R.string.latest_device_version_title, 1);
        C1Stands.waitFor(() -> shows(ShadowDialog.getLatestDialog(), title));
        DeviceVersion seen = new DeviceVersionRepository().queryDeviceVersion(stands.app, "c1", "1.3.6")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst();
        assertEquals("1.3.6", seen.serverNewestVersion);
    }

    private static boolean shows(Dialog dialog, String text) {
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
