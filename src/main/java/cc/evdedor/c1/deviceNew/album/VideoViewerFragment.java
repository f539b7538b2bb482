/*
 * Plays one album video in the app's GSY-based player: a network item from the RTSP URL that
 * AlbumHelper builds from its media ID, or a local item from its file path. Playback is set up and
 * started in onResume, and all videos are released in onPause and onDestroy, so a page stops its
 * video when it leaves the resumed state. The fullscreen button switches between the inline player
 * and a separate fullscreen player. Back from fullscreen is routed through that same button.
 */
package cc.evdedor.c1.deviceNew.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.main.DeviceBaseVideoPlayer;
import cc.shuyu.gsyvideoplayer.GSYVideoManager;
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class VideoViewerFragment extends Fragment {

    public static final int TYPE_NET = 1;
    public static final int TYPE_FILE = 2;
    DeviceBaseVideoPlayer videoPlayer;
    OrientationUtils orientationUtils;

    private int type;
    private static final String TAG = "VideoViewerFragment";
    String mediaID;
    String filepath;



    public VideoViewerFragment(int type, String mediaID, String filepath) {
        this.type = type;
        this.mediaID = mediaID;
        this.filepath = filepath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_album_video_viewer, container, false);
        videoPlayer = view.findViewById(cc.evdedor.c1.youtu.R.id.videoPlayer);
        initVideoPlayer();
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        startPlayVideo();
        Logger.d(TAG,"onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVideoPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseVideoPlayer();
    }


    private void initVideoPlayer(){
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // Automatic rotation is turned off, so the orientation changes only when the fullscreen
        // button calls resolveByClick.
        orientationUtils = new OrientationUtils(getActivity(), videoPlayer);
        orientationUtils.setEnable(false);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setNeedShowWifiTip(false);

        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            // screen type 0: currently in full screen, so leave it
            if (orientationUtils.getScreenType() == 0) {
                videoPlayer.onBackFullscreen();
                videoPlayer.setBackFromFullScreenListener(null);
            } else {
                videoPlayer.setBackFromFullScreenListener(backFromFullScreenListener);
                // The fullscreen player is a separate instance, so it needs its own back listener
                // and the full-screen lock.
                fullScreenPlayer = (DeviceBaseVideoPlayer) videoPlayer.startWindowFullscreen(getContext(),true,true);
                fullScreenPlayer.setBackFromFullScreenListener(backFromFullScreenListener);
                fullScreenPlayer.setNeedLockFull(true);
            }
            orientationUtils.resolveByClick();
        });
    }


    public void startPlayVideo() {

        if(type==TYPE_NET){
            videoPlayer.setUp(AlbumHelper.getVideoRtspUrl(mediaID), false, null);
        }else {
            String fileUrl = "file://" + filepath;
            videoPlayer.setUp(fileUrl, false, null);
        }
        videoPlayer.startPlayLogic();
    }

    View.OnClickListener backFromFullScreenListener = v -> onBackPressed();

    DeviceBaseVideoPlayer fullScreenPlayer;
    public void releaseVideoPlayer() {
        // Releases every video in the shared GSYVideoManager, not only this fragment's player.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    public void onBackPressed() {
        // Acts only in fullscreen, where clicking the fullscreen button takes the branch that
        // leaves fullscreen.
        if (orientationUtils.getScreenType() == 0) {
            videoPlayer.getFullscreenButton().performClick();
        }
    }
}
