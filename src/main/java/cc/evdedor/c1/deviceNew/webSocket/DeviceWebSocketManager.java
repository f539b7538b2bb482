/*
 * Keeps one process-wide WebSocket connection to the device and turns its lifecycle callbacks and
 * typed messages into device status updates and events sent through IWebSocketEventSender.
 * connect() abandons and closes any previous client, then opens a new one; each client's tag
 * decides whether its callbacks still count. A failure on the live client schedules a delayed
 * reconnect, which first checks that the device's base info matches the current device. The
 * webSocketStatus field is written both by the socket notify methods and by the listener callbacks
 * that arrive through the registered receiver.
 */
package cc.evdedor.c1.deviceNew.webSocket;

import cc.evdedor.c1.WebConstant;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.deviceNew.webSocket.message.AutoCalibratingMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.BaseDeviceWsMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.CalibrationMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.GpsMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.ParkingMonitorMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.RecordMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.ScreenStatusMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.SdcardMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.ServerCloseMessage;
import cc.evdedor.c1.net.DeviceWebSocketTag;
import cc.evdedor.c1.net.NewWebSocketClient;

import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

public class DeviceWebSocketManager implements IWebSocketEventListener {
    private static final String TAG = "DeviceWebSocketManager";
    /**
     * The field is volatile and getInstance checks it twice, so other threads only see the
     * instance once it is fully built.
     */
    private static volatile DeviceWebSocketManager mInstance;

    /**
     * Created with no looper argument, the handler is bound to the looper of the thread that first
     * builds the singleton, and delayed reconnects run there.
     */
    private Handler handler = new Handler();
    private DeviceBaseRepository deviceBaseRepository;
    private IWebSocketEventSender webSocketEventSender;
    private IWebSocketEventReceiver webSocketEventReceiver;
    private NewWebSocketClient webSocketClient;
    /**
     * Shared connection state, null until the first callback or event arrives.
     */
    private NewWebSocketClient.Status webSocketStatus;

    private boolean reconnectWhileFailure = true;
    /**
     * Delay before a reconnect attempt: 5 * 1000 = 5000 ms.
     */
    private int reconnectTime = 5 * 1000;

    private Context applicationContext;


