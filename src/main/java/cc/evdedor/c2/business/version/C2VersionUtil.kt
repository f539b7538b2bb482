package cc.evdedor.c2.business.version

import java.io.FileInputStream
import java.io.FileOutputStream
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The steps of a C2 firmware package on its own: decrypt the package's .enc script and cut the
 * device image out of it. Same key, iv and header length as VersionViewModel uses.
 */
object C2VersionUtil {

    /**
     * 64 hex digits, read by hex2Bytes into 32 bytes.
     */
    private const val KEY = "1A2B3C4D5E6F78901A2B3C4D5E6F789000000000000000000000000000000000"
    /**
     * 32 hex digits, giving the 16 bytes a CBC iv needs.
     */
    private const val IV = "1A2B3C4D5E6F78900000000000000000"
    private const val HEADER_LENGTH = 541L

    /**
     * AES/CBC/PKCS5Padding decryption of inputFilepath into outputFilepath.
     */
    @JvmStatic
    fun decryptFile(inputFilepath: String, outputFilepath: String) {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The key and iv are parsed on every call, before either file is opened.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(hex2Bytes(KEY), "AES"), IvParameterSpec(hex2Bytes(IV)))
        FileInputStream(inputFilepath).use { input ->
            CipherOutputStream(FileOutputStream(outputFilepath), cipher).use { output ->
                input.copyTo(output)
            }
        }
    }

    /**
     * Drops the header of the decrypted script and writes the payload after it.
     */
    @JvmStatic
    fun createBin5(inputFilepath: String, outputFilepath: String) {
        FileInputStream(inputFilepath).use { input ->
            FileOutputStream(outputFilepath).use { output ->
                var skipped = 0L
                // skip may skip fewer bytes than asked, so it loops until the whole header is
                // gone.
                while (skipped < HEADER_LENGTH) {
                    val n = input.skip(HEADER_LENGTH - skipped)
                    // End of input. A file shorter than the header gives an empty output.
                    if (n <= 0) {
                        break
                    }
                    skipped += n
                }
                input.copyTo(output)
            }
        }
    }

    private fun hex2Bytes(s: String): ByteArray {
        // Two hex digits make each byte; for example "0aff" gives 10 and -1. A last odd digit is
        // ignored, and a non-hex digit throws NumberFormatException.
        return ByteArray(s.length / 2) { i -> s.substring(2 * i, 2 * i + 2).toInt(16).toByte() }
    }
}
