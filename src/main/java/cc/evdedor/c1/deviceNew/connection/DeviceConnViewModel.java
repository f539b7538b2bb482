/*
 * Drives the device connection screens: each public request method starts one asynchronous call
 * through ConnRepository or a helper and publishes the outcome to its own LiveData, which the
 * getters expose read-only. Success or throwable is wrapped in LoadDataResult. getDeviceBaseInfo
 * stores the device's server version in a static field that getDevice later forwards to
 * DeviceManager, so base info should be fetched before the device is loaded. getDevice also
 * records an analytics event the first time a device is added and writes the device to the local
 * database. A separate countdown stream feeds the audio authentication waiting UI.
 */
package cc.evdedor.c1.deviceNew.connection;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.DeviceVersionHelper;
import cc.evdedor.c1.device.data.AuthorizationResponse;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.DeviceBaseViewModel;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.mobclick.MobclickEvent;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.rx.BaseObservables;
import cc.evdedor.c1.setting.util.AudioAlbumManager;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class DeviceConnViewModel extends DeviceBaseViewModel<ConnRepository> {

    private static final String TAG = "DeviceConnViewModel";

    /**
     * Each result LiveData receives a LoadDataResult built from either the response or the
     * throwable, so observers must check which of the two it carries.
     */
    private MutableLiveData<LoadDataResult<HttpResponse<DeviceBaseInfo>>> deviceBaseInfoLiveData = new MutableLiveData<>();

    private MutableLiveData<LoadDataResult<HttpResponse<AuthorizationResponse>>> requestAuthLiveData = new MutableLiveData<>();

    private MutableLiveData<LoadDataResult<DeviceEntity>> deviceLiveData = new MutableLiveData<>();

    private MutableLiveData<LoadDataResult<HttpResponse>> uploadAudioAlbumLiveData = new MutableLiveData<>();

    private MutableLiveData<LoadDataResult<HttpResponse>> audioAuthCodeLiveData = new MutableLiveData<>();

    private MutableLiveData<LoadDataResult<HttpResponse<AudioAuthResp>>> audioAuthCodeConnectLiveData = new MutableLiveData<>();

    /**
     * Holds each value emitted by the countdown stream; it is written with setValue because that
     * stream is observed on the main thread.
     */
    private MutableLiveData<Long> audioAuthCountDownLiveData = new MutableLiveData<>();

    /**
     * server version of device
     */
    private static String deviceServerVersion;

    public DeviceConnViewModel(Application application) {
        super(application);
    }

    /**
     * Each call builds a new ConnRepository; the base class is parameterized with this type.
     */
    @Override
    protected ConnRepository createRepository() {
        return new ConnRepository();
    }

    public LiveData<LoadDataResult<HttpResponse<DeviceBaseInfo>>> getDeviceBaseInfoLiveData() {
        return deviceBaseInfoLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<AuthorizationResponse>>> getRequestAuthLiveData() {
        return requestAuthLiveData;
    }

    public LiveData<LoadDataResult<DeviceEntity>> getDeviceLiveData() {
        return deviceLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse>> getUploadAudioAlbumLiveData() {
        return uploadAudioAlbumLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse>> getAudioAuthCodeLiveData() {
        return audioAuthCodeLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<AudioAuthResp>>> getAudioAuthCodeConnectLiveData() {
        return audioAuthCodeConnectLiveData;
    }

    public LiveData<Long> getAudioAuthCountDownLiveData() {
        return audioAuthCountDownLiveData;
    }

    /**
     * 获取设备基本信息，并记录设备服务端版本
     *
     * @param context
     */
    public void getDeviceBaseInfo(Context context) {
        // loading() is matched by unloading() in both the success and the error branch, so the
        // indicator is cleared however the request ends.
        loading();
        addDisposable(repository.getDeviceBaseInfo(context)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG, "getDeviceBaseInfoOrRequestAuthorizationStatus-onNext:" + (response == null ? null : new Gson()
                            .toJson(response)));
                    unloading();
                    // No observeOn is applied, so this callback runs off the main thread and must
                    // use postValue rather than setValue.
                    deviceBaseInfoLiveData.postValue(new LoadDataResult<>(response));

                    // Only a response with data updates the static version; otherwise the previous
                    // value stays and getDevice forwards that instead.
                    if (response != null && response.data != null) {
                        deviceServerVersion = response.data.serverVersion;
                    }

                }, throwable -> {
                    Logger.e(TAG, "getDeviceBaseInfoOrRequestAuthorizationStatus-onError:" + throwable.getMessage());
                    unloading();
                    deviceBaseInfoLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    /**
     * 请求授权
     *
     * @param context
     */
    public void requestAuth(Context context) {
        // Unlike most requests here, this one shows no loading indicator; the map step only logs
        // and passes the response through unchanged.
        addDisposable(repository.requestAuthorization(context)
                .map(response -> {
                    Logger.i(TAG, "requestAuth-response:" + (response == null ? null : new Gson().toJson(response)));
                    return response;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    requestAuthLiveData.postValue(new LoadDataResult<>(response));
                }, throwable -> {
                    Logger.e(TAG, "requestAuth-onError:" + throwable.getMessage());
                    requestAuthLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    /**
     * 获取设备
     *
     * @param context
     */
    public void getDevice(Context context) {
        loading();
        addDisposable(repository.getDevice(context)
                .map(response -> {
                    Logger.i(TAG, "getDevice-response:" + (response == null ? null : new Gson().toJson(response)));
                    // response.data is dereferenced here, so a null response throws inside map and
                    // ends in the error branch.
                    DeviceEntity device = response.data;
                    // When data is null the map returns null, which RxJava 2 rejects with an
                    // error, so the error branch runs instead of the success branch.
                    if (device != null) {
                        //检查是否有添加该设备的记录，若无，则为第一次添加该设备，此时需要发送mobclcik打点事件
                        repository.getDeviceFromDb(context)
                                .subscribe(device_s -> {
                                    Logger.i(TAG, "getDeviceFromDb-onNext : " + (device_s == null ? null
                                            : ContainerUtil.toString(device_s)));
                                    // An empty result means no device was ever stored, so this is
                                    // treated as a first addition and the event is recorded.
                                    if (!ContainerUtil.isEmpty(device_s)) {
                                        boolean isAdd = true;
                                        // Example: stored IDs A and B with incoming C leaves isAdd
                                        // true and fires the event; incoming A matches, stops the
                                        // loop and fires nothing.
                                        for (DeviceEntity deviceEntity : device_s) {
                                            if (deviceEntity.deviceID.equals(device.deviceID)) {
                                                isAdd = false;
                                                break;
                                            }
                                        }
                                        if (isAdd) {
                                            addDeviceMobClickEvent(context, device.deviceID);
                                        }
                                    } else {
                                        addDeviceMobClickEvent(context, device.deviceID);
                                    }
                                }, throwable -> {
                                    Logger.e(TAG, "getDeviceFromDb-onError : " + throwable.getMessage());
                                    //若获取失败，则默认打点，以防打点事件没有上报
                                    addDeviceMobClickEvent(context, device.deviceID);
                                });

                        // The insert is started whatever the lookup finds, and its outcome is only
                        // logged; it does not change the device returned to the outer stream.
                        repository.insertDeviceToDb(context, device)
                                .subscribe(() -> {
                                    Logger.i(TAG, "insertDeviceToDb-onComplete.");
                                }, throwable -> {
                                    Logger.e(TAG, "insertDeviceToDb-onError : " + throwable.getMessage());
                                });
                    }
                    return device;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(device -> {
                    unloading();
                    // DeviceManager receives the connected device, its server version,
                    // calibration, SD card and GPS status before the LiveData is posted, so it
                    // already holds them when observers get the value.
                    DeviceManager.getInstance().notifyCurrentConnectDevice(context, device);
                    // deviceServerVersion comes from the most recent successful getDeviceBaseInfo
                    // in any instance; if none has stored it, null is forwarded.
                    DeviceManager.getInstance().notifyCurrentConnectDeviceServerVersion(deviceServerVersion);
                    DeviceManager.getInstance().notifyCalibrationStatus(context, device.adjust);
                    DeviceManager.getInstance().notifySdcardStatus(context, device.SDStatus);
                    DeviceManager.getInstance().notifyGpsStatus(context, device.gpsStatus);
                    deviceLiveData.postValue(new LoadDataResult<>(device));
                }, throwable -> {
                    Logger.e(TAG, "getDevice-onError:" + throwable.getMessage());
                    unloading();
                    deviceLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    /**
     * Records the addDevice analytics event with the device ID as its only parameter.
     */
    private void addDeviceMobClickEvent(Context context, String deviceId) {
        Map<String,String> map = new HashMap<>();
        map.put("deviceID",deviceId);
        MobclickEvent.record(context, "addDevice",map);
    }

    /**
     * 升级包导入
     *
     * @param context
     * @param connectedDeviceId
     * @param deviceNewVersion
     * @param devicePkgUrl
     */
    public void uploadDevicePkg(Context context, String connectedDeviceId, String deviceNewVersion, String devicePkgUrl) {
        // The helper takes the URL before the version, the reverse of this method's parameter
        // order; nothing is posted to a LiveData here.
        DeviceVersionHelper.uploadDevicePkgThroughDownloadUrl(context, connectedDeviceId, devicePkgUrl, deviceNewVersion);
    }

    /**
     * 导入音频
     *
     * @param context
     * @param filePath
     */
    public void uploadAudioAlbum(Context context, String filePath) {
        loading();
        // Both outcomes clear the loading indicator and post to uploadAudioAlbumLiveData.
        addDisposable(AudioAlbumManager.Companion.uploadAlbumToDevice(context, filePath, null)
                .subscribeOn(Schedulers.io()).subscribe(response -> {
                    Logger.i(TAG, "uploadAudioAlbum onNext : " + (response == null ? null : new Gson().toJson(response)));
                    unloading();
                    uploadAudioAlbumLiveData.postValue(new LoadDataResult<>(response));
                }, throwable -> {
                    Logger.e(TAG, "uploadAudioAlbum onError : " + throwable.getMessage());
                    unloading();
                    uploadAudioAlbumLiveData.postValue(new LoadDataResult<>(throwable));
                }));

    }

    /**
     * 发送指令让设备生成认证码
     *
     * @param context
     */
    public void generateAudioAuthCode(Context context) {
        // Shows no loading indicator; the response only tells whether the device accepted the
        // command, and audioAuthCodeConnect later submits the code the user entered.
        addDisposable(repository.generateAudioAuthCode(context)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG, "generateAudioAuthCode-onNext : " + (response == null ? null : new Gson().toJson(response)));
                    audioAuthCodeLiveData.postValue(new LoadDataResult<>(response));
                }, throwable -> {
                    Logger.e(TAG, "generateAudioAuthCode-onError : " + throwable.getMessage());
                    audioAuthCodeLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    /**
     * 音频输入认证码连接设备
     *
     * @param context
     * @param audioAuthCode
     */
    public void audioAuthCodeConnect(Context context, String audioAuthCode) {
        loading();
        // The entered code is passed through unchanged; the typed AudioAuthResp result or the
        // error goes to audioAuthCodeConnectLiveData.
        addDisposable(repository.audioAuthCodeConnect(context, audioAuthCode)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG, "audioAuthCodeConnect-onNext : " + (response == null ? null : new Gson().toJson(response)));
                    unloading();
                    audioAuthCodeConnectLiveData.postValue(new LoadDataResult<>(response));
                }, throwable -> {
                    Logger.e(TAG, "audioAuthCodeConnect-onError : " + throwable.getMessage());
                    unloading();
                    audioAuthCodeConnectLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    public void sendAudioAuthCountDown(Long Secs) {
        // Each emitted value is set on the main thread; errors are only logged, leaving the last
        // countdown value in place.
        addDisposable(BaseObservables.sendCountDown(Secs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countDownValue -> {
                    Logger.i(TAG, "sendAudioAuthCountDown-onNext,countDownValue : " + countDownValue);
                    audioAuthCountDownLiveData.setValue(countDownValue);
                }, throwable -> Logger.e(TAG, "sendCountDown-onError:" + throwable.getMessage())));

    }

}
