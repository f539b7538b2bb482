/*
 * Carries a load state and an optional message. The three codes are 1 for loading, 2 for success
 * and 3 for failure.
 */
package cc.evdedor.c1.user.viewmodel;

public class LoadStatus {
    public final static int STATUS_LOADING = 1;
    public final static int STATUS_LOAD_SUCCESS = 2;
    public final static int STATUS_LOAD_FAIL = 3;
    public int status;
    public String statusMsg;

    /**
     * Leaves status at 0, which matches none of the three codes.
     */
    public LoadStatus() {
    }

    public LoadStatus(int status, String statusMsg) {
        this.status = status;
        this.statusMsg = statusMsg;
    }
}
