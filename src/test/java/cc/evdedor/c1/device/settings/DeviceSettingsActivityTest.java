package cc.evdedor.c1.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.deviceNew.net.UidHelper;

/**
 * Settings screens driven by clicks and taps. Results arrive asynchronously, so each step waits
 * with StandIns.await instead of asserting at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsActivityTest {
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        // Started before and shut down after each test, so settings written by one test never
        // reach the next.
        stands = StandIns.start(true);
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    /** The watermark switch turned off reaches the dashcam and is off on the next read (resume). */
    @Test
    public void switchChangedAndReadBack() throws Exception {
        ActivityController<DeviceSettingsActivity> controller = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(stands.app, DeviceSettingsActivity.class)).setup();
        DeviceSettingsActivity activity = controller.get();
        // setup() starts the load; the rows exist only once the settings have arrived.
        StandIns.await(() -> activity.getDeviceSetting() != null);

        Switch watermark = rowSwitch(activity, SettingsType.watermark.localizedName(activity));
        // The dashcam starts with the watermark on, so one click turns it off.
        assertEquals(true, watermark.isChecked());
        watermark.performClick();
        StandIns.await(() -> Integer.valueOf(0).equals(stands.dashcam.deviceSetting("watermark", null)));

        // With the held settings cleared, the wait below passes only after resume has loaded them
        // again, not on the old copy.
        activity.setDeviceSetting(null);
        controller.pause().resume();
        StandIns.await(() -> activity.getDeviceSetting() != null);
        assertEquals(0, SettingsParser.getSettingByName(activity.getDeviceSetting(), "watermark").cur_val);
        assertEquals(false, rowSwitch(activity, SettingsType.watermark.localizedName(activity)).isChecked());
    }

    /**
     * Resolution, park-monitor record duration and screen mode set on their screens reach the
     * dashcam; the settings row reads back the screen mode chosen.
     */
    @Test
    public void resolutionRecordDurationAndScreenModeScreens() throws Exception {
        ResolutionsActivity resolutions = Robolectric.buildActivity(ResolutionsActivity.class,
                new Intent(stands.app, ResolutionsActivity.class)).setup().get();
        // The list must be filled before a row can be tapped by its text.
        StandIns.await(() -> resolutions.getAdapter().getItemCount() > 0);
        StandIns.tap(resolutions.getWindow().getDecorView(), "2160P");
        // Tapping "2160P" writes resolution 2.
        StandIns.await(() -> Integer.valueOf(2).equals(stands.dashcam.deviceSetting("resolution", null)));

        RecordDurationActivity durations = Robolectric.buildActivity(RecordDurationActivity.class,
                new Intent(stands.app, RecordDurationActivity.class)).setup().get();
        StandIns.await(() -> durations.adapter.getItemCount() > 0);
        StandIns.tap(durations.getWindow().getDecorView(), "48");
        // The "48" row writes 3 to record_duration under park_monitor.
        StandIns.await(() -> Integer.valueOf(3).equals(stands.dashcam.deviceSetting("park_monitor", "record_duration")));

        chooseScreenMode(R.id.rl_auto_mode);
        // Auto is stored as 1 and manual as 0. The row shows the auto name for one and the time
        // span for the other.
        assertEquals(Integer.valueOf(1), stands.dashcam.deviceSetting("screen_mode", null));
        assertRowShows(stands.app.getString(R.string.screen_mode_auto));

        chooseScreenMode(R.id.rl_manual_mode);
        assertEquals(Integer.valueOf(0), stands.dashcam.deviceSetting("screen_mode", null));
        assertRowShows("19:00~07:00");
    }

    /** Chooses a mode on the screen-mode screen once it shows the dashcam's times, and confirms. */
    private void chooseScreenMode(int mode) {
        ScreenModeActivity screenMode = Robolectric.buildActivity(ScreenModeActivity.class,
                new Intent(stands.app, ScreenModeActivity.class)).setup().get();
        TextView start = screenMode.findViewById(R.id.tv_start_time);
        // The mode is chosen only after the screen shows the dashcam's start time.
        StandIns.await(() -> "19:00".contentEquals(start.getText()));
        screenMode.findViewById(mode).performClick();
        screenMode.findViewById(R.id.button_confirm).performClick();
        // Finishing shows the confirm has gone through. The dashcam value is asserted only after
        // it.
        StandIns.await(screenMode::isFinishing);
    }

    private void assertRowShows(String text) {
        // A new settings screen, so the row shows a fresh read.
        DeviceSettingsActivity activity = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(stands.app, DeviceSettingsActivity.class)).setup().get();
        StandIns.await(() -> activity.getDeviceSetting() != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The screen section is further down the list: it is scrolled until the row shows.
        StandIns.await(() -> {
            list.scrollBy(0, 100);
            return StandIns.byText(list, text) != null;
        });
    }

    /** Restart, clearing the authorisation list and factory reset, each confirmed in its dialog. */
    @Test
    public void restartClearAuthorisationsAndFactoryReset() throws Exception {
        DeviceSettingsActivity activity = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(stands.app, DeviceSettingsActivity.class)).setup().get();
        StandIns.await(() -> activity.getDeviceSetting() != null);
        // This uid is the one the clear removes; it is authorised again before the reset.
        String uid = UidHelper.getUid(stands.app);

        StandIns.tap(activity.getWindow().getDecorView(), activity.getString(R.string.restart_device));
        assertTrue(StandIns.dialogShows(activity.getString(R.string.confirm_restart)));
        // Only the restart dialog is checked by its text before confirming.
        StandIns.tap(activity.getString(R.string.confirm));
        // Success is seen in the messages the dashcam sent.
        StandIns.await(() -> sent("device restarting"));

        activity.settingClickType(SettingsType.authRecord);
        StandIns.tap(activity.getString(R.string.confirm));
        StandIns.await(() -> !stands.dashcam.isAuthorized(uid));

        // Authorised again, so the reset is asked for as an authorised client.
        stands.dashcam.authorize(uid);
        activity.settingClickType(SettingsType.reset);
        StandIns.tap(activity.getString(R.string.confirm));
        StandIns.await(() -> sent("factory settings restored"));
    }

    private boolean sent(String text) {
        for (String message : stands.dashcam.sentMessages()) {
            if (message.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The switch in the list row whose title is the given text. */
    static Switch rowSwitch(DeviceSettingsActivity activity, String title) {
        // Walks up from the title's view until an ancestor holds a switch, and takes the first one
        // found. A title with no switch ends in AssertionError.
        for (View v = StandIns.byText(activity.getWindow().getDecorView(), title); v != null; v = (View) v.getParent()) {
            ArrayList<View> switches = new ArrayList<>();
            collect(v, switches);
            if (!switches.isEmpty()) {
                return (Switch) switches.get(0);
            }
        }
        throw new AssertionError("no switch near " + title);
    }

    /**
     * Depth first; a Switch's own children are not searched.
     */
    private static void collect(View view, ArrayList<View> out) {
        if (view instanceof Switch) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
