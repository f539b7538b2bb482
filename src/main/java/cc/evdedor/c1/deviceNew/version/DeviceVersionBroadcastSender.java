/*
 * Turns device firmware-version events into Android broadcasts that only this app's own package
 * receives. Each public method drops a null event, or one that lacks its required device id or
 * list. It then builds an Intent whose action names the event and whose extras copy the event's
 * fields, and hands it to sendAppBroadcast. The class keeps no state beyond the Context given at
 * construction, and its methods do not depend on each other, so they can be called in any order.
 */
package cc.evdedor.c1.deviceNew.version;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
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

class DeviceVersionBroadcastSender implements IDeviceVersionEventSender {
    /**
     * Supplies the package name that scopes each broadcast and performs the sendBroadcast call
     * itself; it is held for the sender's whole lifetime.
     */
    private Context context;

    public DeviceVersionBroadcastSender(Context context) {
        this.context = context;
    }

    @Override
    public void sendPromptDeviceLatestVersion(PromptDeviceLatestVersionEvent event) {
        if (event == null) {
            return;
        }
        Intent intent = new Intent("device_new_version");
        intent.putStringArrayListExtra("devices", new ArrayList<>(event.devices));
        intent.putExtra("newVersion", event.newVersion);
        intent.putExtra("newVersionLog", event.newVersionLog);
        sendAppBroadcast(intent);
    }

    @Override
    public void sendDevicePkgDownloadFinishEvent(DevicePkgDownloadFinishEvent event) {
        if (event == null) {
            return;
        }
        Intent intent = new Intent("device_pkg_downloaded");
        intent.putStringArrayListExtra("devices", new ArrayList<>(event.devices));
        sendAppBroadcast(intent);
    }

    @Override
    public void sendFoundAllDeviceNewVersionEvent(FoundDeviceLatestVersionEvent event) {
        if (event == null || ContainerUtil.isEmpty(event.devices)) {
            return;
        }
        Intent intent = new Intent("found_all_device_new_version_action");
        intent.putStringArrayListExtra("all_new_version_device", new ArrayList<>(event.devices));
        intent.putExtra("newVersion", event.newVersion);
        intent.putExtra("newVersionLog", event.newVersionLog);
        intent.putExtra("is_prompt", event.isPrompt);
        sendAppBroadcast(intent);
    }

    @Override
    public void sendFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent event) {
        if (event == null || TextUtils.isEmpty(event.deviceId)) {
            return;
        }
        Intent intent = new Intent("found_one_device_new_version_action");
        intent.putExtra("one_new_version_device", event.deviceId);
        sendAppBroadcast(intent);
    }

    @Override
    public void sendFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent event) {
        if (event == null || ContainerUtil.isEmpty(event.deviceIds)) {
            return;
        }
        // putExtra with an ArrayList resolves to the Serializable overload. Unlike the other list
        // events, the ids therefore arrive as a serializable extra under "deviceIds" and must be
        // read back with getSerializableExtra.
        ArrayList<String> list = new ArrayList<>(event.deviceIds);
        Intent intent = new Intent("found_one_device_is_newest_version_action");
        intent.putExtra("deviceIds", list);
        sendAppBroadcast(intent);
    }

    @Override
    public void sendDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event) {
        if (event == null) {
            return;
        }
        Intent intent = new Intent("device_new_version_status_changed_action");
        intent.putExtra("deviceId", event.deviceId);
        intent.putExtra("status", event.status);
        sendAppBroadcast(intent);
    }

    @Override
    public void sendDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event) {
        if (event == null || ContainerUtil.isEmpty(event.deviceIds)) {
            return;
        }
        Intent intent = new Intent("delete_device_version_info");
        intent.putStringArrayListExtra("deviceIds", new ArrayList<>(event.deviceIds));
        sendAppBroadcast(intent);
    }

    @Override
    public void sendStartUploadDevicePkgEvent(StartUploadDevicePkgEvent event) {
        if (event == null || TextUtils.isEmpty(event.deviceId)) {
            return;
        }
        Intent intent = new Intent("start_upload_device_pkg_action");
        intent.putExtra("deviceId", event.deviceId);
        sendAppBroadcast(intent);
    }

    @Override
    public void sendDevicePkgUploadingEvent(DevicePkgUploadingEvent event) {
        if (event == null || TextUtils.isEmpty(event.deviceId)) {
            return;
        }
        Intent intent = new Intent("device_pkg_uploading_action");
        intent.putExtra("deviceId", event.deviceId);
        intent.putExtra("uploadProgress", event.uploadProgress);
        sendAppBroadcast(intent);
    }

    @Override
    public void sendDevicePkgUploadFinishEvent(DevicePkgUploadFinishEvent event) {
        if (event == null || TextUtils.isEmpty(event.deviceId)) {
            return;
        }
        Intent intent = new Intent("device_pkg_upload_finish_action");
        intent.putExtra("deviceId", event.deviceId);
        sendAppBroadcast(intent);
    }

    @Override
    public void sendDevicePkgUploadFailEvent(DevicePkgUploadFailEvent event) {
        if (event == null || TextUtils.isEmpty(event.deviceId)) {
            return;
        }
        Intent intent = new Intent("device_pkg_upload_fail_action");
        intent.putExtra("deviceId", event.deviceId);
        intent.putExtra("failMessage", event.failMessage);
        sendAppBroadcast(intent);
    }

    @Override
    public void sendUploadDevicePkgAfterSdcardOkEvent(UploadDevicePkgAfterSdcardOkEvent event) {
        // deviceId, downloadUrl and newVersion must all be non-empty; if any one is null or empty,
        // the whole event is dropped.
        if (event == null || TextUtils.isEmpty(event.deviceId) || TextUtils.isEmpty(event.downloadUrl)
                || TextUtils.isEmpty(event.newVersion)) {
            return;
        }
        Intent intent = new Intent("upload_device_pkg_after_sdcard_ok_action");
        intent.putExtra("deviceId", event.deviceId);
        intent.putExtra("downloadUrl", event.downloadUrl);
        intent.putExtra("newVersion", event.newVersion);
        sendAppBroadcast(intent);
    }

    @Override
    public void sendClearUploadDevicePkgEvent() {
        Intent intent = new Intent("clear_upload_device_pkg_action");
        sendAppBroadcast(intent);
    }

    private void sendAppBroadcast(Intent intent) {
        // Setting the package limits delivery to receivers inside this app, so other installed
        // apps do not see these version events.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
