// Stand-in for JPushMessage of the JPush SDK (cn.jpush.android), not served: the result of an
// alias or tag operation as the receiver gets it.
package cn.jpush.android.api;

public class JPushMessage {

    private int errorCode;

    public int getErrorCode() {
        // Always 0 here; the SDK's reports failures.
        return errorCode;
    }
}
