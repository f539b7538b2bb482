/*
 * Runs a device settings screen: it fills views from the connected device's current values and
 * sends each change the user makes through SettingViewModel. onCreate sets up views, reads the
 * intent, registers LiveData observers and then asks for the settings. Each reply comes back
 * through an observer that updates a label, shows a toast or opens a dialog. Settings arrive as
 * "group.sub.Key=value" lines, which are turned into a map and shown by showSettings. A resolution
 * change goes through ResolutionActivity and also fetches ADAS settings, so that C2L devices can
 * save or restore them in MMKV depending on the chosen resolution.
 */
package cc.evdedor.c2.business.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.App
import cc.evdedor.c1.MMKVHelper
import cc.evdedor.c1.R
import cc.evdedor.c1.device.DeviceVersionHelper
import cc.evdedor.c1.ui.MainActivity
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c2.LoadStatus
import cc.evdedor.c2.business.HttpResult
import cc.evdedor.c2.business.adas.AdasBean
import cc.evdedor.c2.business.adas.AdasSettingViewModel
import cc.evdedor.c2.business.storage.StorageManageActivity

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import kotlinx.android.synthetic.main.c2_activity_setting.*

class SettingActivity : C2BaseActivity(), SettingView {
    // Resolution value currently applied; it is sent to ResolutionActivity as CURR_RES and
    // refreshed by showSettings and after a successful resolution change.
    private var currRes = "";
    // Tags the ResolutionActivity launch so that onActivityResult can tell its result apart from
    // others.
    private val requestCode = 1000;
    private lateinit var settingViewModel: SettingViewModel


    private lateinit var adasSettingViewModel: AdasSettingViewModel
    private var loadingDialog: Dialog? = null

    private var tvFormatSdcard: TextView? = null

    // Set by the timelapse sheet's close option or by a TimelapsePowerOff value of "OFF"; while
    // true, the low-voltage sheet refuses to open.
    private var timelapseRecordIsClosed = false //延时录像是否是关闭的状态

    // Computed in onCreate from the current device model; hideViews and parseAdasSettingsLiveData
    // both branch on it.
    private var isC2L = false

    // Order matters: isC2L must be set before viewInit, because hideViews reads it. getSettings
    // must follow viewModelInit, because settingViewModel is lateinit; the listeners set in
    // viewInit touch it only when clicked.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_setting)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        isC2L =
            DeviceManager.getInstance().currentDevice?.deviceModel.equals("")

