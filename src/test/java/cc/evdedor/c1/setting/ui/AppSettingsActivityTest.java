package cc.evdedor.c1.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;

import java.io.File;
import java.nio.file.Files;

import cc.evdedor.base.widget.TabView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.setting.util.LanguageManager;
import cc.evdedor.c1.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App settings: language, cache, and the switches kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    private static AppSettingsActivity open() {
        return Robolectric.buildActivity(AppSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity.class)).setup().get();
    }

    @Test
    public void languageSwitchedAndScreensRecreated() {
        // Start from follow-system, so the first pick, Japanese, is a change.
        LanguageManager.getInstance(RuntimeEnvironment.getApplication()).setAppLocal(null);
        // 日本語, 简体中文, then follow-system (Robolectric's system language is English): the
        // re-created main screen's "Me" tab reads in that language.
        int[] buttons = {R.id.rb_japanese, R.id.rb_chinese, R.id.rb_follow_system};
        String[][] shown = {{"ja", "マイページ"}, {"zh", "我的"}, {"en", "Me"}};
        for (int i = 0; i < buttons.length; i++) {
            // Settings are reopened each round, because choosing a language restarts MainActivity.
            AppSettingsActivity settings = open();
            settings.findViewById(R.id.tv_language).performClick();
            LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            ((RadioButton) language.findViewById(buttons[i])).performClick();
            // Choosing a language finishes the language screen and starts MainActivity again.
            assertTrue(language.isFinishing());
            Intent restart = shadowOf(language).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            Activity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
            // The rebuilt main screen's resources carry the chosen language.
            assertEquals(shown[i][0], main.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(shown[i][1], ((TabView) main.findViewById(R.id.tab2)).tv.getText().toString());
        }
    }

    @Test
    public void cacheCleared() throws Exception {
        // A 4096-byte file in the external cache gives a nonzero size to show.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "thumb.jpg");
        Files.write(cached.toPath(), new byte[4096]);
        AppSettingsActivity settings = open();
        View size = settings.findViewById(R.id.tv_cache_size);
        // The cache size is computed asynchronously; wait for it to show.
        StandIns.await(() -> size.getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.rl_clear_cache).performClick();
        // Confirm in the dialog through its clear_cache button.
        StandIns.tap(settings.getString(R.string.clear_cache));
        // A cleared cache hides the size as INVISIBLE, not GONE.
        StandIns.await(() -> size.getVisibility() == View.INVISIBLE);
        assertFalse(cached.exists());
    }

    @Test
    public void switchesKeptAcrossRestart() {
        AppSettingsActivity settings = open();
        for (int id : new int[]{R.id.switch_download_image, R.id.switch_download_video, R.id.switch_hard_decode}) {
            Switch s = settings.findViewById(id);
            boolean was = s.isChecked();
            s.performClick(); // toggles, then the app's listener stores it
            assertEquals(!was, s.isChecked());
        }
        // Read after toggling; the reopened screen must show the same states.
        boolean image = ((Switch) settings.findViewById(R.id.switch_download_image)).isChecked();
        boolean video = ((Switch) settings.findViewById(R.id.switch_download_video)).isChecked();
        boolean hard = ((Switch) settings.findViewById(R.id.switch_hard_decode)).isChecked();
        // A new instance can only show stored values, not the old screen's state.
        settings.finish();
        AppSettingsActivity again = open();
        assertEquals(image, ((Switch) again.findViewById(R.id.switch_download_image)).isChecked());
        assertEquals(video, ((Switch) again.findViewById(R.id.switch_download_video)).isChecked());
        assertEquals(hard, ((Switch) again.findViewById(R.id.switch_hard_decode)).isChecked());
    }
}
