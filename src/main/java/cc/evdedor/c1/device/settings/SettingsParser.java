/*
 * Looks up entries of a SettingsResponse by exact, case-sensitive name, first among the top-level
 * settings and then among one setting's sub-settings. Each lookup returns the first match in list
 * order, or null.
 */
package cc.evdedor.c1.device.settings;

import cc.evdedor.base.util.ContainerUtil;

public abstract class SettingsParser {
    /**
     * A null response or an empty list gives null. A null sub with a non-empty list throws,
     * because equals is called on it.
     */
    public static SettingsResponse.Setting getSettingByName(SettingsResponse settings, String sub) {
        if (settings != null && !ContainerUtil.isEmpty(settings.settings)) {
            for (SettingsResponse.Setting item : settings.settings) {
                if (sub.equals(item.name))
                    return item;
            }
        }
        return null;
    }

    protected static SettingsResponse.SubSetting getSubSettingByName(SettingsResponse.Setting setting, String rule) {
        if (setting != null && !ContainerUtil.isEmpty(setting.subsettings)) {
            for (SettingsResponse.SubSetting item : setting.subsettings) {
                if (rule.equals(item.name))
                    return item;
            }
        }
        return null;
    }

    /**
     * Chains both lookups: rule picks the setting and sub picks the sub-setting inside it. A
     * missing setting yields null rather than an error.
     */
    public static SettingsResponse.SubSetting getSubSettingByName(SettingsResponse setting, String rule, String sub) {
        return getSubSettingByName(getSettingByName(setting, rule), sub);
    }
}
