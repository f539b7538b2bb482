package cc.evdedor.c1.user.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cc.evdedor.c1.App;
import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.stub.C1DashcamServer;
import cc.evdedor.stub.CloudServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test setup for the "Me" tab's and the album's jobs: starts the cloud and dashcam stand-ins, writes
 * their addresses into the app's WebConstant_KV settings and has App read them with its own
 * WebConstantInit (initModules as a whole runs once per JVM: LeakCanary refuses a second install).
 * stop() wipes the signed-in user, as the MMKV stand-in keeps its stores for the whole JVM, and
 * drops the app's device database handle.
 */
public final class Stands {
    public final CloudServer cloud = new CloudServer();
    public final C1DashcamServer dashcam = new C1DashcamServer();

    public static Stands start() throws IOException {
        Stands s = new Stands();
        s.cloud.start();
        s.dashcam.start();
        App app = (App) RuntimeEnvironment.getApplication();
        MMKVHelper kv = new MMKVHelper(app, "WebConstant_KV");
        kv.putString("C1_BASE_URL", s.cloud.baseUrl());
        kv.putString("PASSPORT_BASE_URL", s.cloud.passportUrl());
        kv.putString("DEVICE_BASE_URL", s.dashcam.deviceBaseUrl());
        kv.putString("C8_BASE_URL", s.dashcam.c8BaseUrl());
        kv.putString("WEB_SOCKET_URL", s.dashcam.webSocketUrl());
        try {
            java.lang.reflect.Method init = App.class.getDeclaredMethod("WebConstantInit");
            init.setAccessible(true);
            init.invoke(app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    public void stop() throws IOException {
        cloud.shutdown();
        dashcam.shutdown();
        cc.evdedor.c1.user.util.UserManager.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        forgetDatabase();
    }

    /**
     * DeviceDbHelper keeps the database it first opened for the whole JVM; the next test's
     * application has other files, so the handle is dropped (the app opens it again when asked).
     */
    public static void forgetDatabase() {
        forget(cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper.class, "appDatabase");
    }

    /** Drops a singleton the app keeps in a static field, bound to an earlier test's application. */
    public static void forget(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in by password through LoginActivity, as the "Me" tab opens it. */
    public static void login(String phone, String password) throws InterruptedException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class,
                new android.content.Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(cc.evdedor.c1.R.id.tv_change_login_way).performClick();
        ((TextView) login.findViewById(cc.evdedor.c1.R.id.et_phone)).setText(phone);
        ((cc.evdedor.base.widget.PasswordEditText) login.findViewById(cc.evdedor.c1.R.id.et_pwd)).getEditText().setText(password);
        ((android.widget.CheckBox) login.findViewById(cc.evdedor.c1.R.id.agreeCheckBox)).setChecked(true);
        login.findViewById(cc.evdedor.c1.R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The text of the view, "" while the screen has no such view. */
    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Taps the text as a user would: on the nearest clickable view around it. */
    public static void tap(View root, String text) throws InterruptedException {
        if (root.getWidth() == 0) { // a dialog window Robolectric has not laid out
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 480, root.getMeasuredHeight());
        }
        waitUntil(() -> byText(root, text) != null);
        View view = byText(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The laid-out row of a list's adapter position, scrolled to. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first shown view holding the text. */
    public static View byText(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out.isEmpty() ? null : out.get(0);
    }
}
