/*
 * Reports the default zone's raw UTC offset in whole hours, truncated, so +5:30 gives 5, without
 * daylight saving.
 */
package cc.evdedor.c1;

import cc.evdedor.base.util.Logger;

import java.util.TimeZone;

public class TimeUtil {

    private static final String TAG = "TimeUtil";

    /**
     * 获取当前时区与零时区的相差小时数
     */
    public static int getTimezoneOffsetHour(){
        int offset = (TimeZone.getDefault().getRawOffset()/1000/60/60);
        Logger.i(TAG,"offsetHour:"+offset);
        return offset;
    }

}
