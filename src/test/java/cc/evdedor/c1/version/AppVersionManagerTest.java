package cc.evdedor.c1.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cc.evdedor.base.util.MD5;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.download.dataSource.DownloadPersistence;
import cc.evdedor.c1.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
        StandIns.forget(AppVersionManager.class, "mInstance");
        StandIns.forget(DownloadManager.class, "mInstance");
        // So does the download database, where the other test's record of the same APK (same cloud) would be found.
        StandIns.forget(Class.forName("cc.evdedor.c1.download.dataSource.DownloadDbHelper"), "downloadPersistenceDao");
        // The database singleton goes as well, so the dao is rebuilt on this test's files.
        StandIns.forget(Class.forName("cc.evdedor.c1.download.dataSource.DownloadDatabase"), "INSTANCE");
    }

    @Test
    public void newVersionDownloadedAndInstallPrompted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The downloader checks the free space of the apk directory first (a device has some).
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 1000, 1000, 1000);
        byte[] apk = "PK new app".getBytes("UTF-8");
        // Version 999999 is offered as an update, with this release note shown in the dialog.
        StandIns.current.cloud.putAppRelease(999999, apk, "Faster start", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        StandIns.await(() -> StandIns.dialogShows("Faster start"));
        StandIns.tap(app.getString(R.string.update_app));

        Intent install = awaitInstall(main);
        // The APK mime type is what makes the installer take the file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is the uri the FileProvider gives for the downloaded file.
        assertNotNull(install.getData());
        // The APK is saved as app-<version>.apk, here app-999999.apk, byte for byte as served.
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getExternalCacheDir(), "app-999999.apk").toPath()));
    }

    @Test
    public void verifiedApkAlreadyDownloadedGoesStraightToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = "PK new app".getBytes("UTF-8");
        String url = StandIns.current.cloud.baseUrl() + StandIns.current.cloud.putAppRelease(999999, apk, "Faster start", false);
        File file = new File(app.getExternalCacheDir(), "app-999999.apk");
        Files.write(file.toPath(), apk);
        DownloadManager downloads = DownloadManager.getInstance(app);
        // The record carries the MD5 of the file on disk, so the app can check it instead of
        // downloading again.
        downloads.insert(app, new DownloadPersistence(url, "apk", 2, MD5.md5(file), "999999", file.getName(), file.getParent(), null));
        // The insert completes later; the query may throw while nothing is stored, which counts as
        // not there yet.
        StandIns.await(() -> {
            try {
                return downloads.query(app, url).subscribeOn(Schedulers.io()).blockingGet() != null;
            } catch (RuntimeException e) {
                return false;
            }
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // A file already downloaded and matching its record brings the finished-download dialog,
        // with Install in place of Update.
        StandIns.await(() -> StandIns.dialogShows(app.getString(R.string.apk_is_download_finish)));
        StandIns.tap(app.getString(R.string.install));

        assertEquals("application/vnd.android.package-archive", awaitInstall(main).getType());
    }

    /** The installer's intent, once BaseActivity has started it. */
    private static Intent awaitInstall(MainActivity main) {
        // One-element array so the lambda can set it.
        Intent[] install = new Intent[1];
        StandIns.await(() -> {
            Intent next;
            // Drains every started intent; other screens start too, and only the ACTION_VIEW one
            // is the installer's.
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
            }
            return install[0] != null;
        });
        return install[0];
    }
}
