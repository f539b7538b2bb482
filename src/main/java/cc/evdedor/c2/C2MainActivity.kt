/*
 * Runs the live preview screen for a camera device and relays the user's commands back to it. It
 * streams the front or rear real-time URL into an inline or full-screen player, and shows SD card,
 * storage, model and mirror state delivered as LiveData from three view models. onCreate attaches
 * every observer before sending the first requests, so each reply reaches its parse method.
 * isPreviewing works with enterSetting and exitSetting to switch the device in and out of setting
 * mode. Opening another screen clears isPreviewing and enters setting mode, onResume sets it again
 * and exits, and the foreground listener re-enters only while not previewing. currentCamera is
 * shared by the player callbacks, refresh and rear-status handling.
 */
package cc.evdedor.c2

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.audioManagerTool.AudioManageTool
import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c1.device.main.LockVideoComponent
import cc.evdedor.c1.device.main.SimpleComponent
import cc.evdedor.c1.device.main.SimpleComponent2
import cc.evdedor.c1.device.main.SimpleComponent3
import cc.evdedor.c1.guide.GuideManager
import cc.evdedor.c1.guide.GuideUtil
import cc.evdedor.c2.business.HttpResult
import cc.evdedor.c2.business.adas.ActivateAdasActivity
import cc.evdedor.c2.business.adas.AdasSettingActivity
import cc.evdedor.c2.business.adas.AdasSettingViewModel
import cc.evdedor.c2.business.file.AllFileActivity
import cc.evdedor.c2.business.file.DeviceView
import cc.evdedor.c2.business.setting.SelectResolution
import cc.evdedor.c2.business.setting.SettingActivity
import cc.evdedor.c2.business.storage.StorageInfo
import cc.evdedor.c2.business.storage.StorageViewModel
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c2.widget.C2MainVideoPlayer
import cc.shuyu.gsyvideoplayer.GSYVideoManager
import cc.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import cc.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import cc.shuyu.gsyvideoplayer.render.effect.MirrorEffect
import cc.shuyu.gsyvideoplayer.render.effect.NoEffect
import cc.shuyu.gsyvideoplayer.render.glrender.FrameAvailableMonitor
import cc.shuyu.gsyvideoplayer.utils.GSYVideoType
import cc.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.blog.www.guideview.GuideBuilder
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.c2_activity_main_c2.*
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * C2主页
 *
 */
class C2MainActivity : C2BaseActivity(), DeviceView, View.OnClickListener {

    private lateinit var mainViewModel: MainViewModel
    private lateinit var adasSettingViewModel: AdasSettingViewModel
    private lateinit var storageViewModel: StorageViewModel
    private var orientationUtils: OrientationUtils? = null
    var fullScreenVideoPlayer: C2MainVideoPlayer? = null
    /**
     * Mirror state applied on the phone side only, through a render filter. It is toggled by
     * mirrorRender and is separate from currentMirror, which is the device-side value.
     */
    private var isMirror = false//是否镜像
    private var gsyVideoPlayerHelper: GSYVideoPlayerHelper? = null

    /**
     * Request code compared in onActivityResult. Only a result with this code and RESULT_OK
     * triggers adasSettingViewModel.adjust().
     */
    private var adjustRequest = 0x09 //调整安装位置请求码
    private var loadingDialog: Dialog? = null
    /**
     * 0 selects REAL_TIME_URL and any other value selects REAL_TIME_URL_REAR. Callbacks read it to
     * restart whichever stream is current.
     */
    private var currentCamera = 0
    /**
     * Device mirror value received from mirrorLiveData. mirror() flips "00" to "11" and any other
     * value, the initial empty one included, to "00".
     */
    private var currentMirror = ""
    /**
     * Set only to true, and only in parseDeviceModelLiveData. It is passed to AllFileActivity and
     * also hides the refresh button.
     */
    private var isNoRear = false
    private var isC2L = false
    private var is4G = false
    /**
     * Starts true, so the first switchRecord call sends false.
     */
    private var recordOn = true

