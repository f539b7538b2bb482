/*
 * Callbacks through which a receiver delivers device events, one method per event class, each
 * paired with one send method on IDeviceEventSender. DeviceManager implements it to refresh its
 * cache.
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

public interface IDeviceEventListener {
    /**
     * DeviceManager's implementations return early on a null event. Any other implementation must
     * guard against null itself.
     */
    void onDeviceConnectedEvent(DeviceConnectedEvent event);
    void onSdcardStatusEvent(SdcardStatusEvent event);
    void onCalibrationStatusEvent(CalibrationStatusEvent event);
    void onRecordAudioStatusEvent(RecordAudioStatusEvent event);
    void onRecordVideoStatusEvent(RecordVideoStatusEvent event);
    void onParkingMonitorStatusEvent(ParkingMonitorStatusEvent event);
    void onScreenStatusEvent(ScreenStatusEvent event);
    void onAutoCalibratingEvent(AutoCalibratingEvent event);
    void onGpsStatusEvent(GpsStatusEvent event);
}
