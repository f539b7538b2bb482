/*
 * Static helpers that read and edit an ADAS SettingsResponse in place. A setting is matched by
 * name, a sub-setting is matched by name within its setting, and the match's cur_val is
 * overwritten. The updaters hand back the response object they were given (or null), which lets
 * calls chain. updateAllAlarmLevel relies on this, feeding each result into the next
 * updateSubSetting call. The lookup helpers go through getSettingByName and getSubSettingByName
 * from SettingsParser.
 */
package cc.evdedor.c1.device.adas.settings;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.c1.device.settings.AdasType;
import cc.evdedor.c1.device.settings.SettingsParser;
import cc.evdedor.c1.device.settings.SettingsResponse;
import cc.evdedor.c1.device.settings.SettingsSubType;

public class AdasSettingsParser extends SettingsParser {

    /**
     * These name the sub-settings under the car_type setting that hold the chosen series and
     * brand.
     */
    public static final String car_series = "car_series";
    public static final String car_brand = "car_brand";

    /**
     * Only the first setting named settingName is changed. Its own cur_val is set to 1 whatever
     * value is passed, then the first sub-setting named subSettingName receives cur_val. If
     * nothing matches, the response comes back unchanged. settingName must be non-null, and a
     * matching setting needs a non-null subsettings list.
     */
    static public SettingsResponse updateSubSetting(SettingsResponse settingsResponse, String settingName, String subSettingName, int cur_val) {
        if (settingsResponse == null) {
            return null;
        }
        if (ContainerUtil.isEmpty(settingsResponse.settings)) {
            return settingsResponse;
        }
        for (SettingsResponse.Setting item : settingsResponse.settings) {
            if (!settingName.equals(item.name)) {
                continue;
            }

            item.cur_val = 1;
            for (SettingsResponse.SubSetting subSetting : item.subsettings) {
                if (!subSettingName.equals(subSetting.name)) {
                    continue;
                }

                subSetting.cur_val = cur_val;
                break;
            }
            break;
        }
        return settingsResponse;
    }

    /**
     * Writes one sensitivity level into the eight listed ADAS types. For example, alarmLevel 3
     * gives fcw, ldw, pcw, sag, hmw and ufcw level 3, while ecw and haw_hcw_hdw get 2. A type
     * missing from the response is passed over by updateSubSetting.
     */
    static public SettingsResponse updateAllAlarmLevel(SettingsResponse settingsResponse, int alarmLevel) {
        if (settingsResponse == null) {
            return null;
        }
        if (ContainerUtil.isEmpty(settingsResponse.settings)) {
            return settingsResponse;
        }

        AdasType[] adasTypes = {AdasType.ecw, AdasType.fcw, AdasType.haw_hcw_hdw,
                AdasType.ldw, AdasType.pcw, AdasType.sag, AdasType.hmw, AdasType.ufcw};
        for (AdasType adasType : adasTypes) {
            // haw_hcw_hdw and ecw have no level 3, they are capped at 2
            int level = alarmLevel;
            if ((adasType == AdasType.haw_hcw_hdw || adasType == AdasType.ecw) && alarmLevel == 3) {
                level = 2;
            }
            settingsResponse = updateSubSetting(settingsResponse, adasType.name(), SettingsSubType.sensitivity.name(), level);
        }

        return settingsResponse;
    }

    /**
     * Unlike updateSubSetting, this returns null for an empty settings list, so callers must
     * expect null in both early cases. Only the first setting with the name is changed.
     */
    static public SettingsResponse updateSetting(SettingsResponse settingsResponse, String settingName, int cur_val) {
        if (settingsResponse == null || ContainerUtil.isEmpty(settingsResponse.settings)) {
            return null;
        }

        for (SettingsResponse.Setting item : settingsResponse.settings) {
            if (!settingName.equals(item.name)) {
                continue;
            }

            item.cur_val = cur_val;
            break;
        }

        return settingsResponse;
    }

    /**
     * Does a two-step lookup: first the setting by name, then its sub-setting by name, both
     * through the SettingsParser helpers.
     */
    static public SettingsResponse.SubSetting getSubSettingByName(SettingsResponse settingsResponse, String setting, String subSettingName) {
        SettingsResponse.Setting itemSetting = getSettingByName(settingsResponse, setting);
        return getSubSettingByName(itemSetting, subSettingName);
    }

    /**
     * The car type setting is the one named after AdasType.car_type. The brand and series
     * sub-settings are read from it.
     */
    static public SettingsResponse.Setting getCarTypeSetting(SettingsResponse settingsResponse) {
        return getSettingByName(settingsResponse, AdasType.car_type.name());
    }

    static public SettingsResponse.SubSetting getCarBrandSubSetting(SettingsResponse settingsResponse) {
        return getSubSettingByName(getCarTypeSetting(settingsResponse), AdasSettingsParser.car_brand);
    }

    static public SettingsResponse.SubSetting getCarSeriesSubSetting(SettingsResponse settingsResponse) {
        return getSubSettingByName(getCarTypeSetting(settingsResponse), AdasSettingsParser.car_series);
    }
}
