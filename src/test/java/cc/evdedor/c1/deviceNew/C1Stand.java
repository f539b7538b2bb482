package cc.evdedor.c1.deviceNew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import cc.evdedor.c1.App;
import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.stub.C1DashcamServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * For the C1 device tests: starts the dashcam stand-in, points the app's address settings at it
 * and re-runs the app's own reading of them (App.WebConstantInit); waits for work the app does on
 * other threads while running the main looper.
 */
public final class C1Stand {
    private C1Stand() {
    }

    public static C1DashcamServer start(boolean authorized) throws Exception {
        C1DashcamServer server = new C1DashcamServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        MMKVHelper settings = new MMKVHelper(app, "WebConstant_KV");
        settings.putString("DEVICE_BASE_URL", server.deviceBaseUrl());
        settings.putString("C8_BASE_URL", server.c8BaseUrl());
        settings.putString("WEB_SOCKET_URL", server.webSocketUrl());
        Method init = App.class.getDeclaredMethod("WebConstantInit");
        init.setAccessible(true);
        init.invoke(app);
        if (authorized) {
            server.authorize(UidHelper.getUid(app));
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the app to start an activity of the class (others started meanwhile are passed over). */
    public static Intent awaitStarted(Class<? extends Activity> cls) throws Exception {
        Intent[] found = {null};
        await(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the app to start the activity, then starts it by that intent. */
    public static <T extends Activity> T follow(Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, awaitStarted(cls)).setup().get();
    }
}
