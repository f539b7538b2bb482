package cc.evdedor.c2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

import cc.evdedor.c1.App;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.PromptHelper;
import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.stub.C2DashcamServer;
import cc.evdedor.stub.CloudServer;

/**
 * The C2 tests' stage: the app (App, consent stored) with its addresses pointed at one C2 camera
 * stand-in and one cloud stand-in. The servers are started once for the test run, because the app
 * keeps its Retrofit services (built from the first address it reads) for the life of the process.
 */
public class C2Stage extends App {
    public static C2DashcamServer camera;
    public static CloudServer cloud;

    @Override
    public void onCreate() {
        try {
            if (camera == null) {
                camera = new C2DashcamServer();
                camera.start();
                cloud = new CloudServer();
                cloud.start();
                // The app keeps the maker's contacts it read first (the about preload of App).
                cloud.setAbout("400-100-200", "help@example.com", "wx", "wb", "http://127.0.0.1/wb");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        MMKVHelper settings = new MMKVHelper(this, "WebConstant_KV");
        settings.putString("C1_BASE_URL", cloud.baseUrl());
        settings.putString("PASSPORT_BASE_URL", cloud.passportUrl());
        settings.putString("C2_BASE_URL", camera.baseUrl());
        settings.putString("C2_REAL_TIME_URL", "rtsp://127.0.0.1:1/liveRTSP/av4");
        settings.putString("C2_REAL_TIME_URL_REAR", "rtsp://127.0.0.1:1/liveRTSP/av5");
        PromptHelper.saveNeedPrompt(this, false);
        // Free space for downloads (okdownload checks it first): 400 MB.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // LeakCanary installs once per process; each test here makes a new application.
        LeakCanaryInternals.installedRefWatcher = null;
        super.onCreate();
        // Bugly's crash handler (set in initModules) ends the JVM; a test's failure is printed instead.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
    }

    /** Robolectric ends each test with onTerminate: the settings and consent are taken back for the next tests. */
    @Override
    public void onTerminate() {
        MMKVHelper settings = new MMKVHelper(this, "WebConstant_KV");
        for (String key : new String[]{"C1_BASE_URL", "PASSPORT_BASE_URL", "C2_BASE_URL", "C2_REAL_TIME_URL", "C2_REAL_TIME_URL_REAR"}) {
            settings.remove(key);
        }
        PromptHelper.saveNeedPrompt(this, true);
        // The device database handle is kept for the process; the next test has a new data folder.
        try {
            java.lang.reflect.Field database = DeviceDbHelper.class.getDeclaredField("appDatabase");
            database.setAccessible(true);
            if (database.get(null) != null) {
                ((AppDatabase) database.get(null)).close();
            }
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        super.onTerminate();
    }

    /** The camera the app has connected to, as WifiConnActivity leaves it. */
    public static DeviceEntity connected(String id, String model) {
        DeviceEntity device = new DeviceEntity();
        device.deviceID = id;
        device.deviceModel = model;
        device.version = "2.4.0";
        DeviceManager.getInstance().setCurrentDevice(device);
        return device;
    }

    /** Clicks the view of a dialog (the latest shown) that shows the text. */
    public static void clickInDialog(String text) {
        ArrayList<View> out = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (the stand-ins answer on their own threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
