/*
 * Plays a local video file and lets the user pick a range to trim, or have the file compressed.
 * onCreate reads the launch extras, then sets up the player, the two-handle trim view and a
 * horizontal strip of frame thumbnails. Once the trim view reports its width, computeFrameInterval
 * fixes frameIntervalMs, which sets both the time step between thumbnails and how a strip position
 * maps to playback time. The trim button turns the handle positions plus the strip's scroll into
 * start and duration seconds for VideoTrimHelper, and the output path comes back as the activity
 * result.
 */
package cc.evdedor.c1.videoTrim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils;
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

/**
 * 视频截取
 */
public class VideoTrimActivity extends BaseActivity implements IView {

    private static final String TAG = "VideoTrimActivity";

    /**
     * Launch flag: startVideoTrim passes false and startVideoTrimForResult passes true; here it is
     * only read and logged.
     */
    boolean isNeedBack = false;

    String filepath;
    boolean isTrim;
    boolean isCompress;

    StandardGSYVideoPlayer videoPlayer;
    OrientationUtils orientationUtils;

    VideoTrimView videoTrimView;

    RecyclerView recyclerView;
    VideoFrameAdapter adapter;

    /**
     * Seconds of video that the full width of the trim view stands for; the frame interval and the
     * trim start and duration are all scaled by it.
     */
    float trimVideoMaxTime = 15;//剪切视频最长时间;

    /**
     * Stays 0 until computeFrameInterval runs, so before then strip seeks go to 0 and the trim
     * start ignores the scroll offset.
     */
    int frameIntervalMs;//相邻的2针的时间。

    Dialog dialog;

    /**
     * Launches with plain startActivity, so the result set on completion reaches no caller.
     */
    public static void startVideoTrim(Context context, String filepath, boolean isTrim, boolean isCompress) {
        Intent intent = new Intent(context, VideoTrimActivity.class);
        intent.putExtra("filepath", filepath);
        intent.putExtra("isTrim", isTrim);
        intent.putExtra("isCompress", isCompress);
        intent.putExtra("isNeedBack", false);
        context.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK with the output path in the "resultVideoPath" extra under
     * requestCode once trimming or compression ends.
     */
    public static void startVideoTrimForResult(Activity context, int requestCode, String filepath, boolean isTrim, boolean isCompress) {
        Intent intent = new Intent(context, VideoTrimActivity.class);
        intent.putExtra("filepath", filepath);
        intent.putExtra("isTrim", isTrim);
        intent.putExtra("isCompress", isCompress);
        intent.putExtra("isNeedBack", true);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);

        setSupportActionBar(findViewById(cc.evdedor.c1.youtu.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        filepath = getIntent().getStringExtra("filepath");
        // Missing flags default to false; with both isTrim and isCompress false the trim button
        // does nothing.
        isTrim = getIntent().getBooleanExtra("isTrim", false);
        isCompress = getIntent().getBooleanExtra("isCompress", false);
        isNeedBack = getIntent().getBooleanExtra("isNeedBack", false);
        Logger.i(TAG, "filepath : " + filepath + ",isTrim : " + isTrim + ",isCompress : " + isCompress + ",isNeedBack : " + isNeedBack);

        initVideoPlayer();

        initTrimVideoView();

        // The adapter created here is what getVideoFrames fills once the trim view's initialized
        // callback fires.
        initRecyclerView();

        findViewById(R.id.btn_cancel).setOnClickListener((view) -> finish());

        findViewById(R.id.btn_trim).setOnClickListener((view) -> handleVideo());

        startPlayVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every GSY player and detaches the orientation listener created in initVideoPlayer.
        releaseVideoPlayer();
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
        //隐藏title
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.GONE);
        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);

        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //是否旋转
        orientationUtils.setEnable(false);

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);

