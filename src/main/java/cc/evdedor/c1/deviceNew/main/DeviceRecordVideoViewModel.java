/*
 * Exposes the device's record-video commands and an elapsed-seconds timer to the UI as LiveData.
 * Each command method calls loading() and subscribes to the repository's Single on the io
 * scheduler. It then calls unloading() and posts either the response or the error, wrapped in
 * LoadDataResult, to that command's own LiveData. Successful replies (code 0) also update
 * recordStatus, which the UI reads through getRecordStatus. Every subscription, including the
 * timer's, is registered through addDisposable from RxViewModel.
 */
package cc.evdedor.c1.deviceNew.main;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DeviceRecordVideoViewModel extends RxViewModel {
    private static final String TAG = "DeviceRecordVideoViewModel";

    /**
     * There is one LiveData per command, so a screen can tell which request a result belongs to.
     * Each one holds either the HttpResponse or the Throwable.
     */
    private MutableLiveData<LoadDataResult<HttpResponse<RecordVideoResp>>> startRecordVideoLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse<RecordVideoResp>>> stopRecordVideoLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse<RecordVideoResp>>> continueRecordVideoLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse<RecordVideoResp>>> deleteFileContinueRecordVideoLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse<RecordVideoResp>>> deleteFileToRecordVideoLiveData = new MutableLiveData<>();

    /**
     * Carries the tick count from startRecordVideoTimer. Its Disposable is kept separately so the
     * timer can be stopped without touching the command subscriptions.
     */
    private MutableLiveData<LoadDataResult<Long>> recordVideoTimerLiveData = new MutableLiveData<>();
    private Disposable recordVideoTimerDisposable;

    private DeviceRecordVideoRepository repository;

    /**
     * Set to 1 after a successful start, continue or delete-then-record reply, and to 0 after a
     * successful stop. It starts at 0. It is unchanged by failed or non-zero-code replies and by
     * deleteFileContinueRecordVideo.
     */
    private int recordStatus;

    public DeviceRecordVideoViewModel(Application application) {
        super(application);
        repository = new DeviceRecordVideoRepository();
    }

    public LiveData<LoadDataResult<HttpResponse<RecordVideoResp>>> getStartRecordVideoLiveData() {
        return startRecordVideoLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<RecordVideoResp>>> getStopRecordVideoLiveData() {
        return stopRecordVideoLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<RecordVideoResp>>> getContinueRecordVideoLiveData() {
        return continueRecordVideoLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<RecordVideoResp>>> getDeleteFileContinueRecordVideoLiveData() {
        return deleteFileContinueRecordVideoLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<RecordVideoResp>>> getDeleteFileToRecordVideoLiveData() {
        return deleteFileToRecordVideoLiveData;
    }

    public LiveData<LoadDataResult<Long>> getRecordVideoTimerLiveData() {
        return recordVideoTimerLiveData;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    /**
     * 录像
     */
    public void startRecordVideo(Context context) {
        // loading() runs on the caller's thread before the request is built.
        loading();
        Single<HttpResponse<RecordVideoResp>> single = repository.startRecordVideo(context).subscribeOn(Schedulers.io());
        // No observeOn is applied, so both callbacks run off the main thread. That is why results
        // are published with postValue rather than setValue.
        Disposable disposable = single.subscribe(response -> {
            // Gson serialises the response only for this log line; a null response logs as null.
            Logger.i(TAG, "startRecordVideo-onNext : " + (response == null ? null : new Gson().toJson(response)));
            unloading();
            // The result is posted even when code is non-zero, so observers must check code
            // themselves. Only code 0 changes recordStatus.
            if (response != null && response.code == 0) {
                recordStatus = 1;
            }
            startRecordVideoLiveData.postValue(new LoadDataResult<>(response));
        }, e -> {
            Logger.e(TAG, "startRecordVideo-onError : " + e.getMessage());
            unloading();
            startRecordVideoLiveData.postValue(new LoadDataResult<>(e));
        });
        addDisposable(disposable);
    }

    /**
     * 停止录像
     */
    public void stopRecordVideo(Context context) {
        loading();
        Single<HttpResponse<RecordVideoResp>> single = repository.stopRecordVideo(context).subscribeOn(Schedulers.io());
        Disposable disposable = single.subscribe(response -> {
            Logger.i(TAG, "stopRecordVideo-onNext : " + (response == null ? null : new Gson().toJson(response)));
            unloading();
            if (response != null && response.code == 0) {
                recordStatus = 0;
            }
            stopRecordVideoLiveData.postValue(new LoadDataResult<>(response));
        }, e -> {
            Logger.e(TAG, "stopRecordVideo-onError : " + e.getMessage());
            unloading();
            stopRecordVideoLiveData.postValue(new LoadDataResult<>(e));
        });
        addDisposable(disposable);
    }

    /**
     * 继续录像
     */
    public void continueRecordVideo(Context context) {
        loading();
        Single<HttpResponse<RecordVideoResp>> single = repository.continueRecordVideo(context).subscribeOn(Schedulers.io());
        Disposable disposable = single.subscribe(response -> {
            Logger.i(TAG, "continueRecordVideo-onNext : " + (response == null ? null : new Gson().toJson(response)));
            unloading();
            if (response != null && response.code == 0) {
                recordStatus = 1;
            }
            continueRecordVideoLiveData.postValue(new LoadDataResult<>(response));
        }, e -> {
            Logger.e(TAG, "continueRecordVideo-onError : " + e.getMessage());
            unloading();
            continueRecordVideoLiveData.postValue(new LoadDataResult<>(e));
        });
        addDisposable(disposable);
    }

    /**
     * 删除指定文件后继续录像
     */
    public void deleteFileContinueRecordVideo(Context context) {
        loading();
        Single<HttpResponse<RecordVideoResp>> single = repository.deleteFileContinueRecordVideo(context).subscribeOn(Schedulers.io());
        Disposable disposable = single.subscribe(response -> {
            Logger.i(TAG, "deleteFileContinueRecordVideo-onNext : " + (response == null ? null : new Gson().toJson(response)));
            unloading();
            // Unlike the other commands, this reply does not change recordStatus, whatever its
            // code.
            deleteFileContinueRecordVideoLiveData.postValue(new LoadDataResult<>(response));
        }, e -> {
            Logger.e(TAG, "deleteFileContinueRecordVideo-onError : " + e.getMessage());
            unloading();
            deleteFileContinueRecordVideoLiveData.postValue(new LoadDataResult<>(e));
        });
        addDisposable(disposable);
    }

    /**
     * 删除指定文件录像
     */
    public void deleteFileToRecordVideo(Context context) {
        loading();
        Single<HttpResponse<RecordVideoResp>> single = repository.deleteFileToRecordVideo(context).subscribeOn(Schedulers.io());
        Disposable disposable = single.subscribe(response -> {
            Logger.i(TAG, "deleteFileToRecordVideo-onNext : " + (response == null ? null : new Gson().toJson(response)));
            unloading();
            if (response != null && response.code == 0) {
                recordStatus = 1;
            }
            deleteFileToRecordVideoLiveData.postValue(new LoadDataResult<>(response));
        }, e -> {
            Logger.e(TAG, "deleteFileToRecordVideo-onError : " + e.getMessage());
            unloading();
            deleteFileToRecordVideoLiveData.postValue(new LoadDataResult<>(e));
        });
        addDisposable(disposable);
    }

    public void startRecordVideoTimer(Context context) {
        // interval(0, 1, SECONDS) emits 0 at once and then 1, 2, 3 every second. The value
        // therefore equals whole seconds elapsed since the call; for example, 65 means 1 min 5 s.
        Observable<Long> observable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io());
        // Keeping the Disposable in a field lets stopRecordVideoTimer end just this timer. A
        // second call overwrites the field, so only the latest timer can then be stopped through
        // it.
        recordVideoTimerDisposable = observable.subscribe(time -> {
            Logger.i(TAG, "recordVideoTimer-onNext : " + time);
            recordVideoTimerLiveData.postValue(new LoadDataResult<>(time));
        }, e -> {
            Logger.e(TAG, "recordVideoTimer-onError : " + e.getMessage());
            recordVideoTimerLiveData.postValue(new LoadDataResult<>(e));
        });
        addDisposable(recordVideoTimerDisposable);
    }

    public void stopRecordVideoTimer() {
        // The null check covers a stop before any start. The isDisposed check makes repeated stops
        // do nothing.
        if (recordVideoTimerDisposable != null && !recordVideoTimerDisposable.isDisposed()) {
            recordVideoTimerDisposable.dispose();
        }
    }

}
