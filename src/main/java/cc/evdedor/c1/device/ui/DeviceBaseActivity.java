/*
 * Base for the device screens. onCreate first runs the parent setup and then performs Dagger
 * injection, so subclasses can use injected members once super.onCreate returns. It overrides the
 * parent's WebSocket and screen-status callbacks, always calling super first and then adding its
 * own UI. A failure event shows a prompt, a parsed message of type 1002 opens MainActivity, and a
 * screen-off event shows a single confirmation dialog guarded by isShowScreenAlert. Two helpers
 * copy the caller's parameters, add an optional error and record them as analytics events under
 * fixed names.
 */
package cc.evdedor.c1.device.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.common.event.ScreenStatusEvent;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventReceiver;
import cc.evdedor.c1.deviceNew.webSocket.WebSocketEventHandlerFactory;
import cc.evdedor.c1.deviceNew.webSocket.WsMessageParser;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.deviceNew.webSocket.message.BaseDeviceWsMessage;
import cc.evdedor.c1.mobclick.MobclickEvent;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.ui.MainActivity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public abstract class DeviceBaseActivity extends BaseActivity implements IView, HasAndroidInjector,
        IWebSocketEventListener {
    private static final String TAG = "DeviceBaseActivity";

    @Inject
    DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

    protected final String netError = "网络请求失败";

    private IWebSocketEventReceiver webSocketEventReceiver;
    /**
     * Guards against stacked screen alerts. It is set when the dialog opens and cleared only by
     * the dialog's confirm action.
     */
    boolean isShowScreenAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so dispatchingAndroidInjector is still null during
        // the parent's onCreate.
        AndroidInjection.inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWsConnectedEvent(WsConnectedEvent event) {
        super.onWsConnectedEvent(event);

    }

    @Override
    public void onWsClosedEvent(WsDisconnectedEvent event) {
        super.onWsClosedEvent(event);

    }

    @Override
    public void onWsFailedEvent(WsFailedEvent event) {
        super.onWsFailedEvent(event);
        // Ignores null events and empty failure texts, so the prompt appears only when there is a
        // message to show.
        if (event == null || TextUtils.isEmpty(event.failure)) {
            return;
        }
        showPromptWebSocketFailUi(event.failure);
    }

    @Override
    public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {
        super.onWsReceivedMessageEvent(event);
        Logger.i(TAG, "onWsReceivedMessageEvent:" + event);
        // Reads event.message without a null check on event. The parser may return null, and that
        // result is dropped.
        BaseDeviceWsMessage message = WsMessageParser.parseMessage(event.message);
        if (message == null) {
            return;
        }

        // Only type 1002 is handled, by starting MainActivity from this activity; every other type
        // falls through with nothing done.
        switch (message.type) {
            case 1002:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPromptWsFailedEvent(PromptWsFailedEvent event) {
        super.onPromptWsFailedEvent(event);
        showPromptWsFailedUi(event.deviceId);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return dispatchingAndroidInjector;
    }

    private void registerWsEventReceiver() {
        if (webSocketEventReceiver == null) {
            webSocketEventReceiver = WebSocketEventHandlerFactory.eventReceiver(this);
        }
        webSocketEventReceiver.registerEventReceiver(this);
    }

    private void unregisterWsEventReceiver() {
        webSocketEventReceiver.unregisterEventReceiver();
    }

    /**
     * Copies params into a new HashMap so that adding "error" does not change the caller's map.
     * Passing a null params map would throw in the copy constructor.
     */
    protected void recordDeviceSettingClickEvent(Map<String, Object> params, String errorMsg) {
        Map<String, Object> map = new HashMap<>(params);
        if (errorMsg != null) {
            map.put("error", errorMsg);
        }
        MobclickEvent.record(this, "deviceSettingsModify", map);
    }

    /**
     * Same as recordDeviceSettingClickEvent but records under "antiCollisionSettingsModify". For
     * example, params {mode=1} with errorMsg "timeout" records {mode=1, error=timeout}.
     */
    public void recordAdasSettingClickEvent(Map<String, Object> params, String errorMsg) {
        Map<String, Object> map = new HashMap<>(params);
        if (errorMsg != null) {
            map.put("error", errorMsg);
        }
        MobclickEvent.record(this, "antiCollisionSettingsModify", map);
    }

    @Override
    public void onScreenStatusEvent(ScreenStatusEvent event) {
        super.onScreenStatusEvent(event);
        Log.e(TAG, "onScreenStatusEvent" + event);
        // Only a false screenStatus raises the alert; a true status just passes through to the
        // parent's handler.
        if (!event.screenStatus) {

            if (!isShowScreenAlert) {
                isShowScreenAlert = true;
                QMUIDialog.MessageDialogBuilder
                        mMessageDialogBuilder1 = new QMUIDialog.MessageDialogBuilder(DeviceBaseActivity.this);
                mMessageDialogBuilder1
                        .setMessage(R.string.screen_error_tip)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .addAction(R.string.confirm, (dialog, index) -> {
                            dialog.dismiss();
                            // Clearing the flag here lets the next screen-off event show a new
                            // dialog.
                            isShowScreenAlert = false;
                        })
                        .show();
            }
        }
    }
}
