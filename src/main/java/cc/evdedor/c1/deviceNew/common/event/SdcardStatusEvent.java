/*
 * Carries an SD card status string as an event object. toString wraps the value in single quotes.
 */
package cc.evdedor.c1.deviceNew.common.event;

public class SdcardStatusEvent {

    public String sdcardStatus;

    public SdcardStatusEvent(String sdcardStatus) {
        this.sdcardStatus = sdcardStatus;
    }

    @Override
    public String toString() {
        return "SdcardStatusEvent{" +
                "sdcardStatus='" + sdcardStatus + '\'' +
                '}';
    }
}
