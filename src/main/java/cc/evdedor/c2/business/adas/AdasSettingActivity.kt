/*
 * Shows and edits a device's ADAS options: the sensitivity level of each warning type, the HMW and
 * LDW start speeds, car type, install position and calibration status. onCreate builds the views,
 * wires listeners, binds two activity-scoped view models and prepares a SoundPool of intro clips,
 * in that order. Choices from bottom sheets and child screens go into AdasSettingViewModel. The
 * ECW level is the exception: it goes to SettingViewModel as a collision-sensing string.
 * AdasSettingViewModel's values reach the device only through submit(), called from tvConfirm or
 * from the save prompt on back. Results come back as LiveData and refill the labels.
 */
package cc.evdedor.c2.business.adas

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.guide.GuideManager
import cc.evdedor.c2.BaseView
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c2.LoadStatus
import cc.evdedor.c2.business.HttpResult
import cc.evdedor.c2.business.setting.SettingViewModel

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import kotlinx.android.synthetic.main.c2_activity_adas_setting.*

class AdasSettingActivity : C2BaseActivity(), BaseView {

    // Install offset in cm. It is set only from loaded AdasBean data and is handed to
    // AdjustActivity as its starting value, so a value picked earlier in this session does not
    // change where the picker starts.
    private var devicePosition = 0

    // Holds the pending ADAS choices, the isChanged flag and submit(). It is assigned in
    // viewModelInit, so no listener or callback may touch it before that runs.
    private lateinit var adasSettingViewModel: AdasSettingViewModel

    // Used here only for reading and writing the ECW collision-sensing level, plus its loading
    // state.
    private lateinit var settingViewModel: SettingViewModel

    // Built in soundPoolInit. If that throws, it stays unassigned and the play call in
    // showIntroView fails inside its own try block.
    private lateinit var sp: SoundPool

    // Maps each warning type to its SoundPool sample id. ECW has no entry, which is why
    // showIntroView skips audio for ECW.
    private lateinit var audioData: Map<AdasSettingConstant.SensitivityType, Int>

    // Holds the most recent dialog returned by showLoading. It is dismissed when either view model
    // reports Unloading.
    private var loadingDialog: Dialog? = null

    // True when launched with the isFromAdjust extra. Defaults are then applied instead of loading
    // from the device, and confirming closes the screen.
    private var isFromAdjust = false

    // Request codes for the three child screens. onActivityResult tells results apart only by
    // these values, so the three must stay distinct.
    private var carTypeRequest = 11

    private var installPositionRequest = 10

    private var adjustRequest = 9

    companion object {
        /**
         * Log tag for this screen.
         */
        const val TAG = "AdasSettingActivity"
    }

