package cc.evdedor.base.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class DisplayUtilTest {
    @Test
    public void dip2pxScalesByDensityAndRounds() {
        Context context = RuntimeEnvironment.getApplication();
        // xhdpi: density 2
        assertEquals(60, DisplayUtil.dip2px(context, 30f));
        // At density 2, 1.3 dp is 2.6 px; expecting 3 pins rounding, where truncation would give
        // 2.
        assertEquals(3, DisplayUtil.dip2px(context, 1.3f));
        // Zero dp gives zero px, with no rounding up to one.
        assertEquals(0, DisplayUtil.dip2px(context, 0f));
    }
}
