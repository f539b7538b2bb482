/*
 * Loads a car brand list from the bundled asset "car/brand.txt" on an IO thread and shows it in
 * the RecyclerView. The list is flattened into letter header rows, each followed by its brand
 * rows. The side letter view and the list stay in step: scrolling highlights the letter of the
 * last visible row, and picking a letter scrolls to that letter's header. Tapping a brand opens
 * AdasCarSeriesActivity for a result, and an OK result is passed back to this screen's caller
 * before it closes.
 */
package cc.evdedor.c2.business.adas

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.IView
import cc.evdedor.c1.R
import cc.evdedor.c1.device.adas.settings.AdasCarBrandAdapter
import cc.evdedor.c1.device.adas.settings.AdasCarSeriesActivity
import cc.evdedor.c1.device.adas.settings.CarBrand
import cc.evdedor.c1.device.adas.settings.CarBrandFirstCharacter
import cc.evdedor.c1.device.adas.settings.CarBrandWithCharacter
import cc.evdedor.c1.device.adas.settings.ICarBrandType
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c2.C2BaseActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.ArrayList

import kotlinx.android.synthetic.main.c2_activity_adas_car_brand.*

class AdasCarBrandActivity :C2BaseActivity(), IView {

    companion object {
        private const val TAG = "AdasCarBrandActivity"

        /**
         * Request code for the series screen, which onActivityResult checks before forwarding the
         * result.
         */
        private const val TO_CAR_SERIES = 0x100
    }

    var adapter:AdasCarBrandAdapter? = null

    private var loadingDialog: Dialog? = null

    // Holds the load subscription so that onDestroy can clear it.
    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_adas_car_brand)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        //初始化RecyclerView
        val manager = LinearLayoutManager(this)
        recyclerView.layoutManager = manager
        adapter = AdasCarBrandAdapter()
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every row carries a firstCharacter, because headers are built from it and brand
                // rows get it in convertToCarBrandType, so the letter of the last visible row can
                // be highlighted.
                val fcPosition = manager.findLastVisibleItemPosition()
                val item = adapter!!.data[fcPosition] as ICarBrandType
                characterGuideView!!.setSelectText(item.firstCharacter)
            }

        })

        //选择车系
        adapter!!.setItemClickListener { _, _, item ->
            if (item.itemType == 1){
                // Only rows with itemType 1 are cast to CarBrand; their id and brand name tell the
                // series screen what to list.
                val intent = Intent(this, AdasCarSeriesActivity::class.java)
                intent.putExtra("brandId", (item as CarBrand).id)
                intent.putExtra("brandName", item.brand)
                startActivityForResult(intent, TO_CAR_SERIES)
            }
        }

        //选择首字母
        characterGuideView.setItemSelectListener { text, _ ->
            recyclerView.scrollToPosition(adapter!!.getCarBrandFirstCharacterPositionByFirstCharacter(text))
        }

        // Loading starts only after the adapter exists, because the success callback writes
        // adapter.data.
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
        // Only an OK result from the series screen is handled; its Intent is passed on unchanged,
        // so the caller gets the series picked there.
        if (requestCode == TO_CAR_SERIES && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK, data!!)
            finish()
        }
    }

    private fun getCarBrand(){
        loadingDialog = showLoadingDialog(this)
        disposable.add(
            Observable.defer{
                // defer runs brand() only at subscription, on the io scheduler. If brand() returns
                // null, the !! throws and the error callback shows the failure hint.
                val response = brand()!!
                Observable.just(response)
            }
            .map { response ->
                Logger.i(TAG, "getCarBrand:"+Gson().toJson(response))
                // This map also runs on the io thread, since observeOn only moves the later
                // subscribe callbacks to the main thread.
                convertToCarBrandType(response)
            }
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe ({ data ->
                adapter!!.data = data
                // The dialog is closed on both success and error, so it never stays up after the
                // load ends.
                dismissDialog(loadingDialog)
            }, {e ->
                Logger.e(TAG,"getCarBrand-onError:"+e.message)
                dismissDialog(loadingDialog)
                hintMessage(this, R.string.failed_get_brand)
            })
        )
    }

    private fun brand():HttpResponse<List<CarBrandWithCharacter>>? {
        try {
            val inputStream = this.assets.open("car/brand.txt")
            val inputSteamToString = FileUtil.inputSteamToString(inputStream)
            Logger.i(TAG, "brand:$inputSteamToString")
            // The anonymous TypeToken keeps the nested generic type, so Gson builds
            // CarBrandWithCharacter objects rather than plain maps.
            return Gson().fromJson(inputSteamToString, object :TypeToken<HttpResponse<List<CarBrandWithCharacter>>>(){}.type)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Reached only after an IOException while reading the asset.
        return null
    }

    // Flattens each group to its header row followed by its brands. For example, groups A with
    // [B1, B2] and B with no items give [header A, B1, B2, header B]. A group with no items still
    // gets its header. Any code other than 0 gives an empty list.
    private fun convertToCarBrandType(response: HttpResponse<List<CarBrandWithCharacter>>):List<ICarBrandType>{
        if (response.code == 0){
            if (ContainerUtil.isEmpty(response.data)){
                return ArrayList()
            }

            val data = ArrayList<ICarBrandType>()

            response.data.forEach { item ->
                data.add(CarBrandFirstCharacter(item.fa))
                if (!ContainerUtil.isEmpty(item.items)){
                    item.items.forEach { b ->
                        b.firstCharacter = item.fa
                        data.add(b)
                    }
                }
            }
            return data
        }else{
            return ArrayList()
        }
    }

    override fun onDestroy() {
        // Disposes a load that is still running, so its callbacks do not touch the adapter or
        // dialog after the screen is destroyed.
        disposable.clear()
        super.onDestroy()
    }
}
