/*
 * Carries a GPS status string as an event object. toString wraps the value in single quotes.
 */
package cc.evdedor.c1.deviceNew.common.event;

public class GpsStatusEvent {

    public String gpsStatus;

    public GpsStatusEvent(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    @Override
    public String toString() {
        return "GpsStatusEvent{" +
                "gpsStatus='" + gpsStatus + '\'' +
                '}';
    }
}