    /**
     * Player callbacks shared with the helper. They restart the stream on full-screen changes and
     * set sound and mirror-button state according to the URL being played.
     */
    private var videoAllCallBack: VideoAllCallBack = object : GSYSampleCallBack() {

        override fun onPrepared(url: String?, vararg objects: Any) {
            GSYVideoType.setShowType(-4)
        }

        override fun onEnterFullscreen(url: String?, vararg objects: Any) {
            super.onEnterFullscreen(url, *objects)
            // playRealtimeMedia picks fullScreenVideoPlayer when the helper reports landscape, so
            // the current camera restarts on the full-screen view.
            playRealtimeMedia(currentCamera)
        }

        override fun onAutoComplete(url: String, vararg objects: Any) {
            //不用它
        }

        override fun onQuitFullscreen(url: String, vararg objects: Any) {
            super.onQuitFullscreen(url, *objects)
            //退出全屏时回到竖屏
            orientationUtils?.backToProtVideo()
            // The helper no longer reports landscape after returning to portrait, so this call
            // restarts the stream on the inline videoPlayer.
            playRealtimeMedia(currentCamera)
        }

        override fun onStarted(url: String, mediaPlayer: IMediaPlayer) {
            // The front real-time stream plays muted with the mirror button hidden. Any other URL,
            // such as the rear stream, gets sound, and the button is shown only on C2L.
            if (url == C2Constant.REAL_TIME_URL){
                VideoPlayerHelper.closeVolume(mediaPlayer)
                btnMirror.visibility = View.INVISIBLE
            }else{
                VideoPlayerHelper.openVolume(mediaPlayer)
                if (isC2L){
                    btnMirror.visibility = View.VISIBLE
                }else {
                    btnMirror.visibility = View.GONE
                }
            }
            // Whenever the monitor callback reports true, the stream for currentCamera is set up
            // and started again.
            FrameAvailableMonitor.start {
                if (it) {
                    playRealtimeMedia(currentCamera)
                }
            }

        }
    }

    /**
     * Order matters here: views must exist before initView, and observers are attached before the
     * requests below so their replies are handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_main_c2)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        initView()
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        mainViewModel.loadStatusLiveData.observe(this, Observer(::parseLoadStatusLiveData))
        mainViewModel.rearCameraStatusLiveData.observe(
            this,
            Observer(::parseRearCameraStatusLiveData)
        )
        mainViewModel.formatSdCardLiveData.observe(this, Observer(::parseFormatSdCardLiveData))
        mainViewModel.sdCardStatusLiveData.observe(this, Observer(::parseSdCardStatusLiveData))
        mainViewModel.mirrorLiveData.observe(this, Observer(::parseMirrorLiveData))

        adasSettingViewModel = ViewModelProvider(this).get(AdasSettingViewModel::class.java)
        // Both view models feed the same handler, so they share the single loadingDialog field.
        adasSettingViewModel.loadStatusLiveData.observe(this, Observer(::parseLoadStatusLiveData))
        adasSettingViewModel.getAdjustStatusLiveData.observe(
            this,
            Observer(::parseAdjustStatusLiveData)
        )
        adasSettingViewModel.getVideoResLiveData.observe(
            this,
            Observer(::parseVideoResLiveData)
        )
        adasSettingViewModel.takePhotoLiveData.observe(
            this,
            Observer(::parseTakePhotoLiveData)
        )
        adasSettingViewModel.getDeviceModelLiveData.observe(
            this,
            Observer(::parseDeviceModelLiveData)
        )

        storageViewModel = ViewModelProvider(this).get(StorageViewModel::class.java)
        storageViewModel.storageInfoLiveData.observe(this, Observer(::parseStorageInfoLiveData))
        //查询sd卡存储信息，没有sd卡就提示插卡
        storageViewModel.getStorageInfo()

        // Sends the watermark and device time commands at startup, before the serial number,
        // adjust status and mirror value are queried.
        setWatermarkYoutu()
        setupDeviceTime()

        // isC2L chooses C2L behaviour in the player callbacks, the ADAS button and the mirror
        // button.
        isC2L = DeviceManager.getInstance().getCurrentDevice().deviceModel == "C2L"

        // A missing "uuid" extra becomes an empty string before it is passed to getSn.
        val deviceId = intent.getStringExtra("uuid") ?: ""
        adasSettingViewModel.getSn(deviceId)
        adasSettingViewModel.getAdjust()
        showDeviceInfo(DeviceManager.getInstance().getCurrentDevice())
        mainViewModel.getMirror()
        // Marks the screen as previewing, so a foreground return does not enter setting mode.
        isPreviewing = true
        initAppStatusListener()

    }

    private var isPreviewing = false
    /**
     * Registers a listener that enters setting mode when the app returns to the foreground while
     * another screen of this flow is open, and leaves setting mode whenever the app goes to the
     * background.
     */
    private fun initAppStatusListener() {
        appStatusListener = object : ForegroundCallbacks.Listener {
            override fun onBecameForeground() {
                // App回到前台
                Log.i(TAG, "APP onBecameForeground...")
                // enter setting
                if (!isPreviewing) {
                    enterSetting()
                }
            }

            override fun onBecameBackground() {
                // App到后台
                Log.i(TAG, "APP onBecameBackground...")
                // exit setting
                exitSetting()
            }
        }
        // Registration goes through ForegroundCallbacks.init(application); removeAppStatusListener
        // uses the same entry point.
        ForegroundCallbacks.init(application).apply {
            addListener(appStatusListener)
        }
    }

