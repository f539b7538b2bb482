/*
 * Turns a downloaded device package into an upload image and reports the outcome through
 * versionPkgParseLiveData. uploadDevicePkg finds the package's local path on an RxJava io thread,
 * then handle does the rest in a coroutine. handle unpacks the outer tar and then its first .mpk
 * into one work folder, decrypts the first .enc into c.sh, and strips c.sh's header into
 * image.tar. Only then does it start C2UploadPkgService. Each exit of that chain posts a
 * PkgParseStatus with status 1, and upload is a separate path that sends a file through the
 * repository and only logs the result.
 */
package cc.evdedor.c2.business.version

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.download.DownloadManager
import cc.evdedor.c1.net.ProgressRequestBody
import cc.evdedor.c2.BaseViewModel

import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.utils.IOUtils

class VersionViewModel(application: Application) : BaseViewModel(application) {

	/**
	 * Only upload uses this repository; the package parsing path never calls it.
	 */
	private val repository =
		VersionRepository()

	/**
	 * Result of parsing the device package
	 */
	private val _versionPkgParseLiveData by lazy {
		// Values are set with postValue because they come from io threads and coroutines, never
		// from the main thread.
		MutableLiveData<PkgParseStatus>()
	}
	/**
	 * Result of parsing the device package
	 */
	val versionPkgParseLiveData = _versionPkgParseLiveData

	/**
	 * Both subscribeOn and observeOn use the io scheduler, so handle starts off the main thread.
	 */
	fun uploadDevicePkg(context: Context, deviceId: String, newVersion: String, devicePkgUrl: String) {
		val downloadManager = DownloadManager.getInstance(context)
		downloadManager.getDownloadFileLocalPathByAbsoluteUrl(context, devicePkgUrl)
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.subscribe({ localPath ->
				Logger.d(TAG, "uploadDevicePkg localPath : $localPath")
				handle(context, localPath, deviceId, newVersion)
			}, {
				Logger.e(TAG, "uploadDevicePkg e : ${it.message}")
				// The posted message is the throwable's message, which may be null.
				_versionPkgParseLiveData.postValue(PkgParseStatus(status = 1, success = false, message = it.message))
			})
	}

	private fun handle(context: Context, tarFilepath: String, deviceId: String, newVersion: String) {
		Logger.d(TAG, "tarFilepath")
		// The work is tied to viewModelScope, so it is cancelled when the ViewModel is cleared.
		viewModelScope.launch(Dispatchers.IO) {
			try {
				val tarFile = File(tarFilepath)
				val outDir = File(tarFile.parent, "C2L_pck")
				// The folder is cleared first so that files left by an earlier run cannot match
				// the .mpk or .enc filters below.
				FileUtil.deleteFiles(outDir)
				val outDirPath = outDir.absolutePath
				Logger.d(TAG, "outDirPath : $outDirPath")
				uncompress(tarFilepath, outDirPath)

				val mpks = outDir.list { dir, name ->
					name.endsWith(".mpk")
				}
				Logger.d(TAG, "firstUncompress : " + ContainerUtil.toString(mpks))
				if (ContainerUtil.isEmpty(mpks)) {
					_versionPkgParseLiveData.postValue(PkgParseStatus(status = 1, success = false, message = "no .mpk in package"))
					return@launch
				}

				// File.list gives no set order, so if there are several .mpk files, any one of
				// them may be chosen.
				val mpk = File(outDir, mpks[0])
				// The .mpk is read as a tar and unpacked into the same folder, so its files sit
				// next to the outer archive's files.
				uncompress(mpk.absolutePath, outDirPath)

				val c = File(outDir, "c.sh")
				val encs = outDir.list { dir, name ->
					name.endsWith(".enc")
				}
				Logger.d(TAG, "encs : " + ContainerUtil.toString(encs))
				if (ContainerUtil.isEmpty(encs)) {
					_versionPkgParseLiveData.postValue(PkgParseStatus(status = 1, success = false, message = "no .enc in package"))
					return@launch
				}

				val enc = File(outDir, encs[0])
				decryptFile(enc.absolutePath, c.absolutePath)

				val binFilepath = File(outDir, "image.tar").getAbsolutePath()
				createBin(c.absolutePath, binFilepath)
				// The service starts only after image.tar has been fully written.
				C2UploadPkgService.startService(context, deviceId, binFilepath, newVersion)
				_versionPkgParseLiveData.postValue(PkgParseStatus(status = 1, success = true))
			} catch (e: Exception) {
				Log.e(TAG, "handle e : ", e)

				// Any exception in the steps above, including an escaping tar entry, ends here as
				// a failed status.
				_versionPkgParseLiveData.postValue(PkgParseStatus(status = 1, success = false, message = e.message))
			}
		}
	}

