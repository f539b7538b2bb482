package cc.evdedor.c1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.widget.PasswordEditText;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.connection.DeviceConnViewModel;
import cc.evdedor.c1.deviceNew.connection.SelectDeviceTypeActivity;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.user.ui.LoginActivity;
import cc.evdedor.stub.C1DashcamServer;
import cc.evdedor.stub.C2DashcamServer;
import cc.evdedor.stub.CloudServer;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The tests' set-up: the three stand-ins of stubs/ with every address setting of App.WebConstantInit
 * (store WebConstant_KV) pointed at them, a wait that runs the main looper until a condition holds
 * (io threads post back to it), and taps on a shown text.
 */
public class StandIns {

    /** The helpline the cloud stand-in's about answers with. */
    public static final String HELPLINE = "400-820-0001";

    /** The stand-ins ConsentedApp started for this JVM (each test class has its own). */
    public static StandIns current;

    public final CloudServer cloud = new CloudServer();
    public final C1DashcamServer dashcam = new C1DashcamServer();
    public final C2DashcamServer camera = new C2DashcamServer();
    /** The application the settings were last written for. */
    public App app;

    /**
     * App as a later launch finds it (consent stored), with the settings pointed at stand-ins
     * started before App.onCreate reads them. They are started once for the JVM, as the app keeps
     * the services it built on the first address it read for the life of the process.
     */
    public static class ConsentedApp extends App {
        @Override
        public void onCreate() {
            try {
                if (current == null) {
                    current = new StandIns();
                }
                current.pointAt(this);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            PromptHelper.saveNeedPrompt(this, !consented());
            super.onCreate();
            // Bugly's crash handler (set in initModules) ends the JVM; a test's failure is printed instead.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        }

        /** Whether the consent is stored; a first launch's App answers false. */
        protected boolean consented() {
            return true;
        }
    }

    private StandIns() throws Exception {
        cloud.start();
        dashcam.start();
        camera.start();
        cloud.setAbout(HELPLINE, "service@example.com", "dashcam", "dashcam", "https://weibo.example/dashcam");
    }

    /**
     * Starts the stand-ins for a test, points the settings at them and has App read them again
     * with its own WebConstantInit; authorized: this phone's uid is authorised on the dashcam.
     */
    public static StandIns start(boolean authorized) throws Exception {
        StandIns s = new StandIns();
        s.pointAt((App) RuntimeEnvironment.getApplication());
        Method init = App.class.getDeclaredMethod("WebConstantInit");
        init.setAccessible(true);
        init.invoke(s.app);
        if (authorized) {
            s.dashcam.authorize(UidHelper.getUid(s.app));
        }
        return s;
    }

    /**
     * Writes every address setting to point at the stand-ins, and drops what the JVM keeps of an
     * earlier test's application: LeakCanary's watcher (installed once per process), the device
     * database handle and the FileProvider roots (in that test's directories). The phone gets free
     * storage (the downloaders check it before writing).
     */
    private void pointAt(App app) throws Exception {
        this.app = app;
        String c1Host = dashcam.deviceBaseUrl().replaceFirst("^http://", "").replaceFirst("/$", "");
        String c2Host = camera.baseUrl().replaceFirst("^http://", "");
        MMKVHelper settings = new MMKVHelper(app, WebConstant.WEB_CONSTANT_KV);
        settings.putString("C1_BASE_URL", cloud.baseUrl());
        settings.putString("PASSPORT_BASE_URL", cloud.passportUrl());
        settings.putString("DEVICE_BASE_URL", dashcam.deviceBaseUrl());
        settings.putString("C8_BASE_URL", dashcam.c8BaseUrl());
        settings.putString("WEB_SOCKET_URL", dashcam.webSocketUrl());
        settings.putString("REAL_TIME_URL", "rtsp://" + c1Host + "/live");
        settings.putString("DEVICE_RTSP_URL", "rtsp://" + c1Host + "/tmp/SD0/");
        settings.putString("C2_BASE_URL", camera.baseUrl());
        settings.putString("C2_REAL_TIME_URL", "rtsp://" + c2Host + "/liveRTSP/av4");
        settings.putString("C2_REAL_TIME_URL_REAR", "rtsp://" + c2Host + "/liveRTSP/av5");
        LeakCanaryInternals.installedRefWatcher = null;
        forget(DeviceDbHelper.class, "appDatabase");
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    public void shutdown() throws Exception {
        cloud.shutdown();
        dashcam.shutdown();
        camera.shutdown();
    }

    /**
     * Connects as the connection screens do: the app's getDevice (device stored, made current) and
     * the device's WebSocket.
     */
    public void connect() {
        DeviceManager.getInstance().setCurrentDevice(null); // an earlier test's, kept by the singleton
        new DeviceConnViewModel(app).getDevice(app);
        DeviceWebSocketManager.getInstance(app).connect();
        await(() -> DeviceManager.getInstance().getCurrentDevice() != null
                && DeviceWebSocketManager.getInstance(app).isWebSocketConnected() && dashcam.socketCount() > 0);
    }

    /** The C2 camera the app has connected to, as WifiConnActivity leaves it. */
    public static DeviceEntity connected(String id, String model) {
        DeviceEntity device = new DeviceEntity();
        device.deviceID = id;
        device.deviceModel = model;
        device.version = "2.4.0";
        DeviceManager.getInstance().setCurrentDevice(device);
        return device;
    }

    /** Drops a singleton the app keeps in a static field, bound to an earlier test's application. */
    public static void forget(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30_000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 30 s");
                }
                Thread.sleep(20);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adding a camera: the device-type picker's card, then the Wi-Fi guide it opens, where the user
     * taps the button to the Wi-Fi settings, joins the camera and comes back.
     */
    public static <T extends Activity> ActivityController<T> throughWifiGuide(int card, Class<T> guide) {
        Application app = RuntimeEnvironment.getApplication();
        Intent add = new Intent(app, SelectDeviceTypeActivity.class).putExtra("isAdd", true);
        Robolectric.buildActivity(SelectDeviceTypeActivity.class, add).setup().get().findViewById(card).performClick();
        ActivityController<T> controller = Robolectric.buildActivity(guide, awaitStarted(guide)).setup();
        tap(controller.get().getWindow().getDecorView(), app.getString(R.string.conn_device_wifi));
        return controller.pause().resume();
    }

    /** Waits for the app to start an activity of the class (others started meanwhile are passed over). */
    public static Intent awaitStarted(Class<? extends Activity> cls) {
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
    public static <T extends Activity> T follow(Class<T> cls) {
        return open(awaitStarted(cls));
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in by password through LoginActivity, as the "Me" tab opens it. */
    public static void login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.tv_change_login_way).performClick();
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((PasswordEditText) login.findViewById(R.id.et_pwd)).getEditText().setText(password);
        ((CheckBox) login.findViewById(R.id.agreeCheckBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
    }

    /** The text of the view, "" while the screen has no such view. */
    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The laid-out row of a list's adapter position, scrolled to. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown view of the tree whose text is the text, else the first holding it; null if none. */
    public static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view; // "Agree", not "Disagree"
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** Whether the latest dialog is showing the text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && byText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the text in the latest dialog shown. */
    public static void tap(String text) {
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Taps the text once it shows: on the nearest view around it with a click listener, else on the
     * nearest clickable one (QMUI's menu items act in performClick).
     */
    public static void tap(View root, String text) {
        if (root.getWidth() == 0) { // a dialog window Robolectric has not laid out
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 480, root.getMeasuredHeight());
        }
        await(() -> byText(root, text) != null);
        View view = byText(root, text);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                view = v;
                break;
            }
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
