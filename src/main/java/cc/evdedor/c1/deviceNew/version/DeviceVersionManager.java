/*
 * Keeps one shared record of which devices have a pending new version, plus the last remembered
 * upload event tied to sdcard handling. All reads and writes of that state go through synchronized
 * methods. For events that carry state, each notify method first updates the record through a
 * private handler and then forwards the event through the sender; events without state are only
 * forwarded. The receiver is created and given this instance in
 * registerDeviceVersionEventReceiver, and its on callbacks feed the same handlers without
 * resending. hasNewVersion answers from the per-device list.
 */
package cc.evdedor.c1.deviceNew.version;

import android.content.Context;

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
import java.util.List;

public class DeviceVersionManager implements IDeviceVersionEventListener {

    /**
     * volatile, so the double-checked test in getInstance never sees a partly built instance from
     * another thread.
     */
    private volatile static DeviceVersionManager mInstance;

    private Context applicationContext;

    /**
     * Created once in the constructor; every notify method forwards through it after any local
     * update.
     */
    private IDeviceVersionEventSender deviceVersionEventSender;
    /**
     * Stays null until registerDeviceVersionEventReceiver first runs.
     */
    private IDeviceVersionEventReceiver deviceVersionEventReceiver;

    /**
     * Null until a handler that adds entries runs; every reader treats null like an empty list.
     */
    private List<DeviceVersionInfo> deviceVersionInfos;
    private UploadDevicePkgAfterSdcardOkEvent uploadDevicePkgAfterSdcardFormatSuccessEvent;  // 记住发生在需要格sdcard卡之前的最后一次上传的事件

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static DeviceVersionManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DeviceVersionManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceVersionManager(context);
                }
            }
        }
        return mInstance;
    }

    private DeviceVersionManager(Context context) {
        // The singleton keeps the application context, not the one passed in, so a short-lived
        // context from the first caller is not held.
        this.applicationContext = context.getApplicationContext();
        this.deviceVersionEventSender = DeviceVersionEventHandlerFactory.eventSender(context.getApplicationContext());
    }

    /**
     * The receiver is created only on the first call, but this instance is registered with it on
     * every call.
     */
    public void registerDeviceVersionEventReceiver() {
        if (this.deviceVersionEventReceiver == null) {
            this.deviceVersionEventReceiver = DeviceVersionEventHandlerFactory.eventReceiver(applicationContext);
        }
        this.deviceVersionEventReceiver.registerEventReceiver(this);
    }

    /**
     * Example: a null or empty list gives false; entries with statuses 9 and 9 give false;
     * statuses 9 and 2 give true at the second entry.
     */
    public synchronized boolean hasNewVersion() {
        if(ContainerUtil.isEmpty(deviceVersionInfos)) {
            return false;
        }

        // entries with status 9 do not count as a pending new version
        for(DeviceVersionInfo info : deviceVersionInfos) {
            if(info.status != 9) {
                return true;
            }
        }
        return false;
    }

    public UploadDevicePkgAfterSdcardOkEvent getUploadDevicePkgAfterSdcardFormatSuccessEvent() {
        return uploadDevicePkgAfterSdcardFormatSuccessEvent;
    }

    /**
     * Adds one entry per device id, all with the event's version and log. Duplicates are judged by
     * DeviceVersionInfo.equals and skipped, so handling the same event twice leaves the list
     * unchanged. Example: if the list already holds an entry equal to device A's and the event
     * lists A and B, only B's entry is added.
     */
    private synchronized void handleFoundAllDeviceNewVersionEvent(FoundDeviceLatestVersionEvent event) {
        // An empty device list returns before the list is created, so the list can stay null.
        if(event == null || ContainerUtil.isEmpty(event.devices)) return;

        if(this.deviceVersionInfos == null) {
            this.deviceVersionInfos = new ArrayList<>();
        }


        List<String> devices = event.devices;
        String newVersion = event.newVersion;
        String newVersionLog = event.newVersionLog;

        for(int i=0;i<devices.size();i++) {
            String deviceId = devices.get(i);
            DeviceVersionInfo info = new DeviceVersionInfo(deviceId, newVersion, newVersionLog);
            if(!this.deviceVersionInfos.contains(info)) {
                this.deviceVersionInfos.add(info);
            }
        }
    }

    /**
     * Same duplicate rule as the handler above, for a single device; unlike it, there is no empty
     * check on the id.
     */
    private synchronized void handleFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent event) {
        if(event == null) return;

        if(this.deviceVersionInfos == null) {
            this.deviceVersionInfos = new ArrayList<>();
        }

        String deviceId = event.deviceId;
        String newVersion = event.newVersion;
        String newVersionLog = event.newVersionLog;

        DeviceVersionInfo info = new DeviceVersionInfo(deviceId, newVersion, newVersionLog);
        if(!this.deviceVersionInfos.contains(info)) {
            this.deviceVersionInfos.add(info);
        }
    }

    /**
     * Drops the entries of devices reported as already current, so hasNewVersion stops counting
     * them.
     */
    private synchronized void handleFoundDeviceIsLatestVersionEvent(FoundDeviceIsLatestVersionEvent event) {
        if(event == null || ContainerUtil.isEmpty(event.deviceIds)) return;
        if(ContainerUtil.isEmpty(this.deviceVersionInfos)) return;
        List<String> deviceIds = event.deviceIds;

        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited.
        for(int i=this.deviceVersionInfos.size() - 1;i>=0;i--) {
            DeviceVersionInfo info = this.deviceVersionInfos.get(i);
            if(info != null && deviceIds.contains(info.deviceId)) {
                this.deviceVersionInfos.remove(info);
            }
        }
    }

    private synchronized void handleNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event) {
        if(event == null) return;

        if(this.deviceVersionInfos == null) {
            this.deviceVersionInfos = new ArrayList<>();
        }

        String deviceId = event.deviceId;
        int status = event.status;

        // A probe entry with only the device id is built. If no equal entry is stored, the probe
        // itself is added with the new status. Otherwise every equal stored entry takes the new
        // status in place and keeps its version and log.
        DeviceVersionInfo info = new DeviceVersionInfo(deviceId);
        info.status = status;
        if(!this.deviceVersionInfos.contains(info)) {
            this.deviceVersionInfos.add(info);
        }else {
            for(DeviceVersionInfo item : this.deviceVersionInfos) {
                if(item != null && item.equals(info)) {
                    item.status = status;
                }
            }
        }
    }

    /**
     * Same backward removal as the latest-version handler; an empty id list or an empty record is
     * a no-op.
     */
    private synchronized void handleDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event) {
        if(event == null || ContainerUtil.isEmpty(event.deviceIds)) return;
        if(ContainerUtil.isEmpty(this.deviceVersionInfos)) return;
        List<String> deviceIds = event.deviceIds;

        for(int i=this.deviceVersionInfos.size() - 1;i>=0;i--) {
            DeviceVersionInfo info = this.deviceVersionInfos.get(i);
            if(deviceIds.contains(info.deviceId)) {
                this.deviceVersionInfos.remove(info);
            }
        }
    }

    /**
     * Each call replaces the earlier remembered event. A null argument is ignored, so this path
     * cannot clear it; clearing goes through handleClearUploadDevicePkgEvent.
     */
    private synchronized void handleUploadDevicePkgAfterSdcardFormatSuccessEvent(UploadDevicePkgAfterSdcardOkEvent uploadDevicePkgAfterSdcardFormatSuccessEvent) {
        if(uploadDevicePkgAfterSdcardFormatSuccessEvent == null) return;

        this.uploadDevicePkgAfterSdcardFormatSuccessEvent = uploadDevicePkgAfterSdcardFormatSuccessEvent;
    }

    private synchronized void handleClearUploadDevicePkgEvent() {
        this.uploadDevicePkgAfterSdcardFormatSuccessEvent = null;
    }

    /**
     * Prompt events change no local state and are only forwarded.
     */
    public void notifyPromptDeviceLatestVersion(PromptDeviceLatestVersionEvent event) {
        if(event == null) return;

        this.deviceVersionEventSender.sendPromptDeviceLatestVersion(event);
    }

    public void notifyFoundDeviceLatestVersion(FoundDeviceLatestVersionEvent event) {
        if(event == null) return;

        // The record is updated before the event is handed to the sender.
        this.handleFoundAllDeviceNewVersionEvent(event);
        this.deviceVersionEventSender.sendFoundAllDeviceNewVersionEvent(event);
    }

    public void notifyFoundOneDeviceNewVersion(FoundOneDeviceNewVersionEvent event) {
        if(event == null) return;

        this.handleFoundOneDeviceNewVersionEvent(event);
        this.deviceVersionEventSender.sendFoundOneDeviceNewVersionEvent(event);
    }

    public void notifyFoundDeviceIsLatestVersion(FoundDeviceIsLatestVersionEvent event) {
        if(event == null) return;

        // Removal happens before forwarding, as with the other state-changing events.
        this.handleFoundDeviceIsLatestVersionEvent(event);
        this.deviceVersionEventSender.sendFoundOneDeviceIsNewestVersionEvent(event);
    }

    /**
     * Download-finish events are only forwarded; nothing is stored.
     */
    public void notifyDevicePkgDownloadFinishEvent(DevicePkgDownloadFinishEvent event) {
        if(event == null) return;

        this.deviceVersionEventSender.sendDevicePkgDownloadFinishEvent(event);
    }

    public void notifyDeviceNewVersionStatusEvent(NewVersionStatusChangeEvent event) {
        if(event == null) return;

        // The status is recorded even for a device with no found-version entry yet, creating an
        // entry that holds only the id and status.
        this.handleNewVersionStatusChangedEvent(event);
        this.deviceVersionEventSender.sendDeviceNewVersionStatusChangedEvent(event);
    }

    public void notifyDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event) {
        if(event == null) return;

        this.handleDeleteDeviceVersionInfoEvent(event);
        this.deviceVersionEventSender.sendDeleteDeviceVersionInfoEvent(event);
    }

    /**
     * The start, uploading, finish and fail events below are only forwarded and change no local
     * state.
     */
    public void notifyStartUploadDevicePkgEvent(StartUploadDevicePkgEvent event) {
        if(event == null) return;

        this.deviceVersionEventSender.sendStartUploadDevicePkgEvent(event);
    }

    public void notifyDevicePkgUploadingEvent(DevicePkgUploadingEvent event) {
        if(event == null) return;

        this.deviceVersionEventSender.sendDevicePkgUploadingEvent(event);
    }

    public void notifyDevicePkgUploadFinishEvent(DevicePkgUploadFinishEvent event) {
        if(event == null) return;

        this.deviceVersionEventSender.sendDevicePkgUploadFinishEvent(event);
    }

    public void notifyDevicePkgUploadFailEvent(DevicePkgUploadFailEvent event) {
        if(event == null) return;

        this.deviceVersionEventSender.sendDevicePkgUploadFailEvent(event);
    }

    public void notifyUploadDevicePkgAfterSdcardOkEvent(UploadDevicePkgAfterSdcardOkEvent event) {
        if(event == null) return;

        // Remembers the event before forwarding, so
        // getUploadDevicePkgAfterSdcardFormatSuccessEvent returns it afterwards.
        this.handleUploadDevicePkgAfterSdcardFormatSuccessEvent(event);
        this.deviceVersionEventSender.sendUploadDevicePkgAfterSdcardOkEvent(event);
    }

    /**
     * Takes no event; it always clears the remembered upload event and then sends the clear
     * notice.
     */
    public void notifyClearUploadDevicePkgEvent() {
        this.handleClearUploadDevicePkgEvent();
        this.deviceVersionEventSender.sendClearUploadDevicePkgEvent();
    }

    /**
     * No state is kept for prompt events, so this callback does nothing; the same holds for the
     * download-finish and upload-progress callbacks below.
     */
    @Override
    public void onPromptDeviceLatestVersionEvent(PromptDeviceLatestVersionEvent event) {

    }

    /**
     * Receiver callbacks reuse the private handlers but do not send again. The handlers return on
     * a null event or an empty id list, and the duplicate checks make a repeated add leave the
     * list unchanged.
     */
    @Override
    public void onFoundDeviceLatestVersionEvent(FoundDeviceLatestVersionEvent event) {
        this.handleFoundAllDeviceNewVersionEvent(event);
    }

    @Override
    public void onFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent event) {
        this.handleFoundOneDeviceNewVersionEvent(event);
    }

    @Override
    public void onFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent event) {
        this.handleFoundDeviceIsLatestVersionEvent(event);
    }

    @Override
    public void onPromptDevicePkgDownloadFinishEvent(DevicePkgDownloadFinishEvent event) {

    }

    /**
     * A status change arriving through the receiver updates or adds the entry exactly as the
     * notify path does.
     */
    @Override
    public void onDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event) {
        this.handleNewVersionStatusChangedEvent(event);
    }

    @Override
    public void onDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event) {
        // Removal by device id, as in notifyDeleteDeviceVersionInfoEvent.
        this.handleDeleteDeviceVersionInfoEvent(event);
    }

    @Override
    public void onStartUploadDevicePkgEvent(StartUploadDevicePkgEvent event) {

    }

    @Override
    public void onDevicePkgUploadingEvent(DevicePkgUploadingEvent event) {

    }

    @Override
    public void onDevicePkgUploadFinishEvent(DevicePkgUploadFinishEvent event) {

    }

    @Override
    public void onDevicePkgUploadFailEvent(DevicePkgUploadFailEvent event) {

    }

    @Override
    public void onUploadDevicePkgAfterSdcardOkEvent(UploadDevicePkgAfterSdcardOkEvent event) {
        // Stores the received event as the remembered one, replacing any earlier event.
        this.handleUploadDevicePkgAfterSdcardFormatSuccessEvent(event);
    }

    @Override
    public void onClearUploadDevicePkgEvent() {
        // Clears the remembered upload event on receipt.
        this.handleClearUploadDevicePkgEvent();
    }
}
