package cc.evdedor.c1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the app from LaunchActivity under Robolectric, as a tap on
 * the launcher would, agrees to the prompt and prints what each screen shows until MainActivity
 * stands with its tabs. Not a test of the build (its name keeps it out of `mvn test`); run it with
 * `mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 *
 * The addresses are pointed at a MockWebServer on 127.0.0.1 that answers 404 to everything (the
 * dashcam and cloud stand-ins of stubs/ were not there when this was written). The app classes are
 * named by string so that this file compiles while they are still off the build.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                System.out.println("  [server] " + request.getMethod() + " " + request.getPath() + " -> 404");
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        String host = server.getHostName() + ":" + server.getPort();
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        pointSettingsAt(context, host);

        Class<? extends Activity> launch = activityClass("cc.evdedor.c1.ui.LaunchActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, launch.getName());
        Activity launchActivity = Robolectric.buildActivity(launch, intent).setup().get();
        ShadowLooper.idleMainLooper();
        show(launchActivity);

        Dialog prompt = ShadowDialog.getLatestDialog();
        Intent next;
        if (prompt != null && prompt.isShowing()) {
            System.out.println("Prompt dialog:");
            print(prompt.getWindow().getDecorView(), "  ");
            String agree = context.getString(context.getResources().getIdentifier("agree", "string", context.getPackageName()));
            View button = findByText(prompt.getWindow().getDecorView(), agree);
            System.out.println("Tap \"" + agree + "\"");
            button.performClick();
            ShadowLooper.idleMainLooper();
        } else {
            System.out.println("No prompt (consent stored); waiting for the splash delay");
            ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        next = shadowOf(launchActivity).getNextStartedActivity();
        System.out.println("LaunchActivity finishing: " + launchActivity.isFinishing());
        System.out.println("Started: " + (next == null ? null : next.getComponent().getClassName()));
        if (next == null) {
            server.shutdown();
            return;
        }

        Activity main = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next).setup().get();
        ShadowLooper.idleMainLooper();
        show(main);
        for (String tab : new String[]{"tab0", "tab2", "tab1"}) {
            View tabView = main.findViewById(main.getResources().getIdentifier(tab, "id", main.getPackageName()));
            System.out.println("Tap " + tab);
            tabView.performClick();
            ShadowLooper.idleMainLooper();
            show(main);
        }
        server.shutdown();
    }

    /** The addresses App.WebConstantInit reads from the WebConstant_KV store. */
    private static void pointSettingsAt(Context context, String host) {
        MMKVHelper settings = new MMKVHelper(context, "WebConstant_KV");
        settings.putString("C1_BASE_URL", "http://" + host);
        settings.putString("PASSPORT_BASE_URL", "http://" + host);
        settings.putString("DEVICE_BASE_URL", "http://" + host + "/");
        settings.putString("C8_BASE_URL", "http://" + host + "/");
        settings.putString("WEB_SOCKET_URL", "ws://" + host + "/api/v1/device/connection/client");
        settings.putString("REAL_TIME_URL", "rtsp://" + host + "/live");
        settings.putString("DEVICE_RTSP_URL", "rtsp://" + host + "/tmp/SD0/");
        settings.putString("C2_BASE_URL", "http://" + host);
        settings.putString("C2_REAL_TIME_URL", "rtsp://" + host + "/liveRTSP/av4");
        settings.putString("C2_REAL_TIME_URL_REAR", "rtsp://" + host + "/liveRTSP/av5");
        System.out.println("Settings pointed at " + host);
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(indent + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static View findByText(View view, String text) {
        ArrayList<View> out = new ArrayList<>();
        view.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out.get(0);
    }
}
