/*
 * Drives the ADAS settings screens against a dashcam server that StandIns.start(true) builds fresh
 * for each test, and checks what the app wrote by reading stands.dashcam.adasSetting(name, sub),
 * where a null sub reads the setting's own value. Each test opens a screen with Robolectric, picks
 * or sets a value, and waits with StandIns.await until the server holds it. It then confirms the
 * value either through a newly opened screen or through the result intent the screen leaves.
 * tearDown shuts the servers down after every test.
 */
package cc.evdedor.c1.device.adas.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.AdjustView;
import cc.evdedor.c1.device.settings.SettingsParser;
import cc.evdedor.c1.device.settings.SettingsResponse;

@RunWith(RobolectricTestRunner.class)
public class AdasSettingsActivityTest {
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        // New servers for each test, so settings written by one test start afresh in the next.
        stands = StandIns.start(true);
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    /**
     * Builds a new settings screen each time it is called, so a second call loads the settings
     * from the dashcam again.
     */
    private AdasSettingsActivity openSettings() throws Exception {
        AdasSettingsActivity activity = Robolectric.buildActivity(AdasSettingsActivity.class,
                new Intent(stands.app, AdasSettingsActivity.class)).setup().get();
        // The screen fetches its settings off the main thread; await runs the main looper until
        // the answer is posted back and getAdasSettings is no longer null.
        StandIns.await(() -> activity.getAdasSettings() != null);
        return activity;
    }

    /** The FCW sensitivity set to high and the alarm then switched off are both read back by a new screen; PCW set to very high. */
    @Test
    public void alarmAndSensitivityChangedAndReadBack() throws Exception {
        AdasSettingsActivity activity = openSettings();
        // Opens the choice dialog for fcw's sensitivity; tap then picks an option by its text in
        // the newest dialog.
        activity.showSettingDialog("fcw", "sensitivity");
        StandIns.tap(activity.getString(R.string.high));
        // High is written to the dashcam as 3; the wait ends once the write reaches the server.
        StandIns.await(() -> Integer.valueOf(3).equals(stands.dashcam.adasSetting("fcw", "sensitivity")));
        activity.showSettingDialog("pcw", "sensitivity"); // very high has a name of its own
        StandIns.tap(activity.getString(R.string.super_high));
        // Very high is written as 4, one above high.
        StandIns.await(() -> Integer.valueOf(4).equals(stands.dashcam.adasSetting("pcw", "sensitivity")));
        // A new Switch starts unchecked, so switchAlarm treats the fcw alarm as switched off, and
        // the dashcam stores 0 as fcw's own value.
        Switch off = new Switch(activity);
        activity.switchAlarm("fcw", off, Collections.emptyList());
        StandIns.await(() -> Integer.valueOf(0).equals(stands.dashcam.adasSetting("fcw", null)));

        // The second screen reads from the dashcam, so the asserts below check what the server
        // kept and not the first screen's memory.
        AdasSettingsActivity again = openSettings();
        assertEquals(0, SettingsParser.getSettingByName(again.getAdasSettings(), "fcw").cur_val);
        // The sensitivity is still 3 after the alarm was switched off, so turning off the alarm
        // left its sub-setting alone.
        assertEquals(3, AdasSettingsParser.getSubSettingByName(again.getAdasSettings(), "fcw", "sensitivity").cur_val);
    }

