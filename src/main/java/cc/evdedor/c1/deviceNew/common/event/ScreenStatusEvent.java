/*
 * Carries one screen on/off flag as an event object. The field is public and mutable, and toString
 * prints it.
 */
package cc.evdedor.c1.deviceNew.common.event;

public class ScreenStatusEvent {

    public boolean screenStatus;

    public ScreenStatusEvent(boolean screenStatus) {
        this.screenStatus = screenStatus;
    }

    @Override
    public String toString() {
        return "ScreenStatusEvent{" +
                "screenStatus=" + screenStatus +
                '}';
    }
}
