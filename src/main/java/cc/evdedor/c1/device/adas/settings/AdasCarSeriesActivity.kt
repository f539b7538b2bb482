/*
 * Shows the car series of one brand named in the starting Intent, lets the user pick one, and
 * sends that choice through AdasSettingsViewModel. When the setting succeeds, the brand and series
 * names go back to the caller as the result. onCreate reads brandId and brandName, attaches the
 * list adapter (a tapped item goes to setDetailCarInfo), then calls getCarSeries to fill the list.
 * A positive id parses a bundled asset off the main thread; any other id shows a single "others"
 * entry. Both Rx requests share one CompositeDisposable that onDestroy clears, and loadingDialog
 * holds the most recently shown loading dialog.
 */
package cc.evdedor.c1.device.adas.settings

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.IView
import cc.evdedor.c1.R
import cc.evdedor.c1.device.ui.DeviceBaseActivity
import cc.evdedor.c1.mobclick.MobclickEvent
import cc.evdedor.c1.net.HttpResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.ArrayList
import javax.inject.Inject

class AdasCarSeriesActivity : DeviceBaseActivity(), IView, HasAndroidInjector {
    companion object {
        private const val TAG = "AdasCarSeriesActivity"
    }

    /**
     * Filled by AndroidInjection.inject in onCreate and handed out by androidInjector().
     */
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Holds both the series load and the setting request, so onDestroy can cancel them together.
     */
    private val disposable = CompositeDisposable()

    /**
     * Becomes -1 when the Intent lacks the extra; any value of 0 or below takes the fallback
     * branch in getCarSeries.
     */
    var brandId = 0
    var brandName: String? = null

    private lateinit var adasSettingsViewModel: AdasSettingsViewModel
    var adapter: AdasCarSeriesAdapter? = null
    /**
     * Each request reassigns this just before it starts and dismisses it in both of its callbacks.
     */
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AndroidInjection.inject(this)
        setContentView(R.layout.activity_adas_car_series)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        brandId = intent.getIntExtra("brandId", -1)
        brandName = intent.getStringExtra("brandName")

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = AdasCarSeriesAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The tapped item's id, name and width are sent together with this screen's brand.
        adapter!!.setItemClickListener({ _, _, data ->
            setDetailCarInfo(brandId, brandName, data.id, data.name, data.width)
        })

        adasSettingsViewModel = ViewModelProviders.of(this, viewModelFactory).get(AdasSettingsViewModel::class.java)
        getCarSeries(brandId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar arrow acts as back and never calls setResult, so the caller gets
                // Activity's default cancelled result.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getCarSeries(carBrandId: Int) {
        if (carBrandId > 0) {
            loadingDialog = showLoadingDialog(this)
            // defer postpones the asset read until subscription, and subscribeOn moves it to the
            // io thread. If series returns null, the !! throws inside defer, so the failure
            // reaches the error callback below and shows failed_get_series.
            disposable.add(Observable.defer {
                Observable.just(series(carBrandId)!!)
            }.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response ->
                        Logger.i(TAG, "CarSeries-onNext:${response?.let { Gson().toJson(response) }}")
                        dismissDialog(loadingDialog)
                        // Only code 0 fills the header and list; any other code just closes the
                        // dialog without a message.
                        if (null != response && response.code == 0) {
                            findViewById<AppCompatTextView>(R.id.tv_brand)!!.text = response.data.brand
                            if (response.data.series == null) {
                                ArrayList<CarSeries>()
                            }
                            adapter!!.setData(response.data.series)
                        }

                    }, {
                        Logger.e(TAG, "CarSeries-onError:${it.message}")
                        dismissDialog(loadingDialog)
                        ToastUtil.shortToast(this, getString(R.string.failed_get_series))
                    }))
        } else {
            // For example, brandId -1: the header shows the passed name and the list holds one
            // "others" entry with id 0 and width 0, so choosing it sends seriesId 0 and width 0.
            findViewById<AppCompatTextView>(R.id.tv_brand)!!.text = brandName
            val list = ArrayList<CarSeries>(1)
            list.add(CarSeries(0, getString(R.string.others), 0, 0, 0))
            adapter!!.setData(list)
        }
    }

    // The series list of each brand is bundled as JSON in the assets
    private fun series(brandId: Int): HttpResponse<CarSeriesRespData>? {
        // For brandId 12 this opens car/carSeries/12.txt. The TypeToken keeps the generic
        // HttpResponse<CarSeriesRespData> type for Gson. An IOException, such as a missing file,
        // is printed and the method returns null.
        try {
            val inputStream = assets.open("car/carSeries/$brandId.txt")
            val content = FileUtil.inputSteamToString(inputStream)
            return Gson().fromJson<HttpResponse<CarSeriesRespData>>(content,
                    object : TypeToken<HttpResponse<CarSeriesRespData>>() { }.type
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    private fun setDetailCarInfo(brandId: Int, brandName: String?, seriesId: Int, seriesName: String, width: Int) {
        loadingDialog = showLoadingDialog(this)
        // The same analytics map is recorded on success and on failure; a null brand is stored as
        // "-".
        val map = HashMap<String, String>()
        map["vehicleBrand"] = brandName ?: "-"
        map["vehicleSeries"] = seriesName
        map["vehicleWidth"] = width.toString()
        disposable.add(adasSettingsViewModel.setDetailCarInfo(brandId, brandName, seriesId, seriesName, width)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.i(TAG, "setDetailCarInfo-onComplete")
                    dismissDialog(loadingDialog)
                    ToastUtil.shortToast(this, R.string.setting_success)
                    MobclickEvent.record(applicationContext, "setVehicleBrandOrWidth", map)
                    // Runs only after the device setting completes, so the caller receives names
                    // that were actually applied.
                    backCarSeries(brandName, seriesName)
                }, {
                    Logger.e(TAG, "setDetailCarInfo-onError:${it.message}")
                    dismissDialog(loadingDialog)
                    // The error key is the only difference between a failed record and a
                    // successful one under the same event name; the screen stays open so the user
                    // can pick again.
                    map["error"] = "网络请求失败"
                    MobclickEvent.record(applicationContext, "setVehicleBrandOrWidth", map)
                    ToastUtil.shortToast(this, R.string.setting_fail)
                }))
    }

    /**
     * The caller reads the "brandName" and "seriesName" extras; finish closes this screen right
     * after the result is set.
     */
    private fun backCarSeries(brandName: String?, seriesName: String) {
        val intent = Intent()
        intent.putExtra("brandName", brandName)
        intent.putExtra("seriesName", seriesName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        // Cleared before super so that no pending callback touches views or dialogs of a destroyed
        // activity.
        disposable.clear()
        super.onDestroy()
    }

    override fun androidInjector() = androidInjector
}
