/*
 * Builds the Dagger graph and, once consent is stored, sets up app-wide services. onCreate resets
 * the static activity stack and either runs initModules itself or leaves it to a later caller.
 * initModules registers lifecycle callbacks that push created activities, remove destroyed ones
 * and track topActivity, then runs network, crash, push, URL and player setup. c1NetworkInit
 * branches on the process: the main process gets receivers, preload tasks, network callbacks and a
 * WebView suffix, while the device process gets only network and version handling.
 * finishAllActivities drains the stack that the callbacks fill.
 */
package cc.evdedor.c1;

import cc.evdedor.c2.C2Constant;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.net.DeviceProcessNetworkChangeListener;
import cc.evdedor.c1.net.MainProcessNetworkChangeListener;
import cc.evdedor.c1.net.MultiNetworkManager;
import cc.evdedor.c1.perload.AboutPreloadTask;
import cc.evdedor.c1.perload.AlbumMigrationTask;
import cc.evdedor.c1.perload.DeviceLogUploadTask;
import cc.evdedor.c1.perload.PreloadManager;
import cc.evdedor.c1.perload.RecordScreenTask;
import cc.evdedor.c2.preload.SnPreloadTask;
import cc.shuyu.gsyvideoplayer.player.IjkPlayerConfigManager;

import cc.evdedor.push.PushManager;
import com.drasatix.Dash;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.squareup.leakcanary.LeakCanary;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import java.util.Stack;

public class App extends DaggerApplication {

