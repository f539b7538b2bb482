/*
 * Holds a settings list as public fields. Each setting carries a name, min, max, current and
 * default values, a description, sub-settings and options; a sub-setting has the same shape but no
 * nested sub-settings.
 */
package cc.evdedor.c1.device.settings;

import java.util.List;

public class SettingsResponse {

    public List<Setting> settings;

    public static class Setting {
        public String name;
        public int min_val;
        public int max_val;
        public int cur_val;
        public int default_val;
        public String desc;
        public List<SubSetting> subsettings;
        public List<Option> options;
    }

    public static class SubSetting {
        public String name;
        public int min_val;
        public int max_val;
        public int cur_val;
        public int default_val;
        public String desc;
        public List<Option> options;
    }

    public static class Option {
        /**
         * Option is the only type here with a constructor, and it leaves desc null.
         */
        public Option(String name, int val) {
            this.name = name;
            this.val = val;
        }

        public String name;
        public int val;
        public String desc;
    }
}
