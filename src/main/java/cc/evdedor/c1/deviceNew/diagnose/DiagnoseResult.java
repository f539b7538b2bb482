/*
 * Pairs a DiagnoseItem with its outcome: either the device reply or the error that ended the call.
 * The constructor used fixes isSuccess, and the other outcome field stays null.
 */
package cc.evdedor.c1.deviceNew.diagnose;

public class DiagnoseResult {
    private DiagnoseItem diagnoseItem;
    private DiagnoseItemResponse diagnoseItemResponse;
    private Throwable throwable;
    private boolean isSuccess;
    /**
     * Not set by either constructor, so it stays 0 unless a caller assigns it; the adapter numbers
     * rows by position instead.
     */
    public int index;
    public DiagnoseResult(DiagnoseItem diagnoseItem, DiagnoseItemResponse diagnoseItemResponse) {
        isSuccess = true;
        this.diagnoseItem = diagnoseItem;
        this.diagnoseItemResponse = diagnoseItemResponse;

    }

    public DiagnoseResult(DiagnoseItem diagnoseItem, Throwable throwable) {
        isSuccess=false;
        this.diagnoseItem = diagnoseItem;
        this.throwable = throwable;

    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public DiagnoseItem getDiagnoseItem() {
        return diagnoseItem;
    }

    public DiagnoseItemResponse getDiagnoseItemResponse() {
        return diagnoseItemResponse;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