    private static final String TAG = App.class.getSimpleName();
    /**
     * Assigned right after super.onCreate, so it is null only until this process's Application has
     * been created.
     */
    public static App instance;
    /**
     * Holds each activity created after the lifecycle callbacks were registered, newest on top. It
     * is static so finishAllActivities can reach it without an App reference.
     */
    private static Stack<Activity> activityStack;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created before initModules can register the callbacks, so the push in onActivityCreated
        // never meets a null stack.
        activityStack = new Stack<>();
        // Every later start, and every process, gets its setup once consent is stored; the first
        // launch's agree path in LaunchActivity calls it itself.
        if (!PromptHelper.isNeedPrompt(this)) {
            initModules();
        }
    }

    /**
     * Called from onCreate once consent is stored, else from LaunchActivity's agree path. Lifecycle
     * tracking starts only then, and activities created earlier are never pushed on the stack.
     */
    public void initModules() {
        // This must run at most once per process, because each call registers another set of
        // callbacks and every activity would then be pushed twice.
        activityLifecycle();
        QMUISwipeBackActivityManager.init(this);
        c1NetworkInit();
        // 内存泄漏
        LeakCanary.install(this);
        buglyInit();
        PushManager.Companion.getInstance(this).configPush();
        Dash.Repository.Companion.create(this);
        // Runs after the network, push and Dash setup above, so anything those steps read from
        // WebConstant or C2Constant during their own init still sees the compiled-in URLs.
        WebConstantInit();
        ijkPlayerInit();
    }

    private void ijkPlayerInit() {
        MMKVHelper mmkvHelper = new MMKVHelper(this, "C2PlayerKV");
        // hard_decode defaults to false, so hardware decoding stays off until a true value is
        // stored in C2PlayerKV.
        boolean hardDecode = mmkvHelper.getBoolean("hard_decode", false);
        IjkPlayerConfigManager.getInstance().setEnableHardDecode(hardDecode);
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // DaggerApplication calls this from super.onCreate, before instance is assigned, to build
        // and inject the root component.
        return DaggerAppComponent.builder().create(this);
    }

    /**
     * Set on resume and cleared on pause, so it is null while the app is in the background and for
     * a moment between one activity pausing and the next resuming.
     */
    public static Activity topActivity;

    private void activityLifecycle() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only activities created after registration are pushed; those already alive when
                // initModules ran never reach the stack.
                activityStack.push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                topActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    // Removes the destroyed activity wherever it sits in the stack, so an activity
                    // destroyed from lower in the stack is no longer referenced there.
                    activityStack.remove(activity);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    public static void finishAllActivities() {
        // Pops newest first and skips activities that are already finishing. Each finish later
        // triggers onActivityDestroyed, whose remove then finds nothing because the activity was
        // already popped. If initModules never ran, the stack is empty and nothing is finished.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void buglyInit() {
        // Returns without crash reporting while consent is still pending.
        if (PromptHelper.isNeedPrompt(this)) {
            return;
        }
        CrashManager.initBugly(this);
    }

    private void WebConstantInit() {
        MMKVHelper mmkvHelper = new MMKVHelper(this, "WebConstant_KV");
        // Each URL takes the value stored under its key in the WebConstant_KV store and falls back
        // to its current value, so with nothing stored the compiled-in defaults stay.
        WebConstant.C1_BASE_URL = mmkvHelper.getString("C1_BASE_URL", WebConstant.C1_BASE_URL);
        WebConstant.PASSPORT_BASE_URL = mmkvHelper.getString("PASSPORT_BASE_URL", WebConstant.PASSPORT_BASE_URL);
        WebConstant.DEVICE_BASE_URL = mmkvHelper.getString("DEVICE_BASE_URL", WebConstant.DEVICE_BASE_URL);
        WebConstant.C8_BASE_URL = mmkvHelper.getString("C8_BASE_URL", WebConstant.C8_BASE_URL);
        WebConstant.WEB_SOCKET_URL = mmkvHelper.getString("WEB_SOCKET_URL", WebConstant.WEB_SOCKET_URL);
        WebConstant.REAL_TIME_URL = mmkvHelper.getString("REAL_TIME_URL", WebConstant.REAL_TIME_URL);
        WebConstant.DEVICE_RTSP_URL = mmkvHelper.getString("DEVICE_RTSP_URL", WebConstant.DEVICE_RTSP_URL);
        C2Constant.BASE_URL = mmkvHelper.getString("C2_BASE_URL", C2Constant.BASE_URL);
        C2Constant.REAL_TIME_URL = mmkvHelper.getString("C2_REAL_TIME_URL", C2Constant.REAL_TIME_URL);
        C2Constant.REAL_TIME_URL_REAR = mmkvHelper.getString("C2_REAL_TIME_URL_REAR", C2Constant.REAL_TIME_URL_REAR);

    }

    private void c1NetworkInit() {
        // This runs in every process of the app. Only the main and :device processes get network
        // setup; any other process does nothing here.
        String processName = BaseUtil.currentProcessName(this);

        if (Constant.mainProcessName.equals(processName)) {
            DeviceVersionManager.getInstance(this).registerDeviceVersionEventReceiver();
            DeviceWebSocketManager.getInstance(this).registerWebSocketEventReceiver();
            DeviceManager.getInstance().registerDeviceEventListener(this);

            preload();

            // In both branches init comes before getInstance, and the listener is set before the
            // network callback is registered.
            MultiNetworkManager.init(this);
            MultiNetworkManager.getInstance().setOnNetworkChangeListener(new MainProcessNetworkChangeListener(this));
            MultiNetworkManager.getInstance().registerNetworkCallback();
            // Only the main process sets a WebView data-directory suffix here, using its own
            // process name.
            webViewInit(processName);
        } else if (Constant.deviceProcessName.equals(processName)) {
            MultiNetworkManager.init(this);
            MultiNetworkManager.getInstance().setOnNetworkChangeListener(new DeviceProcessNetworkChangeListener(this));
            MultiNetworkManager.getInstance().registerNetworkCallback();
            DeviceVersionManager.getInstance(this).registerDeviceVersionEventReceiver();

        }
    }

    private void webViewInit(String processName) {
        //不同进程使用的数据必须不一样！！！
        //9.0之后webview多进程中，需要添加setDataDirectorySuffix，不然会发生crash
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 不能调用setDataDirectorySuffix多次
            WebView.setDataDirectorySuffix(processName);
        }
    }

    private void preload() {
        // All five tasks are queued in this order before loadTasks starts them.
        PreloadManager manager = PreloadManager.getInstance();
        manager.addPreloadTask(new AboutPreloadTask(getApplicationContext()));
        manager.addPreloadTask(new DeviceLogUploadTask(getApplicationContext()));
        manager.addPreloadTask(new RecordScreenTask(getApplicationContext()));
        manager.addPreloadTask(new AlbumMigrationTask(getApplicationContext()));
        manager.addPreloadTask(new SnPreloadTask(getApplicationContext()));

        manager.loadTasks();
    }
}
