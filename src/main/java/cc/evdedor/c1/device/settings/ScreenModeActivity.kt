/*
 * Lets the user choose automatic or manual screen mode for a device and, in manual mode, a start
 * and end time. On creation it injects dependencies, gets DeviceSettingsViewModel, loads the
 * device settings and fills the views through fillValue. After that, the mode rows and the time
 * picker update the labels only locally. Confirming sends the choice through setScreenMode,
 * records an analytics event and closes the screen on success. Both requests run on the io
 * scheduler, report on the main thread and are held in one CompositeDisposable that onDestroy
 * clears.
 */
package cc.evdedor.c1.device.settings

import android.app.Dialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R
import cc.evdedor.c1.device.ui.DeviceBaseActivity

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_device_screen_mode.*

class ScreenModeActivity : DeviceBaseActivity() {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
    private lateinit var deviceSettingsViewModel: DeviceSettingsViewModel

    private val TAG = "ScreenModeActivity"
    // Holds the loading dialog shown last; each request replaces it and its callbacks dismiss it.
    private var loadingDialog: Dialog? = null
    private val disposable = CompositeDisposable()

    // The initializer writes the backing field without running the setter, so the icons and time
    // rows keep their layout state until the first assignment. The setter touches views, so it
    // must not run before setContentView.
    var autoMode = true
        set(value) {
            field = value
            auto_image.setImageResource(if (autoMode) {
                R.drawable.icon_equ_album_choose_pressed
            } else R.drawable.icon_equ_album_choose)
            manual_image.setImageResource(if (!autoMode) {
                R.drawable.icon_equ_album_choose_pressed
            } else R.drawable.icon_equ_album_choose)
            ll_time.visibility = if (autoMode) View.GONE else View.VISIBLE
            time_select_view.visibility = if (autoMode) View.GONE else View.VISIBLE
        }

    // Formats a count of minutes since midnight as zero-padded hours and minutes, e.g. 330 gives
    // 330 / 60 = 5 and 330 % 60 = 30, so 05:30.
    private val timeFormatStr = "%02d:%02d"

