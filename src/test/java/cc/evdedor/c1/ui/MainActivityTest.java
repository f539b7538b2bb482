package cc.evdedor.c1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.deviceNew.display.DeviceDisplayFragment;
import cc.evdedor.c1.information.ui.ActiveFragment;
import cc.evdedor.c1.user.ui.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** MainActivity opens on the device tab; each tab shows its own fragment and hides the others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchFragments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Opens on the device tab with its fragment under the "deviceFragment" tag.
        assertShown(main, "deviceFragment", DeviceDisplayFragment.class);

        // tab0 holds the active tab, tab1 the device tab and tab2 "Me".
        main.findViewById(R.id.tab0).performClick();
        // Let the fragment transaction commit before checking it.
        ShadowLooper.idleMainLooper();
        assertShown(main, "activeFragment", ActiveFragment.class);
        // The tab left behind is hidden, not removed, so it is still found by its tag.
        assertTrue(fragment(main, "deviceFragment").isHidden());

        main.findViewById(R.id.tab2).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(main, "myFragment", MyFragment.class);
        assertTrue(fragment(main, "activeFragment").isHidden());

        main.findViewById(R.id.tab1).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(main, "deviceFragment", DeviceDisplayFragment.class);
        assertTrue(fragment(main, "myFragment").isHidden());
    }

    /**
     * The tags must match the ones MainActivity adds its fragments with.
     */
    private static Fragment fragment(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Shown means the expected class, added and not hidden.
     */
    private static void assertShown(MainActivity main, String tag, Class<?> type) {
        Fragment f = fragment(main, tag);
        assertEquals(type, f.getClass());
        assertTrue(f.isAdded());
        assertFalse(f.isHidden());
    }
}
