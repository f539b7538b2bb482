/*
 * Turns Android broadcasts about device versions and firmware uploads into typed event objects for
 * one IDeviceVersionEventListener. registerEventReceiver stores the listener and registers the
 * receiver for the action list through BroadCastHelper. onReceive matches the intent action and
 * hands it to a private handler. Each handler reads the intent extras, builds one event and calls
 * the matching listener method. Handlers read the listener field when a broadcast arrives, so
 * registering again with another listener redirects later events.
 */
package cc.evdedor.c1.deviceNew.version;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.evdedor.c1.BroadCastHelper;
import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFailEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadingEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent;
import cc.evdedor.c1.deviceNew.version.event.PromptDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.StartUploadDevicePkgEvent;
import cc.evdedor.c1.deviceNew.version.event.UploadDevicePkgAfterSdcardOkEvent;

import java.util.ArrayList;

class DeviceVersionBroadcastReceiver implements IDeviceVersionEventReceiver {

    /**
     * Held so that registration and unregistration go through the same context.
     */
    private Context context;
    private IDeviceVersionEventListener listener;

    public DeviceVersionBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void registerEventReceiver(IDeviceVersionEventListener listener) {
        // The listener is set before registering so that handlers find it for any broadcast
        // delivered after registration.
        this.listener = listener;
        BroadCastHelper.registerReceiver(context, receiver, deviceVersionActions);
    }

    @Override
    public void unregisterEventReceiver() {
        // Only the receiver is unregistered; the listener reference stays set.
        BroadCastHelper.unRegisterReceiver(context, receiver);
    }

    /**
     * Every action listed here has a branch in onReceive, and the reverse holds too; a new action
     * needs both an entry here and a branch there, or it is never delivered or never handled.
     */
    private static final String[] deviceVersionActions = {
            Constant.DEVICE_NEW_VERSION_ACTION,//有新版本提示
            Constant.DEVICE_PKG_DOWNLOADED,//设备的升级包已经下好了，可以升级了
            "found_all_device_new_version_action",//所有设备都是最新版本
            "found_one_device_new_version_action",//有设备检测到有新版本
            "found_one_device_is_newest_version_action",//有设备检测到是最新版本
            "device_new_version_status_changed_action",//设备的新版本状态发生变化
            "delete_device_version_info",//删除检测版本的设备信息
            "start_upload_device_pkg_action",//开始上传设备固件
            "device_pkg_uploading_action",//正在上传设备固件
            "device_pkg_upload_finish_action",//上传设备固件结束
            "device_pkg_upload_fail_action",//上传设备固件失败
            "upload_device_pkg_after_sdcard_ok_action",//sdcard好了，继续上传固件
            "clear_upload_device_pkg_action"//清除上传设备固件
    };

    /**
     * Created with the instance, so it exists before registerEventReceiver passes it to
     * BroadCastHelper.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // An action that matches no branch, including a null action, is ignored.
            String action = intent.getAction();

            if (Constant.DEVICE_NEW_VERSION_ACTION.equals(action)) {
                onPromptDeviceLatestVersionEvent(intent);
            } else if (Constant.DEVICE_PKG_DOWNLOADED.equals(action)) {
                onPromptDevicePkgDownloadFinishEvent(intent);
            } else if ("found_all_device_new_version_action".equals(action)) {
                onFoundDeviceLatestVersionEvent(intent);
            } else if ("found_one_device_new_version_action".equals(action)) {
                onFoundOneDeviceNewVersionEvent(intent);
            } else if ("found_one_device_is_newest_version_action".equals(action)) {
                onFoundDeviceIsLatestVersionEvent(intent);
            } else if ("device_new_version_status_changed_action".equals(action)) {
                onDeviceNewVersionStatusChangedEvent(intent);
            } else if ("delete_device_version_info".equals(action)) {
                onDeleteDeviceVersionInfoEvent(intent);
            } else if ("start_upload_device_pkg_action".equals(action)) {
                onStartUploadDevicePkgEvent(intent);
            } else if ("device_pkg_uploading_action".equals(action)) {
                onDevicePkgUploadingEvent(intent);
            } else if ("device_pkg_upload_finish_action".equals(action)) {
                onDevicePkgUploadFinishEvent(intent);
            } else if ("device_pkg_upload_fail_action".equals(action)) {
                onDevicePkgUploadFailEvent(intent);
            } else if("upload_device_pkg_after_sdcard_ok_action".equals(action)){
                onUploadDevicePkgAfterSdcardOkEvent(intent);
            } else if("clear_upload_device_pkg_action".equals(action)){
                onClearUploadDevicePkgEvent(intent);
            }
        }
    };

    /**
     * 有新版本提示
     *
     * @param intent 消息
     */
    private void onPromptDeviceLatestVersionEvent(Intent intent) {

        // Every handler returns early on a null intent or when no listener has been registered, so
        // broadcasts that arrive before registration are dropped.
        if (intent == null || listener == null) {
            return;
        }

        // Extras that are absent come back as null and are passed on unchanged inside the event.
        ArrayList<String> allNewVersionDevice = intent.getStringArrayListExtra(Constant.DEVICES);
        String newVersion = intent.getStringExtra(Constant.NEW_VERSION);
        String newVersionLog = intent.getStringExtra(Constant.NEW_VERSION_LOG);
        PromptDeviceLatestVersionEvent event = new PromptDeviceLatestVersionEvent(allNewVersionDevice, newVersion, newVersionLog);
        listener.onPromptDeviceLatestVersionEvent(event);
    }

