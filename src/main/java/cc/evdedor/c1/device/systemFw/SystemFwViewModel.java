/*
 * Drives the firmware screens. It fetches the latest firmware record, works out a status, starts
 * or cancels the download, checks whether the device can upgrade, starts the upload service, and
 * triggers and polls a factory restore. The record from getSystemFwVersionFromWeb is kept in a
 * field. getSystemFwStatus, downloadSystemFw, stopDownloadSystemFw and uploadSystemFwPkg2Device
 * silently do nothing until it is set, so that fetch must succeed first. Subscriptions run on io
 * threads with no observeOn, which is why every LiveData update uses postValue.
 */
package cc.evdedor.c1.device.systemFw;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.download.DownloadHelper;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SystemFwViewModel extends RxViewModel {
    private static final String TAG = "SystemFwViewModel";
    /**
     * Set only when a non-null response arrives, and then to that response's data even if the data
     * is null. A later failed fetch leaves the old value in place.
     */
    private SystemFwResponseData systemFwResponseData;
    private MutableLiveData<LoadDataResult<SystemFwResponseData>> systemFwVersionFromWebLiveData = new MutableLiveData<>();//系统固件版本信息
    private MutableLiveData<LoadDataResult<SystemFwManager.SystemFwStatus>> systemFwStatusLiveData = new MutableLiveData<>();//系统固件状态（内存获取）
    private MutableLiveData<LoadDataResult<Boolean>> judgeSystemFwAbleLiveData = new MutableLiveData<>();//系统固件升级可用
    private MutableLiveData<LoadDataResult<Boolean>> restoreDeviceLiveData = new MutableLiveData<>();//恢复出厂设置
    private SystemFwRepository systemFwRepository;

    public SystemFwViewModel(Application application) {
        super(application);
        systemFwRepository = new SystemFwRepository();
    }

    public LiveData<LoadDataResult<SystemFwResponseData>> getSystemFwVersionFromWebLiveData() {
        return systemFwVersionFromWebLiveData;
    }

    public LiveData<LoadDataResult<SystemFwManager.SystemFwStatus>> getSystemFwStatusLiveData() {
        return systemFwStatusLiveData;
    }

    public LiveData<LoadDataResult<Boolean>> getJudgeSystemFwAbleLiveData() {
        return judgeSystemFwAbleLiveData;
    }

    public LiveData<LoadDataResult<Boolean>> getRestoreDeviceLiveData() {
        return restoreDeviceLiveData;
    }

    //获取最新系统固件版本信息
    public void getSystemFwVersionFromWeb() {
        // The request is bracketed by loading and unloading on loadDataStatusLiveData, on both the
        // success and the error path.
        loadDataStatusLiveData.postValue(LoadDataStatus.loading);
        addDisposable(systemFwRepository.getSystemFwVersionFromWeb() //获取最新的固件程序信息
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<SystemFwResponseData>>() {
                    @Override
                    public void accept(HttpResponse<SystemFwResponseData> systemFwResponseDataHttpResponse) {
                        Logger.i(TAG, "getSystemFwVersionFromWeb-onNext:" + (systemFwResponseDataHttpResponse == null ? null : new Gson().toJson(systemFwResponseDataHttpResponse)));
                        loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                        // A null response is reported as a RuntimeException result. A non-null one
                        // posts its data even when that data is null.
                        if (systemFwResponseDataHttpResponse != null) {
                            // Cached so that the status, download, cancel and upload methods can
                            // build the same URL and md5 later.
                            systemFwResponseData = systemFwResponseDataHttpResponse.data;
                            systemFwVersionFromWebLiveData.postValue(new LoadDataResult<>(systemFwResponseDataHttpResponse.data));
                        } else {
                            systemFwVersionFromWebLiveData.postValue(new LoadDataResult<SystemFwResponseData>(new RuntimeException("response == null")));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "getSystemFwVersionFromWeb-onError:" + throwable.getMessage());
                        loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                        systemFwVersionFromWebLiveData.postValue(new LoadDataResult<SystemFwResponseData>(throwable));
                    }
                }));
    }

    //获取当前系统固件状态
    public void getSystemFwStatus() {
        //从SystemFwManager首先获取当前固件升级进度状态
        final SystemFwManager.SystemFwStatus systemFwStatusFromMemory = systemFwRepository.getSystemFwStatusFromMemory(getApplication());
        Logger.i(TAG, "getSystemFwStatusFromMemory:" + systemFwStatusFromMemory);
        // A status set by broadcasts or restore polling takes priority over the file check, and a
        // code of unknow (0) counts as no status. Example: after a download_progress broadcast
        // this posts downloading (3) without any network or disk work.
        if (systemFwStatusFromMemory != null && systemFwStatusFromMemory.systemFwStatusCode != SystemFwStatusCode.unknow) {
            systemFwStatusLiveData.postValue(new LoadDataResult<>(systemFwStatusFromMemory));
            return;
        }

        //内存中没有固件升级状态，则判断固件存在与否
        if (systemFwResponseData == null) {
            // Without a fetched record there is nothing to check, and nothing is posted, so
            // observers get no update.
            return;
        }
        loadDataStatusLiveData.postValue(LoadDataStatus.loading);
        // The URL and md5 must be built the same way as in downloadSystemFw for this check to find
        // that download.
        final String url = SystemFwHelper.getSystemFwDownloadUrl(systemFwResponseData.download_path);
        final String md5 = systemFwResponseData.file_md5;
        addDisposable(systemFwRepository.isSystemFwDownload(getApplication(), url, md5)
                .map(new Function<Boolean, SystemFwManager.SystemFwStatus>() {
                    @Override
                    public SystemFwManager.SystemFwStatus apply(Boolean aBoolean) throws Exception {
                        // A null or false answer gives downloadAble (1); true gives downloadFinish
                        // (4).
                        if (aBoolean == null || !aBoolean) {
                            return new SystemFwManager.SystemFwStatus(SystemFwStatusCode.downloadAble);
                        }
                        return new SystemFwManager.SystemFwStatus(SystemFwStatusCode.downloadFinish);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<SystemFwManager.SystemFwStatus>() {
                    @Override
                    public void accept(SystemFwManager.SystemFwStatus s) {
                        Logger.e(TAG, "getSystemFwStatus-onNext:" + s);
                        loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                        systemFwStatusLiveData.postValue(new LoadDataResult<>(s));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable){
                        Logger.e(TAG, "getSystemFwStatus-onError:" + throwable.getMessage());
                        loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                        systemFwStatusLiveData.postValue(new LoadDataResult<SystemFwManager.SystemFwStatus>(throwable));
                    }
                }));
    }

    //下载系统固件
    public void downloadSystemFw(Context context) {
        if (systemFwResponseData == null) {
            return;
        }

        final String url = SystemFwHelper.getSystemFwDownloadUrl(systemFwResponseData.download_path);
        final File systemFwDir = FileHelper.systemFwDir(context);
        // A null firmware directory ends the call silently, just as a missing record does.
        if (systemFwDir == null) {
            return;
        }

        final String filePath = systemFwDir.getAbsolutePath();
        final String md5 = systemFwResponseData.file_md5;
        final String version = systemFwResponseData.version;
        // system_fw is the type that SystemFwManager's receiver filters download broadcasts on, so
        // changing it here stops the download statuses from updating.
        DownloadManager.getInstance(context)
                .download(url, "system_fw", filePath, md5, null, version);
    }

    //停止下载系统固件操作
    public void stopDownloadSystemFw(Context context) {
        if (systemFwResponseData == null) {
            return;
        }
        // Cancellation is keyed by URL, so it must match the URL given to download.
        final String url = SystemFwHelper.getSystemFwDownloadUrl(systemFwResponseData.download_path);
        DownloadManager.getInstance(context)
                .cancel(url);
    }

    //判断当前系统固件是否可升级
    public void judgeSystemFwAble() {
        loadDataStatusLiveData.postValue(LoadDataStatus.loading);
        addDisposable(systemFwRepository.checkC8Version()
                .map(new Function<C8VersionHttpResponse, Boolean>() {
                    @Override
                    public Boolean apply(C8VersionHttpResponse c8VersionHttpResponse) {
                        Logger.i(TAG, "judgeSystemFwAble-c8version:" + (c8VersionHttpResponse == null ? null : new Gson().toJson(c8VersionHttpResponse)));
                        // A null version response counts as not upgradable, not as an error. The
                        // decision on the version string is left to SystemFwHelper.systemFwAble.
                        if (c8VersionHttpResponse == null) {
                            return false;
                        }
                        return SystemFwHelper.systemFwAble(c8VersionHttpResponse.version);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        Logger.i(TAG, "judgeSystemFwAble-onNext:" + aBoolean);
                        loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                        judgeSystemFwAbleLiveData.postValue(new LoadDataResult<>(aBoolean));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "judgeSystemFwAble-onError:" + throwable.getMessage());
                        loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                        judgeSystemFwAbleLiveData.postValue(new LoadDataResult<Boolean>(throwable));
                    }
                }));
    }

    //上传系统固件信息到设备上
    public void uploadSystemFwPkg2Device(Context context) {
        if (systemFwResponseData == null) {
            return;
        }
        final String downloadPath = systemFwResponseData.download_path;
        // Resolves the local file of the downloaded package from its relative download_path, then
        // starts UploadSystemFwService with that path. No LiveData is posted here; upload progress
        // reaches the app only through the service's broadcasts, which SystemFwManager turns into
        // statuses.
        DownloadHelper.getDownloadFileLocalPathByRelativeUrl(context, downloadPath)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String systemFwPath) {
                        Logger.i(TAG, "uploadSystemFw-onNext-systemFwPath:" + systemFwPath);
                        //开启设备系统固件上传服务
                        UploadSystemFwService.startUploadDeviceSystemFwService(context, systemFwPath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "uploadSystemFw-onError:" + throwable.getMessage());
                    }
                });
    }

    //恢复出厂设置
    public void restoreDevice() {
        loadDataStatusLiveData.postValue(LoadDataStatus.loading);
        addDisposable(systemFwRepository.restoreDevice()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<C8HttpResponse>() {
                    @Override
                    public void accept(C8HttpResponse c8HttpResponse) {
                        Logger.i(TAG, "restoreDevice-onNext:" + (c8HttpResponse == null ? null : new Gson().toJson(c8HttpResponse)));
                        loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                        // There are three outcomes: code 200 posts true, any other code or a null
                        // response posts false, and a failed request posts the throwable.
                        if (c8HttpResponse != null && c8HttpResponse.code == 200) {
                            restoreDeviceLiveData.postValue(new LoadDataResult<Boolean>(true));
                        } else {
                            restoreDeviceLiveData.postValue(new LoadDataResult<Boolean>(false));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "restoreDevice-onError:" + throwable.getMessage());
                        loadDataStatusLiveData.postValue(LoadDataStatus.unloading);
                        restoreDeviceLiveData.postValue(new LoadDataResult<Boolean>(throwable));
                    }
                }));
    }

    //获取恢复出厂设置进度状态
    public void getRestoreState(Context context) {
        // Polling runs in the singleton, not in this view model, and its subscription is not tied
        // to the view model. Results arrive as RESTORE_STATE_ACTION broadcasts and in the
        // manager's status, never on a LiveData here.
        SystemFwManager.getInstance(context).getRestoreState();
    }
}
