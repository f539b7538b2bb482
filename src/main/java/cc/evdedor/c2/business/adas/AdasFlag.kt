/*
 * Holds one set of ADAS warning settings, every feature enabled with sensitivity SUPER_HIGH (value
 * 4) by default. The device model read once at construction decides whether it equals "C2M", and
 * that choice shapes both checks: isSame compares the warning features' flags and levels, and
 * toString writes "--key=value" lines. On C2M both also cover LDW and PCW; elsewhere those fields
 * are stored but ignored.
 */
package cc.evdedor.c2.business.adas

import cc.evdedor.c1.deviceNew.common.DeviceManager

/**
 * Width and edge distances are strings, so toString prints them exactly as stored, e.g. "0.900"
 * keeps its trailing zeros.
 */
data class AdasFlag(
    var enable_vehicle: Boolean = true,
    var vehicle_width: String = "1.8",
    var enable_ufcw: Boolean = true,
    var ufcw_level: Int = AdasSettingConstant.SensitivityLevel.SUPER_HIGH.value,
    var left_vehicle_edge_dist: String = "0.900",
    var right_vehicle_edge_dist: String = "0.900",
    var enable_sag: Boolean = true,
    var sag_level: Int = AdasSettingConstant.SensitivityLevel.SUPER_HIGH.value,
    var enable_hmw: Boolean = true,
    var hmw_level: Int = AdasSettingConstant.SensitivityLevel.SUPER_HIGH.value,
    var headway_warning_speed_thresh: Int = 40,
    var enable_fcw: Boolean = true,
    var fcw_level: Int = AdasSettingConstant.SensitivityLevel.SUPER_HIGH.value,
    var enable_ldw: Boolean = true,
    var ldw_level: Int = AdasSettingConstant.SensitivityLevel.SUPER_HIGH.value,
    var ldw_speed_start: Int = 70,
    var enable_pcw: Boolean = true,
    var pcw_level: Int = AdasSettingConstant.SensitivityLevel.SUPER_HIGH.value,
    var license_sn: String = "unknown"
) {
    /**
     * Declared in the body rather than the constructor, so it takes no part in equals, hashCode or
     * copy; a copy re-reads the device model in its own init.
     */
    private val isC2M: Boolean

    init {
        // Runs on every construction, so the model stays fixed for this object even if the current
        // device changes later.
        val deviceModel = DeviceManager.getInstance().currentDevice.deviceModel
        isC2M = deviceModel == "C2M"
    }

    /**
     * True when the compared features are all on or all off and share one level; the defaults give
     * true, but fcw_level 3 with the rest at 4 gives false.
     */
    fun isSame(): Boolean {
        if (isC2M) {
            val enableEqual =
                enable_ufcw == enable_sag && enable_sag == enable_hmw && enable_hmw == enable_fcw && enable_fcw == enable_pcw && enable_pcw == enable_ldw
            val levelEqual =
                ufcw_level == sag_level && sag_level == hmw_level && hmw_level == fcw_level && fcw_level == ldw_level && ldw_level == pcw_level
            return enableEqual && levelEqual
        } else {
            // LDW and PCW are left out here, so a differing ldw_level or enable_pcw still yields
            // true.
            val enableEqual =
                enable_ufcw == enable_sag && enable_sag == enable_hmw && enable_hmw == enable_fcw
            val levelEqual =
                ufcw_level == sag_level && sag_level == hmw_level && hmw_level == fcw_level
            return enableEqual && levelEqual
        }
    }

    /**
     * Replaces the data-class default with one "--key=value" per line and no newline after
     * license_sn.
     */
    override fun toString(): String {
        if (isC2M) {
            return ("--enable_vehicle=" + enable_vehicle + "\n"
                    + "--vehicle_width=" + vehicle_width + "\n"
                    + "--enable_ufcw=" + enable_ufcw + "\n"
                    + "--ufcw_level=" + ufcw_level + "\n"
                    + "--left_vehicle_edge_dist=" + left_vehicle_edge_dist + "\n"
                    + "--right_vehicle_edge_dist=" + right_vehicle_edge_dist + "\n"
                    + "--enable_sag=" + enable_sag + "\n"
                    + "--sag_level=" + sag_level + "\n"
                    + "--enable_hmw=" + enable_hmw + "\n"
                    + "--hmw_level=" + hmw_level + "\n"
                    + "--headway_warning_speed_thresh=" + headway_warning_speed_thresh + "\n"
                    + "--enable_fcw=" + enable_fcw + "\n"
                    + "--fcw_level=" + fcw_level + "\n"
                    + "--enable_ldw=" + enable_ldw + "\n"
                    + "--ldw_level=" + ldw_level + "\n"
                    + "--ldw_speed_start=" + ldw_speed_start + "\n"
                    + "--enable_pcw=" + enable_pcw + "\n"
                    + "--pcw_level=" + pcw_level + "\n"
                    + "--license_sn=" + license_sn)
        } else {
            // Omits the LDW and PCW fields and ldw_speed_start, keeping the remaining fields in
            // the same order.
            return ("--enable_vehicle=" + enable_vehicle + "\n"
                    + "--vehicle_width=" + vehicle_width + "\n"
                    + "--enable_ufcw=" + enable_ufcw + "\n"
                    + "--ufcw_level=" + ufcw_level + "\n"
                    + "--left_vehicle_edge_dist=" + left_vehicle_edge_dist + "\n"
                    + "--right_vehicle_edge_dist=" + right_vehicle_edge_dist + "\n"
                    + "--enable_sag=" + enable_sag + "\n"
                    + "--sag_level=" + sag_level + "\n"
                    + "--enable_hmw=" + enable_hmw + "\n"
                    + "--hmw_level=" + hmw_level + "\n"
                    + "--headway_warning_speed_thresh=" + headway_warning_speed_thresh + "\n"
                    + "--enable_fcw=" + enable_fcw + "\n"
                    + "--fcw_level=" + fcw_level + "\n"
                    + "--license_sn=" + license_sn)
        }
    }
}