    private void onPromptDevicePkgDownloadFinishEvent(Intent intent) {

        if (intent == null || listener == null) {
            return;
        }

        ArrayList<String> allNewVersionDevice = intent.getStringArrayListExtra(Constant.DEVICES);
        DevicePkgDownloadFinishEvent event = new DevicePkgDownloadFinishEvent(allNewVersionDevice);
        listener.onPromptDevicePkgDownloadFinishEvent(event);
    }

    /**
     * 所有设备是最新版本
     *
     * @param intent 消息
     */
    private void onFoundDeviceLatestVersionEvent(Intent intent) {

        if (intent == null || listener == null) {
            return;
        }

        // Reads the device list under all_new_version_device rather than Constant.DEVICES, so
        // senders of this action must use that key.
        ArrayList<String> allNewVersionDevice = intent.getStringArrayListExtra("all_new_version_device");
        String newVersion = intent.getStringExtra(Constant.NEW_VERSION);
        String newVersionLog = intent.getStringExtra(Constant.NEW_VERSION_LOG);
        // Defaults to false when the sender omits it.
        boolean isPrompt = intent.getBooleanExtra("is_prompt", false);
        FoundDeviceLatestVersionEvent event = new FoundDeviceLatestVersionEvent(allNewVersionDevice, newVersion, newVersionLog, isPrompt);
        listener.onFoundDeviceLatestVersionEvent(event);
    }

    /**
     * @param intent 消息
     */
    private void onFoundOneDeviceNewVersionEvent(Intent intent) {

        if (intent == null || listener == null) {
            return;
        }

        // Carries a single device id, unlike the list-based handlers.
        String oneNewVersionDevice = intent.getStringExtra("one_new_version_device");
        FoundOneDeviceNewVersionEvent event = new FoundOneDeviceNewVersionEvent(oneNewVersionDevice);
        listener.onFoundOneDeviceNewVersionEvent(event);
    }

    private void onFoundDeviceIsLatestVersionEvent(Intent intent) {

        if (intent == null || listener == null) {
            return;
        }

        ArrayList<String> deviceIds = intent.getStringArrayListExtra("deviceIds");
        FoundDeviceIsLatestVersionEvent event = new FoundDeviceIsLatestVersionEvent(deviceIds);
        // Reaches the listener through onFoundOneDeviceIsNewestVersionEvent, even though the event
        // type carries a list of device ids.
        listener.onFoundOneDeviceIsNewestVersionEvent(event);
    }

    private void onDeviceNewVersionStatusChangedEvent(Intent intent) {

        if (intent == null || listener == null) {
            return;
        }

        String deviceId = intent.getStringExtra("deviceId");
        // A missing status extra becomes 0, so the listener cannot tell it apart from a sent 0.
        int status = intent.getIntExtra("status", 0);
        NewVersionStatusChangeEvent event = new NewVersionStatusChangeEvent(deviceId, status);
        listener.onDeviceNewVersionStatusChangedEvent(event);
    }

    private void onDeleteDeviceVersionInfoEvent(Intent intent) {

        if (intent == null || listener == null) {
            return;
        }

        ArrayList<String> deviceIds = intent.getStringArrayListExtra("deviceIds");
        DeleteDeviceVersionInfoEvent event = new DeleteDeviceVersionInfoEvent(deviceIds);
        listener.onDeleteDeviceVersionInfoEvent(event);
    }

    private void onStartUploadDevicePkgEvent(Intent intent) {

        if (intent == null || listener == null) {
            return;
        }

        String deviceId = intent.getStringExtra("deviceId");
        StartUploadDevicePkgEvent event = new StartUploadDevicePkgEvent(deviceId);
        listener.onStartUploadDevicePkgEvent(event);
    }

    private void onDevicePkgUploadingEvent(Intent intent) {

        if (intent == null || listener == null) {
            return;
        }

        String deviceId = intent.getStringExtra("deviceId");
        // Progress defaults to 0 when the extra is absent.
        double uploadProgress = intent.getDoubleExtra("uploadProgress", 0);
        DevicePkgUploadingEvent event = new DevicePkgUploadingEvent(deviceId, uploadProgress);
        listener.onDevicePkgUploadingEvent(event);
    }

    private void onDevicePkgUploadFinishEvent(Intent intent) {

        if (intent == null || listener == null) {
            return;
        }

        String deviceId = intent.getStringExtra("deviceId");
        DevicePkgUploadFinishEvent event = new DevicePkgUploadFinishEvent(deviceId);
        listener.onDevicePkgUploadFinishEvent(event);
    }

    private void onDevicePkgUploadFailEvent(Intent intent) {

        if (intent == null || listener == null) {
            return;
        }

        String deviceId = intent.getStringExtra("deviceId");
        // failMessage may be null if the sender omits it.
        String failMessage = intent.getStringExtra("failMessage");
        DevicePkgUploadFailEvent event = new DevicePkgUploadFailEvent(deviceId, failMessage);
        listener.onDevicePkgUploadFailEvent(event);
    }

    private void onUploadDevicePkgAfterSdcardOkEvent(Intent intent){

        if (intent == null || listener == null) {
            return;
        }

        String deviceId = intent.getStringExtra("deviceId");
        // The download URL and version are passed on so the listener can resume the upload for
        // this device.
        String downloadUrl = intent.getStringExtra("downloadUrl");
        String newVersion = intent.getStringExtra(Constant.NEW_VERSION);
        UploadDevicePkgAfterSdcardOkEvent event = new UploadDevicePkgAfterSdcardOkEvent(deviceId,downloadUrl,newVersion);
        listener.onUploadDevicePkgAfterSdcardOkEvent(event);
    }

    private void onClearUploadDevicePkgEvent(Intent intent){

        if (intent == null || listener == null) {
            return;
        }

        // No extras are read; the listener is only told to clear.
        listener.onClearUploadDevicePkgEvent();
    }

}
