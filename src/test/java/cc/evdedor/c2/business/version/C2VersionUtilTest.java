package cc.evdedor.c2.business.version;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A firmware package's script decrypted and the device image cut out of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class C2VersionUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void decryptedScriptGivesTheImageAfterItsHeader() throws Exception {
        // 541 filler bytes come before the image. createBin5 must drop exactly that many, so the
        // image starts at byte 541.
        byte[] header = new byte[541];
        Arrays.fill(header, (byte) '#');
        byte[] image = "image payload".getBytes(StandardCharsets.UTF_8);
        byte[] script = new byte[header.length + image.length];
        System.arraycopy(header, 0, script, 0, header.length);
        System.arraycopy(image, 0, script, header.length, image.length);

        // AES-CBC with PKCS5 padding under this key and IV must match what decryptFile uses, or
        // the decrypted script would differ.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(hex("1A2BEEA6EF69A569A95F8C10FE81AE04CF8C8B15CECAA45F5647BC391914DC25"), "AES"),
                new IvParameterSpec(hex("1A2B3C4D5E6F78900000000000000000")));
        File enc = tmp.newFile("u1_C2LMain.enc");
        Files.write(enc.toPath(), cipher.doFinal(script));
        File sh = new File(tmp.getRoot(), "c.sh");
        File bin = new File(tmp.getRoot(), "image.tar");

        // Order matters: createBin5 reads the script that decryptFile writes.
        C2VersionUtil.decryptFile(enc.getAbsolutePath(), sh.getAbsolutePath());
        C2VersionUtil.createBin5(sh.getAbsolutePath(), bin.getAbsolutePath());

        // The decrypted script equals the plaintext, header included, so the padding has been
        // removed.
        assertArrayEquals(script, Files.readAllBytes(sh.toPath()));
        assertArrayEquals(image, Files.readAllBytes(bin.toPath()));
    }

    /**
     * Two hex characters make one byte, so "1A" gives 26. An odd trailing character is ignored.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
