/*
 * Test screen whose buttons each run one version or OTA operation on fixed files in the app cache
 * or /sdcard. The operations are: upload through VersionViewModel, extract tar archives into the
 * cache with a path check, decrypt and build a bin through C2VersionUtil, log MD5s, and query a
 * serial by UUID. The buttons are independent, but some read what others write: openssl writes
 * test.sh, which md5 and createBin then read. Every action runs on the main thread except
 * getDeviceSn, which moves its request to the io scheduler.
 */
package cc.evdedor.c2.business.version

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.MD5
import cc.evdedor.c1.R
import cc.evdedor.c1.WebConstant
import cc.evdedor.c1.net.RetrofitUtil

import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.utils.IOUtils

class TestVersionActivity : AppCompatActivity() {

    /**
     * Assigned in viewModelInit at the end of onCreate; the click handlers that use it can only
     * fire after that.
     */
    private lateinit var versionViewModel: VersionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_test_version)

        findViewById<View>(R.id.btnCheckVersion).setOnClickListener { checkVersion() }
        findViewById<View>(R.id.btnUpload).setOnClickListener { upload() }
        findViewById<View>(R.id.btnUncompressTarFile).setOnClickListener { uncompressTarFile() }
        findViewById<View>(R.id.btnUncompressTarFile2).setOnClickListener { uncompressTarFile2() }
        findViewById<View>(R.id.btnOpenssl).setOnClickListener { openssl() }
        findViewById<View>(R.id.btnMd5).setOnClickListener { md5() }
        findViewById<View>(R.id.btnCreateBin).setOnClickListener { createBin() }
        findViewById<View>(R.id.btnBinMd5).setOnClickListener { binMd5() }

        // Queries the serial for a fixed device UUID string; the result is only logged.
        findViewById<View>(R.id.btnGetSn).setOnClickListener { getDeviceSn(this,"a982b906b737") }

        viewModelInit()
    }

    private fun viewModelInit() {
        // ViewModelProvider scopes the model to this activity, so the same instance survives
        // configuration changes such as rotation.
        versionViewModel = ViewModelProvider(this).get(VersionViewModel::class.java)
    }

    private fun checkVersion() {
    }

    private fun upload() {
        var file = File("/sdcard/323.pck")
        // Logs whether the file is present; the view model is asked to upload it either way.
        Logger.d(TAG,"exists : ${file.exists()},isFile : ${file.isFile}")
        versionViewModel.upload("/sdcard/323.pck")
    }

    /**
     * Extracts every regular-file entry of a fixed tar archive into the cache directory and
     * recreates each entry's subdirectories.
     */
    private fun uncompressTarFile(){
        var outputDir = File("/storage/emulated/0/Android/data/cc.evdedor.c1/cache/")
        // 创建 TarArchiveInputStream 对象
        val tarInputStream = TarArchiveInputStream(FileInputStream("/storage/emulated/0/Android/data/cc.evdedor.c1/cache/3c6a72194515ba06afaa99f7aa7e1b68.mpkg.tar"))
        // 遍历解压后的文件
        var entry: TarArchiveEntry?
        while (tarInputStream.nextTarEntry.also { entry = it } != null) {
            // 获取文件名和输出文件路径
            val fileName = entry?.name
            // Entry names are resolved against outputDir, so a name with .. segments can point
            // outside it; the next check drops such entries.
            val outputFile = File(outputDir, fileName)

            // For example, entry ../x.sh resolves to .../cc.evdedor.c1/x.sh. That path lacks the
            // .../cache/ prefix, so the entry is skipped and nothing is written.
            if (!isInsideDir(outputDir, outputFile)) {
                continue
            }

            // 目录条目直接跳过
            if (entry!!.isDirectory) {
                continue
            }

            // 创建父目录（如果不存在）
            val parentDir = outputFile.parentFile
            if (!parentDir.exists()) {
                // mkdirs creates every missing level; for an entry a/b/c.txt it creates cache/a/b.
                parentDir.mkdirs()
            }

            // 将文件写入到输出文件中
            val outputStream = FileOutputStream(outputFile)
            // IOUtils.copy reads the tar stream only to the end of the current entry, so the next
            // nextTarEntry call starts at the following header.
            IOUtils.copy(tarInputStream, outputStream)
        }
    }

    /**
     * Performs the same extraction as uncompressTarFile, applied to a different archive file in
     * the same cache directory.
     */
    private fun uncompressTarFile2(){
        var outputDir = File("/storage/emulated/0/Android/data/cc.evdedor.c1/cache/")
        // 创建 TarArchiveInputStream 对象
        val tarInputStream = TarArchiveInputStream(FileInputStream("/storage/emulated/0/Android/data/cc.evdedor.c1/cache/u453_C2LMain.mpk"))
        // 遍历解压后的文件
        var entry: TarArchiveEntry?
        while (tarInputStream.nextTarEntry.also { entry = it } != null) {
            // 获取文件名和输出文件路径
            val fileName = entry?.name
            val outputFile = File(outputDir, fileName)

            if (!isInsideDir(outputDir, outputFile)) {
                continue
            }

            // 目录条目直接跳过
            if (entry!!.isDirectory) {
                continue
            }

            // 创建父目录（如果不存在）
            val parentDir = outputFile.parentFile
            if (!parentDir.exists()) {
                parentDir.mkdirs()
            }

            // 将文件写入到输出文件中
            val outputStream = FileOutputStream(outputFile)
            IOUtils.copy(tarInputStream, outputStream)
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val basePath = dir.canonicalPath
        val targetPath = file.canonicalPath
        // canonicalPath drops a trailing separator. Appending one stops a sibling such as
        // /x/cache2/a from matching the base /x/cache. It also makes the base directory itself
        // count as outside.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath.startsWith(prefix)
    }

    private fun openssl(){
        // The decrypted output goes to test.sh, which md5 and createBin read afterwards.
        C2VersionUtil.decryptFile("/storage/emulated/0/Android/data/cc.evdedor.c1/cache/u453_C2LMain.enc","/storage/emulated/0/Android/data/cc.evdedor.c1/cache/test.sh")
    }

    private fun md5(){
        // The logged hash reflects whatever test.sh holds now, normally the last openssl output.
        Logger.d(TAG,"md5 : ${MD5.md5(File("/storage/emulated/0/Android/data/cc.evdedor.c1/cache/test.sh"))}")
    }

    private fun createBin(){
        // Builds test.bin from test.sh, so test.sh must already exist, for example from an earlier
        // openssl run.
        C2VersionUtil.createBin5("/storage/emulated/0/Android/data/cc.evdedor.c1/cache/test.sh","/storage/emulated/0/Android/data/cc.evdedor.c1/cache/test.bin")
    }

    private fun binMd5(){
        // Logs the MD5 of cache/C2L_pck/image.tar for comparison.
        Logger.d(TAG,"binMd5 : ${MD5.md5(File("/storage/emulated/0/Android/data/cc.evdedor.c1/cache/C2L_pck/image.tar"))}")
    }

    private fun getDeviceSn(context: Context,deviceUUID: String){
        Logger.d(TAG,"getDeviceSn deviceUUID : $deviceUUID")
        // This uses the RxJava-based DeviceVersionApi from the c1 package, not this package's
        // coroutine interface. subscribeOn runs the request on the io scheduler, and both
        // callbacks only log.
        RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL)
            .create(cc.evdedor.c1.deviceNew.version.DeviceVersionApi::class.java)
            .getDeviceSn(deviceUUID)
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.d(TAG,"getDeviceSn doOnNext : $it")
            },{
                Logger.e(TAG,"getDeviceSn doOnError throwable : ${it.message}")
            })
    }

    companion object {
        /**
         * This log tag is shared by every action on this screen.
         */
        private const val TAG = "_TestVersionActivity"
    }
}
