/*
 * Groups the option enums for ADAS settings; SensitivityLevel's Int values fill AdasFlag's level
 * fields, with SUPER_HIGH (4) as their default.
 */
package cc.evdedor.c2.business.adas

class AdasSettingConstant {

    enum class CarType(val value: String) {
        SMALL("Small"), LARGE("Large")
    }

    enum class SensitivityType(val value: String) {
        ALL("ALL"), FCW("FCW"), UFCW("UFCW"), SAG("SAG"), ECW("ECW"), HMW("HMW"), LDW("LDW"), PCW("PCW")
    }

    enum class SensitivityLevel(val value: Int) {
        CLOSE(0), LOW(1), MEDIUM(2), HIGH(3), SUPER_HIGH(4), MEDIUM_LOW(5), MEDIUM_HIGH(6)
    }
}
