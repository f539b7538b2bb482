/*
 * Plays a list of clips as one joined timeline on top of StandardGSYVideoPlayer. setUp with a list
 * keeps the clips and loads the first. getDuration and the progress bar then cover the whole list,
 * by summing durationMs and adding the lengths of earlier clips to the current position. When a
 * clip completes, the next one is loaded and started. A seek, made by releasing the seek bar or by
 * dragging on the surface, is mapped back to a clip index and an offset, and switches clips when
 * needed. Two optional listeners get clip start and end events and the screenshot and record
 * button clicks.
 */
package cc.evdedor.c1.device.main;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cc.evdedor.c1.R;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.shuyu.gsyvideoplayer.utils.Debuger;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

public class PlaybackVideoPlayer extends StandardGSYVideoPlayer {

    private static final String TAG = "PlaybackVideoPlayer";

    // 多个视频信息
    private List<VideoInfo> videoInfos;
    // 当前播放视频
    private int currentPlayIndex;
    // 视频个数
    private int videoSize;
    //  设置的时候是否需要缓存
    public boolean cacheWithPlay;
    // 视频标题
    public String title;
    /**
     * The screenshot and record buttons, found in init and made visible by
     * showTakePhotoAndVideoUi.
     */
    private ImageView iv_playback_take_photo;
    private ImageView iv_playback_take_video;
    /**
     * Gets start when a clip is prepared and end when a clip completes or is left by a seek; it
     * may stay null.
     */
    private IMultiVideosPlayStatusListener multiVideosPlayStatusListener;
    private ITakePhotoAndVideoListener takePhotoAndVideoListener;

    public PlaybackVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public PlaybackVideoPlayer(Context context) {
        super(context);
    }

    public PlaybackVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Both ids must exist in the layout from getLayoutId, otherwise findViewById gives null
        // and the listener setup below throws.
        iv_playback_take_photo = findViewById(R.id.ivScreenshot);
        iv_playback_take_video = findViewById(R.id.ivScreenRecord);

