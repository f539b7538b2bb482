package cc.evdedor.c2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app goes to the background (no activity started any more) and
 * comes back to the foreground. One instance per process, registered on the application by init.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Set once by init and never cleared, so later init calls get this same object.
     */
    private static ForegroundCallbacks instance;

    /**
     * Notification walks a snapshot of this list, so a listener may add or clear listeners while
     * it is being called.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Activities started and not yet stopped. Lifecycle callbacks come on the main thread, so it
     * has no lock.
     */
    private int startedCount = 0;

    /**
     * Synchronized so that two first calls can't register twice. Later calls ignore their
     * application argument.
     */
    public static synchronized ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void clearListener() {
        listeners.clear();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Fires only when the count goes from 0 to 1, not on each activity that starts.
        if (startedCount == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Guard for a stop whose start came before registration, which would otherwise drive the
        // count below 0.
        if (startedCount > 0) {
            startedCount--;
        }
        // A configuration change stops and starts the activity again without leaving the app.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
