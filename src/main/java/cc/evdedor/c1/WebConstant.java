package cc.evdedor.c1;

/**
 * 常量配置类
 */
public class WebConstant {

    /**
     * Not final: App.WebConstantInit replaces it with the stored setting. QUESTION_HELP_URL holds
     * only the path, so its users put the current value in front of it.
     */
    public static String C1_BASE_URL = "https://prod.example";
    public static final String C1_URL = "https://c.example";

    /**
     * Device endpoints use the device's address on its own network, over plain HTTP. These and the
     * other addresses below are settings, read in App.WebConstantInit; the values here are defaults.
     */
    public static String DEVICE_BASE_URL = "http://192.168.42.1:8080/";
    public static String C8_BASE_URL = "http://192.168.42.1:12306/";
    public static String DEVICE_RTSP_URL = "rtsp://192.168.42.1/tmp/SD0/";
    public static String PASSPORT_BASE_URL = "https://login.passport.example";
    public static final String EVDEDOR_BASE_URL = "https://login.example";

    public static final String QUESTION_HELP_URL = "/argus-client/pages/manual/list-key/qa-c2l/";

    public static final String PRIVACY_POLICY_URL = "https://cdn.example/agreement/PrivacyPolicy.html";
    public static final String USER_PROTOCOL_URL = "https://cdn.example/agreement/UserAgreement.html";

    // 实时流播放地址
    public static String REAL_TIME_URL = "rtsp://192.168.42.1/live";

    public static final String WEB_CONSTANT_KV = "WebConstant_KV";

    public static String WEB_SOCKET_URL = "ws://192.168.42.1:8080/api/v1/device/connection/client";

}
