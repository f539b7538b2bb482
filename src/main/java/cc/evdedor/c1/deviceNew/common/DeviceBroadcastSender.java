/*
 * Publishes device status events as broadcasts addressed to this app's own package, with one
 * method per event type. Each method returns without sending when the event is null. Otherwise it
 * builds an intent with the action from DeviceConstant, puts the single value under the matching
 * extra key and broadcasts it. DeviceBroadcastReceiver reads the same keys and value types, so
 * both sides must change together.
 */
package cc.evdedor.c1.deviceNew.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.event.AutoCalibratingEvent;
import cc.evdedor.c1.deviceNew.common.event.CalibrationStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.DeviceConnectedEvent;
import cc.evdedor.c1.deviceNew.common.event.GpsStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ParkingMonitorStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordAudioStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordVideoStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ScreenStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.SdcardStatusEvent;

class DeviceBroadcastSender implements IDeviceEventSender{
    /**
     * Supplies the package name and sends every broadcast.
     */
    private Context context;

    public DeviceBroadcastSender(Context context) {
        this.context = context;
    }

    @Override
    public void sendDeviceConnectedEvent(DeviceConnectedEvent event) {
        // A connect event without a DeviceEntity is dropped. Only deviceID is sent, so the
        // receiver rebuilds an entity with that field alone.
        if (event == null || event.deviceEntity == null) {
            return;
        }
        DeviceEntity deviceEntity = event.deviceEntity;

        Intent intent = new Intent(DeviceConstant.DEVICE_CONNECT_ACTION);
        intent.putExtra(DeviceConstant.DEVICE_ID, deviceEntity.deviceID);
        // setPackage limits delivery to components in this app's package, so other apps do not
        // receive these broadcasts.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendSdcardStatusEvent(SdcardStatusEvent event) {
        // Null or empty status strings are dropped, so this sender only broadcasts non-empty
        // sdcard status.
        if (event == null || TextUtils.isEmpty(event.sdcardStatus)) {
            return;
        }

        Intent intent = new Intent(DeviceConstant.SDCARD_STATUS_ACTION);
        intent.putExtra(DeviceConstant.SDCARD_STATUS, event.sdcardStatus);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendCalibrationStatusEvent(CalibrationStatusEvent event) {
        // Uses the same empty-string filter as the sdcard status.
        if (event == null || TextUtils.isEmpty(event.calibrationStatus)) {
            return;
        }

        Intent intent = new Intent(DeviceConstant.CALIBRATION_STATUS_ACTION);
        intent.putExtra(DeviceConstant.CALIBRATION_STATUS, event.calibrationStatus);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendRecordAudioStatusEvent(RecordAudioStatusEvent event) {
        // Only a null event is filtered. An int status of 0 is still sent, and the receiver also
        // reads 0 when the extra is missing.
        if (event == null) {
            return;
        }

        Intent intent = new Intent(DeviceConstant.RECORD_AUDIO_STATUS_ACTION);
        intent.putExtra(DeviceConstant.RECORD_AUDIO_STATUS, event.recordAudioStatus);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendRecordVideoStatusEvent(RecordVideoStatusEvent event) {
        // Same rule as audio: only a null event is skipped.
        if (event == null) {
            return;
        }

        Intent intent = new Intent(DeviceConstant.RECORD_VIDEO_STATUS_ACTION);
        intent.putExtra(DeviceConstant.RECORD_VIDEO_STATUS, event.recordVideoStatus);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendParkingMonitorStatus(ParkingMonitorStatusEvent event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent(DeviceConstant.PARKING_MONITOR_STATUS_ACTION);
        // Sent as a boolean extra; the receiver falls back to false when it is missing.
        intent.putExtra(DeviceConstant.PARKING_MONITOR_STATUS, event.parkingMonitorStatus);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendDeviceScreenStatus(ScreenStatusEvent event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent(DeviceConstant.SCREEN_STATUS_ACTION);
        // Sent as a boolean; the receiver falls back to true when it is missing.
        intent.putExtra(DeviceConstant.SCREEN_STATUS, event.screenStatus);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendAutoCalibrating(AutoCalibratingEvent event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent(DeviceConstant.AUTO_CALIBRATING_ACTION);
        // Sent as a boolean; the receiver falls back to false when it is missing.
        intent.putExtra(DeviceConstant.AUTO_CALIBRATING, event.autoCalibrating);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void sendGpsStatus(GpsStatusEvent event) {
        // Unlike the sdcard and calibration senders, this one still broadcasts a null or empty
        // gpsStatus.
        if (event == null) {
            return;
        }
        Intent intent = new Intent(DeviceConstant.GPS_STATUS_ACTION);
        intent.putExtra(DeviceConstant.GPS_STATUS, event.gpsStatus);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
