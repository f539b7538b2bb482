package cc.evdedor.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every method shares one static SimpleDateFormat and changes its pattern, so the methods that
 * use it are synchronized on the class.
 */
public class DateUtil {
    private final static String TAG = "DateUtil";
    public static final String DAY_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String HOUR_MINUTE_SECOND_PATTERN = "HH:mm:ss";
    private static SimpleDateFormat simpleDateFormat;

    private DateUtil(){ }

    private static void createSimpleDateFormatIfNeed(){
        if(simpleDateFormat == null){
            simpleDateFormat = new SimpleDateFormat();
        }
    }

    public static synchronized String date2PatternStr(long date, String pattern){
        createSimpleDateFormatIfNeed();
        // The shared formatter keeps the last applied pattern, so each call must apply its own
        // pattern before formatting.
        simpleDateFormat.applyPattern(pattern);
        return simpleDateFormat.format(new Date(date));
    }

    public static String mills2DateStr(long timeMills,String dateFormat){
        // Negative times give "-", and so does a formatting failure such as an invalid pattern.
        if(timeMills < 0){
            return "-";
        }
        String time = "-";
        try {
            time = date2PatternStr(timeMills, dateFormat);
        }catch (Exception e){
            Logger.e(TAG,"mills2DateStr-e : " + e.getMessage());
        }
        return time;
    }

    public static synchronized String date2PatternStr(Date date, String pattern){
        createSimpleDateFormatIfNeed();
        simpleDateFormat.applyPattern(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * 将日期字符串按照某个格式转换为另一个格式
     *
     * @param srcPattern    日期格式
     * @param srcDateStr    需要被转换的日期格式字符串
     * @param descPattern   需要转换成的格式
     * @return  返回转换后的日期格式字符串
     * @throws ParseException   当字符串转换成date出错的时候将抛出该异常
     */
    public static synchronized String convertDateStr2AnotherDateStr(String srcPattern,
                                                       String srcDateStr,
                                                       String descPattern) throws ParseException {
        createSimpleDateFormatIfNeed();
        // The source pattern must be applied before parsing and the target pattern only after,
        // because both steps use the same formatter.
        simpleDateFormat.applyPattern(srcPattern);
        Date parse = simpleDateFormat.parse(srcDateStr);
        simpleDateFormat.applyPattern(descPattern);
        return simpleDateFormat.format(parse);
    }

    /**
     * convert date
     *
     * @param pattern to convert date
     * @param date to convert string pattern to date
     * @return date's mills
     * @throws ParseException when the date string can't be parsed
     */
    public static synchronized long convertDateStr2TimeMills(String pattern, String date) throws ParseException {
        createSimpleDateFormatIfNeed();
        simpleDateFormat.applyPattern(pattern);
        Date date2 = simpleDateFormat.parse(date);
        // Missing fields in the pattern take their defaults; for example "yyyy-MM-dd" yields
        // midnight in the default time zone.
        return date2.getTime();
    }

    public static long getTodayStartTime(){
        // Milliseconds are not cleared, so the result can be up to 999 ms past midnight.
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        return date.getTime();
    }

    public static long getTodayEndTime(){
        // Milliseconds are kept from now, so the end time varies by up to 999 ms between calls.
        Date date = new Date();
        date.setHours(23);
        date.setMinutes(59);
        date.setSeconds(59);
        return date.getTime();
    }

}
