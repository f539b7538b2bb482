package cc.evdedor.c2;

public class C2Constant {

    /**
     * Device addresses: HTTP API base and front and rear RTSP live streams. Settings, read in
     * App.WebConstantInit; the values here are defaults.
     */
    public static String BASE_URL = "http://192.168.1.1";
    public static String REAL_TIME_URL = "rtsp://192.168.1.1/liveRTSP/av4";
    public static String REAL_TIME_URL_REAR = "rtsp://192.168.1.1/liveRTSP/av5";

    public static final String ADAS_KV = "C2_ADAS_KV";
}
