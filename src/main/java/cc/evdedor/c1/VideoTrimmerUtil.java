package cc.evdedor.c1;

public class VideoTrimmerUtil {
    // minimum time of trimmed video
    public static final long MIN_SHOOT_DURATION = 3000L;// 3s
    // maximum time of trimmed video
    public static final long MAX_SHOOT_DURATION = 10000L; // 10s

    // how many times am I going to get bitmap of the video (as for the quantity of the pictures)
    public static final int MAX_COUNT_RANGE = 10;

    /**
     * Seconds, not milliseconds; equals MAX_SHOOT_DURATION / 1000.
     */
    public static final int VIDEO_MAX_TIME = 10;  //10 seconds
}
