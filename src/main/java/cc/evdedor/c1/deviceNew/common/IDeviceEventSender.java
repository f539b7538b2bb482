/*
 * Sending side of the device event channel. DeviceManager's notify methods get an implementation
 * from DeviceEventHandlerFactory and call one method for each state change, and each method pairs
 * with one callback on IDeviceEventListener.
 */
package cc.evdedor.c1.deviceNew.common;

import cc.evdedor.c1.deviceNew.common.event.AutoCalibratingEvent;
import cc.evdedor.c1.deviceNew.common.event.CalibrationStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.DeviceConnectedEvent;
import cc.evdedor.c1.deviceNew.common.event.GpsStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ParkingMonitorStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordAudioStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordVideoStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ScreenStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.SdcardStatusEvent;

public interface IDeviceEventSender {
    /**
     * The caller builds the event right after updating its own cache. DeviceManager may pass a
     * DeviceConnectedEvent that wraps a null entity, which its own callback treats as clearing the
     * current device.
     */
    void sendDeviceConnectedEvent(DeviceConnectedEvent event);
    void sendSdcardStatusEvent(SdcardStatusEvent sdcardStatusEvent);
    void sendCalibrationStatusEvent(CalibrationStatusEvent calibrationStatusEvent);
    void sendRecordAudioStatusEvent(RecordAudioStatusEvent recordAudioStatusEvent);
    void sendRecordVideoStatusEvent(RecordVideoStatusEvent recordVideoStatusEvent);
    void sendParkingMonitorStatus(ParkingMonitorStatusEvent parkingMonitorStatusEvent);
    void sendDeviceScreenStatus(ScreenStatusEvent screenStatusEvent);
    void sendAutoCalibrating(AutoCalibratingEvent autoCalibratingEvent);
    void sendGpsStatus(GpsStatusEvent gpsStatusEvent);
}
