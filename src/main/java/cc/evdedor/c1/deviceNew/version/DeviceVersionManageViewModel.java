/*
 * Supplies a device-version screen with data through LiveData. It loads version info for all
 * devices or for one device via DeviceVersionChecker, starts or stops firmware downloads there,
 * and starts uploading a downloaded package to a device. Work runs on the io scheduler, so results
 * are sent with postValue. Each load posts loading first and unloading on both success and error,
 * and its result carries either the data or the throwable. Upload first resolves the downloaded
 * file's local path and starts UploadDevicePkgService only when that path is non-empty.
 */
package cc.evdedor.c1.deviceNew.version;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.UploadDevicePkgService;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeviceVersionManageViewModel extends RxViewModel {
    private static final String TAG = "DeviceVersionManageViewModel";

    private MutableLiveData<LoadDataResult<List<DeviceVersionManage>>> deviceVersionManageLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<DeviceVersionManage>> oneDeviceVersionManageLiveData = new MutableLiveData<>();
    /**
     * Carries true once the upload service has been started, false when no local file path was
     * found. An upload error posts nothing here.
     */
    private MutableLiveData<LoadDataResult<Boolean>> startUploadDevicePkgLiveData = new MutableLiveData<>();

    public DeviceVersionManageViewModel(Application application) {
        super(application);
    }

    public LiveData<LoadDataResult<List<DeviceVersionManage>>> getDeviceVersionManageLiveData() {
        return deviceVersionManageLiveData;
    }

    public LiveData<LoadDataResult<DeviceVersionManage>> getOneDeviceVersionManageLiveData() {
        return oneDeviceVersionManageLiveData;
    }

    public LiveData<LoadDataResult<Boolean>> getStartUploadDevicePkgLiveData() {
        return startUploadDevicePkgLiveData;
    }

    /**
     * Returns the LiveData held by DevicePkgUploadTimer itself, so every caller observes the same
     * countdown list. Its elements are the type the adapter's setPkgUploadCountDownStatus takes.
     */
    public LiveData<List<DevicePkgUploadTimer.PkgUploadCountDown>> getSendCountDownLiveData() {
        return DevicePkgUploadTimer.getPkgUploadCountDownsLiveData();
    }

    public void getDeviceVersionManages(Context context) {
        loadDataStatusLiveData.postValue(LoadDataStatus.loading);
        // WEB_FIRST and false are passed straight to the checker. The work is subscribed on the io
        // scheduler, and the Disposable is handed to addDisposable.
        addDisposable(DeviceVersionChecker.getInstance(context).allDeviceRealVersionObservable(context, LoadDeviceVersionStrategy.WEB_FIRST, false)
                .subscribeOn(Schedulers.io())
                .subscribe(deviceVersionManages -> {
                    // A null result is logged as null rather than serialized, and it is still
                    // posted as the result.
                    Logger.i(TAG, "getDeviceVersionManages-onNext:" + (deviceVersionManages == null ? null : new Gson().toJson(deviceVersionManages)));

                    loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                    deviceVersionManageLiveData.postValue(new LoadDataResult<>(deviceVersionManages));
                }, throwable -> {
                    Logger.e(TAG, "getDeviceVersionManages-onError:" + throwable.getMessage());

                    loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                    deviceVersionManageLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    public void getDeviceVersionManage(Context context, DeviceVersionManage item) {
        loadDataStatusLiveData.postValue(LoadDataStatus.loading);
        // The checker takes a DeviceEntity, so one is built from only the item's ID, public key
        // and current version.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.deviceID = item.deviceId;
        deviceEntity.publicKey = item.publicKey;
        deviceEntity.version = item.currentVersion;
        addDisposable(DeviceVersionChecker.getInstance(context).oneDeviceRealVersionObservable(context, deviceEntity, LoadDeviceVersionStrategy.WEB_FIRST)
                .subscribeOn(Schedulers.io())
                .subscribe(deviceVersion -> {
                    Logger.i(TAG, "getDeviceVersionManage-onNext:" + (deviceVersion == null ? null : new Gson().toJson(deviceVersion)));

                    loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                    oneDeviceVersionManageLiveData.postValue(new LoadDataResult<>(deviceVersion));
                }, throwable -> {
                    Logger.e(TAG, "getDeviceVersionManage-onError:" + throwable.getMessage());

                    loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                    oneDeviceVersionManageLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    public void downloadDevicePkg(Context context, DeviceVersionManage item) {
        // Registers the item with the checker, then calls setDownloadInfoBackground with false.
        // The adapter reads getDownloadIsBackground before its connect, progress and fail updates.
        DeviceVersionChecker.getInstance(context).addDownloadInfo(context, item);
        DeviceVersionChecker.getInstance(context).setDownloadInfoBackground(item, false);
    }

    public void pauseDownloadDevicePkg(Context context, DeviceVersionManage item) {
        // Pausing is done by removing the item's download info from the checker.
        DeviceVersionChecker.getInstance(context).removeDownloadInfo(context, item);
    }

    public void uploadDevicePkg(Context context, DeviceVersionManage item) {
        loadDataStatusLiveData.postValue(LoadDataStatus.loading);
        // Resolves the local file for the item's download URL. An empty path posts false and does
        // not start the service.
        DownloadManager.getInstance(context).getDownloadFileLocalPathByAbsoluteUrl(context, item.downloadUrl)
                .subscribeOn(Schedulers.io())
                .subscribe(path -> {
                    Logger.i(TAG, "uploadDevicePkg-onNext:" + path);
                    loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                    if (TextUtils.isEmpty(path)) {
                        startUploadDevicePkgLiveData.postValue(new LoadDataResult<>(false));
                    } else {
                        startUploadDevicePkgLiveData.postValue(new LoadDataResult<>(true));
                        // The service is given the device ID, the local file path and the target
                        // version.
                        UploadDevicePkgService.startUploadDevicePkgService(context, item.deviceId, path, item.newVersion);
                    }
                }, throwable -> {
                    // On error only unloading is posted, so observers of the upload result receive
                    // no value for this attempt.
                    Logger.e(TAG, "uploadDevicePkg-onError:" + throwable.getMessage());
                    loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                });
    }
}