    /**
     * Uses double-checked locking; only the first caller's context is used and later contexts are
     * ignored.
     */
    public static DeviceWebSocketManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DeviceWebSocketManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceWebSocketManager(context);
                }
            }
        }

        return mInstance;
    }

    private DeviceWebSocketManager(Context context) {
        // The application context is kept, so the singleton does not hold on to the caller's
        // context.
        applicationContext = context.getApplicationContext();
        webSocketEventSender = WebSocketEventHandlerFactory.eventSender(context.getApplicationContext());
    }

    /**
     * Returns false before any open as well as after a close or failure, since the status starts
     * as null.
     */
    public boolean isWebSocketConnected() {
        return webSocketStatus == NewWebSocketClient.Status.OPEN;
    }

    /**
     * The receiver is created once, and this manager registers itself as its listener, so events
     * sent through the sender also update webSocketStatus through the methods at the end.
     */
    public void registerWebSocketEventReceiver() {
        if (webSocketEventReceiver == null) {
            webSocketEventReceiver = WebSocketEventHandlerFactory.eventReceiver(applicationContext);
        }

        webSocketEventReceiver.registerEventReceiver(this);
    }

    /**
     * Marks the current client's tag as abandoned, so that client's later onClosing, onClosed and
     * onFailure callbacks send no events and trigger no reconnect. A client without a tag is given
     * a new DeviceWebSocketTag first, and nothing happens when no client exists.
     */
    public void userSwitchDevice() {
        if (webSocketClient == null) {
            return;
        }

        Object tag = webSocketClient.getTag();
        if (tag == null) {
            tag = new DeviceWebSocketTag();
        }

        ((DeviceWebSocketTag) tag).isAbandon = true;
        webSocketClient.setTag(tag);
    }

    /**
     * 连接websocket
     */
    public synchronized void connect() {
        // The old client is abandoned before it is closed, so its close callbacks are not taken
        // for the new connection closing.
        userSwitchDevice();

        // A failure to close the old client is logged and not rethrown, so a new client is still
        // built.
        try {
            if (webSocketClient != null) {
                Logger.i(TAG, "connect close.");
                webSocketClient.close();
                webSocketClient = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "connect-close-e : " + e.getMessage());
        }

        // Each connection sends the uid header and starts with a fresh tag that is not abandoned,
        // so only this client's callbacks are honoured until the next connect().
        webSocketClient = new NewWebSocketClient.Builder()
                .setWsUrl(WebConstant.WEB_SOCKET_URL)
                .addHeader("uid", UidHelper.getUid(applicationContext))
                .setOnWebSocketListener(new NewWebSocketClient.OnWebSocketListener() {
                    @Override
                    public void onOpen(NewWebSocketClient webSocket, Response response) {
                        notifyWebSocketConnect();
                    }

                    @Override
                    public void onMessage(NewWebSocketClient webSocket, String text) {
                        // Typed messages update device state first, then the raw text is forwarded
                        // to event listeners for every message, including types that
                        // parseWebSocketMessage ignores.
                        parseWebSocketMessage(text);
                        sendWsReceivedMessageEvent(text);
                    }

                    @Override
                    public void onClosing(NewWebSocketClient webSocket, int code, String reason) {
                        // A closing handshake from the peer is reported at once by a current
                        // client, then the socket is closed from this side to finish the handshake.
                        Object tag = webSocket.getTag();
                        if (tag != null && !((DeviceWebSocketTag) tag).isAbandon) {
                            notifyWebSocketClosed(null);
                        }

                        try {
                            webSocket.close();
                        } catch (Exception e) {
                            Logger.e(TAG, "onClosing-e : " + e.getMessage());
                        }
                    }

                    @Override
                    public void onClosed(NewWebSocketClient webSocket, int code, String reason) {
                        Object tag = webSocket.getTag();
                        if (tag != null && !((DeviceWebSocketTag) tag).isAbandon) {
                            notifyWebSocketClosed(null);
                        }
                    }

                    @Override
                    public void onFailure(NewWebSocketClient webSocket, Throwable t, Response response) {
                        // Only a client that is not abandoned reports a failure and schedules a
                        // reconnect; an abandoned client fails silently.
                        Object tag = webSocket.getTag();
                        if (tag != null && !((DeviceWebSocketTag) tag).isAbandon) {
                            notifyWebSocketFailure(t.getMessage());
                            reconnectWs();
                        }
                    }
                })
                .setTag(new DeviceWebSocketTag(null, false))
                .build();
        webSocketClient.connect();
    }

    private void reconnectWs() {
        // No reconnect happens once the status is CLOSED. notifyWebSocketFailure leaves CLOSED in
        // place, so a failure after a close returns here, while a failure from OPEN sets FAILURE
        // and schedules reconnect() 5000 ms later.
        if (!reconnectWhileFailure) return;
        if (webSocketStatus == NewWebSocketClient.Status.CLOSED) return;

        Logger.i(TAG, "reconnectWs");

        handler.postDelayed(() -> reconnect(), reconnectTime);
    }

    /**
     * 重新连接websocket
     */
    private synchronized void reconnect() {
        if (deviceBaseRepository == null) {
            deviceBaseRepository = new DeviceBaseRepository();
        }

        // Before reconnecting, the device base info is fetched and its deviceID compared with
        // DeviceManager's current device id. Missing data, an empty or mismatched id, or a request
        // error sends a prompt-failed event instead of reconnecting, and a null response or
        // non-zero code ends the attempt with no event.
        deviceBaseRepository.getDeviceBaseInfo(applicationContext)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG, "getDeviceBaseInfo-onNext : " + (response == null ? null : new Gson().toJson(response)));

                    if (response == null) return;
                    if (response.code != 0) return;

                    DeviceBaseInfo deviceBaseInfo = response.data;
                    if (deviceBaseInfo == null || TextUtils.isEmpty(deviceBaseInfo.deviceID) ||
                            !deviceBaseInfo.deviceID.equals(DeviceManager.getInstance().getCurrentDeviceId())) {
                        notifyPromptWsFailed();
                    } else {
                        // connect() is synchronized and runs here on an io thread, not on the
                        // handler's thread.
                        connect();
                    }
                }, e -> {
                    Logger.e(TAG, "getDeviceBaseInfo-onError : " + e.getMessage());
                    notifyPromptWsFailed();
                });
    }


    private void parseWebSocketMessage(String string) {
        BaseDeviceWsMessage message = null;
        try {
            // The first parse reads only the type field, and each branch below parses the full
            // text again into its own message class. A parse error or a null result (Gson gives
            // null for empty input) drops the message.
            message = new Gson().fromJson(string, BaseDeviceWsMessage.class);
        } catch (Exception e) {
            Logger.e(TAG, "parseWebSocketMessage-e:" + e.getMessage());
            return;
        }
        if (message == null) {
            return;
        }

        // A type that matches no branch changes nothing here.
        if (message.type == 1002) {// server close
            // A server close shuts the current client, then reports the closure with the server's
            // code and reason.
            webSocketClient.close();
            notifyWebSocketClosed(new Gson().fromJson(string, ServerCloseMessage.class));
        } else if (message.type == 1001) {// calibration
            CalibrationMessage calibrationMessage = new Gson().fromJson(string, CalibrationMessage.class);
            DeviceManager.getInstance().notifyCalibrationStatus(applicationContext, calibrationMessage.adjust);
        } else if (message.type == 3000) {// sd card
            SdcardMessage sdcardMessage = new Gson().fromJson(string, SdcardMessage.class);
            DeviceManager.getInstance().notifySdcardStatus(applicationContext, sdcardMessage.status);
        } else if (message.type == 2003) {// record audio
            RecordMessage recordMessage = new Gson().fromJson(string, RecordMessage.class);
            DeviceManager.getInstance().notifyRecordAudioStatus(applicationContext, recordMessage.op);
        } else if (message.type == 2004) {// record video
            RecordMessage recordMessage = new Gson().fromJson(string, RecordMessage.class);
            DeviceManager.getInstance().notifyRecordVideoStatus(applicationContext, recordMessage.op);
        } else if (message.type == 5000) {// parking monitor
            ParkingMonitorMessage parkingMonitorMessage = new Gson().fromJson(string, ParkingMonitorMessage.class);
            DeviceManager.getInstance().notifyParkingMonitorStatus(applicationContext, parkingMonitorMessage.parking_monitor);
        } else if (message.type == 6000) {// screen status
            ScreenStatusMessage screenStatusMessage = new Gson().fromJson(string, ScreenStatusMessage.class);
            DeviceManager.getInstance().notifyScreenStatus(applicationContext, screenStatusMessage.connected);
        } else if (message.type == 1004) {// auto calibrating
            AutoCalibratingMessage autoCalibratingMessage = new Gson().fromJson(string, AutoCalibratingMessage.class);
            DeviceManager.getInstance().notifyAutoCalibrating(applicationContext, autoCalibratingMessage.autoCalibrating);
        } else if (message.type == 1005) {// gps
            GpsMessage gpsMessage = new Gson().fromJson(string, GpsMessage.class);
            DeviceManager.getInstance().notifyGpsStatus(applicationContext, gpsMessage.gpsStatus);
        }
    }

    private synchronized void notifyWebSocketConnect() {
        Logger.i(TAG, "notifyWebSocketConnect");

        // The status is set to OPEN before the event is sent, so listeners that call
        // isWebSocketConnected already see the new state.
        webSocketStatus = NewWebSocketClient.Status.OPEN;
        webSocketEventSender.sendWsConnectedEvent(new WsConnectedEvent());
    }

    private synchronized void notifyWebSocketClosed(ServerCloseMessage closeMessage) {
        Logger.i(TAG, "notifyWebSocketClosed");

        webSocketStatus = NewWebSocketClient.Status.CLOSED;

        // A null closeMessage produces a WsDisconnectedEvent with no code or reason.
        if (closeMessage == null) {
            webSocketEventSender.sendWsClosedEvent(new WsDisconnectedEvent());
        } else {
            webSocketEventSender.sendWsClosedEvent(new WsDisconnectedEvent(closeMessage.code, closeMessage.reason));
        }
    }

    private synchronized void notifyWebSocketFailure(String failure) {
        Logger.i(TAG, "notifyWebSocketFailure");

        // A CLOSED status is kept, which is what makes reconnectWs skip reconnecting after a
        // close.
        if (webSocketStatus != NewWebSocketClient.Status.CLOSED) {
            webSocketStatus = NewWebSocketClient.Status.FAILURE;
        }

        webSocketEventSender.sendWsFailedEvent(new WsFailedEvent(failure));
    }

    private synchronized void notifyPromptWsFailed() {
        Logger.i(TAG, "notifyPromptWsFailed");

        // The event carries DeviceManager's current device id.
        webSocketEventSender.sendPromptWsFailedEvent(new PromptWsFailedEvent(DeviceManager.getInstance().getCurrentDeviceId()));
    }

    private void sendWsReceivedMessageEvent(String text) {
        webSocketEventSender.sendWsReceivedMessageEvent(new WsReceivedMessageEvent(text));
    }


    /**
     * These callbacks arrive through the receiver registered in registerWebSocketEventReceiver and
     * set the same status that the notify methods set.
     */
    @Override
    public void onWsConnectedEvent(WsConnectedEvent event) {
        Logger.i(TAG, "onWsConnectedEvent");

        webSocketStatus = NewWebSocketClient.Status.OPEN;
    }

    @Override
    public void onWsClosedEvent(WsDisconnectedEvent event) {
        Logger.i(TAG, "onWsClosedEvent");

        webSocketStatus = NewWebSocketClient.Status.CLOSED;
    }

    @Override
    public void onWsFailedEvent(WsFailedEvent event) {
        Logger.i(TAG, "onWsFailedEvent");

        // Unlike notifyWebSocketFailure, this sets FAILURE even over CLOSED.
        webSocketStatus = NewWebSocketClient.Status.FAILURE;
    }

    /**
     * Raw messages and prompt-failed events cause no status change here.
     */
    @Override
    public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {

    }

    @Override
    public void onPromptWsFailedEvent(PromptWsFailedEvent event) {

    }
}
