package cc.evdedor.c1.device.adas.settings;

import static org.junit.Assert.assertEquals;

import cc.evdedor.c1.device.settings.SettingsResponse;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * One sensitivity for all ADAS warnings: the level reaches every warning's sensitivity, capped at
 * 2 for ecw and haw_hcw_hdw, and turns each warning on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdasSettingsParserTest {

    /**
     * Every warning starts off (cur_val 0) at sensitivity 1, so any other value the test reads was
     * written by updateAllAlarmLevel.
     */
    private static SettingsResponse settings() {
        String warning = "{\"name\":\"%s\",\"cur_val\":0,\"subsettings\":[{\"name\":\"sensitivity\",\"cur_val\":1}]}";
        return new Gson().fromJson("{\"settings\":[" + String.format(warning, "fcw") + ","
                + String.format(warning, "ecw") + "," + String.format(warning, "haw_hcw_hdw") + "]}",
                SettingsResponse.class);
    }

    @Test
    public void levelThreeIsCappedForEcwAndHawHcwHdw() {
        // Level 3 is over the cap of 2 for ecw and haw_hcw_hdw, so fcw keeps 3 while those two
        // read 2.
        SettingsResponse updated = AdasSettingsParser.updateAllAlarmLevel(settings(), 3);
        assertEquals(3, AdasSettingsParser.getSubSettingByName(updated, "fcw", "sensitivity").cur_val);
        assertEquals(2, AdasSettingsParser.getSubSettingByName(updated, "ecw", "sensitivity").cur_val);
        assertEquals(2, AdasSettingsParser.getSubSettingByName(updated, "haw_hcw_hdw", "sensitivity").cur_val);
        // ecw began at 0, so 1 shows the same update also turned the warning on.
        assertEquals(1, AdasSettingsParser.getSettingByName(updated, "ecw").cur_val);
    }
}
