/*
 * Static helpers for a playback timeline built from device album media, sharing no state.
 * filterPlaybackMedias trims a list to its newest items by cumulative duration. segmentVideos
 * merges consecutive videos into time segments wherever the gap is at most 5. segmentIntersection
 * overlaps two segment lists. The first two read only list order, so they expect media sorted
 * ascending by time with the newest last.
 */
package cc.evdedor.c1.deviceNew.video;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.deviceNew.DeviceVideoTimerView;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceVideoHelper {
    private static final String TAG = "DeviceVideoHelper";

    /**
     * 从最新的视频往前保留，累计时长超过2小时(7200s)后停止；视频总时长不超过2h时不进行过滤
     *
     * @param mediaList
     * @return
     */
    public static List<AlbumMedia> filterPlaybackMedias(List<AlbumMedia> mediaList) {
        // Null or empty input returns null rather than an empty list, so callers must null-check
        // the result.
        if (ContainerUtil.isEmpty(mediaList)) {
            return null;
        }
        Logger.i(TAG, "server-media-size : " + mediaList.size());

        List<AlbumMedia> filterReversePlaybackMedias = new LinkedList<>();
        int computeDuration = 0; //累计视频时长
        // Walks from the last element, treating it as the newest. Each kept item is inserted at
        // the front, so the result keeps the input's ascending order.
        for (int i = mediaList.size() - 1; i >= 0; i--) {
            AlbumMedia albumMedia = mediaList.get(i);
            // Duration is endTime minus startTime, truncated to int before being added to the
            // running total.
            int duration = (int) (albumMedia.video.endTime - albumMedia.video.startTime);
            computeDuration += duration;

            filterReversePlaybackMedias.add(0, albumMedia);
            // The check runs after the add, so the item that pushes the total past 7200 is still
            // kept. Example: newest durations 3000, 3000 and 1500 give totals 3000, 6000 and 7500,
            // so all three are returned.
            if (computeDuration > 7200) {
                break;
            }
        }
        Logger.i(TAG, "filter-media-size : " + filterReversePlaybackMedias.size() + ",computeDuration : " + computeDuration);
        return filterReversePlaybackMedias;
    }

    /**
     * 将视频分成多个片段进行展示
     * <p>
     * 视频间隔大于5s，认为视频属于不同片段
     *
     * @param allVideos
     * @return
     */
    public static List<DeviceVideoTimerView.Segment> segmentVideos(List<AlbumMedia> allVideos) {
        if (ContainerUtil.isEmpty(allVideos)) {
            return null;
        }
        // Holds flattened start/end index pairs. It opens with 0, each gap adds the last index of
        // one segment and the first of the next, and the final index closes the last pair.
        List<Integer> segmentIndexes = new ArrayList<>();
        segmentIndexes.add(0);
        for (int i = 0; i < allVideos.size(); i++) {
            int next = i + 1;
            if (next < allVideos.size()) {
                AlbumMedia preMedia = allVideos.get(i);
                AlbumMedia curMedia = allVideos.get(next);
                // The gap test is strict, so a gap of exactly 5 does not split. Example: [0-60],
                // [62-120], [200-260] split only at i=1, giving indexes [0,1,2,2] and segments
                // (0,120) and (200,260).
                if (curMedia.video.startTime - preMedia.video.endTime > 5) {
                    segmentIndexes.add(i);
                    segmentIndexes.add(next);
                }
            }
        }
        segmentIndexes.add(allVideos.size() - 1);

        // The capacity is only a sizing hint; the loop below adds one segment per index pair.
        List<DeviceVideoTimerView.Segment> videoSegments = new ArrayList<>(segmentIndexes.size() + 1);
        // Steps by 2 to read pairs. The index list always has even length: one entry at the start,
        // two per gap and one at the end.
        for (int i = 0; i < segmentIndexes.size(); i += 2) {
            int startIndex = segmentIndexes.get(i);
            int endIndex = segmentIndexes.get(i + 1);

            AlbumMedia startMedia = allVideos.get(startIndex);
            AlbumMedia endMedia = allVideos.get(endIndex);

            // Each segment spans from its first video's startTime to its last video's endTime,
            // covering any small gaps inside it.
            videoSegments.add(new DeviceVideoTimerView.Segment(startMedia.video.startTime, endMedia.video.endTime));
        }
        Logger.i(TAG, "videoSegments : " + ContainerUtil.toString(videoSegments));
        return videoSegments;
    }

    /**
     * 获取两个视频片段的交集
     *
     * @param segments1
     * @param segments2
     * @return
     */
    public static List<DeviceVideoTimerView.Segment> segmentIntersection(List<DeviceVideoTimerView.Segment> segments1,
            List<DeviceVideoTimerView.Segment> segments2) {
        // Null or empty segments2 yields null. Empty segments1 returns segments2 itself, not a
        // copy, with no intersection computed.
        if (ContainerUtil.isEmpty(segments2)) {
            return null;
        }
        if (ContainerUtil.isEmpty(segments1)) {
            return segments2;
        }

        List<DeviceVideoTimerView.Segment> segmentIntersection = new ArrayList<>();
        // Compares every pair, so the cost is segments2 size times segments1 size. Output is
        // ordered by segments2, then segments1, and overlapping pieces are not merged.
        for (int i = 0; i < segments2.size(); i++) {
            DeviceVideoTimerView.Segment segment2 = segments2.get(i);
            for (int j = 0; j < segments1.size(); j++) {
                DeviceVideoTimerView.Segment segment1 = segments1.get(j);

                // Strict comparisons mean segments that only touch at an endpoint do not overlap.
                // Example: (0,10) with (5,20) gives max start 5 and min end 10, so the result is
                // (5,10).
                if (segment2.mStartTime < segment1.mEndTime && segment2.mEndTime > segment1.mStartTime) {
                    long startTime = segment2.mStartTime > segment1.mStartTime ? segment2.mStartTime : segment1.mStartTime;
                    long endTime = segment2.mEndTime > segment1.mEndTime ? segment1.mEndTime : segment2.mEndTime;

                    if (endTime > startTime) {
                        segmentIntersection.add(new DeviceVideoTimerView.Segment(startTime, endTime));
                    }
                }
            }
        }
        return segmentIntersection;
    }
}
