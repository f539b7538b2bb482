package cc.evdedor.c1.information.bean.net;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One submitted feedback issue.
 */
public class IssueItem {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * UTC, as TIME_PATTERN.
     */
    public String created_time;
    public String content;
    public String contact_name;
    public String contact_phone;

    /**
     * created_time in the phone's time zone; as given when it does not parse.
     */
    public String getLocal_time() {
        if (created_time == null) {
            return null;
        }
        // SimpleDateFormat is not thread-safe, so both formats are built on every call rather than
        // shared.
        SimpleDateFormat utcFormat = new SimpleDateFormat(TIME_PATTERN, Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The second format uses the phone's default time zone. For example, 08:00:00 UTC
            // reads as 16:00:00 on a phone at UTC+8.
            return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(utcFormat.parse(created_time));
        } catch (ParseException e) {
            return created_time;
        }
    }
}
