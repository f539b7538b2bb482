/*
 * Names the device log archive; the URL getter rebuilds it from the base URL on every read.
 */
package cc.evdedor.c2.business.diagnose

import cc.evdedor.c2.C2Constant

class DiagnoseConstant {
    companion object {
        const val LOG_FILE_NAME:String = "getlog.tar.gz"
        val LOG_FILE_URL: String get() = "${C2Constant.BASE_URL}/$LOG_FILE_NAME"
    }
}
