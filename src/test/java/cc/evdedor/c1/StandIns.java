package cc.evdedor.c1;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.stub.C1DashcamServer;
import cc.evdedor.stub.C2DashcamServer;
import cc.evdedor.stub.CloudServer;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * For the app-start tests and StartApp: the three stand-ins of stubs/ with the settings of
 * App.WebConstantInit (store WebConstant_KV) pointed at them, and the consent flag as a test
 * needs it.
 */
public class StandIns {

    /** The stand-ins ConsentedApp started for the running test. */
    public static StandIns current;

    /**
     * App as a later launch finds it (consent stored), with the settings pointed at stand-ins
     * started before App.onCreate reads them; a test shuts them down with shutdownCurrent.
     */
    public static class ConsentedApp extends App {
        @Override
        public void onCreate() {
            try {
                current = start(this);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            PromptHelper.saveNeedPrompt(this, false);
            newProcess();
            super.onCreate();
        }
    }

    /**
     * Each test's App stands for a new process, but the JVM keeps LeakCanary's installed watcher,
     * which initModules may install only once per process.
     */
    public static void newProcess() {
        LeakCanaryInternals.installedRefWatcher = null;
    }

    /**
     * Ends the running test's "process": stops the stand-ins ConsentedApp started, puts the
     * consent flag back to a fresh install's and drops the device database handle and the
     * FileProvider roots kept for this test's application (the JVM keeps them for the next test).
     */
    public static void shutdownCurrent() throws Exception {
        if (current != null) {
            current.shutdown();
            current = null;
        }
        PromptHelper.saveNeedPrompt(RuntimeEnvironment.getApplication(), true);
        Field db = DeviceDbHelper.class.getDeclaredField("appDatabase");
        db.setAccessible(true);
        db.set(null, null);
        // FileProvider keeps the roots it resolved, which lie in this test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    public final CloudServer cloud = new CloudServer();
    public final C1DashcamServer c1 = new C1DashcamServer();
    public final C2DashcamServer c2 = new C2DashcamServer();

    /** The helpline the cloud stand-in's about answers with. */
    public static final String HELPLINE = "400-820-0001";

    /** Starts the stand-ins and writes every address setting to point at them. */
    public static StandIns start(Context context) throws Exception {
        StandIns s = new StandIns();
        s.cloud.start();
        s.c1.start();
        s.c2.start();
        s.cloud.setAbout(HELPLINE, "service@example.com", "dashcam", "dashcam", "https://weibo.example/dashcam");
        String c1Host = s.c1.deviceBaseUrl().replaceFirst("^http://", "").replaceFirst("/$", "");
        String c2Host = s.c2.baseUrl().replaceFirst("^http://", "");
        MMKVHelper settings = new MMKVHelper(context, WebConstant.WEB_CONSTANT_KV);
        settings.putString("C1_BASE_URL", s.cloud.baseUrl());
        settings.putString("PASSPORT_BASE_URL", s.cloud.passportUrl());
        settings.putString("DEVICE_BASE_URL", s.c1.deviceBaseUrl());
        settings.putString("C8_BASE_URL", s.c1.c8BaseUrl());
        settings.putString("WEB_SOCKET_URL", s.c1.webSocketUrl());
        settings.putString("REAL_TIME_URL", "rtsp://" + c1Host + "/live");
        settings.putString("DEVICE_RTSP_URL", "rtsp://" + c1Host + "/tmp/SD0/");
        settings.putString("C2_BASE_URL", s.c2.baseUrl());
        settings.putString("C2_REAL_TIME_URL", "rtsp://" + c2Host + "/liveRTSP/av4");
        settings.putString("C2_REAL_TIME_URL_REAR", "rtsp://" + c2Host + "/liveRTSP/av5");
        return s;
    }

    public void shutdown() throws Exception {
        cloud.shutdown();
        c1.shutdown();
        c2.shutdown();
    }

    /** Runs the main looper until the condition holds (io threads post back to it), or fails. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The shown view of the tree whose text is exactly text (a dialog's action buttons). */
    public static View findByExactText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByExactText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the action of the dialog labelled with the string resource. */
    public static void tap(Dialog dialog, int label) {
        String text = dialog.getContext().getString(label);
        View button = findByExactText(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        button.performClick();
        ShadowLooper.idleMainLooper();
    }
}
