package cc.evdedor.c1.setting.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumManagerTest {

    /** Drops the process-wide instance, as a restart of the app does. */
    private static void restart() throws Exception {
        // Reflection on the "mInstance" field; renaming that field breaks this helper.
        Field field = AlbumManager.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void autoDownloadSwitchesAreKeptAcrossARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drop any instance left over, so the values read below come from storage.
        restart();
        // Off while nothing is stored.
        assertFalse(AlbumManager.getInstance(app).getAutoDownloadImage());

        AlbumManager.getInstance(app).putAutoDownloadImage(true);
        AlbumManager.getInstance(app).putAutoDownloadVideo(false);
        // Drop the instance again, so the checks below read the stored values, not memory.
        restart();

        assertTrue(AlbumManager.getInstance(app).getAutoDownloadImage());
        assertFalse(AlbumManager.getInstance(app).getAutoDownloadVideo());
    }
}
