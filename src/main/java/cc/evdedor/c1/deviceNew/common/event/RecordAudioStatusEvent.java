/*
 * Carries the audio recording status as an int code, which is not interpreted here. toString
 * prints the raw number.
 */
package cc.evdedor.c1.deviceNew.common.event;

public class RecordAudioStatusEvent {

    public int recordAudioStatus;

    public RecordAudioStatusEvent(int recordAudioStatus) {
        this.recordAudioStatus = recordAudioStatus;
    }

    @Override
    public String toString() {
        return "RecordAudioStatusEvent{" +
                "recordAudioStatus=" + recordAudioStatus +
                '}';
    }
}
