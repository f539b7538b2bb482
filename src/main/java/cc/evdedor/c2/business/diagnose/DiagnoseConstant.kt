package cc.evdedor.c2.business.diagnose

class DiagnoseConstant {
    companion object {
        /**
         * The same name is used as the download file name on the device side and locally.
         */
        const val LOG_FILE_NAME:String = "getlog.tar.gz"
        const val LOG_FILE_URL:String = "http://192.168.1.1/$LOG_FILE_NAME"
    }
}
