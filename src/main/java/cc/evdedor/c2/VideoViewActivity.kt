/*
 * Shows a GSY video player with its title text and back button hidden; no video source is set up
 * here.
 */
package cc.evdedor.c2

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import cc.evdedor.c1.R
import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoViewActivity :AppCompatActivity(){

    /**
     * Reading this before initVideoPlayer runs throws UninitializedPropertyAccessException.
     */
    lateinit var videoPlayer:StandardGSYVideoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_video_view)
        initVideoPlayer()
    }

    private fun initVideoPlayer(){
        videoPlayer=findViewById(cc.evdedor.c1.youtu.R.id.videoPlayer)

        videoPlayer.titleTextView.visibility = View.GONE
        videoPlayer.backButton.visibility = View.GONE
    }
}
