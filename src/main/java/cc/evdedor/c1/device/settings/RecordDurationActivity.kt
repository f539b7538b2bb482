/*
 * Settings screen that lists the park-monitor record-duration options. onCreate injects
 * dependencies, gets the view model through the injected factory, then loads the device settings
 * to fill the list and mark the current value. Tapping an option sends the new value to the device
 * and moves the marker only on success. Each load or save shows a loading dialog that both
 * outcomes dismiss. Requests run on the io scheduler, deliver on the main thread and are held in a
 * CompositeDisposable cleared in onDestroy.
 */
package cc.evdedor.c1.device.settings

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R

import com.google.gson.Gson

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * 录制时长
 */
class RecordDurationActivity : OptionActivity() , HasAndroidInjector {

    companion object {
        private const val TAG = "RecordDurationActivity"
    }

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    private lateinit var deviceSettingsViewModel: DeviceSettingsViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next line, because reading the lateinit viewModelFactory
        // earlier would throw.
        AndroidInjection.inject(this)
        deviceSettingsViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(DeviceSettingsViewModel::class.java)
        getRecordDurations()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending requests, so their callbacks never touch a destroyed activity.
        disposable.clear()
    }

    override fun createAdapter(): OptionAdapter {
        return RecordDurationAdapter()
    }

    override fun title(): String {
        return getString(R.string.record_duration)
    }

    override fun clickOptionItem(optionValue: Int) {
        var name = ""
        // Scans every entry, so if several share a value the last one wins; with no match, name
        // keeps its initial value.
        adapter.data.forEach {
            if (optionValue == it.`val`) {
                name = it.name
            }
        }
        setRecordDuration(optionValue, name)
    }

    private fun getRecordDurations() {
        loadingDialog = showLoadingDialog(this)
        disposable.add(
            deviceSettingsViewModel.getDeviceSettings().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({response ->
                    Logger.i(TAG,"getRecordDurations-onNext:${Gson().toJson(response)}")
                    dismissDialog(loadingDialog)
                    // Looks up the record_duration sub-setting under park_monitor; if it is
                    // absent, the block is skipped and the list stays as it was.
                    SettingsParser.getSubSettingByName(response,SettingsType.park_monitor.name,SettingsSubType.record_duration.name)?.run {
                        adapter.setCurrentOption(cur_val)
                        // The options replace the list only when non-empty, so an empty options
                        // list leaves the existing data in place.
                        if (!ContainerUtil.isEmpty(this.options)){
                            adapter.setData(this.options)
                        }
                    }

                },{e ->
                    Logger.e(TAG,"getRecordDurations-onError:${e.message}")
                    dismissDialog(loadingDialog)
                    hintMessageLongTime(this,getString(R.string.get_data_fail) + ", error = ${e.message}")
                    // A failed load closes the screen rather than showing an empty list.
                    finish()
                })
        )
    }

    private fun setRecordDuration(recordDuration:Int,name:String) {
        loadingDialog = showLoadingDialog(this)
        val settingType = SettingsType.park_monitor
        val settingSubType = SettingsSubType.record_duration
        disposable.add(
            deviceSettingsViewModel.setRecordDuration(recordDuration).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissDialog(loadingDialog)
                    hintMessage(this,R.string.setting_success)
                    // The analytics key joins type and sub-type names with a double underscore,
                    // giving "park_monitor__record_duration" mapped to the chosen option's name.
                    // The second argument is null on success and netError on failure.
                    recordDeviceSettingClickEvent(mapOf("${settingType.name}__${settingSubType.name}" to name), null)
                    // The marker moves only after the device confirms, so on failure the previous
                    // selection stays shown.
                    adapter.setCurrentOption(recordDuration)
                },{e ->
                    Logger.e(TAG,"setResolution-onError:${e.message}")
                    dismissDialog(loadingDialog)
                    hintMessageLongTime(this,getString(R.string.setting_fail) + ", error = ${e.message}")
                    recordDeviceSettingClickEvent(mapOf("${settingType.name}__${settingSubType.name}" to name),netError)
                })
        )
    }

    /**
     * Satisfies HasAndroidInjector by returning the injected dispatcher.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

}
