/*
 * Starts Bugly crash reporting with a strategy that depends on the current process.
 */
package cc.evdedor.c1;

import android.content.Context;

import cc.evdedor.base.util.BaseUtil;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashManager {

    private final static String BUGLY_KEY = "YOUR_BUGLY_APP_ID";

    public static void initBugly(Context context) {
            // Uses the application context, so the SDK keeps no reference to an activity.
            context = context.getApplicationContext();
            String currentProcessName = BaseUtil.currentProcessName(context);

            // Only the process whose name equals the application id, the main process, is marked
            // as the upload process; the :device process still initializes but is not.
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            // 是否上报当前主进程
            strategy.setUploadProcess(BuildConfig.APPLICATION_ID.equals(currentProcessName));
            // 初始化Bugly
            CrashReport.initCrashReport(context, BUGLY_KEY, false, strategy);
    }
}
