package cc.evdedor.c1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The consent flag that decides between the first launch's prompt and a later launch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromptHelperTest {

    @Test
    public void promptUntilConsentIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PromptHelper.isNeedPrompt(app));
        PromptHelper.saveNeedPrompt(app, false);
        assertFalse(PromptHelper.isNeedPrompt(app));
        // The store outlives this test in the JVM: later tests start without consent again.
        PromptHelper.saveNeedPrompt(app, true);
    }
}
