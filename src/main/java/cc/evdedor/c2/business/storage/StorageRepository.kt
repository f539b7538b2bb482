package cc.evdedor.c2.business.storage

import cc.evdedor.c2.business.BaseRepository
import java.util.regex.Pattern

/**
 * Reads the memory card's sizes from the camera: property Camera.Menu.SDInfo, answered with lines
 * such as "Camera.Menu.SDInfo.TotalSize=..." and "Camera.Menu.SDInfo.FreeSize=...".
 */
class StorageRepository : BaseRepository() {

    suspend fun getStorageInfo(): StorageInfo? {
        val response = get("SDInfo")
        if (!response.isSuccessful) {
            return null
        }
        val lines = response.body() ?: return null
        return StorageInfo(find(lines, "TotalSize"), find(lines, "FreeSize"))
    }

    private fun find(lines: List<String>, name: String): Long {
        // Case-insensitive and matched anywhere in a line; the first matching line wins. For
        // example, "Camera.Menu.SDInfo.TotalSize=1024" gives 1024. A name with no digits after "="
        // gives 0.
        val pattern = Pattern.compile("$name=(\\d+)", Pattern.CASE_INSENSITIVE)
        for (line in lines) {
            val matcher = pattern.matcher(line)
            if (matcher.find()) {
                // More digits than a Long holds throw NumberFormatException.
                return matcher.group(1)!!.toLong()
            }
        }
        return 0L
    }
}
