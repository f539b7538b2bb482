/*
 * Loads and deletes the phone's stored devices on an IO thread and reports the outcome through
 * LiveData that the display fragment observes. Each operation calls loading() first and
 * unloading() when it ends, then posts a LoadDataResult holding either the data or the error.
 * postValue is used because the callbacks run off the main thread. A successful delete also tells
 * the version module which device IDs were removed.
 */
package cc.evdedor.c1.deviceNew.display;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.DeviceBaseRepository;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DeviceDisplayViewModel extends RxViewModel {

    private static final String TAG = "DeviceDisplayViewModel";
    /**
     * Receives one result per load: the device list on success, or the error.
     */
    private MutableLiveData<LoadDataResult<List<DeviceEntity>>> localDeviceLiveData = new MutableLiveData<>();
    /**
     * A result built without arguments signals a successful delete; a result built from an error
     * signals failure.
     */
    private MutableLiveData<LoadDataResult> deleteDeviceLiveData = new MutableLiveData<>();
    private DeviceBaseRepository deviceRepository = new DeviceBaseRepository();


    public DeviceDisplayViewModel(Application application) {
        super(application);
    }

    public LiveData<LoadDataResult<List<DeviceEntity>>> getLocalDeviceLiveData() {
        return localDeviceLiveData;
    }

    public LiveData<LoadDataResult> getDeleteDeviceLiveData() {
        return deleteDeviceLiveData;
    }

    public void getLocalDevice(Context context) {
        loading();
        // No observeOn is applied, so both callbacks run on an io scheduler thread, which is why
        // the results go out through postValue.
        deviceRepository.getDeviceFromDb(context)
                .subscribeOn(Schedulers.io())
                .subscribe(datas -> {
                    // The loaded list is logged as JSON, or as null if the source gave null.
                    Logger.i(TAG, "getDeviceFromDb-onNext:" + (datas == null ? null : new Gson().toJson(datas)));
                    unloading();
                    localDeviceLiveData.postValue(new LoadDataResult<>(datas));
                }, e -> {
                    Logger.e(TAG, "getDeviceFromDb-onError:" + e.getMessage());
                    unloading();
                    localDeviceLiveData.postValue(new LoadDataResult<>(e));
                });
    }

    public void deleteLocalDevice(Context context, List<DeviceEntity> deviceEntities) {
        loading();
        deviceRepository.deleteDeviceFromDb(context, deviceEntities)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    unloading();
                    deleteDeviceLiveData.postValue(new LoadDataResult<>());

                    // Version info is cleared only after the database delete succeeds; on error it
                    // stays untouched.
                    notifyDeleteDevices(context, deviceEntities);
                }, e -> {
                    Logger.e(TAG, "deleteLocalDevice-e:" + e.getMessage());
                    unloading();
                    deleteDeviceLiveData.postValue(new LoadDataResult<>(e));
                });
    }

    //删除设备，通知升级模块清除版本信息
    private void notifyDeleteDevices(Context context, List<DeviceEntity> deviceEntities) {
        if (ContainerUtil.isEmpty(deviceEntities)) {
            return;
        }

        // Collects the IDs in list order, so deleting two entities sends a list of their two IDs.
        List<String> deleteDevices = new ArrayList<>(deviceEntities.size());
        for (DeviceEntity deviceEntity : deviceEntities) {
            deleteDevices.add(deviceEntity.deviceID);
        }

        DeviceVersionManager.getInstance(context).notifyDeleteDeviceVersionInfoEvent(new DeleteDeviceVersionInfoEvent(deleteDevices));
    }
}
