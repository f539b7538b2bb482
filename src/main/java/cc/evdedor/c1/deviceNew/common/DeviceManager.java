/*
 * Keeps one process-wide cache of the connected device and its reported states (SD card,
 * calibration, audio and video recording, parking monitor, screen, auto-calibration, GPS) and
 * keeps it in step with other code through events. Each notify method first writes the new value
 * into the cache and then passes a matching event to the sender that DeviceEventHandlerFactory
 * builds. Once registerDeviceEventListener has run, incoming events reach the on callbacks, which
 * overwrite the same fields, so each getter returns whichever value arrived last by either path.
 * The fields are plain and unsynchronized; only the instance lookup takes a lock.
 */
package cc.evdedor.c1.deviceNew.common;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.log.DeviceLogManager;
import cc.evdedor.c1.deviceNew.common.event.AutoCalibratingEvent;
import cc.evdedor.c1.deviceNew.common.event.CalibrationStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.DeviceConnectedEvent;
import cc.evdedor.c1.deviceNew.common.event.GpsStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ParkingMonitorStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordAudioStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordVideoStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ScreenStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.SdcardStatusEvent;
import cc.evdedor.c1.deviceNew.version.DevicePkgUploadTimer;

public class DeviceManager implements IDeviceEventListener{
    // 单例
    private volatile static DeviceManager mInstance;

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from each building an
     * instance. The volatile field makes the finished object visible to threads that never enter
     * the lock.
     */
    public static DeviceManager getInstance() {
        if (mInstance == null) {
            synchronized (DeviceManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceManager();
                }
            }
        }
        return mInstance;
    }
    // 单例

    private final static String TAG = "DeviceManager";

    /**
     * Cached state: each field starts at null, 0 or false and keeps that value until the matching
     * notify method or received event sets it, so callers must handle these defaults before any
     * device has reported.
     */
    private DeviceEntity currentDevice;
    private String sdcardStatus;
    private String calibrationStatus;
    private int recordAudioStatus;
    private int recordVideoStatus;
    private boolean parkingMonitorStatus;
    private boolean screenStatus; // false灭屏
    private String deviceServerVersion; // 云端记录的设备ota版本信息
    private boolean autoCalibrating; // 自动校准
    private String gpsStatus;

    private IDeviceEventReceiver deviceEventReceiver;

    private DeviceManager() {
    }

    /**
     * Builds the receiver once from the application context and reuses it afterwards; the on
     * callbacks fire only after this has run. Each call registers this manager on that same
     * receiver again.
     */
    public void registerDeviceEventListener(Context context) {
        if (deviceEventReceiver == null) {
            deviceEventReceiver = DeviceEventHandlerFactory.eventReceiver(context.getApplicationContext());
        }
        deviceEventReceiver.registerEventReceiver(this);
    }

    public DeviceEntity getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Returns null both when no device is cached and when the cached entity carries no id.
     */
    public String getCurrentDeviceId() {
        if (currentDevice == null) {
            return null;
        }
        return currentDevice.deviceID;
    }

    public String getSdcardStatus() {
        return sdcardStatus;
    }

    public String getCalibrationStatus() {
        return calibrationStatus;
    }

    /**
     * True only for "necessary" or "never". "unnecessary", any other text, and a null status
     * (nothing reported yet) all give false, and because equals is called on the constants a null
     * status cannot throw. The Boolean is boxed but never null.
     */
    public Boolean needsCameraAdjust() {
        String status = getCalibrationStatus();
        return CalibrationStatus.necessary.equals(status) || CalibrationStatus.never.equals(status);
    }

    public int getRecordAudioStatus() {
        return recordAudioStatus;
    }

    public int getRecordVideoStatus() {
        return recordVideoStatus;
    }

    public boolean getParkingMonitorStatus() {
        return parkingMonitorStatus;
    }

    public boolean getAutoCalibrating() {
        return autoCalibrating;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    // 发送事件 ===========================================================================

    /**
     * 通知设备连接事件
     * @param entity 设备参数
     */
    public void notifyCurrentConnectDevice(Context context, DeviceEntity entity) {
        // The cache is updated before the event is sent, so anything in this process that reacts
        // to the event already sees the new device through getCurrentDevice. A null entity clears
        // the cache, is still sent, and skips the upgrade-log request.
        Logger.i(TAG, "notifyCurrentConnectDevice");
        this.currentDevice = entity;
        DeviceEventHandlerFactory
                .eventSender(context.getApplicationContext())
                .sendDeviceConnectedEvent(new DeviceConnectedEvent(entity));
        // A connected device's upgrade logs are fetched and uploaded (or cached for the preload
        // task when the upload fails).
        if (entity != null) {
            DeviceLogManager.getInstance().requestDeviceUpgradeLogsAndUpload(context.getApplicationContext());
        }
    }

    /**
     * 云端记录的版本信息
     * @param version ota版本信息
     */
    public void notifyCurrentConnectDeviceServerVersion(String version) {
        // The version is only cached for getDeviceServerVersion; unlike the other notify methods
        // this one sends no event and has no matching callback.
        this.deviceServerVersion = version;
    }

    public String getDeviceServerVersion() {
        return deviceServerVersion;
    }

    /**
     * 通知校准状态事件
     * @param status 校准状态
     */
    public void notifyCalibrationStatus(Context context, String status) {
        Logger.i(TAG, "notifyCalibrationStatus");
        // Stored as given with no check against CalibrationStatus, so any other string makes
        // needsCameraAdjust return false.
        this.calibrationStatus = status;
        DeviceEventHandlerFactory
                .eventSender(context.getApplicationContext())
                .sendCalibrationStatusEvent(new CalibrationStatusEvent(status));
    }

    /**
     * Values compared in needsCameraAdjust. They are package-private and not final, so code in
     * this package can change them, and that would change the comparison.
     */
    public static class CalibrationStatus {
        static String necessary = "necessary";
        static String unnecessary = "unnecessary";
        static String never = "never";
    }

    /**
     * 通知sdcard状态事件
     * @param status sdcard状态
     */
    public void notifySdcardStatus(Context context, String status) {
        Logger.i(TAG, "notifySdcardStatus");
        // SD card and GPS states are free strings, recording states are raw ints and the rest are
        // booleans; each is stored as received, with no range or null check.
        this.sdcardStatus = status;
        DeviceEventHandlerFactory
                .eventSender(context.getApplicationContext())
                .sendSdcardStatusEvent(new SdcardStatusEvent(status));
    }

    /**
     * 通知录音状态事件
     * @param status 录音状态
     */
    public void notifyRecordAudioStatus(Context context, int status) {
        Logger.i(TAG, "notifyRecordAudioStatus");
        this.recordAudioStatus = status;
        DeviceEventHandlerFactory
                .eventSender(context.getApplicationContext())
                .sendRecordAudioStatusEvent(new RecordAudioStatusEvent(status));
    }

    /**
     * 通知录像状态事件
     * @param status 录像状态
     */
    public void notifyRecordVideoStatus(Context context, int status) {
        Logger.i(TAG, "notifyRecordVideoStatus");
        this.recordVideoStatus = status;
        DeviceEventHandlerFactory
                .eventSender(context.getApplicationContext())
                .sendRecordVideoStatusEvent(new RecordVideoStatusEvent(status));
    }

    /**
     * 通知停车监控状态事件
     * @param status 停车监控状态
     */
    public void notifyParkingMonitorStatus(Context context, boolean status) {
        Logger.i(TAG, "notifyParkingMonitorStatus");
        this.parkingMonitorStatus = status;
        DeviceEventHandlerFactory
                .eventSender(context.getApplicationContext())
                .sendParkingMonitorStatus(new ParkingMonitorStatusEvent(status));
    }

    /**
     * 通知屏幕亮灭状态事件
     * @param status 屏幕亮灭状态, false灭屏
     */
    public void notifyScreenStatus(Context context, boolean status) {
        Logger.i(TAG, "notifyScreenStatus");
        this.screenStatus = status;
        DeviceEventHandlerFactory
                .eventSender(context.getApplicationContext())
                .sendDeviceScreenStatus(new ScreenStatusEvent(status));
    }

    /**
     * 通知自动标定状态事件
     * @param status 自动标定状态
     */
    public void notifyAutoCalibrating(Context context, boolean status) {
        Logger.i(TAG, "notifyAutoCalibrating");
        this.autoCalibrating = status;
        DeviceEventHandlerFactory
                .eventSender(context.getApplicationContext())
                .sendAutoCalibrating(new AutoCalibratingEvent(status));
    }

    /**
     * 通知GPS状态事件
     * @param status GPS状态
     */
    public void notifyGpsStatus(Context context, String status) {
        Logger.i(TAG, "notifyGpsStatus");
        this.gpsStatus = status;
        DeviceEventHandlerFactory
                .eventSender(context.getApplicationContext())
                .sendGpsStatus(new GpsStatusEvent(status));
    }
    // 接收事件 ===========================================================================

    @Override
    public void onDeviceConnectedEvent(DeviceConnectedEvent event) {
        Logger.i(TAG, "onDeviceConnectedEvent");
        if (event == null) {
            return;
        }
        // A null deviceEntity clears the current device but does not start the upload timer. The
        // broadcast carries only the id: the entity already held for that id keeps its details.
        if (event.deviceEntity == null || currentDevice == null
                || !TextUtils.equals(currentDevice.deviceID, event.deviceEntity.deviceID)) {
            // Example: the cached device has id "A" and full details. A later event for "A" keeps
            // the cached object, an event for "B" replaces it, and an event with no entity sets
            // the cache to null.
            this.currentDevice = event.deviceEntity;
        }

        // Runs for every non-null event, including a repeat of the same id that left the cache
        // untouched, so DevicePkgUploadTimer.deviceConnected can receive one id several times.
        if(event.deviceEntity != null) {
            DevicePkgUploadTimer.deviceConnected(event.deviceEntity.deviceID);
        }
    }

    @Override
    public void onSdcardStatusEvent(SdcardStatusEvent event) {
        Logger.i(TAG, "onSdcardStatusEvent");
        if (event == null) {
            return;
        }
        // The on callbacks only overwrite the cache and never call the sender, so handling a
        // received event does not send it on again. A null event is ignored, but an event whose
        // value is null does clear the cached field.
        this.sdcardStatus = event.sdcardStatus;
    }

    @Override
    public void onCalibrationStatusEvent(CalibrationStatusEvent event) {
        Logger.i(TAG, "onCalibrationStatusEvent");
        if (event == null) {
            return;
        }
        this.calibrationStatus = event.calibrationStatus;
    }

    @Override
    public void onRecordAudioStatusEvent(RecordAudioStatusEvent event) {
        Logger.i(TAG, "onRecordAudioStatusEvent");
        if (event == null) {
            return;
        }
        this.recordAudioStatus = event.recordAudioStatus;
    }

    @Override
    public void onRecordVideoStatusEvent(RecordVideoStatusEvent event) {

        Logger.i(TAG, "onRecordVideoStatusEvent");
        if (event == null) {
            return;
        }
        this.recordVideoStatus = event.recordVideoStatus;
    }

    @Override
    public void onParkingMonitorStatusEvent(ParkingMonitorStatusEvent event) {
        Logger.i(TAG, "onParkingMonitorStatusEvent");
        if (event == null) {
            return;
        }
        this.parkingMonitorStatus = event.parkingMonitorStatus;
    }

    @Override
    public void onScreenStatusEvent(ScreenStatusEvent event) {
        Logger.i(TAG, "onScreenStatusEvent " + event);
        if (event == null) {
            return;
        }
        this.screenStatus = event.screenStatus;
    }

    @Override
    public void onAutoCalibratingEvent(AutoCalibratingEvent event) {
        Logger.i(TAG, "AutoCalibratingEvent " + event);
        if (event == null) {
            return;
        }
        this.autoCalibrating = event.autoCalibrating;
    }

    @Override
    public void onGpsStatusEvent(GpsStatusEvent event) {
        Logger.i(TAG, "onGpsStatusEvent " + event);
        if (event == null) {
            return;
        }
        this.gpsStatus = event.gpsStatus;
    }

    // The C2 screens set the connected camera without sending a connect event, and keep the model
    // name it reports (get-sn's "model").
    private String deviceModel;

    /**
     * Replaces the cached device directly: unlike notifyCurrentConnectDevice and
     * onDeviceConnectedEvent, it sends no event, requests no upgrade logs and does not touch
     * DevicePkgUploadTimer.
     */
    public void setCurrentDevice(DeviceEntity device) {
        this.currentDevice = device;
    }

    /**
     * Null until setDeviceModel is called. Nothing in this class clears it when the device
     * changes, so it can outlive the currentDevice it was read from.
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
