package cc.evdedor.c2.business.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c2.C2MainActivity;
import cc.evdedor.c2.business.connection.C2ConnRouter;
import cc.evdedor.c2.business.connection.WifiConnActivity;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class FirmwareUploadTest {

    /** A C2L package: downloaded from the cloud, unpacked and decrypted, its image uploaded to the camera. */
    @Test
    public void packageIsDownloadedDecryptedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] image = "camera image 2.5.0".getBytes(StandardCharsets.UTF_8);
        // The same layout the version utility cuts: 541 filler bytes, then the image.
        byte[] script = new byte[541 + image.length];
        Arrays.fill(script, 0, 541, (byte) '#');
        System.arraycopy(image, 0, script, 541, image.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex("1A2BEEA6EF69A569A95F8C10FE81AE04CF8C8B15CECAA45F5647BC391914DC25"), "AES"),
                new IvParameterSpec(hex("1A2B3C4D5E6F78900000000000000000")));
        // The encrypted script sits in a tar entry named u1_C2LMain.enc. That tar is itself the
        // single entry C2L_2.5.0.mpk of the outer tar.
        byte[] pkg = tar("C2L_2.5.0.mpk", tar("u1_C2LMain.enc", cipher.doFinal(script)));
        // The release is registered for C2L 2.5.0. Its url is the cloud's base plus the returned
        // path.
        String url = StandIns.current.cloud.baseUrl() + StandIns.current.cloud.addDeviceRelease("C2L", "2.5.0", "", pkg);
        StandIns.current.camera.putProperty("Camera.menu.UUID", "9090");
        // The camera is at v2.4.0, so 2.5.0 counts as newer.
        StandIns.current.camera.putProperty("Camera.Menu.FWversion", "v2.4.0");

        DownloadManager downloads = DownloadManager.getInstance(app);
        // The package is downloaded ahead, under UUID 9090 and version 2.5.0, the same values the
        // upload request below uses.
        downloads.download(url, "device_pkg", FileHelper.devicePkgDir(app).getAbsolutePath(), null, "9090", "2.5.0");
        // The download counts as done once the local file is as long as the package. An error
        // becomes "", and new File("").length() is 0, so the wait keeps polling.
        StandIns.await(() -> {
            String path = downloads.getDownloadFileLocalPathByAbsoluteUrl(app, url).subscribeOn(Schedulers.io())
                    .onErrorReturnItem("").blockingGet();
            return new File(path).length() == pkg.length;
        });
        Activity caller = Robolectric.setupActivity(Activity.class);
        C2ConnRouter.startConnForUploadDevicePkg(caller, "9090", "2.5.0", url);
        // The router only records its start intent, so the connection activity is built from that
        // intent here.
        Robolectric.buildActivity(WifiConnActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        StandIns.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric records started services without running them, so the upload service is
        // created and sent one start command here (flags 0, start id 1).
        Robolectric.buildService(C2UploadPkgService.class, service).create().startCommand(0, 1);
        StandIns.await(() -> StandIns.current.camera.getProperty("OTAUpdate_evdedor") != null);

        assertTrue(new String(StandIns.current.camera.uploads().get(StandIns.current.camera.uploads().size() - 1), StandardCharsets.UTF_8)
                .contains("camera image 2.5.0"));
        // The MD5 of the image is written as 32 hex digits; %032x keeps leading zeros. Both sides
        // are compared in lower case.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image))),
                StandIns.current.camera.getProperty("OTAUpdate_evdedor").toLowerCase());
    }

    /** A package not newer than the camera's firmware: no upload, the main screen opens. */
    @Test
    public void packageNotNewerOpensMainWithoutUpload() {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.current.camera.putProperty("Camera.menu.UUID", "9091");
        StandIns.current.camera.putProperty("Camera.Menu.FWversion", "v2.4.0");
        Activity caller = Robolectric.setupActivity(Activity.class);
        // 2.4.0 equals the camera's v2.4.0, so the package is not newer and its url is never
        // fetched.
        C2ConnRouter.startConnForUploadDevicePkg(caller, "9091", "2.4.0", StandIns.current.cloud.baseUrl() + "/oss/mpk/C2L/2.4.0.mpk");
        WifiConnActivity conn = Robolectric.buildActivity(WifiConnActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        StandIns.await(conn::isFinishing);

        assertEquals(C2MainActivity.class.getName(), shadowOf(conn).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A newer package that was never downloaded: the upload's loading dialog closes and the failure shows. */
    @Test
    public void packageNeverDownloadedShowsFailure() {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.current.camera.putProperty("Camera.menu.UUID", "9092");
        StandIns.current.camera.putProperty("Camera.Menu.FWversion", "v2.4.0");
        Activity caller = Robolectric.setupActivity(Activity.class);
        // 2.6.0 is newer, but no package was downloaded for it and its url is not registered.
        C2ConnRouter.startConnForUploadDevicePkg(caller, "9092", "2.6.0", StandIns.current.cloud.baseUrl() + "/oss/mpk/C2L/2.6.0.mpk");
        Robolectric.buildActivity(WifiConnActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // Formatting with an empty argument leaves only the message's prefix, so startsWith
        // accepts whatever the app fills in. String.valueOf turns a missing toast into "null",
        // which keeps the wait polling.
        String failed = app.getString(R.string.alarm_audio_upload_fail_message, "");
        StandIns.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failed));

        // Every dialog that was shown, the loading one included, must be closed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Builds a tar with one entry. The size must be set before putArchiveEntry, since the stream
     * rejects writing more bytes than the entry declares. Closing the stream writes the end blocks
     * before the bytes are taken.
     */
    private static byte[] tar(String name, byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
            TarArchiveEntry entry = new TarArchiveEntry(name);
            entry.setSize(data.length);
            tar.putArchiveEntry(entry);
            tar.write(data);
            tar.closeArchiveEntry();
        }
        return out.toByteArray();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
