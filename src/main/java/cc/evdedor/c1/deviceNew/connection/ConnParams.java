/*
 * Shared keys and codes for the connection screens: intent extra names, the start reasons that
 * tell a screen why it was opened, device type names and the authentication mode values, where key
 * is 0 and audio is 1.
 */
package cc.evdedor.c1.deviceNew.connection;

public interface ConnParams {

    String START_REASON = "start_reason";
    String CONNECT_DEVICE_ID = "connect_device_id";
    String NEW_VERSION = "new_version";
    String DEVICE_PKG_URL = "device_pkg_url";
    String AUDIO_ALBUM_REQUEST_CODE = "audio_album_request_code";
    String AUDIO_ALBUM_FILEPATH = "audio_album_filepath";

    int REASON_ADD_DEVICE = 1;
    int REASON_CONNECT_DEVICE = 2;
    int REASON_UPLOAD_DEVICE_PKG = 3;
    int REASON_RECONNECT_DEVICE = 4;
    int REASON_UPLOAD_AUDIO_ALBUM = 5;

    String DEVICE_TYPE = "device_type";
    String C1 = "C1";
    String C2L = "C2L";
    String C2M = "C2M";

    String C2L_PUBLIC_KEY_MD5 = "7c71071af78f960e6a4bc074617bf866";

    int AUTH_MODE_AUDIO = 1;
    int AUTH_MODE_KEY = 0;
}
