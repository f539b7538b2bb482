package cc.evdedor.c1.device.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body for setting device or ADAS settings; names follow SettingsResponse.
 */
public class SettingsReq {

    /**
     * Starts empty, never null, so callers can add entries directly.
     */
    public List<Settings> settings = new ArrayList<>();

    public static class Settings {
        public String name;
        public int value;
        public List<SubSetting> subsettings;

        /**
         * @param subsettings may be null, then none are sent
         */
        public Settings(String name, int value, List<SubSetting> subsettings) {
            this.name = name;
            this.value = value;
            this.subsettings = subsettings;
        }
    }

    public static class SubSetting {
        public String name;
        public int value;
        /**
         * Display name of the value, e.g. a car brand's name beside its id.
         */
        public String desc;

        /**
         * Leaves desc null when no display name goes with the value.
         */
        public SubSetting(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public SubSetting(String name, int value, String desc) {
            this.name = name;
            this.value = value;
            this.desc = desc;
        }
    }
}
