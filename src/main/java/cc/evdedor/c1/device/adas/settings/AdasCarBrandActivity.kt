/*
 * Shows a car brand list grouped under first-character headers and hands the chosen brand on to
 * the series screen. The list comes from a bundled asset, not the network. On create, the brand
 * JSON is read and parsed on an IO thread and flattened into header and brand rows. Those rows
 * reach the adapter on the main thread while a loading dialog is shown. Scrolling keeps the side
 * character guide in step with the last visible row, and tapping a guide letter scrolls the list
 * to that letter's header. A successful result from the series screen is passed up to this
 * activity's caller, and this activity then closes.
 */
package cc.evdedor.c1.device.adas.settings

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.IView
import cc.evdedor.c1.R
import cc.evdedor.c1.device.ui.DeviceBaseActivity
import cc.evdedor.c1.net.HttpResponse

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import javax.inject.Inject

class AdasCarBrandActivity : DeviceBaseActivity(), IView, HasAndroidInjector {
    var adapter: AdasCarBrandAdapter? = null


    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var adasSettingsViewModel: AdasSettingsViewModel
    private var loadingDialog: Dialog? = null

    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_adas_car_brand)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        adapter = AdasCarBrandAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // On each scroll, the letter is read from the last visible row. This relies on
        // adapter.data being indexed the same way as list positions and on every row exposing
        // firstCharacter, which convertToCarBrandType sets on brand rows.
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val position = linearLayoutManager.findLastVisibleItemPosition()
                val item = adapter!!.data[position]
                findViewById<CharacterGuideView>(R.id.characterGuideView)!!.setSelectText(item.firstCharacter)
            }
        })
        adapter!!.setItemClickListener { view, viewType, data ->
            // item type 1 is a brand entry, the others are first-character headers
            if (data.getItemType() == 1) {
                // The series screen receives the brand through the brandId and brandName extras.
                // TO_CAR_SERIES lets onActivityResult recognise its reply.
                val intent = Intent(this, AdasCarSeriesActivity::class.java)
                val carBrand = data as CarBrand
                intent.putExtra("brandId", carBrand.id)
                intent.putExtra("brandName", carBrand.brand)
                startActivityForResult(intent, TO_CAR_SERIES)
            }
        }
        // The adapter turns the tapped character into the position of its header row, and
        // scrollToPosition brings that row into view.
        findViewById<CharacterGuideView>(R.id.characterGuideView).setItemSelectListener { character, position ->
            findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(adapter!!.getCarBrandFirstCharacterPositionByFirstCharacter(character))
        }

        adasSettingsViewModel = ViewModelProviders.of(this, viewModelFactory)[AdasSettingsViewModel::class.java]

        // Loading starts only after the adapter is set up, because the success handler writes into
        // it.
        getCarBrand()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply from the series screen is relayed, and data is expected to be
        // non-null in that case. A cancel leaves this list open.
        if (requestCode == TO_CAR_SERIES && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data!!)
            finish()
        }
    }

    /**
     * Because of the defer, reading and parsing the asset happen at subscription time, so
     * subscribeOn moves that work onto an IO thread. If brand() returns null, the non-null
     * assertion throws inside the stream. Either that or a parse error ends in the error branch,
     * which dismisses the dialog and shows a failure hint.
     */
    private fun getCarBrand() {
        loadingDialog = showLoadingDialog(this)
        disposable.add(
            Observable.defer { Observable.just(brand()!!) }.map { it ->
                Logger.i(TAG, "getCarBrand:" + Gson().toJson(it))
                convertToCarBrandType(it)
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ it ->
                    adapter!!.setData(it)
                    dismissDialog(loadingDialog)
                }, { it ->
                    Logger.e(TAG, "getCarBrand-onError:" + it.message)
                    dismissDialog(loadingDialog)
                    hintMessage(this, R.string.failed_get_brand)
                })
        )
    }

    /**
     * Reads car/brand.txt from assets and parses it as an HttpResponse of brand groups. An IO
     * failure is printed and yields null. A Gson parse failure is not caught here and propagates
     * to the caller.
     */
    private fun brand(): HttpResponse<List<CarBrandWithCharacter>>? {
        var data: HttpResponse<List<CarBrandWithCharacter>>? = null
        try {
            val inputStream = assets.open("car/brand.txt")
            val content = FileUtil.inputSteamToString(inputStream)
            Logger.i(TAG, "brand:$content")
            data = Gson().fromJson(
                content,
                object : TypeToken<HttpResponse<List<CarBrandWithCharacter?>?>?>() {}.type
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return data
    }

    /**
     * Flattens the groups into one list. Each group adds a header row with its character, followed
     * by its brands tagged with that character. Example: a group fa=A with two items and a group
     * fa=B with one item give [A header, brand, brand, B header, brand]. A non-zero code, or empty
     * data, gives an empty list.
     */
    private fun convertToCarBrandType(httpResponse: HttpResponse<List<CarBrandWithCharacter>>): List<ICarBrandType> {
        if (httpResponse.code == 0) {
            if (ContainerUtil.isEmpty(httpResponse.data)) {
                return ArrayList()
            }
            val data: MutableList<ICarBrandType> = ArrayList()
            for (brandWithChar in httpResponse.data!!) {
                data.add(CarBrandFirstCharacter(brandWithChar.fa))
                if (!ContainerUtil.isEmpty(brandWithChar.items)) {
                    for (c in brandWithChar.items!!) {
                        c.firstCharacter = brandWithChar.fa
                        data.add(c)
                    }
                }
            }
            return data
        }
        return ArrayList()
    }

    /**
     * Clearing the disposable stops a pending load from touching the adapter or the dialog after
     * the activity is destroyed.
     */
    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    companion object {
        /**
         * Request code used to match the series screen's reply in onActivityResult.
         */
        private const val TO_CAR_SERIES = 0x100
        private const val TAG = "AdasCarBrandActivity"
    }
}
