/*
 * Tracks package upload countdowns per device, plus the devices expected to reconnect, all in
 * static state. sendPkgUploadCountDown puts an entry for the device into a shared list, marks the
 * device as waiting, and starts a countdown on an io thread. Each value updates that entry and
 * posts the whole list to LiveData, and the entry leaves the list once a value below 1 arrives.
 * getWaitingReconnectDevices reports waiting devices that no longer have a listed countdown, and
 * deviceConnected removes a device from the waiting list.
 */
package cc.evdedor.c1.deviceNew.version;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.rx.BaseObservables;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DevicePkgUploadTimer {

    private static final String TAG = "DevicePkgUploadTimer";

    private static CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Copy-on-write, so getPkgUploadCountDowns callers can read without the class lock while the
     * io thread removes entries; this same instance is posted to the LiveData, so observers see
     * later changes too.
     */
    private static List<PkgUploadCountDown> pkgUploadCountDowns = new CopyOnWriteArrayList<>();
    private static MutableLiveData<List<PkgUploadCountDown>> pkgUploadCountDownsLiveData = new MutableLiveData<>();

    /**
     * Plain ArrayList that is only changed inside synchronized methods.
     */
    private static List<String> waitingReconnectDevices = new ArrayList<>();

    public synchronized static void sendPkgUploadCountDown(String deviceId) {
        sendPkgUploadCountDown(deviceId, 60L);
    }

    /**
     * 发送设备升级进度的倒计时
     *
     * @param deviceId  设备id
     * @param countDown 倒计时总时长
     */

    public synchronized static void sendPkgUploadCountDown(String deviceId, Long countDown) {

        // An empty or null id starts nothing and changes neither list.
        if(TextUtils.isEmpty(deviceId)){
            return;
        }

        //每个设备一个定时器
        PkgUploadCountDown pkgUploadCountDown = new PkgUploadCountDown(deviceId, countDown);
        // Replaces any entry with the same deviceId, so a second call for a device resets the
        // countdown shown for it, while the older subscription keeps updating its own, now
        // unlisted, object.
        addOrUpdatePkgUploadCountDown(pkgUploadCountDown);
        // A device is listed only once, however many countdowns it starts.
        addOrUpdateWaitingReconnectDevices(deviceId);

        Disposable disposable = BaseObservables
                .sendCountDown(countDown)
                .subscribeOn(Schedulers.io())
                .subscribe((countDownValue) -> {
                    Logger.i(TAG, "sendCountDown-onNext,deviceId : " + deviceId + ",countDownValue : " + countDownValue);
                    pkgUploadCountDown.countDown = countDownValue;
                    // postValue is used because this runs on the io thread; several posts made
                    // before the main thread runs may reach observers as one.
                    pkgUploadCountDownsLiveData.postValue(pkgUploadCountDowns);

                    // Removal is by identity, so when an older, replaced timer reaches zero it
                    // cannot remove the newer entry for the same device.
                    if(countDownValue < 1){
                        removePkgUploadCountDown(pkgUploadCountDown);
                    }

                }, (e) -> {
                    Logger.e(TAG, "sendCountDown-onError:" + e.getMessage());
                });

        compositeDisposable.add(disposable);
    }

    private synchronized static void addOrUpdatePkgUploadCountDown(PkgUploadCountDown pkgUploadCountDown) {
        // contains and remove use equals, which matches on deviceId, so the old entry is dropped
        // and the new one goes to the end; e.g. [A(30), B(10)] plus A(60) gives [B(10), A(60)].
        if (pkgUploadCountDowns.contains(pkgUploadCountDown)) {
            pkgUploadCountDowns.remove(pkgUploadCountDown);
        }
        pkgUploadCountDowns.add(pkgUploadCountDown);
    }

    private synchronized static void removePkgUploadCountDown(PkgUploadCountDown pkgUploadCountDown) {

        if(ContainerUtil.isEmpty(pkgUploadCountDowns)){
            return;
        }

        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop does not
        // throw; return stops at the first match.
        for (PkgUploadCountDown item : pkgUploadCountDowns) {
            if (item == pkgUploadCountDown) {
                pkgUploadCountDowns.remove(item);
                return;
            }
        }
    }

    private synchronized static void addOrUpdateWaitingReconnectDevices(String deviceId) {

        if(waitingReconnectDevices.contains(deviceId)){
            return;
        }
        waitingReconnectDevices.add(deviceId);
    }

    private synchronized static void removeWaitingReconnectDevices(String deviceId) {

        if(waitingReconnectDevices.contains(deviceId)){
            waitingReconnectDevices.remove(deviceId);
        }
    }

    public static LiveData<List<PkgUploadCountDown>> getPkgUploadCountDownsLiveData() {
        return pkgUploadCountDownsLiveData;
    }

    public static List<PkgUploadCountDown> getPkgUploadCountDowns() {
        return pkgUploadCountDowns;
    }

    /**
     * Example: waiting [A, B] with a countdown listed for A gives [B]. If either list is empty,
     * the internal list itself is returned rather than a copy.
     */
    public synchronized static List<String> getWaitingReconnectDevices() {

        if(ContainerUtil.isEmpty(waitingReconnectDevices) || ContainerUtil.isEmpty(pkgUploadCountDowns)){
            Logger.i(TAG,"getWaitingReconnectDevices : " + ContainerUtil.toString(waitingReconnectDevices));
            return waitingReconnectDevices;
        }

        // Works on a copy so the waiting list itself still holds devices that are counting down.
        List<String> lastWaitingReconnectDevices = new ArrayList<>(waitingReconnectDevices);

        for(int i = 0; i < pkgUploadCountDowns.size(); i++){

            PkgUploadCountDown pkgUploadCountDown = pkgUploadCountDowns.get(i);
            lastWaitingReconnectDevices.remove(pkgUploadCountDown.deviceId);
        }

        return lastWaitingReconnectDevices;
    }

    public synchronized static void deviceConnected(String deviceId){
        removeWaitingReconnectDevices(deviceId);
    }

    public static class PkgUploadCountDown {
        public String deviceId;
        public Long countDown;

        public PkgUploadCountDown(String deviceId, Long countDown) {
            this.deviceId = deviceId;
            this.countDown = countDown;
        }

        /**
         * Equality is by deviceId only, and so is hashCode.
         */
        @Override
        public boolean equals(Object obj) {

            if (obj == null) {
                return false;
            }

            if (!(obj instanceof PkgUploadCountDown)) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            PkgUploadCountDown target = (PkgUploadCountDown) obj;

            // An entry with an empty deviceId equals only itself, because the identity check runs
            // before this.
            if (TextUtils.isEmpty(target.deviceId)) {
                return false;
            }

            if (target.deviceId.equals(this.deviceId)) {
                return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return deviceId == null ? 0 : deviceId.hashCode();
        }
    }
}