    // These enum names are the keys used to look up settings in the response and to build the
    // analytics map keys.
    val type: SettingsType = SettingsType.screen_mode
    private val startType: SettingsSubType = SettingsSubType.start_time
    private val endType: SettingsSubType = SettingsSubType.end_time

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to finish before viewModelFactory is read a few lines below.
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_device_screen_mode)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        deviceSettingsViewModel = ViewModelProviders.of(this, viewModelFactory)[DeviceSettingsViewModel::class.java]

        button_confirm.setOnClickListener {
            updateSetting()
        }
        // The mode rows only change local state; nothing is sent to the device until the confirm
        // button is pressed.
        rl_auto_mode.setOnClickListener {
            autoMode = true
            fillValue(null)
        }
        rl_manual_mode.setOnClickListener {
            autoMode = false
            fillValue(null)
        }
        // The picker reports minutes since midnight, so 1290 shows as 21:30 in the labels.
        time_select_view.timeChangedListener = object : TimeSelectView.TimeChangedListener {
            override fun onChanged(startTime: Int, endTime: Int) {
                tv_start_time.text = String.format(timeFormatStr, startTime / 60, startTime % 60)
                tv_end_time.text = String.format(timeFormatStr, endTime / 60, endTime % 60)
            }
        }
        // The views show layout defaults until this response arrives and fillValue runs.
        getScreenMode()
    }

    private fun getScreenMode() {
        loadingDialog = showLoadingDialog(this)
        disposable.add(deviceSettingsViewModel.getDeviceSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ deviceSettings ->
                    dismissDialog(loadingDialog)
                    fillValue(deviceSettings)
                }, { e: Throwable ->
                    Logger.e(TAG, "getScreenMode-onError:" + e.message)
                    dismissDialog(loadingDialog)
                    hintMessage(this, R.string.get_data_fail)
                    // A failed load closes the screen because there are no current values to edit.
                    finish()
                })
        )
    }

    // Builds an analytics map and sends the mode to the device. The map always holds the
    // screen_mode key with one of two fixed labels chosen by autoMode. Only manual mode adds
    // screen_mode__start_time and screen_mode__end_time, with the minute counts as strings, e.g.
    // 1290 becomes "1290". In automatic mode both times are passed to setScreenMode as null.
    private fun updateSetting() {
        val autoMode = autoMode
        var startTime: Int? = time_select_view.startMinutes
        var endTime: Int? = time_select_view.endMinutes
        val map = mutableMapOf<String, Any>(type.name to if (autoMode) "开" else "关")
        if (autoMode) {
            startTime = null
            endTime = null
        } else {
            map[type.name + "__" + startType.name] = startTime.toString()
            map[type.name + "__" + endType.name] = endTime.toString()
        }

        loadingDialog = showLoadingDialog(this)
        disposable.add(deviceSettingsViewModel.setScreenMode(autoMode, startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissDialog(loadingDialog)
                    hintMessage(this, R.string.setting_success)
                    recordDeviceSettingClickEvent(map, null)
                    finish()
                }, { e: Throwable ->
                    Logger.e(TAG, "setScreenMode-onError:" + e.message)
                    dismissDialog(loadingDialog)
                    hintMessageLongTime(this, "${getString(R.string.setting_fail)}, error = ${e.message}")
                    // Unlike success, a failure leaves the screen open so the user can confirm
                    // again.
                    recordDeviceSettingClickEvent(map, netError)
                })
        )
    }

    // setAutoMode holds the inverse of autoMode, so it is true for manual mode. Without settings,
    // as when called from the mode rows, automatic mode shows the fixed labels 18:00 and 05:00,
    // and manual mode formats the picker's current minutes. With settings, a screen_mode cur_val
    // of 1 means automatic. Manual mode then takes the stored start and end cur_val, automatic
    // takes their default_val, and both values go into the picker and the labels, e.g. 1080 gives
    // 18:00.
    private fun fillValue(deviceSettings: SettingsResponse?) {
        var setAutoMode = !autoMode
        var startStr = if (!setAutoMode) "18:00" else String.format(timeFormatStr,
                time_select_view.startMinutes / 60, time_select_view.startMinutes % 60)
        var endStr = if (!setAutoMode) "05:00" else String.format(timeFormatStr,
                time_select_view.endMinutes / 60, time_select_view.endMinutes % 60)
        if (deviceSettings != null) {
            val screenMode = SettingsParser.getSettingByName(deviceSettings, type.name)
            setAutoMode = screenMode.cur_val != 1
            val startSetting = SettingsParser.getSubSettingByName(deviceSettings, type.name, startType.name)
            val endSetting = SettingsParser.getSubSettingByName(deviceSettings, type.name, endType.name)
            val startTimeValue = if (setAutoMode) startSetting.cur_val else startSetting.default_val
            val endTimeValue = if (setAutoMode) endSetting.cur_val else endSetting.default_val
            startStr = String.format(timeFormatStr, startTimeValue / 60, startTimeValue % 60)
            endStr = String.format(timeFormatStr, endTimeValue / 60, endTimeValue % 60)
            time_select_view.startMinutes = startTimeValue
            time_select_view.endMinutes = endTimeValue
            // Assigned last so that the setter refreshes the icons and visibility after the picker
            // already holds the new times.
            autoMode = !setAutoMode
        }
        tv_start_time.text = startStr
        tv_end_time.text = endStr
        // Shows ll_time only in manual mode, matching the autoMode setter.
        ll_time.visibility = if (!setAutoMode) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending requests so that their callbacks no longer reach the views of a
        // destroyed activity.
        disposable.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Returns the dispatcher injected into this activity to components that request injection from
    // it.
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }
}