        viewInit()
        parseIntent()
        viewModelInit()
        getSettings()
    }

    // Runs after viewInit, so these GONE settings are applied on top of whatever hideViews chose;
    // with the extra absent the default false leaves the rows as they are.
    private fun parseIntent() {
        val hidePowerSettings = intent.getBooleanExtra("", false)
        if (hidePowerSettings) {
            timelapseRecord.visibility = View.GONE
            lowVoltageProtection.visibility = View.GONE
            lowVoltageProtectionLine.visibility = View.GONE
        }
    }

    // Last resolution picked in ResolutionActivity; parseSetVideoRes builds the label from it, and
    // parseAdasSettingsLiveData uses it to choose between saving and restoring ADAS.
    private var selectResultResolution: SelectResolution? = null
    // Only a RESULT_OK reply to our own request with a SELECT_RES extra is used. The selection is
    // stored before setVideoRes so that the handlers that run on later replies can read it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getSerializableExtra("SELECT_RES") != null) {
                val selectRes = data.getSerializableExtra("SELECT_RES") as SelectResolution
                this.selectResultResolution = selectRes
                setVideoRes(selectRes)
            }
        }
    }

    private fun viewInit() {
        // Passes the current resolution so the picker can show it, and waits for the reply in
        // onActivityResult.
        linearVideoRes.setOnClickListener {
            val intent =
                Intent(this@SettingActivity, ResolutionActivity::class.java)
            intent.putExtra("CURR_RES", currRes)
            startActivityForResult(intent, requestCode)
        }

        // Devices whose version compares higher than the reference versions get a three-choice
        // watermark sheet with a text label; older ones get a plain on/off switch. With no current
        // device neither listener is set and both views keep their layout visibility.
        val device = DeviceManager.getInstance().currentDevice
        if (device != null) {
            if (DeviceVersionHelper.compareVersion(device.version, "") > 0
                || DeviceVersionHelper.compareVersion(device.version, "") > 0
            ) {
                linearLayoutWatermark.setOnClickListener { showWatermarkDialog() }
                switchWatermark.visibility = View.GONE;
                watermarkText.visibility = View.VISIBLE;
            } else {
                switchWatermark.setOnClickListener {
                    settingViewModel.setEnableWatermark(switchWatermark.isChecked())
                }
                switchWatermark.visibility = View.VISIBLE;
                watermarkText.visibility = View.GONE;
            }
        }
        // Volume runs from 0 to 10; the value is sent only when the thumb is released, so one drag
        // makes one request.
        volumeSeekBar.max = 10
        volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                setVolume(p0!!.progress)
            }
        })
        // Both switches send the state they have after the click; a failure only shows a toast
        // through the observers and does not flip the switch back.
        switchRecordAudio.setOnClickListener {
            settingViewModel.recordAudio(switchRecordAudio.isChecked())
        }

        switchWifiEnable.setOnClickListener {
            settingViewModel.wifiVoiceEnable(switchWifiEnable.isChecked)
        }

        parkMonitor.setOnClickListener {
            showParkingMonitorBottomSheet()
        }

        timelapseRecord.setOnClickListener {
            showTimelapseRecordBottomSheet()
        }

        accDetection.setOnClickListener {
            showAccDetectionDialog()
        }

        lowVoltageProtection.setOnClickListener {
            showLowVoltageProtectionBottomSheet()
        }

        linearStorageManage.setOnClickListener {
            startActivity(Intent(this@SettingActivity, StorageManageActivity::class.java))
        }

        linearMirror.setOnClickListener {
            showRearMirrorBottomSheet()
        }

        linearFactoryReset.setOnClickListener {
            showFactoryReset()
        }
        linearAbout.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        linearWifiPwd.setOnClickListener {
            showChangeWiFiPwdDialog()
        }
        helpViewInit()
        hideViews()
    }

    // The index given to showHelpDialog picks the message by position in its list: 0 parking, 1
    // timelapse, 2 low voltage, 3 ACC detection.
    private fun helpViewInit() {
        parkMonitorHelp.setOnClickListener {
            showHelpDialog(0)
        }

        timelapseRecordHelp.setOnClickListener {
            showHelpDialog(1)

        }

        lowVoltageProtectionHelp.setOnClickListener {
            showHelpDialog(2)

        }

        accDetectionHelp.setOnClickListener {
            showHelpDialog(3)
        }

    }

    // For C2L devices the low-voltage, mirror and ACC rows, their dividers and the parking hint
    // are hidden. Separately, the parking hint is hidden when the model name contains either
    // reference substring, ignoring case.
    private fun hideViews() {
        if (this.isC2L) {
            lowVoltageProtection.visibility = View.GONE
            lowVoltageProtectionLine.visibility = View.GONE
            linearMirror.visibility = View.GONE
            linearMirrorLine.visibility = View.GONE
            accDetection.visibility = View.GONE
            view15.visibility = View.GONE // accDetection 下面分割线
            linearLayout9.visibility = View.GONE //停车设置hit
        }
        val deviceModel = DeviceManager.getInstance().deviceModel
        if (deviceModel != null) {
            if (deviceModel.contains("", true) || deviceModel.contains("", true)) {
                linearLayout9.visibility = View.GONE //停车设置hit
            }
        }
    }

    // id must be 0 to 3 to match the list order; any other value makes the list lookup throw.
    private fun showHelpDialog(id: Int) {
        val messageArray = listOf(
            R.string.park_protection_help_text,
            R.string.timelapse_record_help_text,
            R.string.low_voltage_protection_help_text,
            R.string.acc_detection_help_text,
        )
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage(messageArray[id])
            .addAction(R.string.confirm) { dialog, index -> dialog.dismiss() }
            .show()
    }

    /**
     * 停车监控档位
     */
    @SuppressLint("MissingInflatedId")
    private fun showParkingMonitorBottomSheet() {

        // Levels 0 to 3 are sent for close, low, medium and high. The label changes as soon as the
        // choice is tapped, before the device answers; parseParkingMonitor only toasts on failure
        // and leaves the label as set.
        val dialog = BottomSheetDialog(this)
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.c2_bottom_sheet, null)
        val close = inflate.findViewById<AppCompatTextView>(R.id.close)
        val low = inflate.findViewById<AppCompatTextView>(R.id.low)
        val medium = inflate.findViewById<AppCompatTextView>(R.id.medium)
        val high = inflate.findViewById<AppCompatTextView>(R.id.high)
        val cancelBtn = inflate.findViewById<AppCompatButton>(R.id.btn_cancel)

        close.setOnClickListener {
            settingViewModel.parkingMonitor(0)
            parkMonitorText?.setText(R.string.close)
            dialog.dismiss()
        }

        low.setOnClickListener {
            settingViewModel.parkingMonitor(1)
            parkMonitorText?.setText(R.string.low)
            dialog.dismiss()
        }

        medium.setOnClickListener {
            settingViewModel.parkingMonitor(2)
            parkMonitorText?.setText(R.string.medium)
            dialog.dismiss()
        }

        high.setOnClickListener {
            settingViewModel.parkingMonitor(3)
            parkMonitorText?.setText(R.string.high)
            dialog.dismiss()
        }

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(inflate)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()
    }

    private fun showTimelapseRecordBottomSheet() {

        val dialog = BottomSheetDialog(this)
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.c2_bottom_sheet_timelapse, null)
        val close = inflate.findViewById<AppCompatTextView>(R.id.close)
        val tv12 = inflate.findViewById<AppCompatTextView>(R.id.tv_12)
        val tv24 = inflate.findViewById<AppCompatTextView>(R.id.tv_24)
        val cancelBtn = inflate.findViewById<AppCompatButton>(R.id.btn_cancel)

        // Opening the sheet clears the flag, so only picking close in this sheet sets it again;
        // cancelling leaves it cleared until showSettings runs again.
        timelapseRecordIsClosed = false;
        close.setOnClickListener {
            timelapseRecordIsClosed = true;
            // "OFF" is the same value showSettings checks in TimelapsePowerOff, so the flag and
            // label agree with what a later fetch reports.
            settingViewModel.timelapseRecord("OFF")
            timelapseText?.setText(getString(R.string.close))
            dialog.dismiss()
        }

        tv12.setOnClickListener {
            settingViewModel.timelapseRecord("")
            timelapseText?.setText("")
            dialog.dismiss()
        }

        tv24.setOnClickListener {
            settingViewModel.timelapseRecord("")
            timelapseText?.setText("")
            dialog.dismiss()
        }

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(inflate)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()
    }

    // Returns with a toast while timelapse recording is marked off, so no low-voltage choice can
    // be sent in that state.
    private fun showLowVoltageProtectionBottomSheet() {
        if (timelapseRecordIsClosed) {
            ToastUtil.shortToast(this@SettingActivity, R.string.timelapse_record_toast)
            return
        }
        val dialog = BottomSheetDialog(this)
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.c2_bottom_sheet_low_voltage, null)
        val v116 = inflate.findViewById<AppCompatTextView>(R.id.lv11_6)
        val v118 = inflate.findViewById<AppCompatTextView>(R.id.lv11_8)
        val v120 = inflate.findViewById<AppCompatTextView>(R.id.lv12_0)
        val v124 = inflate.findViewById<AppCompatTextView>(R.id.lv12_4)
        val cancelBtn = inflate.findViewById<AppCompatButton>(R.id.btn_cancel)

        v116.setOnClickListener {
            setLowVoltageProtection("")
            lowVoltageProtectionText.text = ""
            dialog.dismiss()
        }

        v118.setOnClickListener {
            setLowVoltageProtection("")
            lowVoltageProtectionText.text = ""
            dialog.dismiss()
        }

        v120.setOnClickListener {
            setLowVoltageProtection("")
            lowVoltageProtectionText.text = ""
            dialog.dismiss()
        }

        v124.setOnClickListener {
            setLowVoltageProtection("")
            lowVoltageProtectionText.text = ""
            dialog.dismiss()
        }

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(inflate)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()

    }

    // Detection starts only on the second action; its outcome arrives later through
    // accDetectionLiveDate and is shown by parseAccDetectionLiveDate.
    private fun showAccDetectionDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setTitle(R.string.acc_detection)
            .setMessage(R.string.acc_detection_hint)
            .addAction(R.string.cancel) { dialog, index -> dialog.dismiss() }
            .addAction(R.string.acc_detection_start) { dialog, index ->
                //开启acc检测
                dialog.dismiss()
                settingViewModel.accDetection()
            }
            .show()
    }

    // Sends DATELOGO, DATELOGOGPS or OFF, the same strings showSettings reads back from RecStamp,
    // so the label set here matches the one shown after the next fetch.
    private fun showWatermarkDialog() {
        val dialog = BottomSheetDialog(this)
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.c2_bottom_watermark_dialog, null)

        val tv_show_logo_and_time =
            inflate.findViewById<AppCompatTextView>(R.id.tv_show_logo_and_time)
        val tv_show_all = inflate.findViewById<AppCompatTextView>(R.id.tv_show_all)
        val tv_off = inflate.findViewById<AppCompatTextView>(R.id.tv_off)
        val cancel_btn = inflate.findViewById<AppCompatButton>(R.id.btn_cancel)

        tv_show_logo_and_time.setOnClickListener {
            settingViewModel.setEnableWatermark("DATELOGO")
            watermarkText.text = getString(R.string.watermark_show_logo_and_time)
            dialog.dismiss()
        }

        tv_show_all.setOnClickListener {
            settingViewModel.setEnableWatermark("DATELOGOGPS")
            watermarkText.text = getString(R.string.watermark_show_all)
            dialog.dismiss()
        }

        tv_off.setOnClickListener {
            settingViewModel.setEnableWatermark("OFF")
            watermarkText.text = getString(R.string.watermark_off_text)
            dialog.dismiss()
        }

        cancel_btn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(inflate)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    // Mirror codes are two-character strings: "10" top-bottom, "01" left-right, "11" normal, "00"
    // both. showSettings maps MirrorFlip with the same codes.
    private fun showRearMirrorBottomSheet() {
        val dialog = BottomSheetDialog(this)
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.c2_bottom_sheet_rear_mirror, null)
        val tv_tb = inflate.findViewById<AppCompatTextView>(R.id.tv_tb)
        val tv_lr = inflate.findViewById<AppCompatTextView>(R.id.tv_lr)
        val tv_normal = inflate.findViewById<AppCompatTextView>(R.id.tv_normal)
        val tv_tblr = inflate.findViewById<AppCompatTextView>(R.id.tv_tblr)
        val cancel_btn = inflate.findViewById<AppCompatButton>(R.id.btn_cancel)

        tv_tb.setOnClickListener {
            setMirror("10")
            rearMirrorText.text = getString(R.string.top_bottom)
            dialog.dismiss()
        }

        tv_lr.setOnClickListener {
            setMirror("01")
            rearMirrorText.text = getString(R.string.left_right)
            dialog.dismiss()
        }

        tv_normal.setOnClickListener {
            setMirror("11")
            rearMirrorText.text = getString(R.string.normal)
            dialog.dismiss()
        }

        tv_tblr.setOnClickListener {
            setMirror("00")
            rearMirrorText.text = getString(R.string.top_bottom_left_right)
            dialog.dismiss()
        }

        cancel_btn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(inflate)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }


    // Makes the toolbar's up arrow act like the back button; every other item goes to the default
    // handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    // Each LiveData is observed with the activity as lifecycle owner, so callbacks run only while
    // it is active and are dropped when it is destroyed. ADAS settings use their own view model,
    // whose replies are handled by parseAdasSettingsLiveData.
    private fun viewModelInit() {
        settingViewModel = ViewModelProvider(this)[SettingViewModel::class.java]
        settingViewModel.loadStatusLiveData.observe(
            this
        ) { loadStatus ->
            parseLoadStatus(
                loadStatus
            )
        }
        settingViewModel.getSettingsLiveData.observe(
            this
        ) { result ->
            parseGetSettings(
                result
            )
        }

        settingViewModel.setVolumeLiveData.observe(
            this
        ) { result ->
            parseSetVolume(
                result
            )
        }

        settingViewModel.setVideoResLiveData.observe(
            this
        ) { result ->
            parseSetVideoRes(
                result
            )
        }

        settingViewModel.factoryResetLiveData.observe(
            this
        ) { result ->
            parseFactoryReset(
                result
            )
        }

        settingViewModel.formatSdcardLiveData.observe(
            this
        ) { result ->
            parseFormatSdcard(
                result
            )
        }

        settingViewModel.parkingMonitorLiveData.observe(
            this
        ) { result ->
            parseParkingMonitor(
                result
            )
        }

        settingViewModel.getParkingMonitorLiveData.observe(
            this
        ) { result ->
            parseGetParkingMonitor(
                result
            )
        }

        settingViewModel.voiceControlLiveData.observe(
            this
        ) { result ->
            parseVoiceControl(
                result
            )
        }

        settingViewModel.recordAudioLiveData.observe(
            this
        ) { result ->
            parseRecordAudio(
                result
            )
        }

        settingViewModel.accDetectionLiveDate.observe(
            this
        ) { result ->
            parseAccDetectionLiveDate(
                result
            )
        }

        settingViewModel.changeWiFiPwdLiveData.observe(this) { result ->
            parseChangeWiFiPwdLiveData(result)
        }

        adasSettingViewModel = ViewModelProvider(this)[AdasSettingViewModel::class.java]
        adasSettingViewModel.getAdasSettingsLiveData.observe(
            this
        ) { adasBean: AdasBean? ->
            parseAdasSettingsLiveData(
                adasBean
            )
        }
    }

    private fun getSettings() {
        settingViewModel.getSettings()
    }

    private fun setVolume(value: Int) {
        Log.i(TAG, "setVolume value : $value")
        settingViewModel.setVolume(value)
    }

    // The ADAS fetch is sent before the resolution change. Its reply goes to
    // parseAdasSettingsLiveData, which relies on selectResultResolution having been stored already
    // by onActivityResult.
    private fun setVideoRes(value: SelectResolution) {
        Log.i(TAG, "setVideoRes value : $value")
        //c2l 如果是2.5k以上要先关掉adas
        adasSettingViewModel.getAdasSettings()
        settingViewModel.setVideoRes(value)
    }

    private fun factoryReset() {
        settingViewModel.factoryReset()
    }

    private fun formatSdcard() {
        settingViewModel.formatSdcard()
    }

    private fun setCollisionSensing(value: String) {
        settingViewModel.setCollisionSensing(value)
    }

    private fun setLowVoltageProtection(value: String) {
        settingViewModel.setLowVoltageProtection(value)
    }

    private fun setMirror(value: String) {
        settingViewModel.setMirror(value)
    }

    // Each Loading shows a new dialog and replaces the stored reference; Unloading dismisses only
    // the one shown last.
    private fun parseLoadStatus(loadStatus: LoadStatus) {
        if (loadStatus === LoadStatus.Loading) {
            loadingDialog = showLoading(this)
        } else if (loadStatus === LoadStatus.Unloading) {
            dismissDialog(loadingDialog)
        }
    }

    /**
     * C2L：2.5K及以上分辨率时把当前adas设置保存到本地，
     * 否则在adas关闭时重新提交本地保存的adas设置
     */
    private fun parseAdasSettingsLiveData(adasBean: AdasBean?) {
        // A null bean is ignored, and nothing happens for devices that are not C2L.
        if (adasBean == null) return
        if (isC2L) {
            // Example: picking RES_1944P stores the bean's JSON under "adas". Picking any other
            // resolution, or having none yet, goes to the restore branch, which submits the saved
            // JSON again only if ADAS reports closed.
            if (selectResultResolution == SelectResolution.RES_2160P || selectResultResolution == SelectResolution.RES_1944P || selectResultResolution == SelectResolution.RES_1600P) {
                //保存到本地的MMKV数据容器
                val adasJsonString = adasBean.toJsonString()
                Log.i(TAG, "parseAdasSettingsLiveData: $adasJsonString")
                MMKVHelper(
                    this,
                    ""
                )
                    .putString("adas", adasJsonString)
            } else {
                val status = adasBean.isClose()
                if (status) {
                    val helper =
                        MMKVHelper(this, "")
                    val adas = helper.getString("adas", "")
                    val json = AdasBean.toAdasBean(adas)
                    adasSettingViewModel.submit(json)
                }
            }
        }
    }

    // Both a failed call and an empty body take the defaults branch of showSettings. Example:
    // "cfg.menu.Volume=6" is split at "=" into "cfg.menu.Volume" and "6", and the third
    // dot-separated piece gives key "Volume".
    private fun parseGetSettings(result: HttpResult) {
        if (HttpResult.isSuccess(result) && result.success!!
                .isSuccessful
        ) {
            val settings = result.success!!.body()
            if (settings == null || settings.isEmpty()) {
                showSettings(null, false)
            } else {
                val map = mutableMapOf<String, String>()
                settings.forEach {
                    // Blank lines and lines without "=" are skipped. A key with fewer than two
                    // dots makes the index lookup throw. If a key appears twice, the later line
                    // wins; text after a second "=" is dropped.
                    if (!TextUtils.isEmpty(it) && it.contains("=")) {
                        val keyValue = it.split("=")
                        val key = keyValue[0].split(".")[2]
                        map[key] = keyValue[1]
                    }
                }
                showSettings(map, true)
            }
        } else {
            showSettings(null, false)
        }
    }

    private fun parseSetVolume(result: HttpResult) {
        Logger.d(TAG, "parseSetVolume : $result")
        if (HttpResult.isSuccess(result) && result.success!!
                .isSuccessful
        ) {
            Logger.i(TAG, "SetVolume isSuccessful")
        } else {
            ToastUtil.shortToast(this, R.string.setting_fail)
        }
    }

    private fun parseSetVideoRes(result: HttpResult) {
        Logger.d(TAG, "parseSetVideoRes : $result")
        if (HttpResult.isSuccess(result) && result.success!!
                .isSuccessful
        ) {
            // With no selection stored, the safe calls yield null, and appending "P" gives the
            // label "nullP"; currRes then becomes "null".
            val value = selectResultResolution?.value?.split(*charArrayOf())?.get(0) + "P"
            tvCurrVideoRes?.setText(value)
            currRes = selectResultResolution?.value.toString()
        } else {
            ToastUtil.shortToast(this@SettingActivity, R.string.setting_fail)
        }
    }


    // The completion dialog is shown whatever the result, after the success check only logs. It
    // cannot be dismissed without confirming, and confirming closes every activity and starts
    // MainActivity again.
    private fun parseFactoryReset(result: HttpResult) {
        Logger.d(TAG, "parseFactoryReset : $result")
        if (HttpResult.isSuccess(result) && result.success!!
                .isSuccessful
        ) {
            Logger.i(TAG, "Set FactoryReset isSuccessful")
        }

        QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.initial_setting_success)
            .addAction(R.string.confirm) { dialog, index ->
                dialog.dismiss()
                App.finishAllActivities()
                startActivity(Intent(this, MainActivity::class.java))
            }
            .show()
    }

    private fun parseFormatSdcard(result: HttpResult) {
        Logger.d(TAG, "parseFormatSdcard : $result")
        if (HttpResult.isSuccess(result) && result.success!!
                .isSuccessful
        ) {
            Logger.i(TAG, "Set FormatSdcard isSuccessful")
        } else {
            ToastUtil.shortToast(this@SettingActivity, R.string.setting_fail)
        }
    }

    private fun parseParkingMonitor(result: HttpResult) {
        Logger.d(TAG, "parseParkingMonitor : $result")
        if (HttpResult.isSuccess(result) && result.success!!
                .isSuccessful
        ) {
            Logger.i(TAG, "Set ParkingMonitor isSuccessful")
        } else {
            ToastUtil.shortToast(this@SettingActivity, R.string.setting_fail)
        }
    }

    private fun parseVoiceControl(result: HttpResult) {
        Logger.d(TAG, "parseVoiceControl : $result")
        if (HttpResult.isSuccess(result) && result.success!!
                .isSuccessful
        ) {
            Logger.i(TAG, "Set VoiceControl isSuccessful")
        } else {
            ToastUtil.shortToast(this@SettingActivity, R.string.setting_fail)
        }
    }

    private fun parseRecordAudio(result: HttpResult) {
        Logger.d(TAG, "parseRecordAudio : $result")
        if (HttpResult.isSuccess(result) && result.success!!
                .isSuccessful
        ) {
            Logger.i(TAG, "Set RecordAudio isSuccessful")
        } else {
            ToastUtil.shortToast(this@SettingActivity, R.string.setting_fail)
        }
    }

    // Device values map LEVEL0 to low, LEVEL2 to medium, LEVEL4 to high and OFF to close; any
    // other value, including a missing key passed as empty by showSettings, clears the label.
    private fun parseGetParkingMonitor(result: String) {
        when (result) {
            "LEVEL0" -> {
                parkMonitorText?.setText(R.string.low)
            }

            "LEVEL2" -> {
                parkMonitorText?.setText(R.string.medium)
            }

            "LEVEL4" -> {
                parkMonitorText?.setText(R.string.high)
            }

            "OFF" -> {
                parkMonitorText?.setText(R.string.close)
            }

            else -> parkMonitorText?.setText("")
        }

    }

    // true shows the success message and false the failure message, both in the same one-button
    // dialog.
    private fun parseAccDetectionLiveDate(status: Boolean) {
        QMUIDialog.MessageDialogBuilder(this@SettingActivity)
            .setTitle(R.string.tip)
            .setMessage(if (status) R.string.acc_success else R.string.acc_fail)
            .addAction(R.string.confirm) { dialog, index -> dialog.dismiss() }
            .show()
    }

    // On success a dialog that cannot be dismissed leads to closing all activities and restarting
    // at MainActivity; on failure a long toast appears and the screen stays.
    private fun parseChangeWiFiPwdLiveData(success: Boolean) {
        if (success) {
            QMUIDialog.MessageDialogBuilder(this)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setTitle(R.string.setting_success)
                .setMessage(R.string.change_wifi_pwd_ok)
                .addAction(R.string.confirm) { dialog, index ->
                    dialog.dismiss()
                    App.finishAllActivities()
                    startActivity(Intent(this@SettingActivity, MainActivity::class.java))
                }
                .show()
        } else {
            ToastUtil.longToast(this@SettingActivity, R.string.setting_fail)
        }
    }

    /**
     * 回显相关设置
     */

    fun showSettings(settings: Map<String, String>?, isSuccess: Boolean) {
        // When isSuccess is true a non-null map is required, since the null assertion throws
        // otherwise; an empty map returns without touching any view.
        if (isSuccess) {
            if (settings!!.isEmpty()) return

            Log.d(TAG, "showSettings : \n$settings")
            for ((key, value) in settings) {
                Log.d(TAG, "key : $key, value: $value")
            }
            // A missing Volume falls back to "6"; a value that is not a number makes parseInt
            // throw.
            volumeSeekBar?.progress = Integer.parseInt(settings["Volume"] ?: "6")

            currRes = settings["VideoRes"].toString()
            var valueText = currRes.split(*charArrayOf())[0] + ""
            if (valueText.equals("nullP")) {
                currRes = SelectResolution.RES_1440P.value
                valueText = ""
            }
            tvCurrVideoRes?.text = valueText


            switchRecordAudio?.isChecked = (settings["SoundRecord"] ?: "") == ""
            switchWifiEnable.isChecked = (settings["SpeechWiFi"] ?: "") == ""
            // The switch ends up checked for every RecStamp value except "OFF", including unknown
            // ones. For an unknown value the watermark label keeps its previous text.
            when (settings["RecStamp"]) {

                "DATELOGOGPS" -> {
                    switchWatermark.isChecked = true;
                    watermarkText.setText(getString(R.string.watermark_show_all))
                }
                "OFF" -> {
                    switchWatermark.isChecked = false;
                    watermarkText.text = getString(R.string.watermark_off_text)
                }
                "" -> {
                    switchWatermark.isChecked = true;
                    watermarkText.text = getString(R.string.watermark_show_all)
                }
                "DATELOGO" -> {
                    watermarkText.setText(getString(R.string.watermark_show_logo_and_time))
                    switchWatermark.isChecked = true;
                }
                else -> {
                    switchWatermark.isChecked = true;
                }
            }

            // A missing ParkingMonitor key is passed as empty, which clears the label through the
            // else branch.
            parseGetParkingMonitor(settings["ParkingMonitor"] ?: "")


            // The flag is cleared first so that a fetch showing timelapse on unblocks the
            // low-voltage sheet; only "OFF" sets it again.
            timelapseRecordIsClosed = false;
            when (settings["TimelapsePowerOff"] ?: "") {
                "OFF" -> {
                    timelapseRecordIsClosed = true
                    timelapseText?.text = getString(R.string.close)
                }

                else -> {
                    timelapseText?.text = ""
                }
            }
            when (settings[""] ?: "") {


                "ADC124" -> {
                    lowVoltageProtectionText.text = ""
                }

                "ADC120" -> {
                    lowVoltageProtectionText.text = ""
                }

                "ADC118" -> {
                    lowVoltageProtectionText.text = ""
                }

                "ADC116" -> {
                    lowVoltageProtectionText.text = ""
                }

                else -> {
                    lowVoltageProtectionText.text = ""
                }
            }
            // Uses the same two-character codes that showRearMirrorBottomSheet sends; anything
            // else clears the label.
            when (settings["MirrorFlip"] ?: "") {

                "11" -> {

                    rearMirrorText.text = getString(R.string.normal)
                }

                "01" -> {

                    rearMirrorText.text = getString(R.string.left_right)
                }

                "10" -> {

                    rearMirrorText.text = getString(R.string.top_bottom)
                }

                "00" -> {

                    rearMirrorText.text = getString(R.string.top_bottom_left_right)
                }

                else -> rearMirrorText.text = ""
            }
        } else {
            // Defaults after a failed or empty fetch: volume 6, resolution RES_1440P, audio
            // recording checked and an empty parking label; the other controls keep what they
            // showed.
            volumeSeekBar?.progress = 6
            currRes = SelectResolution.RES_1440P.value
            tvCurrVideoRes?.text = ""
            switchRecordAudio?.isChecked = true
            parkMonitorText?.text = ""
        }
    }

    // The reset request goes out only from the confirm action; cancel, the back key or the dismiss
    // all leave the device unchanged, and tapping outside does nothing.
    override fun showFactoryReset() {
        QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.conform_initial_setting)
            .addAction(
                R.string.cancel
            ) { dialog, index -> dialog.dismiss() }
            .addAction(R.string.confirm) { dialog, index ->
                dialog.dismiss()
                factoryReset()
            }
            .show()
    }

    /**
     * 修改wifi密码
     */
    private fun showChangeWiFiPwdDialog() {
        // Input is numeric, and the confirm action accepts exactly 8 characters. A shorter entry
        // shows a hint toast and keeps the dialog open. Only the length is logged, not the text.
        val builder1 = QMUIDialog.EditTextDialogBuilder(this)
        builder1.setTitle(R.string.change_wifi_pwd)
            .setPlaceholder(R.string.enter_pwd_tip)
            .setInputType(InputType.TYPE_CLASS_NUMBER)
            .addAction(
                R.string.cancel
            ) { dialog, index -> dialog.dismiss() }
            .addAction(R.string.confirm) { dialog, index ->
                val text = builder1.editText?.text.toString()
                Log.i(TAG, "showChangeWiFiPwdDialog: text length: ${text.length}")
                if (text.length == 8) {
                    settingViewModel.changeWiFiPwd(text)
                    dialog.dismiss()
                } else ToastUtil.longToast(this@SettingActivity, R.string.change_wifi_pwd_tip)
            }
            .show()

        //限制wifi密码长度八位
        val filters: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(8))
        builder1.editText?.setFilters(filters)
    }

    // The three SettingView callbacks below have empty bodies; the screen fills its views through
    // the two-argument showSettings instead.
    override fun showVideoResSetting() {

    }

    override fun showFormatSdcard() {

    }

    override fun showSettings(map: Map<String, String>) {

    }

    companion object {
        /**
         * Log tag shared by every Log and Logger call in this activity.
         */
        private const val TAG = "_SettingActivity"
    }
}
