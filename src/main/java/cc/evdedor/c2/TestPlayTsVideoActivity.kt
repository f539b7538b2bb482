/*
 * Plays a local MP4 from the app's "c2_download" external files folder in a GSY video player, and
 * on a button tap runs an FFmpeg command that repackages a TS file from the same folder into a new
 * MP4, logging only the start and the result code. The pause, resume and destroy callbacks pass
 * the activity lifecycle on to the player.
 */
package cc.evdedor.c2

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R
import cc.evdedor.command.MobileFFmpegCommandExecutor
import cc.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import java.io.File

import tv.danmaku.ijk.media.player.IMediaPlayer

class TestPlayTsVideoActivity : AppCompatActivity() {

    private var orientationUtils: OrientationUtils? = null
    private var videoPlayer: StandardGSYVideoPlayer? = null

    /**
     * Set on the player in initVideoPlayer, so these hooks run for each URL that player starts in
     * this activity.
     */
    var videoAllCallBack: VideoAllCallBack = object : GSYSampleCallBack() {
        override fun onStarted(url: String, mediaPlayer: IMediaPlayer) {
            // The live stream plays muted
            if (url == C2Constant.REAL_TIME_URL) {
                VideoPlayerHelper.closeVolume(mediaPlayer)
            } else {
                // Any other URL, such as the local file set up in initVideoPlayer, has its volume
                // opened.
                VideoPlayerHelper.openVolume(mediaPlayer)
            }
        }

        override fun onQuitFullscreen(url: String, vararg objects: Any) {
            super.onQuitFullscreen(url, *objects)
            orientationUtils?.backToProtVideo()
        }

        override fun onAutoComplete(url: String, vararg objects: Any) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_test_play_ts_video);
        initVideoPlayer()
        findViewById<View>(R.id.btnChange).setOnClickListener { changeVideo() }
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer?.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released before the orientation listener, and each call is skipped when
        // its field is null.
        videoPlayer?.release()
        orientationUtils?.releaseListener()
    }

    private fun initVideoPlayer() {
        videoPlayer = findViewById(cc.evdedor.c1.youtu.R.id.videoPlayer)
        videoPlayer?.titleTextView?.visibility = View.GONE
        videoPlayer?.backButton?.visibility = View.GONE
        videoPlayer?.setVideoAllCallBack(videoAllCallBack)
        val videoSource="file://" + File(getExternalFilesDir("c2_download"), "2.mp4").absolutePath
        videoPlayer?.setUp(videoSource, false, null)
        videoPlayer?.startPlayLogic()
    }

    private fun changeVideo(){

        val tsFilepath = File(getExternalFilesDir("c2_download"), "FILE20220319-104439F.TS").absolutePath

        val modifiedFilepath = File(getExternalFilesDir("c2_download"), "2.2.mp4").absolutePath

        Logger.i(TAG, "tsFilepath : $tsFilepath")
        Logger.i(TAG, "modifiedFilepath : $modifiedFilepath")

        // The three -map options keep input streams 0, 1 and 2 by index, where FFmpeg's default
        // picks at most one video and one audio stream, and FFmpeg rejects a map that matches no
        // stream. The copy codecs repackage without re-encoding.
        val command = "-i \"$tsFilepath\" -map 0:0 -map 0:1 -map 0:2 " +
                "-c:a copy -c:v copy \"$modifiedFilepath\""

        MobileFFmpegCommandExecutor.execute(command,0,object :MobileFFmpegCommandExecutor.ExecuteListener{
            override fun onStart() {
                Logger.i(TAG, "FFmpegRun.execute-onStart.")
            }

            // The exit code is only logged here.
            override fun onEnd(result: Int) {
                Logger.i(TAG, "FFmpegRun.execute-onEnd-result : $result")

            }
        })
    }

    companion object{
        private const val TAG = "_TestPlayTsVideoActivity"
    }
}
