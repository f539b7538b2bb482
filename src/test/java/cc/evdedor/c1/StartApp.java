package cc.evdedor.c1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the stand-ins of stubs/ (C1DashcamServer, CloudServer,
 * C2DashcamServer), points the address settings at them, starts the app from LaunchActivity under
 * Robolectric as a tap on the launcher would, agrees to the prompt and prints what each screen
 * shows until MainActivity stands with its tabs (each tab printed). Not a test of the build (its
 * name keeps it out of `mvn test`); run it with
 * `mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        // false: the phone's uid is not authorised on the dashcam.
        StandIns standIns = StandIns.start(false);
        System.out.println("Stand-ins: cloud " + standIns.cloud.baseUrl() + ", C1 dashcam " + standIns.dashcam.deviceBaseUrl()
                + " (C8 " + standIns.dashcam.c8BaseUrl() + "), C2 dashcam " + standIns.camera.baseUrl());
        System.out.println("Settings (WebConstant_KV) pointed at them");

        Class<? extends Activity> launch = cc.evdedor.c1.ui.LaunchActivity.class;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, launch.getName());
        Activity launchActivity = Robolectric.buildActivity(launch, intent).setup().get();
        ShadowLooper.idleMainLooper();
        show(launchActivity);

        Dialog prompt = ShadowDialog.getLatestDialog();
        Intent next;
        // Without a showing prompt, consent is taken as stored and the splash delay is awaited.
        if (prompt != null && prompt.isShowing()) {
            System.out.println("Prompt dialog:");
            print(prompt.getWindow().getDecorView(), "  ");
            // "Disagree" holds "agree" too: the button is found by its exact text.
            System.out.println("Tap \"" + context.getString(R.string.agree) + "\"");
            StandIns.tap(context.getString(R.string.agree));
        } else {
            System.out.println("No prompt (consent stored); waiting for the splash delay");
            // Moves the main looper's clock 1.5 s ahead so delayed work, such as starting the next
            // screen, runs.
            ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Only the first started activity is taken as the next screen.
        next = shadowOf(launchActivity).getNextStartedActivity();
        System.out.println("LaunchActivity finishing: " + launchActivity.isFinishing());
        System.out.println("Started: " + (next == null ? null : next.getComponent().getClassName()));
        if (next == null) {
            standIns.shutdown();
            return;
        }

        // The next screen is built from the intent LaunchActivity started, as the system would.
        Activity main = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next).setup().get();
        ShadowLooper.idleMainLooper();
        show(main);
        // Tabs are tapped in the order 0, 2, 1; each tap's screen is printed after idling.
        for (String tab : new String[]{"tab0", "tab2", "tab1"}) {
            // getIdentifier gives 0 for an unknown name; findViewById(0) is then null and the
            // click throws.
            View tabView = main.findViewById(main.getResources().getIdentifier(tab, "id", main.getPackageName()));
            System.out.println("Tap " + tab);
            tabView.performClick();
            ShadowLooper.idleMainLooper();
            show(main);
        }
        standIns.shutdown();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static void show(Activity activity) {
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /** Prints each shown text view (with its id name) of the tree. */
    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree, so none of it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print without a name prefix.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(indent + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The same indent at every depth: the output is a flat list.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
