/*
 * Loads car brand data and can mirror the full brand and series catalogue into files. getCarBrand
 * subscribes to the repository with cache fallback on an io thread, bracketing the request with
 * loading() and unloading() and tracking the subscription through addDisposable. loadAllData
 * fetches brands without cache fallback, writes them to brand.txt, then starts one series request
 * per brand and writes each reply to a file named by the brand id.
 */
package cc.evdedor.c1.deviceNew.adas.carInfo;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.device.adas.settings.CarBrand;
import cc.evdedor.c1.device.adas.settings.CarBrandWithCharacter;
import cc.evdedor.c1.device.adas.settings.CarSeriesRespData;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class CarInfoViewModel extends RxViewModel {

    private static final String TAG = "CarInfoViewModel";

    private MutableLiveData<LoadDataResult<HttpResponse<List<CarBrandWithCharacter>>>> carBrandLiveData = new MutableLiveData<>();
    private CarInfoRepository repository;

    public CarInfoViewModel(Application application) {
        super(application);
        repository = new CarInfoRepository();
    }

    /**
     * Exposed as LiveData so observers cannot post values; only this class holds the mutable
     * reference.
     */
    public LiveData<LoadDataResult<HttpResponse<List<CarBrandWithCharacter>>>> getCarBrandLiveData() {
        return carBrandLiveData;
    }

    public void getCarBrand(Context context) {
        // unloading() is called in both the value and the error handler, so the loading state ends
        // either way.
        loading();
        // needCache true, so a failed request emits the cached brand list instead of an error;
        // subscribeOn moves the network and disk work onto the io scheduler, and with no observeOn
        // the handlers also run there.
        addDisposable(repository.getCarBrand(context, true)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                            Logger.json(TAG, "getCarBrand-onNext:", response);
                            unloading();
                        }, throwable -> {
                            Logger.e(TAG, "getCarBrand-onError:" + throwable.getMessage());
                            unloading();
                        }
                ));
    }

    public void loadAllData(Context context) {
        // needCache false, so a network failure reaches the error handler rather than replaying
        // cached data; the repository still caches successful responses through its doOnNext.
        repository.getCarBrand(context, false)
                .doOnNext(new Consumer<HttpResponse<List<CarBrandWithCharacter>>>() {
                    @Override
                    public void accept(HttpResponse<List<CarBrandWithCharacter>> response) throws Exception {
                        // Only code 0 responses are saved and expanded into series requests;
                        // anything else passes through unchanged.
                        if (response != null && response.code == 0) {
                            saveBrand(context, response);
                            // data groups brands by letter and each group's items list holds the
                            // brands, so one series request is made per brand: 3 letters with 4, 2
                            // and 5 brands start 11 requests.
                            Iterator<CarBrandWithCharacter> iterator = response.data.iterator();
                            while (iterator.hasNext()) {
                                CarBrandWithCharacter next = iterator.next();
                                List<CarBrand> carBrands = next.items;
                                for (CarBrand carBrand : carBrands) {
                                    // This inner subscription has no scheduler of its own; its
                                    // error handler logs the failing brand id, so one failed
                                    // series request does not stop the others or the outer stream.
                                    repository.getCarSeries(carBrand.id).subscribe(new Consumer<HttpResponse<CarSeriesRespData>>() {
                                        @Override
                                        public void accept(HttpResponse<CarSeriesRespData> carSeriesRespDataHttpResponse) throws Exception {
                                            Logger.e(TAG, "getCarSeries-onNext:" + carBrand.id);
                                            saveSeries(context, carBrand.id, carSeriesRespDataHttpResponse);
                                        }
                                    }, throwable -> {
                                        Logger.e(TAG, "getCarSeries-onError:" + throwable.getMessage() + ",carBrand:" + carBrand.id);
                                    });
                                }
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Consumer<HttpResponse<List<CarBrandWithCharacter>>>() {
                            @Override
                            public void accept(HttpResponse<List<CarBrandWithCharacter>> listHttpResponse) throws Exception {
                                Logger.i(TAG, "loadAllData-onNext");
                            }
                        },
                        throwable -> {
                            Logger.e(TAG, "loadAllData-throwable:" + throwable.getMessage());
                        }
                );
    }

    /**
     * Serializes the whole brand response and writes it to brand.txt inside the car info
     * directory.
     */
    private void saveBrand(Context context, HttpResponse<List<CarBrandWithCharacter>> response) {
        Logger.i(TAG, "saveBrand");
        String json = new Gson().toJson(response);
        File carInfoDir = FileHelper.carInfoDir(context);
        File brandFile = new File(carInfoDir, "brand.txt");
        FileUtil.saveString(brandFile, json);
    }

    private void saveSeries(Context context, int brandId, HttpResponse<CarSeriesRespData> response) {
        Logger.i(TAG, "saveSeries");
        String json = new Gson().toJson(response);
        File carSeriseDir = FileHelper.carSeriseDir(context);
        // One file per brand id, so id 12 is written to 12.txt and a brand's series can later be
        // found by its id.
        File seriesFile = new File(carSeriseDir, brandId + ".txt");
        FileUtil.saveString(seriesFile, json);
    }

}
