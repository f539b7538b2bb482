package cc.evdedor.c1.setting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageManagerTest {

    @Test
    public void chosenLanguageIsKeptAndWrapsTheContext() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance(app).setAppLocal(Locale.JAPANESE);

        Locale locale = LanguageManager.getInstance(app).getAppLocal();
        // Callers compare with the Locale constants by identity.
        assertSame(Locale.JAPANESE, locale);
        // Japanese is sent to the web as "ja_JP".
        assertEquals("ja_JP", LanguageManager.getInstance(app).getLanguageForWeb());
        // The wrapped context's configuration carries the chosen locale.
        Context context = LanguageContextWrapper.wrap(app, locale);
        assertEquals("ja", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void withoutChoiceWebLanguageFollowsSystem() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageManager manager = LanguageManager.getInstance(app);
        manager.setAppLocal(null);
        // The default locale is JVM-wide, so it is saved here and restored in the finally.
        Locale system = Locale.getDefault();
        try {
            assertNull(manager.getAppLocal());
            Locale.setDefault(Locale.TAIWAN);
            // With no choice stored, Taiwan's Chinese still maps to "zh_CN".
            assertEquals("zh_CN", manager.getLanguageForWeb());
            Locale.setDefault(Locale.FRANCE);
            // French, with no mapping of its own here, falls back to "en_GB".
            assertEquals("en_GB", manager.getLanguageForWeb());
        } finally {
            Locale.setDefault(system);
        }
    }
}
