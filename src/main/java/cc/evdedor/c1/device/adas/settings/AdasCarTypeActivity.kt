/*
 * Lets the user pick a vehicle type from two fixed options, SUV (value 1) and sedan (value 2), and
 * sends the choice through AdasSettingsViewModel.setCarType. OptionActivity overrides supply a
 * two-column grid and a CarTypeAdapter, and clickOptionItem passes a tapped value to setCarType.
 * After success, the adapter marks the chosen value. When started with initStart true, the screen
 * registers with InitConnectUiManager for its lifetime and, after a successful setting, asks it to
 * open NewDeviceMainActivity as the next step. Requests share a CompositeDisposable that onDestroy
 * clears.
 */
package cc.evdedor.c1.device.adas.settings

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R
import cc.evdedor.c1.device.authorization.InitConnectUiManager
import cc.evdedor.c1.device.settings.OptionActivity
import cc.evdedor.c1.device.settings.OptionAdapter
import cc.evdedor.c1.device.settings.SettingsResponse
import cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity
import cc.evdedor.c1.mobclick.MobclickEvent
import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class AdasCarTypeActivity : OptionActivity(), HasAndroidInjector {
    companion object {
        private const val TAG = "AdasCarTypeActivity"
    }

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val disposable = CompositeDisposable()

    /**
     * Declared nullable, but onCreate sets it before any request can run; request code reads it
     * with !!.
     */
    private var adasSettingsViewModel: AdasSettingsViewModel? = null

    /**
     * Taken from the Intent; it decides both the InitConnectUiManager registration and whether a
     * successful setting moves on to the next screen.
     */
    var initStart: Boolean = false
    var type: String? = null

    override fun contentLayout() = R.layout.activity_adas_car_type

    override fun title() = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AndroidInjection.inject(this)

        initStart = intent.getBooleanExtra("initStart", false)
        // Added here and removed in onDestroy under the same flag, so each registration has a
        // matching removal.
        if (initStart) {
            InitConnectUiManager.getInstance().addStartedActivity(this)
        }

        adasSettingsViewModel = ViewModelProviders.of(this, viewModelFactory).get(AdasSettingsViewModel::class.java)
        setCarTypes()
    }

    override fun setupStatusBar() {
        // The translucent status bar is applied before the base class does its own status bar
        // setup.
        QMUIStatusBarHelper.translucent(this)
        super.setupStatusBar()
    }

    override fun onDestroy() {
        // Drops any pending setCarType callback before the activity is torn down.
        disposable.clear()
        super.onDestroy()
        if (initStart) {
            InitConnectUiManager.getInstance().removeStartedActivity(this)
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Two columns put the two options side by side in a single row.
        return GridLayoutManager(this, 2)
    }

    override fun createAdapter(): OptionAdapter {
        return CarTypeAdapter()
    }

    override fun clickOptionItem(optionValue: Int) {
        setCarType(optionValue)
    }

    private fun setCarTypes() {
        // The labels and values are fixed here; the value (1 or 2) is exactly what setCarType
        // later sends.
        val options = mutableListOf(
                SettingsResponse.Option("SUV", 1),
                SettingsResponse.Option("sedan", 2)
        )
        adapter.setData(options)
    }

    private val carTypes: Unit
        get() {
            loadingDialog = showLoadingDialog(this)
            disposable.add(adasSettingsViewModel!!.getAdasSettings()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Logger.i(TAG, "carTypes:${Gson().toJson(it)}")
                        dismissDialog(loadingDialog)
                        val carSetting = AdasSettingsParser.getCarTypeSetting(it)
                        carSetting?.let {
                            adapter.setCurrentOption(it.cur_val)
                            val options = it.options
                            if (!ContainerUtil.isEmpty(options)) {
                                adapter.setData(options)
                            }
                        }
                    }, {
                        Logger.e(TAG, "getCarBrand-onError:${it.message}")
                        dismissDialog(loadingDialog)
                        hintMessage(this, R.string.get_data_fail)
                        finish()
                    }))
        }

    private fun setCarType(value: Int) {
        loadingDialog = showLoadingDialog(this)
        val map = HashMap<String, String>()
        // Any value other than 1, such as 2 for sedan, records the second label.
        map["vehicleType"] = if (value == 1) "中大型车" else "小型车"
        disposable.add(adasSettingsViewModel!!.setCarType(value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissDialog(loadingDialog)
                    hintMessage(this, R.string.setting_success)
                    // The highlight moves only after the device accepts the value; on error the
                    // previous selection stays marked.
                    adapter.setCurrentOption(value)
                    MobclickEvent.record(applicationContext, "setVehicleType", map)
                    // Passes this class and NewDeviceMainActivity to the manager; this screen does
                    // not finish itself here.
                    if (initStart) {
                        InitConnectUiManager.getInstance().startNextStepActivity(this, AdasCarTypeActivity::class.java, NewDeviceMainActivity::class.java)
                    }
                }, {
                    Logger.e(TAG, "setCarType-onError:${it.message}")
                    // Added to the same map, so a failure is recorded under the same event name
                    // with an extra error field.
                    map["error"] = "网络请求失败"
                    MobclickEvent.record(applicationContext, "setVehicleType", map)
                    dismissDialog(loadingDialog)
                    hintMessage(this, R.string.setting_fail)
                }))
    }

    override fun androidInjector() = androidInjector

}