        iv_playback_take_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after init, or never, in
                // which case a click does nothing.
                if (takePhotoAndVideoListener != null) {
                    takePhotoAndVideoListener.takePhoto();
                }
            }
        });
        iv_playback_take_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (takePhotoAndVideoListener != null) {
                    takePhotoAndVideoListener.takeVideo();
                }
            }
        });
    }

    /**
     * The list must be non-empty, because the first clip is read unconditionally. It is kept by
     * reference, so later changes to it affect duration and seeking. The index always restarts at
     * 0.
     */
    public boolean setUp(List<VideoInfo> videoInfos, boolean cacheWithPlay, String title) {
        this.videoInfos = videoInfos;
        currentPlayIndex = 0;
        videoSize = videoInfos.size();
        this.cacheWithPlay = cacheWithPlay;
        this.title = title;
        // Only the first clip goes to the base player. onAutoCompletion or a seek loads the later
        // clips through this same base overload, which leaves the list and the index untouched.
        return super.setUp(videoInfos.get(0).url, cacheWithPlay, title);
    }

    /**
     * With the clips joined into one timeline, setTextAndProgress recomputes the bar from the
     * overall position whenever it runs.
     */
    @Override
    protected void resetProgressAndTime() {
        // 多个片段不重置进度
    }

    /**
     * Sums every clip's durationMs, giving 0 before setUp or for an empty list; for example, clips
     * of 3000, 5000 and 2000 ms give 10000. The compound addition narrows each long sum to int, so
     * the total must stay below Integer.MAX_VALUE ms.
     */
    @Override
    public int getDuration() {
        int duration = 0;
        if (videoInfos != null && videoInfos.size() >= 1) {
            for (VideoInfo videoInfo : videoInfos) {
                duration += videoInfo.durationMs;
            }
        }
        return duration;
    }

    /**
     * Gives the length of the clip now loaded, as the base player measures it, while getDuration
     * covers the whole list.
     */
    public int getCurrentPlayDuration() {
        return super.getDuration();
    }

    /**
     * Moves the position inside the current clip onto the joined timeline by adding the durations
     * of all earlier clips, then scales it to 0–100. Example: with clips of 3000, 5000 and 2000
     * ms, index 1 and 1000 ms into that clip, the position is 4000 and the progress is
     * 4000*100/10000 = 40.
     */
    @Override
    protected void setTextAndProgress(int secProgress) {
        int position = getCurrentPositionWhenPlaying();
        for (int i = 0; i < videoInfos.size(); i++) {
            if (i < currentPlayIndex) {
                position += videoInfos.get(i).durationMs;
            }
        }
        int duration = getDuration();
        // Integer division truncates, and a total of 0 is treated as 1 to avoid dividing by zero.
        // position*100 is int arithmetic, so position must stay under about 21.47 million ms.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        setProgressAndTime(progress, secProgress, position, duration);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (multiVideosPlayStatusListener != null) {
            multiVideosPlayStatusListener.start();
        }
    }

    @Override
    public void onAutoCompletion() {
        if (multiVideosPlayStatusListener != null) {
            multiVideosPlayStatusListener.end();
        }

        super.onAutoCompletion();

        Log.i(TAG, "onAutoCompletion");
        if (currentPlayIndex + 1 < videoSize) {
            currentPlayIndex++;
            setUp(videoInfos.get(currentPlayIndex).url, cacheWithPlay, title);
            startPlayLogic();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if ((mVideoAllCallBack != null) && isCurrentMediaListener()) {
            if (isIfCurrentIsFullscreen()) {
                Debuger.printfLog("onClickSeekbarFullscreen");
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                Debuger.printfLog("onClickSeekbar");
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }

        // 按进度百分比算出所有片段中的播放时间
        int currentTime = (int) (seekBar.getProgress() * 1.0 * getDuration() / 100.0);
        // Example: progress 40 over a 10000 ms total gives 4000, which maps to index 1, offset
        // 1000, for clips of 3000, 5000 and 2000 ms.
        TouchIndexAndSeekTo touchIndexAndSeekTo = currentTimeToIndex(currentTime);
        // The progress is at most 100 and truncation rounds down, so the time cannot pass the
        // total; null here comes from an empty list. Returning skips the flag clearing at the end.
        if (touchIndexAndSeekTo == null) {
            return;
        }
        Log.i(TAG, "currentTime:" + currentTime + ",touchIndexAndSeekTo:" + touchIndexAndSeekTo.toString());

        // Inside the same clip, a plain seek is enough. Otherwise the current playback is released
        // before the target clip is set up.
        if (currentPlayIndex == touchIndexAndSeekTo.touchIndex) {
            seekTo(touchIndexAndSeekTo.seekTo);
        } else {

            if (multiVideosPlayStatusListener != null) {
                multiVideosPlayStatusListener.end();
            }
            // Releases every player held by GSYVideoManager, not just this one, before the next
            // clip is set up.
            GSYVideoManager.releaseAllVideos();

            currentPlayIndex = touchIndexAndSeekTo.touchIndex;
            // videoSize was recorded at setUp, so this check only fails if the list has shrunk
            // since then.
            if (currentPlayIndex < videoSize) {
                setUp(videoInfos.get(currentPlayIndex).url, cacheWithPlay, title);
                startPlayLogic();
                // Stored for the base player to seek to once the new clip starts, so playback
                // begins at the offset inside that clip rather than at 0.
                mSeekOnStart = touchIndexAndSeekTo.seekTo;
            }
        }
        // Cleared here, so the base progress handling is not blocked by a seek
        // touch still being marked active.
        mHadSeekTouch = false;
        mTouchingProgressBar = false;
    }


    /**
     * Runs when a finger leaves the surface. It updates the bottom bar from the dragged position
     * and closes the dialogs. A position drag during play or pause seeks across clips in the same
     * way as onStopTrackingTouch. Brightness and volume gestures only notify the callback.
     */
    @Override
    protected void touchSurfaceUp() {
        if (mChangePosition) {
            int duration = getDuration();
            // The dragged time is scaled against the joined duration, with 1 used in place of a
            // zero total.
            int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
            if (mBottomProgressBar != null)
                mBottomProgressBar.setProgress(progress);
        }

        mTouchingProgressBar = false;
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
        // In any other state, or with no manager, a position drag falls through to the brightness
        // and volume branches.
        if (mChangePosition && getGSYVideoManager() != null
                && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            // 按进度百分比算出所有片段中的播放时间
            int currentTime = (int) (mDialogProgressBar.getProgress() * 1.0F * getDuration() / 100.0F);
            // The dialog bar value is treated as a percentage of the whole list; for example, 25
            // on a 10000 ms total gives 2500, which falls in clip 0 for clips of 3000, 5000 and
            // 2000 ms.
            TouchIndexAndSeekTo touchIndexAndSeekTo = currentTimeToIndex(currentTime);
            if (touchIndexAndSeekTo == null) {
                // Returning here also skips the seek-position callback below.
                return;
            }
            Log.i(TAG, "currentTime:" + currentTime + ",touchIndexAndSeekTo:" + touchIndexAndSeekTo.toString());
            if (currentPlayIndex == touchIndexAndSeekTo.touchIndex) {
                seekTo(touchIndexAndSeekTo.seekTo);
            } else {
                if (multiVideosPlayStatusListener != null) {
                    multiVideosPlayStatusListener.end();
                }
                GSYVideoManager.releaseAllVideos();

                currentPlayIndex = touchIndexAndSeekTo.touchIndex;
                if (currentPlayIndex < videoSize) {
                    setUp(videoInfos.get(currentPlayIndex).url, cacheWithPlay, title);
                    startPlayLogic();
                    mSeekOnStart = touchIndexAndSeekTo.seekTo;
                }
            }

            if ((mVideoAllCallBack != null) && isCurrentMediaListener()) {
                Debuger.printfLog("onTouchScreenSeekPosition");
                mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
            }
        } else if (mBrightness) {
            if ((mVideoAllCallBack != null) && isCurrentMediaListener()) {
                Debuger.printfLog("onTouchScreenSeekLight");
                mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this);
            }
        } else {
            if (mChangeVolume) {
                if ((mVideoAllCallBack != null) && isCurrentMediaListener()) {
                    Debuger.printfLog("onTouchScreenSeekVolume");
                    mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
                }
            }

        }
    }

    /**
     * Copies the clip list, the index and the count when the base clones one player into another,
     * so the copy keeps the joined timeline and its place in it. Both players must be
     * PlaybackVideoPlayer or the casts throw, and both end up sharing the same list object.
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        PlaybackVideoPlayer sf = (PlaybackVideoPlayer) from;
        PlaybackVideoPlayer st = (PlaybackVideoPlayer) to;
        st.videoInfos = sf.videoInfos;
        st.currentPlayIndex = sf.currentPlayIndex;
        st.videoSize = sf.videoSize;
    }

    /**
     * Holds the result of mapping a timeline time: the clip index and the offset in ms inside that
     * clip.
     */
    private static class TouchIndexAndSeekTo {
        public int touchIndex;
        public long seekTo;

        @Override
        public String toString() {
            return "TouchIndexAndSeekTo{" +
                    "touchIndex=" + touchIndex +
                    ", seekTo=" + seekTo +
                    '}';
        }
    }

    /**
     * Walks the clips with a running end time and picks the first clip that ends at or after the
     * given time; the offset is the time minus that clip's start. A time on a boundary belongs to
     * the earlier clip: with clips of 3000, 5000 and 2000 ms, 3000 gives index 0 at offset 3000,
     * and 3001 gives index 1 at offset 1. Returns null for an empty list or a time past the total.
     */
    private TouchIndexAndSeekTo currentTimeToIndex(int currentTime) {
        TouchIndexAndSeekTo touchIndexAndSeekTo = new TouchIndexAndSeekTo();
        int currentDuration = 0;
        for (int i = 0; i < videoInfos.size(); i++) {
            VideoInfo videoInfo = videoInfos.get(i);
            currentDuration += videoInfo.durationMs;
            if (currentTime <= currentDuration) {
                touchIndexAndSeekTo.touchIndex = i;
                touchIndexAndSeekTo.seekTo = currentTime - (currentDuration - videoInfo.durationMs);
                return touchIndexAndSeekTo;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_playback;
    }

    /**
     * Uses the views found in init, so it must not be called before init.
     */
    public void showTakePhotoAndVideoUi() {
        iv_playback_take_photo.setVisibility(VISIBLE);
        iv_playback_take_video.setVisibility(VISIBLE);
    }

    /**
     * Both current-clip getters throw before setUp, when there is no list.
     */
    public String getCurrentPlayVideoUrl() {
        return videoInfos.get(currentPlayIndex).url;
    }

    public VideoInfo getCurrentPlayVideoInfo() {
        return videoInfos.get(currentPlayIndex);
    }

    public int getCurrentPlayIndex() {
        return currentPlayIndex;
    }

    public int getVideoSize() {
        return videoSize;
    }

    /**
     * Any failure, such as an index out of range or no list yet, gives null instead of an
     * exception.
     */
    public VideoInfo getVideoInfoByIndex(int index) {
        try {
            return videoInfos.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    public void setMultiVideosPlayStatusListener(IMultiVideosPlayStatusListener multiVideosPlayStatusListener) {
        this.multiVideosPlayStatusListener = multiVideosPlayStatusListener;
    }

    public void setTakePhotoAndVideoListener(ITakePhotoAndVideoListener takePhotoAndVideoListener) {
        this.takePhotoAndVideoListener = takePhotoAndVideoListener;
    }

    /**
     * start follows each clip's preparation, and end precedes its completion or a seek that leaves
     * it.
     */
    public interface IMultiVideosPlayStatusListener {
        void start();

        void end();
    }

    public interface ITakePhotoAndVideoListener {
        void takePhoto();

        void takeVideo();
    }

    /**
     * Describes one clip. url is the source the player loads, and durationMs drives the joined
     * timeline and the seek mapping; httpUrl, urlTitle and createTimeSeconds are only carried
     * along. It is Parcelable so it can be written to and read from a Parcel.
     */
    public static class VideoInfo implements Parcelable {

        public String url;
        public String httpUrl;
        // 单位ms
        public long durationMs;
        public String urlTitle;
        // 创建于
        public long createTimeSeconds;

        public VideoInfo(String url, String httpUrl, long durationMs, String urlTitle, long createTimeSeconds) {
            this.url = url;
            this.httpUrl = httpUrl;
            this.durationMs = durationMs;
            this.urlTitle = urlTitle;
            this.createTimeSeconds = createTimeSeconds;
        }

        @Override
        public String toString() {
            return "VideoInfo{" +
                    "url='" + url + '\'' +
                    ", httpUrl='" + httpUrl + '\'' +
                    ", durationMs=" + durationMs +
                    ", urlTitle='" + urlTitle + '\'' +
                    ", createTimeSeconds=" + createTimeSeconds +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.httpUrl);
            dest.writeLong(this.durationMs);
            dest.writeString(this.urlTitle);
            dest.writeLong(this.createTimeSeconds);
        }

        protected VideoInfo(Parcel in) {
            this.url = in.readString();
            this.httpUrl = in.readString();
            this.durationMs = in.readLong();
            this.urlTitle = in.readString();
            this.createTimeSeconds = in.readLong();
        }

        /**
         * Rebuilds a VideoInfo from a Parcel through the protected constructor, as Parcelable
         * requires.
         */
        public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
            @Override
            public VideoInfo createFromParcel(Parcel source) {
                return new VideoInfo(source);
            }

            @Override
            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };
    }

}
