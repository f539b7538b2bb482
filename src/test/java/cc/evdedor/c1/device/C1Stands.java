package cc.evdedor.c1.device;

import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.deviceNew.C1Stand;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.connection.DeviceConnViewModel;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.stub.C1DashcamServer;
import cc.evdedor.stub.CloudServer;

/**
 * Test helper of the C1 device-settings, firmware and diagnosis tests: starts the dashcam and cloud
 * stand-ins, writes their addresses to the WebConstant_KV store, re-runs App's own init of them,
 * authorises this phone's uid on the dashcam, and waits for background work by idling the main
 * looper.
 */
public class C1Stands {
    public final C1DashcamServer dashcam = new C1DashcamServer();
    public final CloudServer cloud = new CloudServer();
    public final Application app = RuntimeEnvironment.getApplication();

    public C1Stands() throws Exception {
        // The device database is opened once per process: this app (a new data dir) opens its own.
        Field database = DeviceDbHelper.class.getDeclaredField("appDatabase");
        database.setAccessible(true);
        database.set(null, null);
        dashcam.start();
        cloud.start();
        MMKVHelper settings = new MMKVHelper(app, "WebConstant_KV");
        settings.putString("C1_BASE_URL", cloud.baseUrl());
        settings.putString("PASSPORT_BASE_URL", cloud.passportUrl());
        settings.putString("DEVICE_BASE_URL", dashcam.deviceBaseUrl());
        settings.putString("C8_BASE_URL", dashcam.c8BaseUrl());
        settings.putString("WEB_SOCKET_URL", dashcam.webSocketUrl());
        Method init = app.getClass().getDeclaredMethod("WebConstantInit");
        init.setAccessible(true);
        init.invoke(app);
        dashcam.authorize(UidHelper.getUid(app));
        // A phone with free storage (the downloader checks it before writing).
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * Connects as the connection screens do: the app's getDevice (device stored, made current) and
     * the device's WebSocket.
     */
    public void connect() throws Exception {
        new DeviceConnViewModel(app).getDevice(app);
        DeviceWebSocketManager.getInstance(app).connect();
        waitFor(() -> DeviceManager.getInstance().getCurrentDevice() != null
                && DeviceWebSocketManager.getInstance(app).isWebSocketConnected());
    }

    /** Idles the main looper until the condition holds (background calls end on it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        C1Stand.await(condition);
    }

    public void shutdown() throws Exception {
        dashcam.shutdown();
        cloud.shutdown();
    }
}
