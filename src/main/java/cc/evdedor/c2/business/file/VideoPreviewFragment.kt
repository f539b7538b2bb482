/*
 * Plays one video URL inside a preview page. The player is configured once the view exists, starts
 * from url on every resume, and all videos are released on every pause. Because the pager resumes
 * only the current page, only the visible video plays. url must be set before the fragment
 * resumes, or nothing plays.
 */
package cc.evdedor.c2.business.file

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import cc.evdedor.c1.R
import cc.evdedor.c2.GSYVideoPlayerHelper
import cc.evdedor.c2.widget.C2MainVideoPlayer
import cc.shuyu.gsyvideoplayer.GSYVideoManager
import cc.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import cc.shuyu.gsyvideoplayer.utils.GSYVideoType
import cc.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

class VideoPreviewFragment : Fragment(R.layout.c2_fragment_video_preview) {
    /**
     * Filled by the callback given to GSYVideoPlayerHelper.initVideoPlayer, and cast to
     * C2MainVideoPlayer there.
     */
    private var fullScreenPlayer: C2MainVideoPlayer? = null
    private var gsyVideoPlayerHelper: GSYVideoPlayerHelper? = null
    /**
     * Held only in this field. When it is null or empty, startPlayVideo returns without playing.
     */
    var url: String? = null

    private var videoAllCallBack: VideoAllCallBack = object : GSYSampleCallBack() {
        override fun onPrepared(url: String?, vararg objects: Any?) {
            // setShowType is global, so each prepared video resets the shared display type to the
            // default.
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initVideoPlayer()
    }

    override fun onResume() {
        super.onResume()

        startPlayVideo()
    }

    override fun onPause() {
        super.onPause()

        releaseVideoPlayer()
    }

    private fun initVideoPlayer() {
        // Hides the player's own title and back button, since the activity's toolbar already
        // provides them.
        requireView().findViewById<C2MainVideoPlayer>(R.id.videoPlayer).titleTextView.visibility = View.GONE
        requireView().findViewById<C2MainVideoPlayer>(R.id.videoPlayer).backButton.visibility = View.GONE
        // The callback list passed to the helper, so onPrepared above is called for this player.
        val list = ArrayList<VideoAllCallBack>()
        list.add(videoAllCallBack)
        gsyVideoPlayerHelper = GSYVideoPlayerHelper().also {
            it.initVideoPlayer(
                activity,
                requireView().findViewById(R.id.videoPlayer),
                { player: GSYBaseVideoPlayer? -> fullScreenPlayer = player as C2MainVideoPlayer },
                list
            )
        }
    }

    private fun startPlayVideo() {
        if (TextUtils.isEmpty(url)) {
            return
        }
        requireView().findViewById<C2MainVideoPlayer>(R.id.videoPlayer).setUp(url, false, null)
        // Called on every resume, so returning to the page restarts playback from the beginning of
        // url.
        requireView().findViewById<C2MainVideoPlayer>(R.id.videoPlayer).startPlayLogic()
    }

    private fun releaseVideoPlayer() {
        // Releases every video GSYVideoManager manages, not only this fragment's player.
        GSYVideoManager.releaseAllVideos()
    }
}