    /** Brand and series from the assets reach the dashcam and come back to the settings screen; then the car type. */
    @Test
    public void carBrandSeriesAndType() throws Exception {
        AdasCarBrandActivity brands = Robolectric.buildActivity(AdasCarBrandActivity.class,
                new Intent(stands.app, AdasCarBrandActivity.class)).setup().get();
        // Waits until the brand list has laid out at least one row, because tap searches laid-out
        // views for the row's text.
        StandIns.await(() -> brands.findViewById(R.id.recyclerView) != null
                && ((androidx.recyclerview.widget.RecyclerView) brands.findViewById(R.id.recyclerView)).getChildCount() > 0);
        StandIns.tap(brands.getWindow().getDecorView(), "Brand Bb");
        // The series screen is started for a result, and its brandId extra is 3, the same value
        // the dashcam later stores as car_brand.
        ShadowActivity.IntentForResult toSeries = shadowOf(brands).getNextStartedActivityForResult();
        assertEquals(3, toSeries.intent.getIntExtra("brandId", -1));

        // The series screen is built from the captured intent, so it lists the series of brand 3.
        AdasCarSeriesActivity series = Robolectric.buildActivity(AdasCarSeriesActivity.class, toSeries.intent).setup().get();
        StandIns.await(() -> ((androidx.recyclerview.widget.RecyclerView) series.findViewById(R.id.recyclerView)).getChildCount() > 0);
        StandIns.tap(series.getWindow().getDecorView(), "Series Bb2");
        // The series screen finishes after its choice; by then the dashcam holds brand 3, series
        // 302 and width 1900.
        StandIns.await(series::isFinishing);
        assertEquals(Integer.valueOf(3), stands.dashcam.adasSetting("car_type", "car_brand"));
        assertEquals(Integer.valueOf(302), stands.dashcam.adasSetting("car_type", "car_series"));
        assertEquals(Integer.valueOf(1900), stands.dashcam.adasSetting("car_type", "car_width"));
        Intent chosen = shadowOf(series).getResultIntent();
        // Passes the series screen's result to the brand screen as onActivityResult would; the
        // brand screen then finishes and hands seriesName on to its own caller.
        shadowOf(brands).receiveResult(toSeries.intent, Activity.RESULT_OK, chosen);
        assertTrue(brands.isFinishing());
        assertEquals("Series Bb2", shadowOf(brands).getResultIntent().getStringExtra("seriesName"));

        AdasCarTypeActivity types = Robolectric.buildActivity(AdasCarTypeActivity.class,
                new Intent(stands.app, AdasCarTypeActivity.class)).setup().get();
        StandIns.await(() -> ((androidx.recyclerview.widget.RecyclerView) types.findViewById(R.id.recyclerView)).getChildCount() > 0);
        StandIns.tap(types.getWindow().getDecorView(), "SUV");
        // Picking SUV stores 1 as car_type's own value.
        StandIns.await(() -> Integer.valueOf(1).equals(stands.dashcam.adasSetting("car_type", null)));
    }

    /** The install position set on AdjustActivity is stored on the dashcam and returned to the caller. */
    @Test
    public void installPositionAdjusted() throws Exception {
        // The starting scaleValue of 999 lies outside the range of -50 to 50, and the view reports
        // 0 for it, as the assert below shows.
        Intent intent = new Intent(stands.app, AdjustActivity.class)
                .putExtra("scaleValue", 999).putExtra("maxValue", 50).putExtra("minValue", -50);
        AdjustActivity activity = Robolectric.buildActivity(AdjustActivity.class, intent).setup().get();
        AdjustView adjustView = activity.findViewById(R.id.adjustView);
        assertEquals(0, adjustView.getScaleValue());
        // Sets the value directly on the view; btn_adjust then writes it to device_position and
        // returns it as scaleValue, 12 in both places.
        adjustView.setScaleValue(12);
        activity.findViewById(R.id.btn_adjust).performClick();
        StandIns.await(activity::isFinishing);
        assertEquals(Integer.valueOf(12), stands.dashcam.adasSetting("device_position", null));
        assertEquals(12, shadowOf(activity).getResultIntent().getIntExtra("scaleValue", 0));
    }

    /** Settings without an install position or a car type show the position as unset. */
    @Test
    public void positionAndCarTypeMissingShownUnset() throws Exception {
        // The controller is kept so the screen can be paused and resumed once the settings have
        // been altered.
        ActivityController<AdasSettingsActivity> controller = Robolectric.buildActivity(AdasSettingsActivity.class,
                new Intent(stands.app, AdasSettingsActivity.class)).setup();
        AdasSettingsActivity activity = controller.get();
        StandIns.await(() -> activity.getAdasSettings() != null);
        SettingsResponse settings = activity.getAdasSettings();
        // Removes both entries from the loaded settings in place; setAdasSettings then gives the
        // screen this shortened list.
        settings.settings.removeIf(s -> "device_position".equals(s.name) || "car_type".equals(s.name));
        activity.setAdasSettings(settings);
        controller.pause().resume(); // the rows are bound again
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Takes the last adapter position, the row whose text is checked for the unset install
        // position.
        View position = StandIns.row(list, list.getAdapter().getItemCount() - 1);
        assertNotNull(StandIns.byText(position, activity.getString(R.string.unset_install_position)));
    }
}
