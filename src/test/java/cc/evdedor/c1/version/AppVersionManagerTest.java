package cc.evdedor.c1.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.ui.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * MainActivity's app-update check: a newer version released on the cloud stand-in is offered, its
 * APK downloaded into the apk directory and handed to the installer through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class AppVersionManagerTest {

    @Before
    public void setUp() throws Exception {
        // The singletons keep the application of the test that made them; this test's is new.
        clear(AppVersionManager.class);
        clear(DownloadManager.class);
    }

    @After
    public void tearDown() throws Exception {
        StandIns.shutdownCurrent();
    }

    @Test
    public void newVersionDownloadedAndInstallPrompted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The downloader checks the free space of the apk directory first (a device has some).
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 1000, 1000, 1000);
        byte[] apk = "PK new app".getBytes("UTF-8");
        StandIns.current.cloud.putAppRelease(999999, apk, "Faster start", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        StandIns.waitFor("the new version offered", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && StandIns.findByExactText(d.getWindow().getDecorView(), "Faster start") != null;
        });
        StandIns.tap(ShadowDialog.getLatestDialog(), R.string.update_app);

        Intent[] install = new Intent[1];
        StandIns.waitFor("the install prompt", () -> {
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertNotNull(install[0].getData());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getExternalCacheDir(), "app-999999.apk").toPath()));
    }

    private static void clear(Class<?> singleton) throws Exception {
        Field field = singleton.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