        //不显示wifi提示
        videoPlayer.setNeedShowWifiTip(false);
    }

    private void initTrimVideoView() {
        videoTrimView = findViewById(R.id.videoTrimView);
        videoTrimView.setOnInitializedCallback(this::computeFrameInterval);
        // The drag callback only logs: with left 100, right 400 and total 600 the span is 300 and
        // per is "50.0%". trimVideo reads the handle positions itself through the view's getters.
        videoTrimView.setOnDragCallback((leftPosition, rightPosition, totalLength) -> {
            float space = rightPosition - leftPosition;

            String per = (space / totalLength) * 100 + "%";
            Logger.i(TAG, "setOnDragCallback-leftPosition : " + leftPosition + ",rightPosition : " + rightPosition + ",space : " + space + ",totalLength : " + totalLength + ",per : " + per);
        });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(cc.evdedor.c1.youtu.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Logger.i(TAG, "onScrollStateChanged-newState : " + newState);
                // Seeks only once scrolling settles, not on every scroll step; with
                // frameIntervalMs 1250, first visible item 4 seeks the player to 5000 ms.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // The first visible frame index is converted to milliseconds using
                    // frameIntervalMs.
                    videoPlayer.seekTo((long) firstVisibleItemPosition * frameIntervalMs);
                }
            }
        });
        recyclerView.setAdapter(adapter = new VideoFrameAdapter(this));
    }

    private void startPlayVideo() {
        String url = "file://" + filepath;
        videoPlayer.setUp(url, false, null);
        videoPlayer.startPlayLogic();
    }

    private void getVideoFrames(int frameIntervalMs) {
        // Frames arrive on the helper's worker thread, so each addData is posted to the UI thread;
        // they are appended in time order.
        VideoTrimHelper.getVideoThumbs(this, Uri.parse("file://" + filepath), frameIntervalMs, (bitmap) -> {
            runOnUiThread(() -> adapter.addData(bitmap));
        });
    }


    /**
     * Fits as many 30 dp thumbnails across the trim view as its width allows and spreads
     * trimVideoMaxTime over them. With a 1080 px width and 30 dp as 90 px, 12 frames show at 0.8
     * frames per second, so frameIntervalMs is 1250 and each thumbnail covers 1.25 s. A zero width
     * gives an infinite float, which the int cast turns into Integer.MAX_VALUE.
     */
    private void computeFrameInterval(float videoTrimViewWidth) {
        int adapterWidth = DisplayUtil.dip2px(this, 30);
        float showFrameCount = videoTrimViewWidth / adapterWidth;

        float framePerSecond = showFrameCount / trimVideoMaxTime;
        frameIntervalMs = (int) (1000 / framePerSecond);

        Logger.i(TAG, "computeFrameSpace-videoTrimViewWidth : " + videoTrimViewWidth + ",adapterWidth : " + adapterWidth + ",showFrameCount : " + showFrameCount + ",framePreSecond : " + framePerSecond + ",frameIntervalMs : " + frameIntervalMs);

        getVideoFrames(frameIntervalMs);
    }

    /**
     * Trimming takes precedence; when both flags are set, trimVideo compresses its own output
     * afterwards instead of the original file.
     */
    private void handleVideo() {
        if (isTrim) {
            trimVideo();
        } else if (isCompress) {
            compressVideo(filepath);
        }
    }

    /**
     * Start time is the strip offset plus the left handle's share of trimVideoMaxTime; duration is
     * the handles' span share. Example: total 600, left 120, right 420 give a 3 s offset and 7.5 s
     * duration; frameIntervalMs 1250 with first visible item 4 adds 5000/1000 = 5, so start is 8
     * s. The strip term uses integer division, so 3750 ms counts as 3 s, and both values are cut
     * to whole seconds when passed on.
     */
    private void trimVideo() {
        float leftDragPosition = videoTrimView.getLeftDragPosition();
        float space = videoTrimView.getRightDragPosition() - leftDragPosition;
        float totalLength = videoTrimView.getTotalLength();

        float leftPositionToTime = (leftDragPosition / totalLength) * trimVideoMaxTime;
        float trimVideoDuration = (space / totalLength) * trimVideoMaxTime;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        float trimVideoStartTime = ((frameIntervalMs * firstVisibleItemPosition) / 1000 + leftPositionToTime);//裁剪视频起始时间

        Logger.i(TAG, "trimVideo-leftPositionToTime : " + leftPositionToTime + ",trimVideoDuration:" + trimVideoDuration + ",trimVideoStartTime:" + trimVideoStartTime);

        String inputFilepath = filepath;
        // The trimmed file goes into the feedback directory under a name derived from the input
        // path.
        String outputFilepath = new File(FileHelper.feedbackDir(this), FileHelper.feedbackTrimVideoFilename(inputFilepath)).getAbsolutePath();

        VideoTrimHelper.trimVideo(inputFilepath, outputFilepath, (int) trimVideoStartTime, (int) trimVideoDuration, new VideoTrimHelper.IVideoHandleCallback() {
            @Override
            public void onStart() {
                Logger.i(TAG, "trimVideo-onStart.");

                runOnUiThread(() -> {
                    dialog = showLoadingDialog(VideoTrimActivity.this, R.string.video_trimming);
                });
            }

            @Override
            public void onEnd(int status) {
                Logger.i(TAG, "trimVideo-onEnd-result : " + status);
                runOnUiThread(() -> {
                    dismissDialog(dialog);
                });
                // The path is rebuilt the same way as outputFilepath, so compression reads the
                // trimmed file.
                if (isCompress) {
                    String output = new File(FileHelper.feedbackDir(VideoTrimActivity.this), FileHelper.feedbackTrimVideoFilename(inputFilepath)).getAbsolutePath();
                    compressVideo(output);

                } else {
                    setHandleVideoResult(outputFilepath);
                }
            }
        });
    }


    /**
     * The parameter shadows the filepath field, letting the same method compress either the
     * original file or the trimmed output; the output name is derived from whichever is given.
     */
    private void compressVideo(String filepath) {
        String outputFilepath = new File(FileHelper.feedbackDir(this), FileHelper.feedbackCompressVideoFilename(filepath)).getAbsolutePath();

        VideoTrimHelper.compressVideo(filepath, outputFilepath, new VideoTrimHelper.IVideoHandleCallback() {
            @Override
            public void onStart() {
                Logger.i(TAG, "compressVideo-onStart.");
                runOnUiThread(() -> {
                    dialog = showLoadingDialog(VideoTrimActivity.this, R.string.video_compressing);
                });
            }

            @Override
            public void onEnd(int status) {
                Logger.i(TAG, "compressVideo-onEnd-result : " + status);
                // Dismissing the dialog and finishing with the result both run on the UI thread;
                // the status is only logged.
                runOnUiThread(() -> {
                    dismissDialog(dialog);

                    setHandleVideoResult(outputFilepath);

                });
            }
        });
    }

    /**
     * Returns the path to the caller and closes the screen.
     */
    private void setHandleVideoResult(String filepath) {
        Intent intent = new Intent();
        intent.putExtra("resultVideoPath", filepath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }
}
