package cc.evdedor.c1.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ADAS guides are offered until each ADAS page's guide is stored as dismissed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideManagerTest {
    @Test
    public void adasGuidesOfferedUntilEveryPageDismissed() {
        Application app = RuntimeEnvironment.getApplication();
        GuideManager guides = GuideManager.getInstance(app);
        // Nothing is stored as dismissed yet, so the guides are offered.
        assertTrue(guides.getAllGuide());

        // The ADAS settings screen stores a dismissal under the AdasType name.
        for (String page : new String[]{"fcw", "ufcw", "pcw", "ldw", "sag", "haw_hcw_hdw"}) {
            guides.putGuide(true, page);
        }
        // Six pages dismissed is not enough: "ecw" is still open, so the guides stay on offer.
        assertTrue(guides.getAllGuide());

        // Dismissing "ecw", the seventh and last page, is what ends the offer.
        guides.putGuide(true, "ecw");
        assertFalse(guides.getAllGuide());
    }
}
