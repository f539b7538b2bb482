/*
 * Intent keys and start-reason codes read by WifiConnActivity.parseIntent; the callers that start
 * the activity must use the same values.
 */
package cc.evdedor.c2.business.connection;

interface ConnParams {
    String START_REASON = "start_reason";
    int REASON_ADD_DEVICE = 1;
    int REASON_CONNECT_DEVICE = 2;
    String CONNECT_DEVICE_ID = "connect_device_id";
    int REASON_UPLOAD_DEVICE_PKG = 3;
    String NEW_VERSION = "new_version";
    String DEVICE_PKG_URL = "device_pkg_url";
}
