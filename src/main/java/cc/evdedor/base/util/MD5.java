/*
 * Computes MD5 digests of a file's bytes or of a string's bytes and returns them as 32-character
 * lowercase hex. Both public methods feed a MessageDigest and turn the 16-byte result into a
 * positive BigInteger printed in base 16. They then pass that text to to32LengthMd5, which
 * restores the leading zeros that BigInteger drops. Checked failures are printed and turned into a
 * null return instead of being thrown.
 */
package cc.evdedor.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final String TAG = "MD5";

    /**
     * 文件的MD5
     */
    public static String md5(File file) {
        // Reads the file in 1024-byte chunks, so a large file is hashed without being loaded
        // whole.
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        // A missing file yields null before any digest work starts.
        if (!file.exists()) {
            return null;
        }

        MessageDigest digest;
        FileInputStream in = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);

            while (true) {
                int byteCount = in.read(buffer, 0, bufferSize);
                // read returns -1 only at end of stream, which is the sole exit from the loop.
                if (byteCount == -1) {
                    break;
                }
                // Only the first byteCount bytes are fed, because the last chunk usually fills the
                // buffer only partly.
                digest.update(buffer, 0, byteCount);
            }

            in.close();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        // Signum 1 reads the bytes as a positive number, so no minus sign appears, but leading
        // zero digits are lost: a digest starting with byte 0x0a prints as "a..." with 31 digits.
        String md5 = new BigInteger(1, digest.digest()).toString(16);
        return to32LengthMd5(md5);
    }

    /**
     * 字符串的MD5
     */
    public static String md5(String string) {
        // Null and empty strings both return null rather than the digest of zero bytes.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that encoding.
            digest.update(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        String md5 = new BigInteger(1, digest.digest()).toString(16);
        return to32LengthMd5(md5);
    }

    private static String to32LengthMd5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return md5;
        }
        Logger.i(TAG, "md5:" + md5 + ",length:" + md5.length());
        // Left-pads to 32 digits: a 30-character hex string gets two '0' characters prepended,
        // giving the full 128-bit value as 32 hex characters.
        if (md5.length() < 32) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < 32 - md5.length(); i++) {
                buffer.append("0");
            }
            md5 = buffer.toString() + md5;
            Logger.i(TAG, "md5-32:" + md5);
        }
        return md5;
    }
}
