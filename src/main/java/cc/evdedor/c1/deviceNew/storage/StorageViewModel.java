package cc.evdedor.c1.deviceNew.storage;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

/**
 * Holds the SD card format request state; formatSdcard posts its result to the LiveData.
 */
public class StorageViewModel extends RxViewModel {

    private static final String TAG = "StorageViewModel";

    /**
     * Returned by getFormatSdcardLiveData; formatSdcard posts the reply or the error to it.
     */
    private MutableLiveData<LoadDataResult<HttpResponse>> initSdcardLiveData = new MutableLiveData<>();

    private StorageRepository repository = new StorageRepository();

    public StorageViewModel(Application application) {
        super(application);
    }

    public LiveData<LoadDataResult<HttpResponse>> getFormatSdcardLiveData(){
        return initSdcardLiveData;
    }

    //格式化sdcard
    public void formatSdcard(Context context){

        // Loading is shown before subscribing, and both the success and error handlers call
        // unloading, so the indicator clears either way.
        loading();
        // Tracked through addDisposable so the request can be disposed with the view model.
        addDisposable(repository.formatSdcard(context)
                .subscribeOn(Schedulers.io())
                .subscribe((arTagResponses) -> {
                    // Runs on the io thread because no observeOn is applied, hence postValue.
                    Logger.i(TAG,"initSdcard-onNext : " + (arTagResponses == null ? null:new Gson().toJson(arTagResponses)));
                    unloading();
                    initSdcardLiveData.postValue(new LoadDataResult<>(arTagResponses));
                }, (e) -> {
                    Logger.e(TAG,"initSdcard-onError : " + e.getMessage());
                    unloading();
                    initSdcardLiveData.postValue(new LoadDataResult<>(e));
                }));
    }
}
