/*
 * Plays one or two remote clips back to back and records what the Ijk player renders into a local
 * file, capped at 30 seconds of combined playback. Launch data goes from startRecordScreenActivity
 * through parseIntent into computeVideoPlayInfos, which fixes a millisecond window per clip;
 * playRemoteVideo then starts the first clip at its window start. The player callback captures the
 * IjkMediaPlayer and the current clip index on start, schedules startRecord shortly after the
 * first clip begins, and chains the second clip on completion. The progress listener turns the
 * play position into elapsed recording time, enables Finish after the minimum and calls
 * finishRecord at the total, which stops encoding, moves the file off the main thread and shows
 * the share panel. Leaving the screen stops encoding and releases the player; returning replays
 * and re-records unless the recording already ended.
 */
package cc.evdedor.c1.deviceNew.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.MediaUtil;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.main.PlaybackVideoPlayer;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.deviceNew.GSYVideoPlayerHelper;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class RecordScreenActivity extends DeviceBaseActivity implements View.OnClickListener, RecordScreenView {

    private static final String TAG = "_RecordScreenActivity2";

    //大于此值时，允许录制完成
    private static final int RECORD_MINIMUM_MS = 3000;
    //最长录制时间，单位ms
    private static final int MAX_RECORD_MS = 30000;
    /**
     * Intent extra keys shared by startRecordScreenActivity and parseIntent; the position extra is
     * a millisecond offset into the first clip.
     */
    private static final String PARAM_VIDEOS = "videos";
    private static final String PARAM_CURRENT_PLAY_POSITION = "currentPlayPosition";

    RecordScreenVideoPlayer videoPlayer;
    LinearLayout recordLayout, shareLayout;
    Button btnShare;
    //进度显示
    TextView tvProgress;
    ProgressBar progressBar;

    //完成，取消UI显示
    ImageView ivCancel;
    ImageView ivFinish;
    TextView tvCancel;
    TextView tvFinish;
    LinearLayout llCancel;
    LinearLayout llFinish;

    Dialog loadingDialog;

    private GSYVideoPlayerHelper gsyVideoPlayerHelper;
    //如果videoNum=2,currentPlayIndex等于0表示播放第一个视频，1表示播放第二个视频
    int currentPlayIndex = -1;
    //视频数量
    int videoNum;
    /**
     * True only between startEncode in startRecord and stopRecord; stopRecord checks it so
     * stopEncode runs at most once per recording.
     */
    boolean isRecording;
    //录制过程中进入后台，返回时重新播放并录制
    boolean restartOnResume;
    /**
     * Set by finishRecord and never cleared, so once a recording is finished, onPause no longer
     * asks for a replay.
     */
    boolean recordEnded;
    /**
     * Held as one instance so the delayed post from onStarted can be removed by identity in
     * onPause.
     */
    private final Runnable startRecordTask = () -> startRecord();
    int recordIndex;
    /**
     * One window per clip in playback order, filled once by computeVideoPlayInfos and read by the
     * progress listener and playRemoteVideo.
     */
    private List<VideoPlayInfo> videoPlayInfos;
    List<PlaybackVideoPlayer.VideoInfo> videoInfos;
    /**
     * Captured in onStarted when the engine is Ijk; startRecord does nothing while it is null.
     */
    private IjkMediaPlayer ijkMediaPlayer;
    /**
     * Created with the activity on the main thread, so posts from finishRecord's worker thread run
     * their UI work there.
     */
    Handler mHandler = new Handler();

    /**
     * The position is where playback of the first clip starts, in milliseconds, and also where the
     * recording begins.
     */
    public static void startRecordScreenActivity(Context context, ArrayList<PlaybackVideoPlayer.VideoInfo> videos, int currentPlayPosition) {

        Logger.i(TAG, "startRecordScreenActivity-videos : " + ContainerUtil.toString(videos)
                + ",currentPlayPosition : " + currentPlayPosition);

        Intent intent = new Intent(context, RecordScreenActivity.class);
        intent.putExtra(PARAM_VIDEOS, videos);
        intent.putExtra(PARAM_CURRENT_PLAY_POSITION, currentPlayPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_screen);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The player and its callbacks must exist before playRemoteVideo starts playback below.
        initVideoPlayer();

        shareLayout = findViewById(R.id.shareLayout);
        btnShare = findViewById(R.id.btnShare);
        recordLayout = findViewById(R.id.recordLayout);

        tvProgress = findViewById(R.id.tvProgress);
        progressBar = findViewById(R.id.progressBar);

        ivCancel = findViewById(R.id.ivCancel);
        ivFinish = findViewById(R.id.ivFinish);
        tvCancel = findViewById(R.id.tvCancel);
        tvFinish = findViewById(R.id.tvFinish);
        llCancel = findViewById(R.id.ll_cancel);
        llFinish = findViewById(R.id.ll_finish);

        llCancel.setOnClickListener(this);
        llFinish.setOnClickListener(this);
        btnShare.setOnClickListener(this);


        // Must run before playRemoteVideo, which reads videoInfos and the computed windows.
        parseIntent();

        playRemoteVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released below, so an encoder start still pending must not run on it;
        // unless the clip is done, it is played and recorded again on return.
        mHandler.removeCallbacks(startRecordTask);
        stopRecord();
        restartOnResume = !recordEnded;
        // Releasing all players ends the current playback; onStarted stores the new engine when
        // playback restarts.
        releaseVideoPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays from the first window's start, so a recording cut off by leaving is made again
        // from the beginning.
        if (restartOnResume) {
            restartOnResume = false;
            playRemoteVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending record start and the UI posts from finishRecord's worker so they do
        // not run on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initVideoPlayer() {
        videoPlayer = findViewById(cc.evdedor.c1.youtu.R.id.videoPlayer);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        //设置进度回调：修改进度条和时间
        videoPlayer.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
            Logger.i(TAG, "setGSYVideoProgressListener progress : " + progress
                    + ",secProgress : " + secProgress + ",currentPosition : " + currentPosition
                    + ",duration : " + duration + ",currentPlayIndex : " + currentPlayIndex);
            // Sum of all window durations, e.g. 10000 + 20000 = 30000 ms for two clips.
            int totalTime = getTotalTime();
            //播放第一个视频
            if (currentPlayIndex == 0) {
                // Elapsed time on the first clip is position minus the seek start; e.g. start 5000
                // ms and position 8200 ms give 3200 ms, which passes the 3000 ms minimum and
                // enables Finish.
                int progressTime = currentPosition - videoPlayInfos.get(0).playStartPosition;
                showProgressUi(progressTime, totalTime);
                if (progressTime > RECORD_MINIMUM_MS) {
                    showRecordFinishEnableUi();
                }
                //录制完成，结束
                if (progressTime >= totalTime) {
                    // With one clip the total equals its window, so this stops at the window end
                    // even when the clip runs longer.
                    finishRecord();
                }
            }
            //播放第二个视频
            else if (currentPlayIndex == 1) {
                // The second clip plays from zero, so elapsed time is its position plus the whole
                // first window; e.g. a 12000 ms first window and position 4000 ms give 16000 ms.
                int progressTime = currentPosition + videoPlayInfos.get(0).duration;
                showProgressUi(progressTime, totalTime);
                if (progressTime > RECORD_MINIMUM_MS) {
                    showRecordFinishEnableUi();
                }
                //录制完成，结束
                if (progressTime >= totalTime) {
                    // This is what cuts the second clip at its window end, since it is played from
                    // the start with no stop position.
                    finishRecord();
                }
            }
        });

        // Playback start and completion events reach videoAllCallBack through the helper.
        List<VideoAllCallBack> callBackList = new ArrayList<>();
        callBackList.add(videoAllCallBack);
        gsyVideoPlayerHelper = new GSYVideoPlayerHelper();
        gsyVideoPlayerHelper.initVideoPlayer(this, videoPlayer, null, callBackList);
    }

    /**
     * Identifies the playing clip by comparing the URL with videoInfos, then starts recording or
     * chains the next clip.
     */
    private VideoAllCallBack videoAllCallBack = new GSYSampleCallBack() {
        @Override
        public void onStarted(String url, IMediaPlayer mediaPlayer) {
            // Only an Ijk engine offers startEncode; with any other engine the field keeps its
            // earlier value.
            if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
                ijkMediaPlayer = (IjkMediaPlayer) mediaPlayer;
            }

            // If both clips share a URL the second test also matches, the index ends as 1 and no
            // recording is scheduled.
            if (url.equals(videoInfos.get(0).url)) {
                currentPlayIndex = 0;
                Logger.i(TAG, "url.equals(videoInfos.get(0).url)");
            }
            if (videoNum == 2 && url.equals(videoInfos.get(1).url)) {
                currentPlayIndex = 1;
                Logger.i(TAG, "videoNum == 2 && url.equals(videoInfos.get(1).url)");
            }

            //如果播放第一个视频，开始录制
            if (currentPlayIndex == 0) {
                // Encoding starts 800 ms after the first clip starts; onPause removes this post if
                // the screen is left before then.
                mHandler.postDelayed(startRecordTask, 800);
            }
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            Logger.i(TAG, "onAutoComplete");

            //播放只有一个视频
            if (videoNum == 1) {
                // A single clip that ends before its window limit finishes the recording here
                // rather than in the progress listener.
                finishRecord();
            }
            //播放有两个视频
            else if (videoNum == 2) {

                // The second clip is loaded without a seek, so it plays from zero; onStarted then
                // sets index 1 without scheduling another record start.
                if (url.equals(videoInfos.get(0).url)) {
                    videoPlayer.setUp(videoInfos.get(1).url, false, null);
                    videoPlayer.startPlayLogic();
                } else if (url.equals(videoInfos.get(1).url)) {
                    finishRecord();
                }
            }
        }
    };

    private void parseIntent() {
        videoInfos = getIntent().getParcelableArrayListExtra(PARAM_VIDEOS);
        // Defaults to 0, so a missing position starts the first clip from its beginning.
        int currentPlayPosition = getIntent().getIntExtra(PARAM_CURRENT_PLAY_POSITION, 0);
        if (ContainerUtil.isEmpty(videoInfos)) {
            finish();
        }

        //初始化
        computeVideoPlayInfos(videoInfos, currentPlayPosition);
    }

    //第一个视频从当前位置开始播放，最多播放MAX_RECORD_MS；
    //如果有第二个视频，则从头播放，补足剩余时间
    private void computeVideoPlayInfos(List<PlaybackVideoPlayer.VideoInfo> videoInfos, int currentPlayPosition) {
        int videoNum = videoInfos.size();
        List<VideoPlayInfo> videoPlayInfos = new ArrayList<>(videoNum);

        PlaybackVideoPlayer.VideoInfo videoInfo0 = videoInfos.get(0);
        // The first window ends 30000 ms after the start or at the clip end if less remains; e.g.
        // a 50000 ms clip from 25000 ms ends at 50000 with duration 25000, while a 100000 ms clip
        // from 10000 ms ends at 40000.
        int endPositon = videoInfo0.durationMs - currentPlayPosition > MAX_RECORD_MS ?
                MAX_RECORD_MS + currentPlayPosition : (int) videoInfo0.durationMs;
        VideoPlayInfo videoPlayInfo = new VideoPlayInfo(currentPlayPosition, endPositon);
        videoPlayInfos.add(videoPlayInfo);
        if (videoNum == 2) {
            PlaybackVideoPlayer.VideoInfo videoInfo1 = videoInfos.get(1);
            VideoPlayInfo videoPlayInfo1;
            // The second window fills the remaining budget: after a 25000 ms first window it is
            // capped at 5000 ms, or takes the whole clip if shorter.
            if (videoInfo1.durationMs > MAX_RECORD_MS - videoPlayInfo.duration) {
                videoPlayInfo1 = new VideoPlayInfo(0, MAX_RECORD_MS - videoPlayInfo.duration);
            } else {
                videoPlayInfo1 = new VideoPlayInfo(0, (int) videoInfo1.durationMs);
            }
            videoPlayInfos.add(videoPlayInfo1);
        }

        this.videoNum = videoNum;
        this.videoPlayInfos = videoPlayInfos;

        Logger.i(TAG, "videoNum : " + videoNum + ",videoPlayInfos : " + this.videoPlayInfos.toString());
    }

    private int getTotalTime() {
        int totalTime = 0;
        // Returns 0 before computeVideoPlayInfos has run or for an empty list.
        if (ContainerUtil.isEmpty(videoPlayInfos)) {
            return 0;
        }
        for (VideoPlayInfo videoPlayInfo : videoPlayInfos) {
            totalTime += videoPlayInfo.duration;
        }
        return totalTime;
    }

    private void playRemoteVideo() {
        // Index -1 keeps the progress listener idle until onStarted identifies the clip, and
        // Finish stays disabled until the minimum is passed again.
        currentPlayIndex = -1;
        showRecordFinishUnableUi();

        videoPlayer.setUp(videoInfos.get(0).url, false, null);
        // Seeking to the window start makes the recorded part begin at the launch position.
        videoPlayer.setSeekOnStart(videoPlayInfos.get(0).playStartPosition);
        videoPlayer.startPlayLogic();
    }

    private void releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Stops encoding before the activity closes.
        if (isRecording) {
            stopRecord();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == llCancel) {
            clickCancel();
        } else if (v == llFinish) {
            clickFinish();
        } else if (v == btnShare) {
            showShareToWechatUi();
        }
    }

    /**
     * Only asks for confirmation; recording keeps running until the user confirms in the dialog.
     */
    private void clickCancel() {
        showCancelRecordPromptUi();
    }

    /**
     * Reachable only after showRecordFinishEnableUi made the button clickable, which happens once
     * more than 3000 ms are recorded.
     */
    private void clickFinish() {
        finishRecord();
    }

    /**
     * Stops encoding without moving the file, so the partial recording stays at the temporary path
     * until the next startRecord deletes it.
     */
    private void cancelRecord() {
        stopRecord();
    }

    private void finishRecord() {
        // Set first so an onPause that follows does not schedule a replay.
        recordEnded = true;
        //先暂停播放并移除进度回调，避免再次触发finishRecord
        try {
            videoPlayer.getCurrentPlayer().onVideoPause();
            videoPlayer.setGSYVideoProgressListener(null);
            videoPlayer.getGSYVideoManager().stop();
        } catch (Exception e) {
            Logger.e(TAG, "finishRecord stop error : " + e.getMessage());
        }
        // Stopping the encoder and moving the file run on a worker thread; dialog and panel
        // changes are posted back through mHandler.
        new Thread() {
            @Override
            public void run() {
                mHandler.post(() -> {
                    loadingDialog = showLoadingDialog(RecordScreenActivity.this);
                });

                // Encoding is stopped before the move, so the file being moved is no longer being
                // written.
                stopRecord();
                moveToCameraDir();

                mHandler.post(() -> {
                    // Posted after the show post on the same handler, so the dialog already exists
                    // when it is dismissed.
                    dismissDialog(loadingDialog);
                    showRecordFinishUi();
                });
            }
        }.start();
    }

    /**
     * Moves the temporary recording to a name built from the current device id in the device video
     * directory, then asks the media store to scan it; the scan runs even if the move reports
     * false.
     */
    private void moveToCameraDir() {
        String srcFilePath = FileHelper.screenRecordFilePath(RecordScreenActivity.this);
        String newFileName = AlbumHelper.generateRecordScreenName(DeviceManager.getInstance().getCurrentDeviceId());
        String newFilePath = new File(FileHelper.deviceMyVpVideoDir(RecordScreenActivity.this), newFileName).getAbsolutePath();

        //移动到Camera目录下
        boolean result = FileUtil.fileMove(srcFilePath, newFilePath);
        Logger.i(TAG, "moveToCameraDir,moveToCameraDir : " + result);

        //通知媒体库更新文件
        notifyMediaStoreScan(RecordScreenActivity.this, newFilePath);
    }

    private void startRecord() {
        Logger.i(TAG, "startRecord");

        String outputPath = FileHelper.screenRecordFilePath(RecordScreenActivity.this);

        // Returns before deleting anything while no Ijk player has been captured.
        if (ijkMediaPlayer == null) {
            return;
        }

        //如果存在则删除
        File file = new File(outputPath);
        // Removes an earlier recording so encoding starts from an empty path.
        file.delete();

        // Encodes at 1280x720 to the fixed temporary path that moveToCameraDir later reads.
        ijkMediaPlayer.startEncode(outputPath, 1280, 720);
        isRecording = true;
    }

    /**
     * The flag is cleared before stopEncode, so repeated calls from onPause, onBackPressed and
     * finishRecord stop the encoder only once.
     */
    private void stopRecord() {
        if (ijkMediaPlayer != null && isRecording) {
            isRecording = false;
            ijkMediaPlayer.stopEncode();
        }
    }

    /**
     * Opens the messaging app only if BaseUtil reports it usable; otherwise nothing happens.
     */
    private void wechatShare() {
        if (BaseUtil.isWechatValid(this)) {
            BaseUtil.startWechat(this);
        }
    }

    private static void notifyMediaStoreScan(Context context, String videoPath) {
        MediaUtil.mediaStoreScanFile(context, videoPath);
    }

    /**
     * A millisecond window within one clip; duration is fixed at construction as stop minus start,
     * so later changes to either field do not update it.
     */
    private static class VideoPlayInfo {

        /**
         * 单位ms
         */
        public int playStartPosition;
        public int playStopPosition;
        public int duration;

        public VideoPlayInfo(int playStartPosition, int playStopPosition) {
            this.playStartPosition = playStartPosition;
            this.playStopPosition = playStopPosition;
            this.duration = playStopPosition - playStartPosition;
        }

        @Override
        public String toString() {
            return "VideoPlayInfo{" +
                    "playStartPosition=" + playStartPosition +
                    ", playStopPosition=" + playStopPosition +
                    ", duration=" + duration +
                    '}';
        }
    }


    @Override
    public void showCancelRecordPromptUi() {
        String title = getString(R.string.exit_record_video);
        String msg = getString(R.string.exit_record_video_hint);
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(title)
                .setMessage(msg)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                    cancelRecord();
                    finish();
                }).show();
    }

    @Override
    public void showRecordFinishUi() {
        recordLayout.setVisibility(View.GONE);
        shareLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShareToWechatUi() {
        // The dialog's views are looked up after create so their listeners are attached before
        // show.
        QMUIDialog dialog = new QMUIDialog.CustomDialogBuilder(this)
                .setLayout(R.layout.dialog_share_to_wechat)
                .create();
        TextView wechatFriendsTv = dialog.findViewById(R.id.tvToWechatShare);
        TextView cancelTv = dialog.findViewById(R.id.tvCancel);

        wechatFriendsTv.setOnClickListener(v -> {
            wechatShare();
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    @Override
    public void showRecordFinishEnableUi() {
        llFinish.setClickable(true);
        ivFinish.setBackgroundResource(R.drawable.icon_video_download_complete);
        tvFinish.setTextColor(ContextCompat.getColor(this, R.color.third_color));
    }

    @Override
    public void showRecordFinishUnableUi() {
        llFinish.setClickable(false);
        ivFinish.setBackgroundResource(R.drawable.icon_video_download_seleted_disable);
        tvFinish.setTextColor(ContextCompat.getColor(this, R.color.gray_color));
    }

    /**
     * 显示进度
     *
     * @param progressTime 进度
     * @param actualTotalTime   总时间
     */
    @Override
    public void showProgressUi(int progressTime, int actualTotalTime) {
        Logger.i(TAG, "showProgressUi,progressMs : " + progressTime + ",totalMs : " + actualTotalTime);
        // Seconds are truncated by integer division, e.g. 3200 of 30000 ms shows 3 and 30.
        String showProgressTime = getString(R.string.record_video_progress, progressTime / 1000 , actualTotalTime / 1000);
        tvProgress.setText(showProgressTime);
        // Max is set in milliseconds so the bar is full exactly when progress reaches the total.
        progressBar.setMax(actualTotalTime);
        progressBar.setProgress(progressTime);
    }
}