    /**
     * Assigned in initAppStatusListener. Removal calls clearListener instead of passing this
     * reference.
     */
    private lateinit var appStatusListener: ForegroundCallbacks.Listener
    private fun removeAppStatusListener() {
        ForegroundCallbacks.init(application).apply {
            clearListener()
        }
    }

    /**
     * Called on every onResume, but the stored flag is set before showing, so the guide appears
     * only once. post defers it until tv_set has been laid out.
     */
    private fun startGuide() {
        if (!GuideManager.getInstance(this).getC2LDeviceMainGuide()) {
            GuideManager.getInstance(this).putC2LDeviceMainGuide(true)
            tv_set.post {
                showSetGuide()
            }
        }
    }

    /**
     * First step of the guide chain: settings, photo, lock video, ADAS, album. Each later step
     * starts from the previous step's onDismiss.
     */
    private fun showSetGuide() {
        GuideUtil.showDefaultGuide(
            this,
            tv_set,
            15,
            SimpleComponent(),
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {
                    showTakePhotoGuide()
                }
            })
    }

    private fun showTakePhotoGuide() {
        GuideUtil.showDefaultGuide(
            this,
            btnTakePhoto,
            15,
            SimpleComponent2(getString(R.string.take_photo_guide_tip)),
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {
                    showLockVideoGuide()
                }
            })
    }

    private fun showLockVideoGuide() {
        GuideUtil.showDefaultGuide(
            this,
            btnRecordVideo,
            15,
            LockVideoComponent(),
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {
                    showAdasGuide()
                }
            })
    }

    private fun showAdasGuide() {
        GuideUtil.showDefaultGuide(
            this,
            btn_adas,
            0,
            SimpleComponent2(getString(R.string.adas_hint)),
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {
                    showAlbumGuide()

                }
            })
    }

    /**
     * Last step of the chain; its onDismiss starts nothing further.
     */
    private fun showAlbumGuide() {
        GuideUtil.showDefaultGuide(
            this,
            btn_device_album,
            0,
            SimpleComponent3(),
            object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {}
            })
    }

    //--------------------------数据解析方法区--------------------------------
    private fun parseLoadStatusLiveData(loadStatus: LoadStatus?) {
        // Loading stores a new dialog in loadingDialog and Unloading dismisses the stored one. A
        // null status or any other value changes nothing.
        if (loadStatus == LoadStatus.Loading) {
            loadingDialog = showLoading(this)
        } else if (loadStatus == LoadStatus.Unloading) {
            dismissDialog(loadingDialog)
        }
    }

    private fun parseMirrorLiveData(value: String) {
        Log.i(TAG, "parseMirrorLiveData: $value")
        currentMirror = value
    }

    /**
     * 0 hides the SD card label, while 1 and 2 show their own tips. Any other code leaves the
     * label as it was.
     */
    private fun parseSdCardStatusLiveData(status: Int) {
        when (status) {
            0 -> {
                tvSdCardInfo.visibility = View.GONE
            }
            1 -> {
                tvSdCardInfo.visibility = View.VISIBLE
                tvSdCardInfo.text = getString(R.string.sd_status_tip1)
            }
            2 -> {
                tvSdCardInfo.visibility = View.VISIBLE
                tvSdCardInfo.text = getString(R.string.sd_status_tip2)
            }
        }
    }

    /**
     * A totalSize of 0 means no card and prompts the user to insert or format. Any other size
     * enables the photo and lock buttons again. A null info is ignored.
     */
    private fun parseStorageInfoLiveData(storageInfo: StorageInfo?) {
        if (storageInfo == null) {
            return
        }
        when (storageInfo.totalSize) {
            0L -> {//没有tf卡
                showSdCardDialog()
            }
            else -> {//有tf卡
                btnTakePhoto.isEnabled = true
                btnRecordVideo.isEnabled = true
            }
        }
        Logger.i(TAG, "parseStorageInfoLiveData: " + storageInfo.totalSize)
    }

    /**
     * The result is not inspected. A loading dialog stays up for a fixed 8000 ms, is dismissed on
     * the UI thread, and then the timer cancels itself.
     */
    private fun parseFormatSdCardLiveData(result: HttpResult) {
        val sdCardLoadingDialog = showLoading(this)
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    dismissDialog(sdCardLoadingDialog)
                }
                timer.cancel()
            }
        }, 8000)
    }

    private fun parseGetSnSuccessLiveData(success: Int) {
        //2该设备没有SN
        //3是获取sn失败
        Logger.i(TAG, "parseGetSnSuccessLiveData: $success")
        // 2 means the device has no serial number and 3 means reading it failed; each shows its
        // own toast. Other values are only logged.
        when (success) {
            2 -> {
                ToastUtil.longToast(this, R.string.device_no_sn_tip)
            }
            3 -> {
                ToastUtil.longToast(this, R.string.get_sn_fail)
            }
        }
    }

    /**
     * Stores the model in DeviceManager. The no-rear and 4G flags can only be switched on here,
     * never back off.
     */
    private fun parseDeviceModelLiveData(model: String) {
        Log.i(TAG, "parseDeviceModelLiveData: $model")
        DeviceManager.getInstance().setDeviceModel(model)
        if (C2DeviceModel.isNoRear(model)) {
            isNoRear = true
            ivRefresh.visibility = View.GONE
        }
        if (C2DeviceModel.is4G(model)) {
            is4G = true
        }

    }

    /**
     * 后摄状态 RearStarus = OFF -> 提示插入后摄
     *          其他 -> 切换预览
     */
    private fun parseRearCameraStatusLiveData(result: HttpResult) {
        // A failed request shows a toast, and an unsuccessful HTTP response is ignored. An empty
        // body means no rear camera. Otherwise the first line containing the RearStarus key is
        // split on "=". For example, "Camera.Menu.RearStarus=ON" gives "ON", which is not OFF
        // (checked case-insensitively), so the camera flips from 0 to 1 and the rear stream plays.
        if (HttpResult.isSuccess(result)) {
            if (result.success!!.isSuccessful()) {
                val items = result.success!!.body()
                Logger.d(TAG, "parseRearCameraStatusLiveData: $items")
                if (ContainerUtil.isEmpty(items)) {
                    ToastUtil.shortToast(this, R.string.no_rear_camera)
                    return
                }
                for (item in items!!) {
                    if (item.contains("Camera.Menu.RearStarus")) {
                        val kv = item.split("=")
                        if (kv[1].equals("OFF", true)) {
                            //提示插入后摄
                            ToastUtil.shortToast(this, R.string.insert_rear_camera)
                        } else {
                            //预览
                            currentCamera = if (currentCamera == 0) 1 else 0
                            playRealtimeMedia(currentCamera)
                        }
                        break
                    }
                }
            }
        } else { //请求失败
            ToastUtil.shortToast(this, R.string.get_rear_camera_failed)
        }
    }

    /**
     * Only a successful response shows the success tip; failures return silently, so the fail icon
     * path is not reached from here.
     */
    private fun parseTakePhotoLiveData(result: HttpResult) {
        if (!HttpResult.isSuccess(result)){
            return
        }
        if (result.success!!.isSuccessful) {
            //提示拍照成功
            Log.i(TAG, "parseTakePhotoLiveData: ${result.success!!.body()}")
            showTakePhotoDialog(true)
        }
    }

    private fun parseAdjustStatusLiveData(status: Int) {
        Log.i(TAG, "parseAdjustStatusLiveData: $status")
        // Status 0 opens ActivateAdasActivity; any other status stays on this screen.
        if (status == 0) {
            startActivity(Intent(this, ActivateAdasActivity::class.java))
        }
    }

    private fun parseVideoResLiveData(res: String) {
        Log.i(TAG, "parseVideoResLiveData: $res")
        // The comparison ignores case against RES_2160P. At 2160p a hint is shown, and confirm
        // opens SettingActivity with is4G. Any other resolution enters setting mode and opens
        // AdasSettingActivity, which continues the C2L ADAS button flow.
        if (res.lowercase(Locale.ROOT) == SelectResolution.RES_2160P.value.lowercase(Locale.ROOT)) {
            QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.high_resolution_hint)
                .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .addAction(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    val intent = Intent(this, SettingActivity::class.java)
                    intent.putExtra("is4G", is4G)
                    startActivity(intent)
                }
                .show()
        } else {
            isPreviewing = false
            enterSetting()
            startActivity(Intent(this, AdasSettingActivity::class.java))
        }
    }


    //--------------------------弹窗区--------------------------------
    private fun showTakePhotoDialog(success: Boolean) {
        // The icon and text follow the success flag. A timer dismisses the dialog after 2000 ms
        // and then cancels itself.
        val dialog = QMUITipDialog.Builder(this)
            .setIconType(if (success) QMUITipDialog.Builder.ICON_TYPE_SUCCESS else QMUITipDialog.Builder.ICON_TYPE_FAIL)
            .setTipWord(if (success) getString(R.string.take_photo_success) else getString(R.string.take_photo_fail))
            .create()
        dialog.show()
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                dialog.dismiss()
                timer.cancel()
            }
        }, 2000)
    }

    //如果没有插卡要提示插卡
    private fun showSdCardDialog() {
        // This dialog cannot be cancelled by back or outside touches. Cancel disables the photo
        // and lock buttons. Format sends formatSdCard, whose result shows the 8-second loading
        // dialog.
        QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.sd_card_tip)
            .addAction(R.string.cancel) { dialog, _ ->
                btnTakePhoto.isEnabled = false
                btnRecordVideo.isEnabled = false
                dialog.dismiss()
            }
            .addAction(R.string.format_sd_card) { dialog, _ ->
                dialog.dismiss()
                mainViewModel.formatSdCard()
            }
            .show()
    }

    private fun initView() {
        initVideoPlayer()
        btn_device_album.setOnClickListener(this)
        btnDeviceSetting.setOnClickListener(this)
        tv_set.setOnClickListener(this)
        btnTestPlayTS.setOnClickListener(this)
        btn_adas.setOnClickListener(this)
        btnTakePhoto.setOnClickListener(this)
        btnRecordVideo.setOnClickListener(this)
        ivRefresh.setOnClickListener(this)
        btnMirror.setOnClickListener(this)
        // The photo and lock buttons show only their icons; their text views are hidden.
        btnTakePhoto.tv.visibility = View.GONE
        btnRecordVideo.tv.visibility = View.GONE
    }

    //----------------------视频播放区------------------------
    private fun initVideoPlayer() {
        // Title and back button are hidden. The fullscreen and mirror buttons depend on isC2L as
        // it stands when this runs.
        videoPlayer.titleTextView.visibility = View.GONE
        videoPlayer.backButton.visibility = View.GONE
        //C2L不需要全屏幕，也就是不会暴露fullScreenButton
        if (isC2L) {
            videoPlayer.fullscreenButton.visibility = View.GONE
        } else {
            videoPlayer.fullscreenButton.visibility = View.VISIBLE
            btnMirror.visibility = View.GONE //C2不需要镜像按钮
        }
        // The helper gets this activity's callbacks. Its lambda stores the full-screen player so
        // playRealtimeMedia can target it while in landscape.
        val callBacks = mutableListOf<VideoAllCallBack>(videoAllCallBack)
        gsyVideoPlayerHelper = GSYVideoPlayerHelper()
        gsyVideoPlayerHelper!!.initVideoPlayer(this, videoPlayer, {
            fullScreenVideoPlayer = it as C2MainVideoPlayer
            showFullScreen()
        },callBacks)
    }

    /**
     * Device-side mirror toggle: "00" becomes "11", and anything else, "11" or an empty value,
     * becomes "00". The new value is sent to the device.
     */
    private fun mirror() {
        if (currentMirror == "00") {
            currentMirror = "11"
            mainViewModel.setMirror(currentMirror)
        } else {
            currentMirror = "00"
            mainViewModel.setMirror(currentMirror)
        }
    }

    /**
     * Phone-side toggle between MirrorEffect and NoEffect on videoPlayer; nothing is sent to the
     * device.
     */
    private fun mirrorRender() {
        if (isMirror) {
            isMirror = false
            videoPlayer.setMirrorFilter(NoEffect())
        } else {
            isMirror = true
            videoPlayer.setMirrorFilter(MirrorEffect())
        }
    }


    //----------------------Activity生命周期------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //调整安装位置返回成功，就发出调整请求
        if (requestCode == adjustRequest && resultCode == Activity.RESULT_OK) {
            // Guarded because adasSettingViewModel is lateinit.
            if (::adasSettingViewModel.isInitialized) {
                adasSettingViewModel.adjust()
            }
        }
    }

    /**
     * Every return to this screen resumes preview: setting mode is exited, the player is resumed
     * and the current camera is replayed, because onPause released all videos. The one-time guide
     * and SD status query follow.
     */
    override fun onResume() {
        super.onResume()
        isPreviewing = true
        exitSetting()
        gsyVideoPlayerHelper?.activityOnResume()
        playRealtimeMedia(currentCamera)
        startGuide()
        mainViewModel.getSdCardStatus()
    }

    //是否横屏
    private fun isVideoPlayerLandscape(): Boolean? {
        // Returns null when no helper exists, which playRealtimeMedia treats as portrait.
        return gsyVideoPlayerHelper?.isVideoPlayerLandscape()
    }

    /**
     * Stores the camera, then maps it to a URL: 0 for front, anything else for rear. It sets up
     * the full-screen player in landscape and the inline player otherwise. A null full-screen
     * player means nothing is started.
     */
    private fun playRealtimeMedia(camera: Int) {
        currentCamera = camera
        val url = if (camera == 0) C2Constant.REAL_TIME_URL else C2Constant.REAL_TIME_URL_REAR
        //旋转了全屏就播放全屏视频
        val player = if (isVideoPlayerLandscape() == true) fullScreenVideoPlayer
        else videoPlayer
        player?.setUp(url, false, null)
        player?.startPlayLogic()
    }

    /**
     * Releases every video, gives up audio focus and stops the frame monitor, so onResume must
     * start playback again.
     */
    override fun onPause() {
        super.onPause()
        gsyVideoPlayerHelper?.activityOnPause()
        releaseVideoPlayer()
        AudioManageTool.abandonAudioFocus(this)
        FrameAvailableMonitor.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        gsyVideoPlayerHelper?.activityOnDestroy()
        removeAppStatusListener()
    }

    private fun releaseVideoPlayer() {
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) orientationUtils!!.releaseListener()
    }

    //----------------------Activity生命周期------------------------

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // When the helper returns true it has handled the press, and the activity stays open.
        if (gsyVideoPlayerHelper!!.onBackPressed()){
            return
        }
        super.onBackPressed()
    }

    /**
     * Navigation clicks clear isPreviewing and enter setting mode before starting the next screen.
     * onResume later reverses both.
     */
    override fun onClick(v: View?) {
        if (v == btn_device_album) {
            isPreviewing = false
            enterSetting()
            val intent = Intent(this, AllFileActivity::class.java)
            intent.putExtra("isNoRear", isNoRear)//是否有后摄像头
            startActivity(intent)
        } else if (v == tv_set) {
            isPreviewing = false
            enterSetting()
            val intent = Intent(this, SettingActivity::class.java)
            intent.putExtra("is4G", is4G)
            startActivity(intent)
        } else if (v == btn_adas) {
            // On C2L the resolution is queried first, and parseVideoResLiveData decides whether to
            // open ADAS settings or warn about 2160p.
            if (isC2L) {
                if (::adasSettingViewModel.isInitialized) {
                    adasSettingViewModel.getVideoRes()
                }
            } else {
                isPreviewing = false
                enterSetting()
                startActivity(Intent(this, AdasSettingActivity::class.java))
            }
        } else if (v == btnTakePhoto) {
            takePhoto()
        } else if (v == btnRecordVideo) {
            lockVideo()
        } else if (v == ivRefresh) {
            refreshCamera()
        } else if (v == btnMirror) {
            // C2L mirrors only the local render, while other models send the mirror value to the
            // device.
            if (isC2L) {
                mirrorRender()
            } else {
                mirror()
            }
        }
    }

    private fun takePhoto() {
        if (::adasSettingViewModel.isInitialized) {
            adasSettingViewModel.takePhoto()
        }
    }

    /**
     * Flips recordOn and sends the new state.
     */
    private fun switchRecord() {
        //默认是开启录像的
        recordOn = !recordOn
        mainViewModel.switchRecord(recordOn)
    }

    private fun lockVideo() {
        mainViewModel.lockVideo()
    }

    private fun recordVideo() {
        if (::adasSettingViewModel.isInitialized) {
            adasSettingViewModel.recordVideo()
        }
    }

    /**
     * From the front camera, the device is first asked whether a rear camera exists, and
     * parseRearCameraStatusLiveData performs the switch. From the rear camera, currentCamera is
     * non-zero here, so the expression yields 0 and the front stream plays at once.
     */
    private fun refreshCamera() {
        if (currentCamera == 0) {
            rearCameraStatus()
        } else {
            currentCamera = if (currentCamera == 0) 1 else 0
            playRealtimeMedia(currentCamera)
        }
    }

    private fun rearCameraStatus() {
        mainViewModel.getRearCameraStatus()
    }

    /**
     * Relies on adasSettingViewModel already being initialized. It is called from click handlers,
     * onResume and the foreground listener.
     */
    private fun enterSetting() {
        adasSettingViewModel.enterSetting()
    }

    private fun exitSetting() {
        adasSettingViewModel.exitSetting()
    }

    private fun setWatermarkYoutu() {
        mainViewModel.setWatermark(true)
    }

    private fun setupDeviceTime() {
        mainViewModel.setupDeviceTime()
    }

    /**
     * A null device is ignored. Every '4' in the ID is shown as 'x'; for example, "A1344" is
     * displayed as "A13xx".
     */
    override fun showDeviceInfo(device: DeviceEntity?) {
        if (device == null) {
            return
        }
        val deviceId = device.deviceID
        //SN号是原始的 界面显示需要4变成x
        tvDeviceId.text = deviceId.replace('4', 'x')
    }

    /**
     * Called by the full-screen lambda after fullScreenVideoPlayer is stored. Its body is empty,
     * so the screen does nothing further at that point.
     */
    override fun showFullScreen() {

    }

    companion object {
        /**
         * Log tag used for every Log and Logger call in this activity.
         */
        private const val TAG = "_C2MainActivity"
    }

}
