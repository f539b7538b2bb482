/*
 * Works out where device media and logs are kept on the phone and what saved copies are called.
 * Three getters return app-specific folders under external storage, while saveDir returns a shared
 * folder under DCIM/Camera that it creates when missing. The name builders join the current
 * device's ID, an R or F marker taken from the URL path and the name FileUtil extracts from the
 * URL. isDownloadFinish rebuilds that same name to look for an existing copy, so every name
 * depends on DeviceManager having a current device with a non-empty ID.
 */
package cc.evdedor.c2.business.file

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import cc.evdedor.base.util.FileUtil
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c2.business.file.download.FileDownloader

class FileHelper {
    companion object {
        private const val c2Download = "c2_download"
        private const val c2Log = "c2_log"
        private const val c2Audio = "c2_audio"

        private const val evdedor_favorites = "EVDEDOR-Favorites"
        private const val evdedor_warnings = "EVDEDOR-Warnings"

        fun downloadDir(context: Context): java.io.File? {
            // Gives up only when storage is both not mounted and removable; otherwise the result
            // is whatever getExternalFilesDir returns.
            if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState() &&
                Environment.isExternalStorageRemovable()
            ) {
                return null
            }
            val file = context.getExternalFilesDir(c2Download)
            return file
        }

        fun logDir(context: Context): java.io.File? {
            if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState() &&
                Environment.isExternalStorageRemovable()
            ) {
                return null
            }
            val file = context.getExternalFilesDir(c2Log)
            return file
        }

        fun c2lAudioDir(context: Context): java.io.File? {
            if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState() &&
                Environment.isExternalStorageRemovable()
            ) {
                return null
            }
            val file = context.getExternalFilesDir(c2Audio)
            return file
        }

        /**
         * Adas files go to DCIM/Camera/EVDEDOR-Warnings and every other store type to
         * DCIM/Camera/EVDEDOR-Favorites; mkdirs also creates missing parent folders.
         */
        fun saveDir(storeType: FileDownloader.StoreType): java.io.File {
            val parent = java.io.File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera"
            )
            val directory: java.io.File = if (storeType == FileDownloader.StoreType.Adas) {
                java.io.File(parent, evdedor_warnings)
            } else {
                java.io.File(parent, evdedor_favorites)
            }
            if (!directory.exists()) {
                directory.mkdirs()
            }
            return directory
        }

        fun getStoreType(type: FileTypeAdapter.Type): FileDownloader.StoreType {
            // The match is exact and case-sensitive, so only a tab named "adas" maps to Adas and
            // any other name becomes MyVp.
            return if (type.name == "adas") FileDownloader.StoreType.Adas else FileDownloader.StoreType.MyVp
        }

        fun videoFileSavedName(url: String): String? {
            val fileName = FileUtil.getSimpleNetFileName(url)
            if (TextUtils.isEmpty(fileName)) {
                return null
            }
            val deviceId = DeviceManager.getInstance().currentDevice?.deviceID
            if (TextUtils.isEmpty(deviceId)) {
                return null
            }
            val isRearFile = parseIsRearFile(url)
            // With device ID D1, a URL containing /R/ and a FileUtil name of A.TS, the result is
            // D1_R_A.mp4; the replace is case-sensitive, so a .ts suffix stays unchanged.
            return if (isRearFile) "${deviceId}_R_" + fileName.replace(
                ".TS",
                ".mp4"
            ) else "${deviceId}_F_" + fileName.replace(
                ".TS",
                ".mp4"
            )
        }

        fun videoTsFileSavedName(url: String): String? {
            val fileName = FileUtil.getSimpleNetFileName(url)
            if (TextUtils.isEmpty(fileName)) {
                return null
            }
            val deviceId = DeviceManager.getInstance().currentDevice?.deviceID
            if (TextUtils.isEmpty(deviceId)) {
                return null
            }
            val isRearFile = parseIsRearFile(url)
            // Same scheme but the extension is kept, e.g. D1_F_A.TS for a URL without /R/.
            return if (isRearFile) "${deviceId}_R_${fileName}" else "${deviceId}_F_${fileName}"
        }

        fun imageFileSavedName(url: String): String? {
            val fileName = FileUtil.getSimpleNetFileName(url)
            if (TextUtils.isEmpty(fileName)) {
                return null
            }
            val deviceId = DeviceManager.getInstance().currentDevice?.deviceID
            if (TextUtils.isEmpty(deviceId)) {
                return null
            }
            val isRearFile = parseIsRearFile(url)
            return if (isRearFile) "${deviceId}_R_${fileName}" else "${deviceId}_F_$fileName"
        }

        /**
         *
         * 根据文件所属 saveDir 及文件名判断是否下载成功，如果文件名被批量修改，则无法探测
         */
        fun isDownloadFinish(file: File, storeType: FileDownloader.StoreType): Boolean {
            // Videos are looked up under their .mp4 name and everything else under the image name.
            // A missing device ID gives false before the disk is checked.
            val httpUrl = file.httpUrl()
            val deviceId = DeviceManager.getInstance().currentDevice?.deviceID
            if (TextUtils.isEmpty(deviceId)) {
                return false
            }
            val fileName =
                if (file.isVideo()) FileHelper.videoFileSavedName(httpUrl) else FileHelper.imageFileSavedName(
                    httpUrl
                )
            val saveDir = FileHelper.saveDir(storeType)
            // This local file shadows the parameter and counts as finished only if it exists, is a
            // regular file and is not hidden.
            val file = java.io.File(saveDir, fileName)
            return (file.exists() && file.isFile && !file.isHidden)
        }

        private fun parseIsRearFile(url: String): Boolean {
            // Only the exact, case-sensitive segment /R/ marks a rear-camera file; any other URL
            // counts as front.
            if (url.contains("/R/")) {
                return true
            }
            return false
        }
    }
}
