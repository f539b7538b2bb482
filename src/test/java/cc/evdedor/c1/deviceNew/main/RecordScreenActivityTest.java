package cc.evdedor.c1.deviceNew.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.main.PlaybackVideoPlayer;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.connection.DeviceConnViewModel;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Recording a clip of the played-back video: the device main screen's screen-record button opens
 * the record screen on the shown video, which plays it to record what is shown. The player
 * stand-in plays nothing (its session never starts), so no encoder starts, the finish button stays
 * locked and nothing reaches the local folder.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenActivityTest {
    private StandIns stands;
    private Application app;

    @Before
    public void connect() throws Exception {
        stands = StandIns.start(true);
        app = RuntimeEnvironment.getApplication();
        // Null is passed first, so the wait below ends only once getDevice has set the device
        // again.
        DeviceManager.getInstance().notifyCurrentConnectDevice(app, null);
        new DeviceConnViewModel(app).getDevice(app);
        StandIns.await(() -> DeviceManager.getInstance().getCurrentDevice() != null);
    }

    @After
    public void shutdown() throws Exception {
        DeviceWebSocketManager.getInstance(app).userSwitchDevice();
        stands.shutdown();
    }

    @Test
    public void clipRecordedFromThePlaybackAsFarAsThePlayerPlays() throws Exception {
        NewDeviceMainActivity main = Robolectric.buildActivity(NewDeviceMainActivity.class,
                new Intent(app, NewDeviceMainActivity.class)).setup().get();
        // The date tabs fill in only after the dashcam answers, hence the wait.
        main.findViewById(R.id.tv_playback).performClick();
        ViewGroup dateTabs = main.findViewById(R.id.ll_date_tabs);
        StandIns.await(() -> dateTabs.getChildCount() > 0);
        // The last date tab is the one whose video is handed to the record screen.
        dateTabs.getChildAt(dateTabs.getChildCount() - 1).performClick();
        main.findViewById(R.id.ivScreenRecord).performClick();

        // Robolectric does not start the record screen itself; its intent is captured and the
        // activity is built from it below.
        Intent started = StandIns.awaitStarted(RecordScreenActivity.class);
        ArrayList<PlaybackVideoPlayer.VideoInfo> videos = started.getParcelableArrayListExtra("videos");
        // The video handed over is the dashcam's RTSP stream, not a local file.
        assertTrue(videos.get(0).url.startsWith("rtsp://"));
        ActivityController<RecordScreenActivity> controller = Robolectric.buildActivity(RecordScreenActivity.class, started).setup();
        RecordScreenActivity record = controller.get();
        // The shown video is handed to the player, which never gets to play it.
        assertSame(record.videoPlayer, GSYVideoManager.instance().listener());
        // Past the 800 ms after which a started video would start the encoder.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With no recording begun, the finish button never becomes clickable.
        assertFalse(record.llFinish.isClickable());
        assertEquals(View.VISIBLE, record.recordLayout.getVisibility());
        // Leaving the screen releases the player; coming back hands the video to it again.
        controller.pause().resume();
        assertSame(record.videoPlayer, GSYVideoManager.instance().listener());

        // The folder is taken before leaving, so the empty check below covers anything the exit
        // might save.
        File folder = FileHelper.deviceMyVpVideoDir(app);
        record.onBackPressed();
        assertTrue(record.isFinishing());
        // Leaving without a recording writes no screen-record file and adds nothing to the album
        // folder.
        assertFalse(new File(FileHelper.screenRecordFilePath(app)).exists());
        assertEquals(0, folder.listFiles().length);
    }
}
