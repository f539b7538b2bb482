package cc.evdedor.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource step: aapt's R and resource apk, read by Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void stringResolvesThroughGeneratedR() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("C1", app.getString(cc.evdedor.c1.youtu.R.string.app_name));
        assertEquals(cc.evdedor.c1.youtu.R.string.app_name, cc.evdedor.c1.R.string.app_name);
    }
}
