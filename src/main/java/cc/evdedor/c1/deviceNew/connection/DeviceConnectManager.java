/*
 * Holds a ConnRepository created in its private constructor. connectDevice subscribes to the
 * device base info request on the io scheduler with empty success and error handlers.
 * ConnectCallback declares a callback that receives a DeviceEntity.
 */
package cc.evdedor.c1.deviceNew.connection;

import android.content.Context;

import cc.evdedor.c1.device.data.DeviceEntity;

import io.reactivex.schedulers.Schedulers;

public class DeviceConnectManager {

    private DeviceConnectManager() {
        repository = new ConnRepository();
    }

    private ConnRepository repository;

    public void connectDevice(Context context, String deviceId) {
        repository.getDeviceBaseInfo(context)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, throwable -> {
                });
    }

    public interface ConnectCallback {
        void callback(DeviceEntity device);
    }
}
