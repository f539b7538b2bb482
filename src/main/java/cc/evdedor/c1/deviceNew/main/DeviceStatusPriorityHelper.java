/*
 * Picks which device warning matters most. It maps the GPS, SD card and calibration status strings
 * and the auto-calibrating flag to fixed priority numbers and keeps the largest. Each private
 * mapper returns PRIORITY_NONE (-1) for null, empty or unknown input, so a device with no issues
 * yields -1.
 */
package cc.evdedor.c1.deviceNew.main;

import android.text.TextUtils;

class DeviceStatusPriorityHelper {

    /**
     * Larger numbers win: GPS no signal (202) outranks SD card (201), calibration (200), GPS weak
     * signal (101) and auto-calibrating (10).
     */
    public static final int PRIORITY_NONE = -1;
    //校准
    public static final int PRIORITY_CALIBRATION_INACTIVE = 200;
    public static final int PRIORITY_AUTO_CALIBRATING = 10;
    //GPS
    public static final int PRIORITY_GPS_WEAK_SIGNAL = 101;
    public static final int PRIORITY_GPS_NO_SIGNAL = 202;
    //SDCARD
    public static final int PRIORITY_SDCARD = 201;

    /**
     * gpsStatusPriority is reused as the running maximum across all four inputs, so its name only
     * fits the first step. Example: weak_signal (101), absent (201), never (200) and
     * auto-calibrating (10) give 101, then 201, then stay at 201 twice, so 201 is returned.
     */
    public static int getHighestPriority(String gpsStatus, String sdcardStatus, String calibrationStatus, boolean isAutoCalibrating) {
        int gpsStatusPriority = getGpsStatusPriority(gpsStatus);
        gpsStatusPriority = (gpsStatusPriority <= PRIORITY_NONE) ? PRIORITY_NONE : gpsStatusPriority;

        int sdcardStatusPriority = getSdcardStatusPriority(sdcardStatus);
        // The strict > keeps the earlier value on a tie, which does not matter because only the
        // number is returned.
        gpsStatusPriority = (sdcardStatusPriority > gpsStatusPriority) ? sdcardStatusPriority : gpsStatusPriority;

        int calibrationStatusPriority = getCalibrationStatusPriority(calibrationStatus);
        gpsStatusPriority = (calibrationStatusPriority > gpsStatusPriority) ? calibrationStatusPriority : gpsStatusPriority;

        int autoCalibratingPriority = getAutoCalibratingPriority(isAutoCalibrating);
        gpsStatusPriority = (autoCalibratingPriority > gpsStatusPriority) ? autoCalibratingPriority : gpsStatusPriority;

        return gpsStatusPriority;
    }

    public static int[] getHighestPriority2(String gpsStatus, String sdcardStatus, String calibrationStatus, boolean isAutoCalibrating) {
        int gpsStatusPriority = getGpsStatusPriority(gpsStatus);
        int sdcardStatusPriority = getSdcardStatusPriority(sdcardStatus);
        int calibrationStatusPriority = getCalibrationStatusPriority(calibrationStatus);
        int autoCalibratingPriority = getAutoCalibratingPriority(isAutoCalibrating);

        return null;
    }

    /**
     * "weak_signal": GPS信号微弱
     * "no_signal": GPS无信号
     */
    private static int getGpsStatusPriority(String gpsStatus) {
        if (TextUtils.isEmpty(gpsStatus)) return PRIORITY_NONE;
        // Matching uses equals, so it is exact and case-sensitive; "No_Signal" maps to
        // PRIORITY_NONE.
        if ("no_signal".equals(gpsStatus)) return PRIORITY_GPS_NO_SIGNAL;
        if ("weak_signal".equals(gpsStatus)) return PRIORITY_GPS_WEAK_SIGNAL;
        return PRIORITY_NONE;
    }

    /**
     * "error": SD卡错误
     * "absent": 没有SD卡
     * "format_fail": 格式化失败
     * "unformatted": SD卡未格式化
     * "formating": 正在格式化
     */
    private static int getSdcardStatusPriority(String sdcardStatus) {
        if (TextUtils.isEmpty(sdcardStatus)) return PRIORITY_NONE;
        // All five SD card fault states share one priority, so the returned number cannot tell
        // them apart.
        if ("error".equals(sdcardStatus)) return PRIORITY_SDCARD;
        if ("absent".equals(sdcardStatus)) return PRIORITY_SDCARD;
        if ("formating".equals(sdcardStatus)) return PRIORITY_SDCARD;
        if ("format_fail".equals(sdcardStatus)) return PRIORITY_SDCARD;
        if ("unformatted".equals(sdcardStatus)) return PRIORITY_SDCARD;
        return PRIORITY_NONE;
    }

    /**
     * "never": 未校准，从未校准
     * "necessary": 重新校准，必须重新校准
     */
    private static int getCalibrationStatusPriority(String calibrationStatus) {
        if (TextUtils.isEmpty(calibrationStatus)) return PRIORITY_NONE;
        if ("never".equals(calibrationStatus))
            return PRIORITY_CALIBRATION_INACTIVE;
        if ("necessary".equals(calibrationStatus))
            return PRIORITY_CALIBRATION_INACTIVE;
        return PRIORITY_NONE;
    }

    /**
     * true 如果正在自动校准
     */
    private static int getAutoCalibratingPriority(boolean isAutoCalibrating) {
        return isAutoCalibrating ? PRIORITY_AUTO_CALIBRATING : PRIORITY_NONE;
    }
}
