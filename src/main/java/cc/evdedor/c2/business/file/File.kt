/*
 * Describes one file on the device and derives its URLs from C2Constant.BASE_URL plus the name.
 * Video files get a separate thumbnail URL.
 */
package cc.evdedor.c2.business.file

import cc.evdedor.c2.C2Constant
import android.text.TextUtils

data class File(
    var name: String? = null,
    var format: String? = null,
    var size: Long = 0,
    var attr: String? = null,
    var time: String? = null
) {
    fun httpUrl(): String {
        return "${C2Constant.BASE_URL}$name"
    }

    fun imageUrl(): String {
        // With name "/a.TS", the thumbnail URL is BASE_URL + "/thumb/a.TS". Any other type loads
        // the file URL itself.
        return if (isVideo()) {
            "${C2Constant.BASE_URL}/thumb$name"
        } else {
            "${C2Constant.BASE_URL}$name"
        }
    }

    fun isVideo(): Boolean {
        if (TextUtils.isEmpty(name)) {
            return false
        }
        // The match ignores case, so "clip.MP4" and "x.ts" both count as video.
        return name!!.endsWith(".TS", true) || name!!.endsWith(".mp4", true)
    }
}
