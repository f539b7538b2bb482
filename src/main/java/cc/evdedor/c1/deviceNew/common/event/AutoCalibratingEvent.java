/*
 * Carries one auto-calibrating flag as an event object. The field is public and mutable, and
 * toString prints it as true or false.
 */
package cc.evdedor.c1.deviceNew.common.event;

public class AutoCalibratingEvent {

    public boolean autoCalibrating;

    public AutoCalibratingEvent(boolean autoCalibrating) {
        this.autoCalibrating = autoCalibrating;
    }

    @Override
    public String toString() {
        return "AutoCalibratingEvent{" +
                "autoCalibrating=" + autoCalibrating +
                '}';
    }
}
