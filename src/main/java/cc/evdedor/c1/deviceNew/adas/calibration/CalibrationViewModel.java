/*
 * Runs the four calibration requests from CalibrationRepository off the main thread and publishes
 * each outcome to its own LiveData for the calibration screen to observe. Every request method
 * follows one pattern: call loading, subscribe on the IO scheduler, and then, on success or on
 * error, log, call unloading and post a LoadDataResult. That result holds either the response or
 * the throwable. Because each request has its own LiveData, an observer sees only the results of
 * the call it watches, and a newly attached observer receives the latest posted result.
 */
package cc.evdedor.c1.deviceNew.adas.calibration;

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

public class CalibrationViewModel extends RxViewModel {
    private static final String TAG = "ImuCalibrationViewModel";
    /**
     * There is one result stream per request. The getters below expose them only as LiveData, so
     * only this class posts to them.
     */
    private MutableLiveData<LoadDataResult<HttpResponse>> startImuCalibrationLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse>> setImuCalibrationLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse>> setCalibrationFailLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse>> skipCalibrationLiveData = new MutableLiveData<>();

    /**
     * A single repository instance is shared by all four request methods.
     */
    private CalibrationRepository repository = new CalibrationRepository();

    public CalibrationViewModel(Application application) {
        super(application);
    }

    public LiveData<LoadDataResult<HttpResponse>> getStartImuCalibrationLiveData() {
        return startImuCalibrationLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse>> getSetImuCalibrationLiveData() {
        return setImuCalibrationLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse>> getSetCalibrationFailLiveData() {
        return setCalibrationFailLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse>> getSkipCalibrationLiveData() {
        return skipCalibrationLiveData;
    }

    /**
     * Each call starts an independent request. Calling again before the first finishes posts two
     * results to the same LiveData, in whatever order the requests complete.
     */
    public void startImuCalibration(Context context) {
        loading();
        // No observeOn is applied, so both callbacks run on an IO thread. That is why results go
        // out with postValue, which hands them to the main thread, rather than setValue.
        repository.startImuCalibration(context).subscribeOn(Schedulers.io())
                .subscribe(httpResponse -> {
                            // The response is turned into JSON only for this log line. A null
                            // response is logged as null instead of being passed to Gson.
                            Logger.i(TAG, "startImuCalibration-onNext:" + (httpResponse == null ? null : new Gson().toJson(httpResponse)));
                            unloading();
                            startImuCalibrationLiveData.postValue(new LoadDataResult<>(httpResponse));
                        },
                        throwable -> {
                            Logger.e(TAG, "startImuCalibration-onError:" + throwable.getMessage());
                            unloading();
                            startImuCalibrationLiveData.postValue(new LoadDataResult<>(throwable));
                        });
    }

    /**
     * Takes primitive floats, which are boxed when handed to the repository, so pitch and roll can
     * never be null on this path. Both values are logged before the request is made.
     */
    public void setImuCalibration(Context context,float pitch,float roll) {
        Logger.i(TAG,"setImuCalibration-pitch:"+pitch+",roll:"+roll);
        loading();
        repository.setImuCalibration(context,pitch,roll).subscribeOn(Schedulers.io())
                .subscribe(httpResponse -> {
                            Logger.i(TAG, "setImuCalibration-onNext:" + (httpResponse == null ? null : new Gson().toJson(httpResponse)));
                            unloading();
                            setImuCalibrationLiveData.postValue(new LoadDataResult<>(httpResponse));
                        },
                        throwable -> {
                            Logger.e(TAG, "setImuCalibration-onError:" + throwable.getMessage());
                            unloading();
                            setImuCalibrationLiveData.postValue(new LoadDataResult<>(throwable));
                        });
    }

    /**
     * Same flow as startImuCalibration, differing only in the repository call and the LiveData it
     * posts to.
     */
    public void setCalibrationFail(Context context) {
        loading();
        repository.setCalibrationFail(context).subscribeOn(Schedulers.io())
                .subscribe(httpResponse -> {
                            Logger.i(TAG, "setCalibrationFail-onNext:" + (httpResponse == null ? null : new Gson().toJson(httpResponse)));
                            unloading();
                            setCalibrationFailLiveData.postValue(new LoadDataResult<>(httpResponse));
                        },
                        throwable -> {
                            Logger.e(TAG, "setCalibrationFail-onError:" + throwable.getMessage());
                            unloading();
                            setCalibrationFailLiveData.postValue(new LoadDataResult<>(throwable));
                        });
    }

    public void skipCalibration(Context context) {
        loading();
        repository.skipCalibration(context).subscribeOn(Schedulers.io())
                .subscribe(httpResponse -> {
                            Logger.i(TAG, "skipCalibration-onNext:" + (httpResponse == null ? null : new Gson().toJson(httpResponse)));
                            unloading();
                            skipCalibrationLiveData.postValue(new LoadDataResult<>(httpResponse));
                        },
                        throwable -> {
                            Logger.e(TAG, "skipCalibration-onError:" + throwable.getMessage());
                            unloading();
                            skipCalibrationLiveData.postValue(new LoadDataResult<>(throwable));
                        });
    }
}
