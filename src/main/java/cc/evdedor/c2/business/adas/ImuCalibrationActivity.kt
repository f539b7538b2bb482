/*
 * Shows a calibration screen that plays the stream at C2Constant.REAL_TIME_URL, with a help dialog
 * that loops a bundled video. onCreate wires the toolbar, player, click listeners and view model,
 * opens the help dialog at once, and finally reads the intent. Playback starts in every onResume
 * and is released in every onPause. When started with isAdd true, back is blocked and the button
 * calls adjust on the view model and then opens AdasCarTypeActivity; otherwise the button returns
 * RESULT_OK to the caller.
 */
package cc.evdedor.c2.business.adas

import cc.evdedor.c2.C2Constant
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.audioManagerTool.AudioManageTool
import cc.evdedor.c1.device.main.CalibrationVideoPlayer
import cc.evdedor.c2.C2BaseActivity
import cc.shuyu.gsyvideoplayer.GSYVideoManager
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils

import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class ImuCalibrationActivity : C2BaseActivity(), View.OnClickListener {
    private var button: Button? = null
    private var tv_guide: TextView? = null
    private var videoPlayer: CalibrationVideoPlayer? = null
    private var orientationUtils: OrientationUtils? = null
    /**
     * Read from the intent in parseIntent; it picks both the button's action and whether back is
     * allowed.
     */
    private var isAdd = false
    private lateinit var adasSettingViewModel: AdasSettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_imu_calibration)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        initVideoPlayer()
        
        tv_guide = findViewById<TextView>(R.id.help)
        tv_guide?.setOnClickListener(this)
        button = findViewById<Button>(R.id.button)
        button?.setOnClickListener(this)
        viewModelInit()
        // The help dialog opens on every creation, before the user taps the help text.
        clickTvHelp()
        // Must run after the button gets this activity as its listener, because in add mode it
        // replaces that listener; reversing the order would make the button just finish with
        // RESULT_OK.
        parseIntent()
    }

    private fun viewModelInit() {
        adasSettingViewModel = ViewModelProvider(this).get(
                AdasSettingViewModel::class.java)
    }

    private fun parseIntent() {
        // An absent extra counts as false, giving the plain return-result flow.
        isAdd = intent.getBooleanExtra("isAdd", false)
        if (isAdd) {
            //需要添加到车型库的标定，则【标定完成】后，进入车型设置页
            button?.setOnClickListener {
                adasSettingViewModel.adjust()
                val intent = Intent(this, AdasCarTypeActivity::class.java)
                intent.putExtra("isAdd", true)
                startActivity(intent)
                // Finishing here means back from the car type screen does not return to
                // calibration.
                finish()
            }
        }
    }

    private fun initVideoPlayer() {
        videoPlayer = findViewById<CalibrationVideoPlayer>(cc.evdedor.c1.youtu.R.id.videoPlayer)
        videoPlayer?.titleTextView?.visibility = View.GONE
        videoPlayer?.backButton?.visibility = View.GONE
        orientationUtils = OrientationUtils(this, videoPlayer)
        // Turns off automatic rotation handling for the player.
        orientationUtils!!.isEnable = false
        videoPlayer?.setIsTouchWiget(true)
        videoPlayer?.setNeedShowWifiTip(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (isAdd) {
            // In add mode, back and the toolbar up arrow only show a toast, so the button is the
            // only way forward.
            ToastUtil.shortToast(this, R.string.c2l_back_tip)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // Reached for the button only when isAdd is false, since parseIntent swaps its listener
        // otherwise.
        if (v == button) {
            //标定完成按钮直接返回结果并结束当前activity
            setResult(Activity.RESULT_OK)
            finish()
        } else if (v == tv_guide) {
            clickTvHelp()
        }
    }

    private fun clickTvHelp() {
        val dialog: QMUIDialog = QMUIDialog.CustomDialogBuilder(this)
                .setLayout(R.layout.dialog_adas_video).setCancelable(true)
                .create(R.style.QMUI_Dialog)
        // These non-null assertions throw if dialog_adas_video lacks any of the looked-up ids.
        val videoView = dialog.findViewById<VideoView>(R.id.videoView)!!
        // setAudioFocusRequest exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }
        // Points the view at the raw calibration resource through an android.resource URI built
        // from the package name and resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + R.raw.calibration))
        videoView.start()
        val tv_title = dialog.findViewById<TextView>(R.id.tv_title)!!
        val tv_content = dialog.findViewById<TextView>(R.id.tv_content)!!
        val iv_close = dialog.findViewById<ImageView>(R.id.iv_close)!!
        tv_title.setText(R.string.horizontal_calibration)
        tv_content.setText(R.string.horizontal_calibration_detail)
        (dialog.findViewById<View>(R.id.dialog_adas_video)!!.parent as ViewGroup).setBackgroundColor(
                Color.parseColor("#00FFFFFF"))
        dialog.show()
        iv_close.setOnClickListener { dialog.dismiss() }
    }

    private fun startPlayVideo() {
        videoPlayer?.setUp(C2Constant.REAL_TIME_URL, false,
                getString(R.string.camera_calibration))
        videoPlayer?.startPlayLogic()
    }

    private fun releaseVideoPlayer() {
        // Releases every player managed by GSYVideoManager, not just this screen's.
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so the stream runs only while the screen is in the foreground.
        startPlayVideo()
    }

    override fun onPause() {
        super.onPause()
        releaseVideoPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Audio focus is given up only when the activity is destroyed.
        AudioManageTool.abandonAudioFocus(this)
    }

}
