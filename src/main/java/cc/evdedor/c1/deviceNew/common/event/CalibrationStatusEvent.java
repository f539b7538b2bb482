/*
 * Carries a calibration status string as an event object. toString quotes the value, so a null
 * status prints as 'null'.
 */
package cc.evdedor.c1.deviceNew.common.event;

public class CalibrationStatusEvent {

    public String calibrationStatus;

    public CalibrationStatusEvent(String calibrationStatus) {
        this.calibrationStatus = calibrationStatus;
    }

    @Override
    public String toString() {
        return "CalibrationStatusEvent{" +
                "calibrationStatus='" + calibrationStatus + '\'' +
                '}';
    }
}
