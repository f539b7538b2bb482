package cc.evdedor.c1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import cc.evdedor.c1.PromptHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c2.C2Constant;

import com.drasatix.Dash;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** A tap on the launcher: the first launch asks for consent, a later one goes straight on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** App as a first launch finds it: no consent stored. */
    public static class FirstLaunchApp extends StandIns.ConsentedApp {
        /**
         * No consent stored, so the prompt shows as on a first launch.
         */
        @Override
        protected boolean consented() {
            return false;
        }
    }

    private static LaunchActivity launch() {
        // Launched as the launcher does it: MAIN with the LAUNCHER category and an explicit class.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivity.class.getName());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    @Test
    @Config(application = FirstLaunchApp.class)
    public void firstLaunchAgreeSetsUpAndOpensMain() throws Exception {
        LaunchActivity activity = launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        StandIns.tap(activity.getString(R.string.agree));

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PromptHelper.isNeedPrompt(activity));
        // Agreeing also runs the setup: the base URL now points at the test cloud.
        assertEquals(StandIns.current.cloud.baseUrl(), WebConstant.C1_BASE_URL);
    }

    @Test
    @Config(application = FirstLaunchApp.class)
    public void firstLaunchDisagreeEndsIt() {
        // Clear the killed-process record, so a kill from an earlier test cannot pass the check
        // below.
        ShadowProcess.clearKilledProcesses();
        LaunchActivity activity = launch();

        StandIns.tap(activity.getString(R.string.disagree));

        // Disagreeing kills the process, starts nothing and leaves consent still needed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PromptHelper.isNeedPrompt(activity));
    }

    @Test
    @Config(application = StandIns.ConsentedApp.class)
    public void laterLaunchSkipsPromptAndOpensMain() {
        StandIns standIns = StandIns.current;
        // App.onCreate ran initModules: the settings are read and the download repository is made.
        assertEquals(standIns.cloud.baseUrl(), WebConstant.C1_BASE_URL);
        assertEquals(standIns.camera.baseUrl(), C2Constant.BASE_URL);
        assertTrue(Dash.Repository.Companion.getRepository() != null);

        LaunchActivity activity = launch();
        // Consent is stored, so no prompt is shown.
        assertNull(ShadowDialog.getLatestDialog());
        // MainActivity opens after a delay; running 1500 ms of main-looper time lets it start.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
