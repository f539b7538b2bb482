/*
 * Runs the OBD network calls from ObdRepository on the io scheduler and posts each result or
 * error, wrapped in LoadDataResult, to its own LiveData for the UI to observe. It also keeps one
 * cached ObdConnectionInfoResp behind synchronized accessors. setAvailableObd and setConnectingObd
 * patch that cache in place, and convertObdConnectionInfo2IObdType flattens a response into a
 * sectioned row list of ObdTitle and ObdContent items.
 */
package cc.evdedor.c1.deviceNew.obd;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ObdViewModel extends RxViewModel {
    private static final String TAG = "ObdViewModel";
    /**
     * One stream per request kind; postValue is used because results arrive on io threads.
     */
    private MutableLiveData<LoadDataResult<HttpResponse<ObdConnectionInfoResp>>> connectionInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse<ObdScanResp>>> scanObdLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse>> connectObdLiveData = new MutableLiveData<>();
    /**
     * Cached response shared across threads; read and written only through the synchronized
     * methods below.
     */
    private ObdConnectionInfoResp mObdConnectionInfoResp;

    private ObdRepository repository = new ObdRepository();


    public ObdViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<LoadDataResult<HttpResponse<ObdConnectionInfoResp>>> getConnectionInfoLiveData() {
        return connectionInfoLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<ObdScanResp>>> getScanObdLiveData() {
        return scanObdLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse>> getConnectObdLiveData() {
        return connectObdLiveData;
    }

    /**
     * Both branches use postValue, and failures travel as a LoadDataResult holding the Throwable
     * instead of being thrown.
     */
    public void getObdConnectionInfo(Context context) {
        addDisposable(repository.getObdConnectionInfo(context).subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG, "getObdConnectionInfo-onNext : " + (response == null ? null : new Gson().toJson(response)));
                    connectionInfoLiveData.postValue(new LoadDataResult<>(response));
                }, throwable -> {
                    Logger.e(TAG, "getObdConnectionInfo-onError : " + throwable.getMessage());
                    connectionInfoLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    /**
     * Same flow as getObdConnectionInfo, but the repository gives this request a client with
     * 60-second timeouts.
     */
    public void scanObd(Context context) {
        addDisposable(repository.scanObd(context).subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG, "scanObd-onNext : " + (response == null ? null : new Gson().toJson(response)));
                    scanObdLiveData.postValue(new LoadDataResult<>(response));
                }, throwable -> {
                    Logger.e(TAG, "scanObd-onError : " + throwable.getMessage());
                    scanObdLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    /**
     * Unlike the two fetches, this one shows loading first and calls unloading in both branches
     * before posting, so the indicator clears whether the connect succeeds or fails.
     */
    public void connectObd(Context context, String id, String name) {
        //显示Loading
        loading();
        addDisposable(repository.connectObd(context, id, name).subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG, "connectObd-onNext : " + (response == null ? null : new Gson().toJson(response)));
                    //关闭Loading
                    unloading();
                    connectObdLiveData.postValue(new LoadDataResult<>(response));
                }, throwable -> {
                    Logger.e(TAG, "connectObd-onError : " + throwable.getMessage());
                    //关闭Loading
                    unloading();
                    connectObdLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    /**
     * Returns null for a null response. Otherwise sections appear in a fixed order: current
     * device, history, available. Each header sits directly before its rows, and a section is
     * skipped entirely when empty. Example: a device with status "connecting", two history entries
     * and no available list yield five rows: title "connecting", that device, the history title,
     * then the two history devices.
     */
    public List<IObdType> convertObdConnectionInfo2IObdType(ObdConnectionInfoResp obdConnectionInfoResp) {
        if (obdConnectionInfoResp == null)
            return null;

        List<IObdType> obdTypeList = new ArrayList<>();

        //1.展示“连接中”或者“已连接”的设备
        if (obdConnectionInfoResp.device != null) {
            // The header text is the raw status string, so a set device with a null status gives a
            // header with a null title.
            ObdTitle title = new ObdTitle(obdConnectionInfoResp.status);
            obdTypeList.add(title);

            ObdContent obdContent = new ObdContent(obdConnectionInfoResp.device, ObdContent.TAG_CONNECTING_OR_CONNECTED);
            obdTypeList.add(obdContent);
        }

        //2.历史记录
        if (!ContainerUtil.isEmpty(obdConnectionInfoResp.history_list)) {
            //添加历史记录标题
            ObdTitle obdTitle = new ObdTitle("历史记录");
            obdTypeList.add(obdTitle);
            //相应的历史记录
            for (int i = 0; i < obdConnectionInfoResp.history_list.size(); i++) {
                ObdDevice obdDevice = obdConnectionInfoResp.history_list.get(i);
                ObdContent obdContent = new ObdContent(obdDevice, ObdContent.TAG_HISTORY);
                obdTypeList.add(obdContent);
            }
        }

        //3.扫描出来的可用obd设备列表
        if (!ContainerUtil.isEmpty(obdConnectionInfoResp.available_list)) {
            //添加扫描可用obd设备的标题
            ObdTitle obdTitle = new ObdTitle("设备搜索");
            obdTypeList.add(obdTitle);
            //相应的可用obd设备
            for (int i = 0; i < obdConnectionInfoResp.available_list.size(); i++) {
                ObdDevice obdDevice = obdConnectionInfoResp.available_list.get(i);
                ObdContent obdContent = new ObdContent(obdDevice, ObdContent.TAG_AVAILABLE);
                obdTypeList.add(obdContent);
            }
        }
        // Empty, not null, when the response has no device and both lists are empty.
        return obdTypeList;
    }

    public synchronized void setObdConnectionInfoResp(ObdConnectionInfoResp resp) {
        mObdConnectionInfoResp = resp;
    }

    public synchronized ObdConnectionInfoResp getObdConnectionInfoResp() {
        return mObdConnectionInfoResp;
    }

    /**
     * Creates the cache through the list constructor when none exists yet; otherwise it replaces
     * only available_list and keeps status, device and history.
     */
    public synchronized void setAvailableObd(List<ObdDevice> availableObd) {
        if (mObdConnectionInfoResp == null) {
            mObdConnectionInfoResp = new ObdConnectionInfoResp(availableObd);
        } else {
            mObdConnectionInfoResp.available_list = availableObd;
        }
    }

    /**
     * Marks a device as connecting so the next conversion shows it under a "connecting" header.
     * Any earlier device and status are overwritten, and the history and available lists stay.
     */
    public synchronized void setConnectingObd(String deviceId, String deviceName) {
        if (mObdConnectionInfoResp == null) {
            mObdConnectionInfoResp = new ObdConnectionInfoResp();
        }
        mObdConnectionInfoResp.status = "connecting";
        mObdConnectionInfoResp.device = new ObdDevice(deviceId, deviceName);
    }

}
