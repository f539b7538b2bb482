/*
 * Builds full download URLs from relative paths, asks the DownloadManager singleton for a file's
 * local path, and formats transfer rates as text.
 */
package cc.evdedor.c1.download;

import android.content.Context;

import cc.evdedor.c1.WebConstant;

import io.reactivex.Single;

import java.util.Locale;

public class DownloadHelper {

    /**
     * 根据相对路径获取完整的下载路径
     *
     * @param url 相对路径，或者完整路径
     * @return 完整的下载路径
     */
    public static String getAbsoluteDownloadUrl(String url) {
        String downloadUrl = url;

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            if (url.startsWith("/")) {
                downloadUrl = WebConstant.C1_BASE_URL + url;
            } else {
                downloadUrl = WebConstant.C1_BASE_URL + "/" + url;
            }
        }

        return downloadUrl;
    }

    /**
     * 获取下载文件的存放路径
     *
     * @param context 上下文
     * @param url     文件的下载路径，相对路径，或者绝对路径
     * @return 下载文件的存放路径
     */
    public static Single<String> getDownloadFileLocalPathByRelativeUrl(Context context, String url) {
        // 将相对路径转换为绝对路径
        String downloadUrl = getAbsoluteDownloadUrl(url);
        return DownloadManager.getInstance(context)
                .getDownloadFileLocalPathByAbsoluteUrl(context, downloadUrl);

    }

    /**
     * 获取下载文件的存放路径
     *
     * @param context 上下文
     * @param url     文件的下载路径，完整的下载路径
     * @return 下载文件的存放路径
     */
    public static Single<String> getDownloadFileLocalPathByAbsoluteUrl(Context context, String url) {
        return DownloadManager.getInstance(context).getDownloadFileLocalPathByAbsoluteUrl(context, url);
    }

    /**
     * 计算下载速度
     *
     * @param downloadBytes 下载的数据大小
     * @param elapsedTimeSeconds 耗时 s
     */
    public static String downloadSpeed(long downloadBytes, double elapsedTimeSeconds) {

        // Average rate over the whole interval; e.g. 4096 bytes in 2.0 s gives 2048 B/s, formatted
        // as 2.00 KB.
        long speedBytes = (long)(downloadBytes * 1.0 / elapsedTimeSeconds);

        return humanReadableSpeed(speedBytes, false);
    }

    /**
     * 下载速度读取
     *
     * @param speed 下载速度 b/s
     */
    public static String humanReadableSpeed(long speed, boolean si) {

        int unit = si ? 1000 : 1024;
        // Values below one unit, including negatives, are printed as whole bytes, which also keeps
        // exp at least 1 for the prefix lookup below.
        if (speed < unit) return speed + " B";
        // exp is the whole power of the unit that fits; e.g. 1536 with si false gives exp 1,
        // prefix K and 1.50 KB.
        int exp = (int) (Math.log(speed) / Math.log(unit));
        String pre = ( si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + "";
        return String.format(Locale.ENGLISH,"%.2f %sB", speed / Math.pow(unit, exp), pre);
    }
}
