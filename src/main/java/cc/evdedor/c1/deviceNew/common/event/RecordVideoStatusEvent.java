/*
 * Carries the video recording status as an int code, which is not interpreted here. toString
 * prints the raw number.
 */
package cc.evdedor.c1.deviceNew.common.event;

public class RecordVideoStatusEvent {

    public int recordVideoStatus;

    public RecordVideoStatusEvent(int recordVideoStatus) {
        this.recordVideoStatus = recordVideoStatus;
    }

    @Override
    public String toString() {
        return "RecordVideoStatusEvent{" +
                "recordVideoStatus=" + recordVideoStatus +
                '}';
    }
}