	internal fun uncompress(tarFilepath: String, outDirPath: String) {
		val tar = TarArchiveInputStream(FileInputStream(tarFilepath))
		val basePath = File(outDirPath).canonicalPath
		var entry: TarArchiveEntry? = null
		// Directory entries are skipped and missing parents are created, so only files are
		// written. A later entry with the same name overwrites an earlier one.
		while (tar.nextTarEntry.also { entry = it } != null) {
			var entryName = entry!!.name
			if (entry!!.isDirectory) {
				continue
			}
			val file = File(outDirPath, entryName)
			val filePath = file.canonicalPath
			// The separator suffix stops a sibling folder such as "C2L_pck2" from passing a plain
			// prefix test. An entry like "../x" resolves outside the folder and throws.
			if (filePath != basePath && !filePath.startsWith(basePath + File.separator)) {
				throw IOException("Entry is outside of the target directory: $entryName")
			}
			val parentFile = file.parentFile
			if (!parentFile.exists()) {
				parentFile.mkdirs()
			}
			val out = FileOutputStream(file)
			// Only the current entry's bytes are copied, because the tar stream stops at the end
			// of the entry.
			IOUtils.copy(tar, out)
		}
	}

	internal fun decryptFile(inputFilepath: String, outputFilepath: String) {
		val key = string2Bytes("1A2B3C4D5E6F78901A2B3C4D5E6F789000000000000000000000000000000000")
		Logger.d(TAG, "decryptFile keyBytes : $key")
		val secretKeySpec = SecretKeySpec(key, "AES")
		val iv = string2Bytes("1A2B3C4D5E6F78900000000000000000")
		Logger.d(TAG, "decryptFile ivBytes : $iv")
		val ivParameterSpec = IvParameterSpec(iv)
		val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
		// AES in CBC mode with PKCS5 padding; the key and IV come from string2Bytes.
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)

		val input = FileInputStream(inputFilepath)
		val output = FileOutputStream(outputFilepath)
		// The last block and its padding are handled only at close, so c.sh is incomplete until
		// outputCipher.close runs.
		val outputCipher = CipherOutputStream(output, cipher)

		val buffer = ByteArray(1024)
		var read = 0
		while (input.read(buffer).also { read = it } >= 0) {
			outputCipher.write(buffer, 0, read)
		}

		outputCipher.close()
		output.close()
		input.close()
	}

	/**
	 * Each two hex digits become one byte, so "1A2B" gives 0x1A and 0x2B. An odd last digit is
	 * dropped, and non-hex text throws NumberFormatException.
	 */
	private fun string2Bytes(s: String): ByteArray {
		val size = (s.length / 2)
		val bytes = ByteArray(size)
		for (i in 0 until size) {
			bytes[i] = s.substring(2 * i, 2 * i + 2).toInt(16).toByte()
		}
		return bytes
	}

	/**
	 * Drops the 541-byte header of the decrypted script and keeps the remaining payload.
	 */
	internal fun createBin(inputFilepath: String, outputFilepath: String) {
		val input = FileInputStream(inputFilepath)
		val output = FileOutputStream(outputFilepath)
		// Copying starts after the skipped bytes, so a 10,541-byte c.sh gives a 10,000-byte
		// image.tar.
		input.skip(541)
		input.copyTo(output)

		output.close()
		input.close()
	}
	
	fun upload(filepath: String) {
		// The coroutine runs on viewModelScope's default dispatcher, and both the result and any
		// error are only logged.
		viewModelScope.launch {
			try {
				val listener = ProgressRequestBody.ProgressListener { bytesRead, contentLength, done ->
					Logger.d(TAG, "upload bytesRead : $bytesRead,contentLength: $contentLength,done : $done")
				}
				val result = repository.upload(filepath, listener)
				Logger.d(TAG, "upload result : " + result + "\n,data : \n" + ContainerUtil.toString(result.body()))
			} catch (e: Exception) {
				Logger.e(TAG, "upload e : ${e.message}")
			}
		}
	}
	
	/**
	 * Every post in this class sets status to 1; success stays null only in the default value.
	 */
	data class PkgParseStatus(
		val status: Int = 0,
		val success: Boolean? = null,
		val message: String? = null
	)
	
	companion object {
		private const val TAG = "VersionViewModel"
	}

}
