package cc.evdedor.c1.device.data;

/**
 * Request body of a recording command.
 */
public class RecordVideoReq {
    /**
     * 0 stop, 1 start, 2 continue, 3 delete file then continue, 4 delete file then record.
     */
    public int op;

    /**
     * There is no range check, so values outside 0 to 4 are sent as given.
     */
    public RecordVideoReq(int op) {
        this.op = op;
    }
}
