/*
 * Holds two serial strings for the whole process in a lazily created singleton reached through
 * get(). The setters ignore empty input, so an empty value returns only through the clear methods.
 */
package cc.evdedor.c2.business.adas

class SnManager private constructor() {

    private var licenseSn = ""
    private var sn = ""

    fun getLicenseSn() = licenseSn

    fun setLicenseSn(licenseSn: String) {
        if (licenseSn.isEmpty()) {
            return
        }
        this.licenseSn = licenseSn
    }

    fun getCurrDeviceSn() = sn

    fun setCurrentDeviceSn(sn: String) {
        if (sn.isEmpty()) {
            return
        }
        this.sn = sn
    }

    fun clearLicenseSn() {
        licenseSn = ""
    }

    fun clearCurrentDeviceSn() {
        sn = ""
    }

    companion object {
        private var instance: SnManager? = null
            get() {
                if (field == null) {
                    field = SnManager()
                }
                return field
            }

        fun get() = instance!!
    }
}