    // The call order matters: views and listeners first, then view models, then sounds.
    // parseIntent comes last because both of its branches call into the view models.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_adas_setting)
        // The toolbar id comes from a different R class than the layout, so both resource sets
        // must be present in the build.
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        viewInit()
        viewListenerInit()
        // The custom panel is shown from the start. Later calls from parseIntent or the loaded
        // settings only reset the same drawable and visibility.
        customSetUILogic()
        viewModelInit()
        soundPoolInit()
        parseIntent()
    }

    // Chooses the startup path. With isFromAdjust it fills the labels from the extras and pushes
    // car type, position and default sensitivities into the view model without any device read.
    // Without it, the current settings are requested.
    private fun parseIntent() {
        isFromAdjust = intent.getBooleanExtra("isFromAdjust", false)
        if (isFromAdjust) {
            val carType = intent.getStringExtra("carType")
                ?: "Small"
            val scaleValue = intent.getIntExtra("scaleValue", 0)
            Log.i(TAG, "parseIntent: carType: ${carType}, scaleValue: ${scaleValue}")
            showAdjustStatus.text = getString(R.string.adjusted)
            // Any carType other than "Small" or "Large" leaves the label empty, yet the next
            // statement still stores LARGE. For example, "Medium" gives an empty label and
            // CarType.LARGE.
            showCarType.text = when (carType) {
                "Small" -> getString(R.string.sedan)
                "Large" -> getString(R.string.suv)
                else -> ""
            }
            // For example, a scaleValue of -12 is shown as "-12cm". The same value is stored in
            // the view model below.
            showInstallPosition.text = scaleValue.toString() + "cm"
            adasSettingViewModel.setCarType(if (carType == "Small") AdasSettingConstant.CarType.SMALL else AdasSettingConstant.CarType.LARGE)
            adasSettingViewModel.setDevicePosition(scaleValue)

            // On C2M every level defaults to MEDIUM and ECW is set to "LEVEL2", the string that
            // sensitivitySetting sends for MEDIUM. Any other model, or no current device, gets
            // HIGH for all types and leaves ECW untouched.
            val device = DeviceManager.getInstance().currentDevice
            if (device?.deviceModel == "C2M") {
                customSetUILogic()
                ecwShowText.text = getString(R.string.medium)
                adasSettingViewModel.setSensitivityLevel(
                    AdasSettingConstant.SensitivityType.ALL,
                    AdasSettingConstant.SensitivityLevel.MEDIUM
                )
                settingViewModel.setCollisionSensing("LEVEL2")
            } else {
                customSetUILogic()
                adasSettingViewModel.setSensitivityLevel(
                    AdasSettingConstant.SensitivityType.ALL,
                    AdasSettingConstant.SensitivityLevel.HIGH
                )
            }
        } else { // 正常
            // Normal launch: the device values are loaded and arrive through the observers
            // registered in viewModelInit.
            getAdasSettings()
        }
    }

    // Sets each help label's leading icon and its help icon, using a grey icon for guides already
    // opened. It also hides the LDW and PCW rows on C2L.
    @SuppressLint("SetTextI18n")
    private fun viewInit() {
        // help and list are matched by index, so both must keep the same order and the same
        // length.
        val help = listOf(fcwHelp, ufcwHelp, sagHelp, ecwHelp, hmwHelp, ldwHelp, pcwHelp)
        val list = listOf(
            AdasSettingConstant.SensitivityType.FCW.value to R.drawable.icon_adas_front,
            AdasSettingConstant.SensitivityType.UFCW.value to R.drawable.icon_adas_slow,
            AdasSettingConstant.SensitivityType.SAG.value to R.drawable.icon_adas_star,
            AdasSettingConstant.SensitivityType.ECW.value to R.drawable.icon_adas_intuction,
            AdasSettingConstant.SensitivityType.HMW.value to R.drawable.icon_adas_headway,
            AdasSettingConstant.SensitivityType.LDW.value to R.drawable.icon_adas_deviate,
            AdasSettingConstant.SensitivityType.PCW.value to R.drawable.icon_adas_pedestrian,
        )
        for (i in help.indices) {
            // The seen flag is keyed by type.value. showIntroView sets it to true, so a help icon
            // turns grey from the next visit on.
            val isGuide = GuideManager.getInstance(this@AdasSettingActivity).getIsGuide(list[i].first)
            help[i].setCompoundDrawablesRelativeWithIntrinsicBounds(
                list[i].second,
                0,
                if (isGuide) R.drawable.icon_adas_help_disabled else R.drawable.icon_adas_help,
                0
            )
        }
        val device = DeviceManager.getInstance().currentDevice
        // On C2L the LDW and PCW rows are hidden together with view11 and view4.
        if (device?.deviceModel == "C2L") {
            view11.visibility = View.GONE
            ldw.visibility = View.GONE
            view4.visibility = View.GONE
            pcw.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun viewListenerInit() {
        // The toast is shown right after submit() without waiting for the device reply. The set
        // result only reaches parseSetAdasSettingsLiveData, which logs it.
        tvConfirm.setOnClickListener {
            adasSettingViewModel.submit()
            ToastUtil.longToast(this, R.string.adas_set_success_tip)
            // In the normal flow the screen stays open after confirming. Only the isFromAdjust
            // flow leaves.
            if (isFromAdjust) {         // 退出界面
                finish()
            }
        }
        customSetTv.setOnClickListener { customSetUILogic() }
        fcw.setOnClickListener { showSettingBottomSheet(AdasSettingConstant.SensitivityType.FCW, fcwShowText) }
        ufcw.setOnClickListener { showSettingBottomSheet(AdasSettingConstant.SensitivityType.UFCW, ufcwShowText) }
        sag.setOnClickListener { showSettingBottomSheet(AdasSettingConstant.SensitivityType.SAG, sagShowText) }
        hmwSensitivity.setOnClickListener { showSettingBottomSheet(AdasSettingConstant.SensitivityType.HMW, hmwShowText) }
        // Start-speed sheets exist only for HMW and LDW, which matches the two lists in
        // showActiveBottomSheet.
        hmwStartSpeed.setOnClickListener { showActiveBottomSheet(AdasSettingConstant.SensitivityType.HMW, hmwStartSpeedShowText) }
        ldwSensitivity.setOnClickListener { showSettingBottomSheet(AdasSettingConstant.SensitivityType.LDW, ldwShowText) }
        ldwStartSpeed.setOnClickListener { showActiveBottomSheet(AdasSettingConstant.SensitivityType.LDW, ldwStartSpeedShowText) }
        pcw.setOnClickListener { showSettingBottomSheet(AdasSettingConstant.SensitivityType.PCW, pcwShowText) }

        calibration.setOnClickListener {
            // A successful calibration result triggers adasSettingViewModel.adjust() in
            // onActivityResult.
            startActivityForResult(Intent(this@AdasSettingActivity, ImuCalibrationActivity::class.java), adjustRequest)
        }
        carType.setOnClickListener {
            startActivityForResult(Intent(this@AdasSettingActivity, AdasCarTypeActivity::class.java), carTypeRequest)
        }
        installPosition.setOnClickListener {
            // The picker gets a range of -50 to 50 and starts at devicePosition. Its result
            // returns under installPositionRequest.
            startActivityForResult(Intent(this, AdjustActivity::class.java).apply {
                putExtra("scaleValue", devicePosition)
                putExtra("maxValue", 50)
                putExtra("minValue", -50)
            }, installPositionRequest)
        }
        ecw.setOnClickListener {
            // ECW uses the six-level sheet rather than the five-level one used by the other types.
            showSettingBottomSheets(AdasSettingConstant.SensitivityType.ECW, ecwShowText)
        }
    }

    private fun viewModelInit() {
        // Both view models come from this activity's ViewModelProvider, so they outlive
        // configuration changes. Both loading states feed the same parseLoadStatus and therefore
        // the same loadingDialog field.
        adasSettingViewModel = ViewModelProvider(this@AdasSettingActivity).get(AdasSettingViewModel::class.java)
        settingViewModel = ViewModelProvider(this@AdasSettingActivity).get(SettingViewModel::class.java)

        adasSettingViewModel.loadStatusLiveData.observe(this@AdasSettingActivity) {
            parseLoadStatus(it)
        }
        adasSettingViewModel.setAdasSettingsLiveData.observe(this@AdasSettingActivity) {
            parseSetAdasSettingsLiveData(it)
        }
        adasSettingViewModel.getAdasSettingsLiveData.observe(this@AdasSettingActivity) {
            parseGetAdasSettingsLiveData(it)
        }
        adasSettingViewModel.getAdjustStatusLiveData.observe(this@AdasSettingActivity) {
            parseGetAdjustStatusLiveData(it)
        }

        settingViewModel.getCollisionSensingLiveData.observe(this@AdasSettingActivity) {
            parseGetCollisionSensingLiveData(it)
        }
        settingViewModel.loadStatusLiveData.observe(this@AdasSettingActivity) {
            parseLoadStatus(it)
        }
    }

    // Three independent requests: ADAS values, calibration status and the ECW collision level.
    // Each may drive the loading dialog through its view model's loadStatusLiveData.
    private fun getAdasSettings() {
        adasSettingViewModel.getAdasSettings()
        adasSettingViewModel.getAdjust()
        settingViewModel.getCollisionSensing()
    }

    override fun onBackPressed() {
        // With unsaved changes, a modal prompt that cannot be dismissed by tapping outside it asks
        // before leaving. Cancel discards the changes, and confirm submits and then leaves without
        // waiting for the reply.
        if (adasSettingViewModel.isChanged) {
            QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)   //不可以点击外面消失
                .setMessage(R.string.adas_save_hint) //添加显示的说明的文字
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    // Inside the dialog action, super still refers to the activity's default back
                    // handling, so this finishes the screen instead of prompting again.
                    super.onBackPressed()

                }
                .addAction(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    adasSettingViewModel.submit()

                    super.onBackPressed()
                }
                .show()
        } else super.onBackPressed()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == installPositionRequest && resultCode == Activity.RESULT_OK) {
            // For example, a picker result of 15 stores position 15 and shows "15cm".
            // devicePosition itself is not updated here.
            val scaleValue = data!!.getIntExtra("scaleValue", 0)
            adasSettingViewModel.setDevicePosition(scaleValue)
            showInstallPosition.text = scaleValue.toString() + "cm"
        } else if (requestCode == carTypeRequest && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("carType")?.also {
                // Any returned string other than CarType.SMALL.value is stored as LARGE and
                // labelled as SUV.
                adasSettingViewModel.setCarType(if (it == AdasSettingConstant.CarType.SMALL.value) AdasSettingConstant.CarType.SMALL else AdasSettingConstant.CarType.LARGE)
                showCarType.text =
                    if (it == AdasSettingConstant.CarType.SMALL.value) getString(R.string.sedan) else getString(R.string.suv)
            }
        } else if (requestCode == adjustRequest && resultCode == Activity.RESULT_OK) {
            // Sent only after ImuCalibrationActivity reports RESULT_OK.
            adasSettingViewModel.adjust()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed, so it gets the same unsaved-changes
            // prompt.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun oneStepSetUILogic() {
        customSetTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.equipment_icon_del_selected, 0, 0, 0)
        customSetConstraintLayout.visibility = View.GONE
    }

    private fun customSetUILogic() {
        // Shows the custom-settings panel and sets the selected drawable on customSetTv.
        customSetTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.equipment_icon_del_selected, 0, 0, 0)
        customSetConstraintLayout.visibility = View.VISIBLE
    }

    private fun showActiveBottomSheet(type: AdasSettingConstant.SensitivityType, view: AppCompatTextView) {
        // One shared layout holds seven speed slots. HMW fills the first three (30, 40, 50) and
        // LDW fills all seven (60 to 90 in steps of 5). Callers pass only HMW or LDW.
        val speedList = mutableListOf<Int>()
        when (type) {
            AdasSettingConstant.SensitivityType.HMW -> {
                speedList.addAll(listOf(30, 40, 50))
            }
            AdasSettingConstant.SensitivityType.LDW -> {
                speedList.addAll(listOf(60, 65, 70, 75, 80, 85, 90))
            }
            else -> {}
        }

        val dialog = BottomSheetDialog(this)
        // Inflated without a parent because the BottomSheetDialog takes the view through
        // setContentView below.
        val contentView: View = LayoutInflater.from(this).inflate(R.layout.c2_bottom_sheet_active_speed, null)
        val tv60 = contentView.findViewById<AppCompatTextView>(R.id.tv_60)
        val tv65 = contentView.findViewById<AppCompatTextView>(R.id.tv_65)
        val tv70 = contentView.findViewById<AppCompatTextView>(R.id.tv_70)
        val tv75 = contentView.findViewById<AppCompatTextView>(R.id.tv_75)
        val tv80 = contentView.findViewById<AppCompatTextView>(R.id.tv_80)
        val tv85 = contentView.findViewById<AppCompatTextView>(R.id.tv_85)
        val tv90 = contentView.findViewById<AppCompatTextView>(R.id.tv_90)
        val btnCancel = contentView.findViewById<AppCompatButton>(R.id.btn_cancel)

        // For HMW, slots four to seven are hidden. Their listeners read speedList[3] to
        // speedList[6], which do not exist in a three-item list, so those slots must stay
        // unreachable.
        if (type == AdasSettingConstant.SensitivityType.HMW) {
            tv60.text = speedList[0].toString()
            tv65.text = speedList[1].toString()
            tv70.text = speedList[2].toString()
            tv75.visibility = View.GONE
            tv80.visibility = View.GONE
            tv85.visibility = View.GONE
            tv90.visibility = View.GONE
        } else if (type == AdasSettingConstant.SensitivityType.LDW) {
            tv60.text = speedList[0].toString()
            tv65.text = speedList[1].toString()
            tv70.text = speedList[2].toString()
            tv75.text = speedList[3].toString()
            tv80.text = speedList[4].toString()
            tv85.text = speedList[5].toString()
            tv90.text = speedList[6].toString()
        }

        // Each slot sets the label, closes the sheet and stores the speed. For example, tapping
        // tv_75 under LDW reads speedList[3] = 75, shows "75 km/h" and passes 75 to
        // setActiveSpeed.
        tv60.setOnClickListener {
            view.text = speedList[0].toString() + " km/h"
            dialog.dismiss()
            setActiveSpeed(type, speedList[0])
        }
        tv65.setOnClickListener {
            view.text = speedList[1].toString() + " km/h"
            dialog.dismiss()
            setActiveSpeed(type, speedList[1])
        }
        tv70.setOnClickListener {
            view.text = speedList[2].toString() + " km/h"
            dialog.dismiss()
            setActiveSpeed(type, speedList[2])
        }
        tv75.setOnClickListener {
            view.text = speedList[3].toString() + " km/h"
            dialog.dismiss()
            setActiveSpeed(type, speedList[3])
        }
        tv80.setOnClickListener {
            view.text = speedList[4].toString() + " km/h"
            dialog.dismiss()
            setActiveSpeed(type, speedList[4])
        }
        tv85.setOnClickListener {
            view.text = speedList[5].toString() + " km/h"
            dialog.dismiss()
            setActiveSpeed(type, speedList[5])
        }
        tv90.setOnClickListener {
            view.text = speedList[6].toString() + " km/h"
            dialog.dismiss()
            setActiveSpeed(type, speedList[6])
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(contentView)
        // The sheet can be closed by back or an outside tap without changing anything, the same as
        // the cancel button.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()
    }

    //  关、低、中、高、超高
    private fun showSettingBottomSheet(type: AdasSettingConstant.SensitivityType, showView: AppCompatTextView) {
        // Five-level picker for FCW, UFCW, SAG, HMW, LDW and PCW. The chosen level goes through
        // sensitivitySetting, and the label uses the same strings as adasFormatString.
        val dialog = BottomSheetDialog(this)
        val contentView: View = LayoutInflater.from(this).inflate(R.layout.c2_bottom_sheet_device_setting_option, null)
        val close = contentView.findViewById<AppCompatTextView>(R.id.close)
        val low = contentView.findViewById<AppCompatTextView>(R.id.low)
        val medium = contentView.findViewById<AppCompatTextView>(R.id.medium)
        val high = contentView.findViewById<AppCompatTextView>(R.id.high)
        val superHigh = contentView.findViewById<AppCompatTextView>(R.id.superHigh)
        val btnCancel = contentView.findViewById<AppCompatButton>(R.id.btn_cancel)

        // ECW never reaches this sheet from the listeners above. If it did, super-high would be
        // hidden, because sensitivitySetting maps SUPER_HIGH for ECW to the same "LEVEL4" as HIGH.
        if (type == AdasSettingConstant.SensitivityType.ECW)
            superHigh.visibility = View.GONE

        close.setOnClickListener {
            // The value is stored before the label changes and the sheet closes, so the view model
            // and the label always agree after a tap.
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.CLOSE)
            showView.text = getString(R.string.close)
            dialog.dismiss()
        }
        low.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.LOW)
            showView.text = getString(R.string.low)
            dialog.dismiss()
        }
        medium.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.MEDIUM)
            showView.text = getString(R.string.medium)
            dialog.dismiss()
        }
        high.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.HIGH)
            showView.text = getString(R.string.high)
            dialog.dismiss()
        }
        superHigh.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.SUPER_HIGH)
            showView.text = getString(R.string.super_high)
            dialog.dismiss()
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()
    }

    //  关、低、中低、中、中高、高
    private fun showSettingBottomSheets(type: AdasSettingConstant.SensitivityType, showView: AppCompatTextView) {
        // Six-level picker, used only for ECW. Its labels use the level_ strings, while a level
        // loaded through parseGetCollisionSensingLiveData shows the plain medium and high strings
        // for LEVEL2 and LEVEL4.
        val dialog = BottomSheetDialog(this)
        val contentView: View = LayoutInflater.from(this).inflate(R.layout.c2_bottom_sheet_device_setting_options, null)
        val close = contentView.findViewById<AppCompatTextView>(R.id.close)
        val low = contentView.findViewById<AppCompatTextView>(R.id.low)
        val mediumLow = contentView.findViewById<AppCompatTextView>(R.id.mediumLow)
        val medium = contentView.findViewById<AppCompatTextView>(R.id.medium)
        val mediumHigh = contentView.findViewById<AppCompatTextView>(R.id.mediumHigh)
        val high = contentView.findViewById<AppCompatTextView>(R.id.high)
        val btnCancel = contentView.findViewById<AppCompatButton>(R.id.btn_cancel)

        close.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.CLOSE)
            showView.text = getString(R.string.close)
            dialog.dismiss()
        }
        low.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.LOW)
            showView.text = getString(R.string.low)
            dialog.dismiss()
        }
        mediumLow.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.MEDIUM_LOW)
            showView.text = getString(R.string.level_medium_low)
            dialog.dismiss()
        }
        medium.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.MEDIUM)
            showView.text = getString(R.string.level_medium)
            dialog.dismiss()
        }
        mediumHigh.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.MEDIUM_HIGH)
            showView.text = getString(R.string.level_medium_high)
            dialog.dismiss()
        }
        high.setOnClickListener {
            sensitivitySetting(type, AdasSettingConstant.SensitivityLevel.HIGH)
            showView.text = getString(R.string.level_high)
            dialog.dismiss()
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()
    }

    // Opens a help video dialog for one warning type. It first marks that guide as seen and greys
    // its help icon, then shows the dialog and plays the type's audio clip.
    private fun showIntroView(type: AdasSettingConstant.SensitivityType, sender: AppCompatTextView) {
        // Each entry holds a title string, a raw video and a hint string, read as arr[0], arr[1]
        // and arr[2] below. UFCW reuses the fcw video. ECW shows ecw_hint only on C2L, and any
        // other model or no device gets ecw_hint_c2m.
        val videoMap = mapOf(
            AdasSettingConstant.SensitivityType.FCW to listOf(R.string.fcw, R.raw.fcw, R.string.fcw_hint),
            AdasSettingConstant.SensitivityType.UFCW to listOf(R.string.ufcw, R.raw.fcw, R.string.ufcw_hint),
            AdasSettingConstant.SensitivityType.SAG to listOf(R.string.sag, R.raw.sag, R.string.sag_hint),
            AdasSettingConstant.SensitivityType.LDW to listOf(R.string.ldw, R.raw.ldw, R.string.ldw_hint),
            AdasSettingConstant.SensitivityType.ECW to listOf(R.string.ecw, R.raw.ecw,
                if (DeviceManager.getInstance().currentDevice?.deviceModel == "C2L")
                    R.string.ecw_hint
                else
                    R.string.ecw_hint_c2m),    // C2M显示添加说明
            AdasSettingConstant.SensitivityType.HMW to listOf(R.string.hmw, R.raw.hmw, R.string.hmw_hint),
            AdasSettingConstant.SensitivityType.PCW to listOf(R.string.pcw, R.raw.pcw, R.string.pcw_hint),
        )

        val iconMap = mapOf(
            AdasSettingConstant.SensitivityType.FCW to R.drawable.icon_adas_front,
            AdasSettingConstant.SensitivityType.UFCW to R.drawable.icon_adas_slow,
            AdasSettingConstant.SensitivityType.SAG to R.drawable.icon_adas_star,
            AdasSettingConstant.SensitivityType.LDW to R.drawable.icon_adas_deviate,
            AdasSettingConstant.SensitivityType.ECW to R.drawable.icon_adas_intuction,
            AdasSettingConstant.SensitivityType.HMW to R.drawable.icon_adas_headway,
            AdasSettingConstant.SensitivityType.PCW to R.drawable.icon_adas_pedestrian,
        )

        // Saving the flag here makes viewInit draw the disabled help icon on later visits. The
        // sender is greyed at once below.
        GuideManager.getInstance(this).putGuide(true, type.value)
        sender.setCompoundDrawablesRelativeWithIntrinsicBounds(
            iconMap[type] ?: 0, 0, R.drawable.icon_adas_help_disabled, 0
        )
        // The dialog cannot be cancelled, so only the close icon dismisses it, and that also stops
        // playback through the dismiss listener.
        val dialog = QMUIDialog.CustomDialogBuilder(this)
            .setLayout(R.layout.dialog_adas_video)
            .setCancelable(false)
            .create(R.style.QMUI_Dialog)

        // These lookups assert non-null, so dialog_adas_video must contain every one of these ids.
        val videoView = dialog.findViewById<VideoView>(R.id.videoView)!!
        videoView.setOnPreparedListener {
            it.start()
            // Playback starts once prepared and loops until the dialog is dismissed.
            it.isLooping = true // 循环播放
        }

        val titleView = dialog.findViewById<TextView>(R.id.tv_title)!!
        val contentView = dialog.findViewById<TextView>(R.id.tv_content)!!
        val closeView = dialog.findViewById<ImageView>(R.id.iv_close)!!
        // All seven types have entries, so arr is non-null for every caller. A missing type would
        // leave the title, text and video unset.
        val arr = videoMap[type]
        if (arr != null) {
            titleView.setText(arr[0])
            contentView.setText(arr[2])
            // Builds an android.resource URI from the package name and the raw resource id.
            videoView.setVideoURI(Uri.parse("android.resource://${packageName}/${arr[1]}"))
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and above the video requests no audio focus, so it does not take focus
            // from the SoundPool clip started below.
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }
        // The parent of the dialog's root view gets a fully transparent background.
        val parent = dialog.findViewById<View>(R.id.dialog_adas_video)!!.parent

        (parent as ViewGroup).setBackgroundColor(Color.parseColor("#00FFFFFF"))

        closeView.setOnClickListener { dialog.dismiss() }

        // Stopping on dismiss ends the looping playback and releases it.
        dialog.setOnDismissListener {
            videoView.stopPlayback()    // 关闭
        }
        // Playback is asked to start before the video is prepared. The prepared listener also
        // starts it, so playback begins once preparation completes.
        videoView.start()
        dialog.show()

        // audio play
        try {
            // ECW is skipped because audioData has no ECW entry, and the !! would throw. Any
            // failure, including an unassigned sp, is only logged.
            if (type != AdasSettingConstant.SensitivityType.ECW)
                sp.play(audioData[type]!!, 1F, 1F, 1, 0, 1F)
        } catch (e: Exception) {
            Log.e(TAG, "showIntroView play sound error: ", e)
        }
    }

    // Builds a pool of up to six streams on the music stream type and loads one clip per type
    // except ECW. load returns a sample id at once and decodes in the background, so a help tap
    // right after opening may play no sound.
    private fun soundPoolInit() {
        try {

            val builder = SoundPool.Builder()
            builder.setMaxStreams(6)
            val attributeBuilder = AudioAttributes.Builder()
            attributeBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
            builder.setAudioAttributes(attributeBuilder.build())
            sp = builder.build()
            audioData = mapOf(
                AdasSettingConstant.SensitivityType.FCW to sp.load(this@AdasSettingActivity, R.raw.fcw_audio, 1),
                AdasSettingConstant.SensitivityType.UFCW to sp.load(this@AdasSettingActivity, R.raw.ufcw_audio, 1),
                AdasSettingConstant.SensitivityType.SAG to sp.load(this@AdasSettingActivity, R.raw.sag_audio, 1),
                AdasSettingConstant.SensitivityType.LDW to sp.load(this@AdasSettingActivity, R.raw.ldw_audio, 1),
                AdasSettingConstant.SensitivityType.HMW to sp.load(this@AdasSettingActivity, R.raw.hmw_audio, 1),
                AdasSettingConstant.SensitivityType.PCW to sp.load(this@AdasSettingActivity, R.raw.pcw_audio, 1),
            )
        } catch (e: Exception) {
            Log.e(TAG, "soundPoolInit error: ", e)
        }
    }

    // Picks the warning type by comparing the tapped view with each help label. Any other view
    // does nothing.
    fun adasHelp(view: View) {
        if (view == fcwHelp) {
            showIntroView(AdasSettingConstant.SensitivityType.FCW, fcwHelp)
        } else if (view == ufcwHelp) {
            showIntroView(AdasSettingConstant.SensitivityType.UFCW, ufcwHelp)
        } else if (view == sagHelp) {
            showIntroView(AdasSettingConstant.SensitivityType.SAG, sagHelp)
        } else if (view == ecwHelp) {
            showIntroView(AdasSettingConstant.SensitivityType.ECW, ecwHelp)
        } else if (view == hmwHelp) {
            showIntroView(AdasSettingConstant.SensitivityType.HMW, hmwHelp)
        } else if (view == ldwHelp) {
            showIntroView(AdasSettingConstant.SensitivityType.LDW, ldwHelp)
        } else if (view == pcwHelp) {
            showIntroView(AdasSettingConstant.SensitivityType.PCW, pcwHelp)
        }
    }

    // Routes a level to the right view model. For ECW the level becomes a collision string: CLOSE
    // gives "OFF" and LOW to HIGH give "LEVEL0" to "LEVEL4" (MEDIUM_HIGH, for example, gives
    // "LEVEL3"). SUPER_HIGH also gives "LEVEL4". Every other type stores the level itself in
    // adasSettingViewModel.
    private fun sensitivitySetting(type: AdasSettingConstant.SensitivityType, level: AdasSettingConstant.SensitivityLevel) {
        when (type) {
            AdasSettingConstant.SensitivityType.ECW -> {
                val collisionLevel: String = when (level) {
                    AdasSettingConstant.SensitivityLevel.CLOSE -> "OFF"
                    AdasSettingConstant.SensitivityLevel.LOW -> "LEVEL0"
                    AdasSettingConstant.SensitivityLevel.MEDIUM_LOW -> "LEVEL1"
                    AdasSettingConstant.SensitivityLevel.MEDIUM -> "LEVEL2"
                    AdasSettingConstant.SensitivityLevel.MEDIUM_HIGH -> "LEVEL3"
                    AdasSettingConstant.SensitivityLevel.HIGH -> "LEVEL4"
                    AdasSettingConstant.SensitivityLevel.SUPER_HIGH -> "LEVEL4"
                }
                settingViewModel.setCollisionSensing(collisionLevel)
            }

            else -> {
                adasSettingViewModel.setSensitivityLevel(type, level)
            }
        }
    }

    // Stores the start speed in adasSettingViewModel. Like the other choices, it reaches the
    // device only on submit().
    private fun setActiveSpeed(type: AdasSettingConstant.SensitivityType, speed: Int) {
        adasSettingViewModel.setActiveSpeed(type, speed)
    }

    private fun parseLoadStatus(loadStatus: LoadStatus) {
        // Only Loading and Unloading change the dialog. Any other status is ignored.
        if (loadStatus == LoadStatus.Loading) {
            loadingDialog = showLoading(this@AdasSettingActivity)
        } else if (loadStatus == LoadStatus.Unloading) {
            dismissDialog(loadingDialog)
        }
    }

    private fun parseSetAdasSettingsLiveData(result: HttpResult) {
        // The set result is only logged. success may be null, in which case the log shows null.
        Log.i(TAG, "parseSetAdasSettingsLiveData: result: ${result.success?.body()}")
    }

    private fun parseGetAdjustStatusLiveData(status: Int) {
        // Status 1 shows adjusted and 2 shows calibrated. Every other value, 0 included, shows not
        // adjusted.
        when (status) {
            1 -> {
                showAdjustStatus.text = getString(R.string.adjusted)
            }
            2 -> {
                showAdjustStatus.text = getString(R.string.calibrated)
            }
            else -> showAdjustStatus.text = getString(R.string.not_adjusted)
        }
    }

    // parse adas setting live data
    @SuppressLint("SetTextI18n")
    private fun parseGetAdasSettingsLiveData(adas: AdasBean?) {
        // adas setting
        adas ?: return
        // A null bean changes nothing. Types "same" and "custom" show the custom panel, and any
        // other type leaves it as it is. ECW is not part of this bean and is filled by
        // parseGetCollisionSensingLiveData.
        if (adas.type == "same" ||
            adas.type == "custom"
        ) { // custom
            customSetUILogic()
        }
        fcwShowText.text = adasFormatString(adas.fcw)
        ufcwShowText.text = adasFormatString(adas.ufcw)
        sagShowText.text = adasFormatString(adas.sag)
        hmwShowText.text = adasFormatString(adas.hmw)
        // For example, an hmwActiveSpeed of 40 shows "40 km/h", the same format the speed sheet
        // writes.
        hmwStartSpeedShowText.text = adas.hmwActiveSpeed.toString() + " km/h"
        ldwShowText.text = adasFormatString(adas.ldw)
        ldwStartSpeedShowText.text = adas.ldwActiveSpeed.toString() + " km/h"
        pcwShowText.text = adasFormatString(adas.pcw)
        // Any carSize other than "Small" shows the SUV label.
        showCarType.text = getString(if (adas.carSize == "Small") R.string.sedan else R.string.suv)
        // Kept so that the install-position picker opens at the loaded value.
        devicePosition = adas.devicePosition
        showInstallPosition.text = adas.devicePosition.toString() + "cm"
    }

    // Reverses the ECW mapping in sensitivitySetting. For example, "LEVEL3" shows the medium-high
    // label, and an unknown string leaves the label empty.
    private fun parseGetCollisionSensingLiveData(level: String) {
        val s = when (level) {
            "OFF" -> getString(R.string.close)
            "LEVEL0" -> getString(R.string.low)
            "LEVEL1" -> getString(R.string.level_medium_low)
            "LEVEL2" -> getString(R.string.medium)
            "LEVEL3" -> getString(R.string.level_medium_high)
            "LEVEL4" -> getString(R.string.high)
            else -> ""
        }
        ecwShowText.text = s
    }

    // Turns a stored level number into its label: 0 close, 1 low, 2 medium, 3 high and 4 super
    // high. For example, 3 shows high, and any number outside 0 to 4 gives an empty string.
    private fun adasFormatString(value: Int): String {
        // 0关/1低/2中/3高/4超高
        return when (value) {
            0 -> getString(R.string.close)
            1 -> getString(R.string.low)
            2 -> getString(R.string.medium)
            3 -> getString(R.string.high)
            4 -> getString(R.string.super_high)
            else -> ""
        }
    }
}
