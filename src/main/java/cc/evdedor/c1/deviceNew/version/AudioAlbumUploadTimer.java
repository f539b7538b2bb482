/*
 * Runs a single app-wide countdown for audio album uploads, kept in static state.
 * sendAudioAlbumCountDown cancels any running countdown and subscribes to
 * BaseObservables.sendCountDown on an io thread. Each value is delivered on the main thread,
 * stored in mCountDown and pushed to the LiveData. clear cancels the countdown and resets the
 * stored value to zero.
 */
package cc.evdedor.c1.deviceNew.version;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.rx.BaseObservables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AudioAlbumUploadTimer {

    private static final String TAG = "AudioAlbumUploadTimer";

    private static long mCountDown = 0;

    private static CompositeDisposable compositeDisposable = new CompositeDisposable();
    private static MutableLiveData<Long> audioAlbumUploadCountDownLiveData = new MutableLiveData<>();

    /**
     * Uses a total of 60; the deviceId is only written to the log.
     */
    public synchronized static void sendAudioAlbumCountDown(String deviceId) {
        sendAudioAlbumCountDown(deviceId, 60L);
    }

    /**
     * 发送音频相册实时上传数据的倒计时
     * @param deviceId      设备id
     * @param countDown     倒计时总时长
     */

    public synchronized static void sendAudioAlbumCountDown(String deviceId, Long countDown) {

        // clear disposes the earlier subscription but keeps the container usable, so at most one
        // countdown runs and a new call restarts from the given total.
        compositeDisposable.clear();

        Disposable disposable = BaseObservables
                .sendCountDown(countDown)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((countDownValue)->{
                    Logger.i(TAG, "sendCountDown-onNext,deviceId : " + deviceId + ",countDownValue : " + countDownValue);
                    mCountDown = countDownValue;
                    // setValue is allowed here because observeOn moved delivery to the main
                    // thread.
                    audioAlbumUploadCountDownLiveData.setValue(countDownValue);
                },(e)->{
                    Logger.e(TAG,"sendCountDown-onError:"+e.getMessage());
                });

        compositeDisposable.add(disposable);
    }

    public synchronized static void clear(){

        compositeDisposable.clear();

        // Only notifies when a nonzero value was showing, so repeated clear calls emit no extra
        // zero; setValue needs the main thread, so clear must be called there.
        if(mCountDown > 0){
            mCountDown = 0;
            audioAlbumUploadCountDownLiveData.setValue(mCountDown);
        }
    }

    public static Long getCountDown() {
        return mCountDown;
    }

    public static LiveData<Long> getAudioAlbumUploadCountDownLiveData(){
        return audioAlbumUploadCountDownLiveData;
    }

    public static class AudioAlbumUploadCountDown {
        public String deviceId;
        public Long countDown;

        public AudioAlbumUploadCountDown(String deviceId,Long countDown){
            this.deviceId = deviceId;
            this.countDown = countDown;
        }
    }
}
