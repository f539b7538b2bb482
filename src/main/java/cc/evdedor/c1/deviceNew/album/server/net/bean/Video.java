/*
 * Video bean with start and end times, thumbnails and a URL. It formats the recorded span as
 * hours, minutes and seconds.
 */
package cc.evdedor.c1.deviceNew.album.server.net.bean;

import android.content.Context;

import cc.evdedor.c1.R;

import java.util.List;

public class Video {
    public long endTime;
    public long startTime;
    public List<String> thumbnailURL;
    public String videoURL;

    public String duration(Context ctx) {
        // The difference is taken as seconds. For example, 3725 gives hour 1, min (3725-3600)/60 =
        // 2 and sec 5, which fill the format string.
        long s = endTime - startTime;
        int hour = (int) (s / 3600);
        int min = (int) ((s - hour * 3600) / 60);
        int sec = (int) (s - hour * 3600 - min * 60);
        return String.format(ctx.getString(R.string.video_duration), hour, min, sec);
    }
}
