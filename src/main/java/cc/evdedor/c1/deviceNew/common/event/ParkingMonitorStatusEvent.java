/*
 * Carries one parking-monitor on/off flag as an event object. The field is public and mutable, and
 * toString prints the boolean.
 */
package cc.evdedor.c1.deviceNew.common.event;

public class ParkingMonitorStatusEvent {

    public boolean parkingMonitorStatus;

    public ParkingMonitorStatusEvent(boolean parkingMonitorStatus) {
        this.parkingMonitorStatus = parkingMonitorStatus;
    }

    @Override
    public String toString() {
        return "ParkingMonitorStatusEvent{" +
                "parkingMonitorStatus=" + parkingMonitorStatus +
                '}';
    }
}
