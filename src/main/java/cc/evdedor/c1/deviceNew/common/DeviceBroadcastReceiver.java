/*
 * Turns in-app device status broadcasts into typed events for a single listener.
 * registerEventReceiver stores the listener and registers the receiver for the nine actions in
 * deviceActions. unregisterEventReceiver clears the listener and unregisters. onReceive sends each
 * intent to a per-action handler, which reads one extra, wraps it in an event and calls the
 * matching listener method. Actions and extra keys come from DeviceConstant, the same keys
 * DeviceBroadcastSender writes.
 */
package cc.evdedor.c1.deviceNew.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.evdedor.c1.BroadCastHelper;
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

class DeviceBroadcastReceiver implements IDeviceEventReceiver {
    /**
     * The context given at construction is used both to register and to unregister the receiver.
     */
    private Context context;

    /**
     * Set on register and cleared on unregister. A later register call overwrites it, so only one
     * listener gets events at a time.
     */
    private IDeviceEventListener listener;

    public DeviceBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void registerEventReceiver(IDeviceEventListener listener) {
        // The listener is stored before registering, so a broadcast delivered right after
        // registration finds it set.
        this.listener = listener;
        BroadCastHelper.registerReceiver(context, receiver, deviceActions);
    }

    @Override
    public void unregisterEventReceiver() {
        // Clearing the listener first makes the handlers drop any broadcast that arrives while or
        // after unregistering.
        this.listener = null;
        BroadCastHelper.unRegisterReceiver(context, receiver);
    }

    /**
     * Action filter used at registration. An action that should reach the listener needs an entry
     * here as well as a branch in onReceive.
     */
    private static final String[] deviceActions = new String[] {
            DeviceConstant.DEVICE_CONNECT_ACTION,
            DeviceConstant.SDCARD_STATUS_ACTION,
            DeviceConstant.CALIBRATION_STATUS_ACTION,
            DeviceConstant.RECORD_AUDIO_STATUS_ACTION,
            DeviceConstant.RECORD_VIDEO_STATUS_ACTION,
            DeviceConstant.PARKING_MONITOR_STATUS_ACTION,
            DeviceConstant.SCREEN_STATUS_ACTION,
            DeviceConstant.AUTO_CALIBRATING_ACTION,
            DeviceConstant.GPS_STATUS_ACTION,
    };

    /**
     * Built by a field initializer, so it exists before any register or unregister call.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null or unrecognised action matches no branch, and the broadcast is ignored.
            String action = intent.getAction();

            if (DeviceConstant.DEVICE_CONNECT_ACTION.equals(action)) {
                onDeviceConnectedEvent(intent);
            } else if (DeviceConstant.SDCARD_STATUS_ACTION.equals(action)) {
                onSdcardStatusEvent(intent);
            } else if (DeviceConstant.CALIBRATION_STATUS_ACTION.equals(action)) {
                onCalibrationStatusEvent(intent);
            } else if (DeviceConstant.RECORD_AUDIO_STATUS_ACTION.equals(action)) {
                onRecordAudioStatusEvent(intent);
            } else if (DeviceConstant.RECORD_VIDEO_STATUS_ACTION.equals(action)) {
                onRecordVideoStatusEvent(intent);
            } else if (DeviceConstant.PARKING_MONITOR_STATUS_ACTION.equals(action)) {
                onParkingMonitorStatusEvent(intent);
            } else if (DeviceConstant.SCREEN_STATUS_ACTION.equals(action)) {
                onScreenStatusEvent(intent);
            } else if (DeviceConstant.AUTO_CALIBRATING_ACTION.equals(action)) {
                onAutoCalibratingEvent(intent);
            } else if (DeviceConstant.GPS_STATUS_ACTION.equals(action)) {
                onGpsStatusEvent(intent);
            }
        }
    };


    /**
     * Only the device ID travels in the broadcast. The event's DeviceEntity therefore has just
     * deviceID set, and its other fields keep their defaults.
     */
    private void onDeviceConnectedEvent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Every handler has this guard, so events are dropped while no listener is registered.
        if (listener == null) {
            return;
        }

        // A missing extra yields null, and that null ID is still passed on in the event.
        String deviceID = intent.getStringExtra(DeviceConstant.DEVICE_ID);

        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.deviceID = deviceID;

        DeviceConnectedEvent event = new DeviceConnectedEvent(deviceEntity);
        listener.onDeviceConnectedEvent(event);
    }

    private void onSdcardStatusEvent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // getStringExtra returns null when the extra is absent, and the event is still delivered
        // with that null status.
        String sdcardStatus = intent.getStringExtra(DeviceConstant.SDCARD_STATUS);

        SdcardStatusEvent event = new SdcardStatusEvent(sdcardStatus);
        listener.onSdcardStatusEvent(event);
    }

    private void onCalibrationStatusEvent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // Same as sdcard status: a missing extra is delivered as a null status.
        String calibrationStatus = intent.getStringExtra(DeviceConstant.CALIBRATION_STATUS);

        CalibrationStatusEvent event = new CalibrationStatusEvent(calibrationStatus);
        listener.onCalibrationStatusEvent(event);
    }

    private void onRecordAudioStatusEvent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // A missing extra reads as 0, the same value the sender writes for a status of 0.
        int recordAudioStatus = intent.getIntExtra(DeviceConstant.RECORD_AUDIO_STATUS, 0);

        RecordAudioStatusEvent event = new RecordAudioStatusEvent(recordAudioStatus);
        listener.onRecordAudioStatusEvent(event);

    }

    private void onRecordVideoStatusEvent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // A missing extra reads as 0, just like the audio status.
        int recordVideoStatus = intent.getIntExtra(DeviceConstant.RECORD_VIDEO_STATUS, 0);

        RecordVideoStatusEvent event = new RecordVideoStatusEvent(recordVideoStatus);
        listener.onRecordVideoStatusEvent(event);
    }

    private void onParkingMonitorStatusEvent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // A missing extra reads as false.
        boolean parkingMonitorStatus = intent.getBooleanExtra(DeviceConstant.PARKING_MONITOR_STATUS, false);

        ParkingMonitorStatusEvent event = new ParkingMonitorStatusEvent(parkingMonitorStatus);
        listener.onParkingMonitorStatusEvent(event);
    }

    private void onScreenStatusEvent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // Unlike the other boolean extras, a missing screen status defaults to true.
        boolean screenStatus = intent.getBooleanExtra(DeviceConstant.SCREEN_STATUS, true);
        ScreenStatusEvent event = new ScreenStatusEvent(screenStatus);
        listener.onScreenStatusEvent(event);
    }

    private void onAutoCalibratingEvent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // A missing extra reads as false.
        boolean autoCalibrating = intent.getBooleanExtra(DeviceConstant.AUTO_CALIBRATING, false);
        AutoCalibratingEvent event = new AutoCalibratingEvent(autoCalibrating);
        listener.onAutoCalibratingEvent(event);
    }

    private void onGpsStatusEvent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // The sender does not filter empty GPS status, so null or empty values can reach the
        // listener here.
        String gpsStatus = intent.getStringExtra(DeviceConstant.GPS_STATUS);

        GpsStatusEvent event = new GpsStatusEvent(gpsStatus);
        listener.onGpsStatusEvent(event);
    }

}
