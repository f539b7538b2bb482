package cc.evdedor.c1.device.systemFw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.evdedor.c1.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SystemFwActivityTest {
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(true);
        // The manager keeps the last status for the process; a new run starts without one.
        SystemFwManager.getInstance(stands.app).setSystemFwStatus(null);
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    /**
     * currentStatus is private, so it is read by reflection; renaming the field makes this throw
     * NoSuchFieldException.
     */
    private static int status(SystemFwActivity activity) throws Exception {
        java.lang.reflect.Field f = SystemFwActivity.class.getDeclaredField("currentStatus");
        f.setAccessible(true);
        return f.getInt(activity);
    }

    /** Cloud package downloaded, uploaded to the C8 unit, restore started and polled to success. */
    @Test
    public void downloadUploadAndRestore() throws Exception {
        byte[] pkg = "system firmware package".getBytes();
        // The package offered for "c1" at version 2.0.1. The same bytes must reach the C8.
        stands.cloud.putSystemFw("c1", "2.0.1", pkg);
        SystemFwActivity activity = Robolectric.buildActivity(SystemFwActivity.class,
                new Intent(stands.app, SystemFwActivity.class)).setup().get();
        TextView version = activity.findViewById(cc.evdedor.c1.youtu.R.id.tv_version);
        // Both the version and status 1 must show before the first click, since that click acts on
        // the status.
        StandIns.await(() -> "2.0.1".contentEquals(version.getText()) && status(activity) == 1);

        activity.loadingProgressBar.performClick();                 // download
        StandIns.await(() -> status(activity) == 4);
        // The one button takes a different step for each status, so these three clicks must stay
        // in this order.
        activity.loadingProgressBar.performClick();                 // to the Wi-Fi settings
        activity.loadingProgressBar.performClick();                 // back: check the C8 and upload
        // The activity only asks for UploadSystemFwService. The test starts the service itself
        // with that intent.
        StandIns.await(() -> shadowOf(stands.app).peekNextStartedService() != null);
        Intent upload = shadowOf(stands.app).getNextStartedService();
        assertEquals(UploadSystemFwService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(UploadSystemFwService.class, upload).create().startCommand(0, 1);
        StandIns.await(() -> status(activity) == 13);
        // The package must be stored on the C8 under tmp/SD0/C1RestorePackage.zip, byte for byte.
        assertArrayEquals(pkg, stands.dashcam.c8Files().get("tmp/SD0/C1RestorePackage.zip"));
        assertEquals("success", stands.dashcam.restoreState());
    }

    /** A restore the C8 unit reports "failed" is stored as restoreFail. */
    @Test
    public void failedRestoreStored() throws Exception {
        stands.dashcam.setRestoreFails(true);
        // The upload and restore are called directly through SystemFwObservables, without the
        // screen.
        File pkg = new File(stands.app.getCacheDir(), "C1RestorePackage.zip");
        Files.write(pkg.toPath(), new byte[]{1, 2, 3});
        SystemFwObservables.uploadFile(pkg.getPath(), (read, length, done) -> { }).blockingGet();
        SystemFwObservables.restoreDevice().blockingGet();
        SystemFwManager manager = SystemFwManager.getInstance(stands.app);
        // The status is set later than this call returns, hence the wait.
        manager.getRestoreState();
        StandIns.await(() -> manager.getSystemFwStatus() != null
                && manager.getSystemFwStatus().systemFwStatusCode == SystemFwStatusCode.restoreFail);
        assertEquals("failed", stands.dashcam.restoreState());
    }
}
