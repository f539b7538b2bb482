/*
 * Loads three lists of device videos (playback, ADAS and capture) and publishes each through its
 * own LiveData as a LoadDataResult holding either the list or the error. Each public getter asks
 * DeviceVideoManager whether that category needs a fresh request. If it does, the list comes from
 * AlbumRepository and is cached back into DeviceVideoManager; otherwise the cached copy is read.
 * All work runs on the io scheduler, so results are posted rather than set. Every path brackets
 * itself with loading() and unloading(), and only the playback list passes through filterMedias.
 */
package cc.evdedor.c1.deviceNew.video;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.deviceNew.album.AlbumRepository;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumFile;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VideoViewModel extends RxViewModel {
    private static final String TAG = "VideoViewModel";

    /**
     * The backing fields are mutable, but the getters below return them as read-only LiveData, so
     * only this class posts values.
     */
    private MutableLiveData<LoadDataResult<List<AlbumMedia>>> playbackMediaLiveData = new MutableLiveData<>();//可回放录制视频列表
    private MutableLiveData<LoadDataResult<List<AlbumMedia>>> adasVideoLiveData = new MutableLiveData<>();//ADAS视频列表
    private MutableLiveData<LoadDataResult<List<AlbumMedia>>> captureVideoLiveData = new MutableLiveData<>();//抓拍视频列表

    private AlbumRepository repository = new AlbumRepository();


    public VideoViewModel(Application application) {
        super(application);
    }


    public LiveData<LoadDataResult<List<AlbumMedia>>> getPlaybackMediaLiveData() {
        return playbackMediaLiveData;
    }

    public LiveData<LoadDataResult<List<AlbumMedia>>> getAdasVideoLiveData() {
        return adasVideoLiveData;
    }

    public LiveData<LoadDataResult<List<AlbumMedia>>> getCaptureVideoLiveData() {
        return captureVideoLiveData;
    }


    /**
     * 获取可回放视频列表
     *
     * @param context
     */
    public void getPlaybackMedias(Context context) {
        // The manager decides for each category whether the cached list must be refreshed; when it
        // reports no need, the device is not contacted at all.
        if (DeviceVideoManager.getInstance(context).isNeedRequestAutoVideos()) {
            getPlaybackMediasFromDevice(context);
        } else {
            getPlaybackMediasFromMemory(context);
        }
    }

    /**
     * 从设备端获取可回放视频列表
     *
     * @param context
     */
    private void getPlaybackMediasFromDevice(Context context) {
        // Every path in this class calls loading() before subscribing and unloading() in both the
        // success and the error branch, so the two stay paired even when a request fails.
        loading();

        Disposable disposable = repository.getAutoVideo(context)
                .map((Function<HttpResponse<AlbumFile>, List<AlbumMedia>>) response -> {
                    Logger.i(TAG, "getPlaybackMediasFromDevice-onNext : " + (response == null ? null : new Gson().toJson(response)));

                    // parseServerMedias returns null for a bad code, missing data or an empty
                    // list, so the cached value may be null.
                    List<AlbumMedia> list = parseServerMedias(response);

                    DeviceVideoManager.getInstance(context).setAutoVideo(list);

                    return filterMedias(list);
                }).subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    unloading();
                    // postValue is used because this callback runs on the io thread, and LiveData
                    // delivers the value to observers on the main thread.
                    playbackMediaLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(list));
                }, e -> {
                    Logger.e(TAG, "getPlaybackMediasFromDevice-onError : " + e.getMessage());

                    unloading();
                    // Errors reach observers as a LoadDataResult built from the throwable instead
                    // of a list.
                    playbackMediaLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(e));
                });

        addDisposable(disposable);
    }

    /**
     * 从内存中获取可回放视频列表
     *
     * @param context
     */
    private void getPlaybackMediasFromMemory(Context context) {
        loading();

        // defer postpones reading the cache until subscription, so the read and the filter also
        // run on the io thread; Observable.just on its own would evaluate them on the caller's
        // thread.
        Disposable disposable = Observable.defer((Callable<ObservableSource<List<AlbumMedia>>>) () -> {
            List<AlbumMedia> medias = DeviceVideoManager.getInstance(context).getAutoVideos();
            // This is the same filterMedias step as the device path, so playback results are
            // shaped the same whichever source served them.
            return Observable.just(filterMedias(medias));
        }).subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    unloading();
                    playbackMediaLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(list));
                }, e -> {
                    Logger.e(TAG, "getPlaybackMediasFromMemory-onError : " + e.getMessage());
                    unloading();
                    playbackMediaLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(e));
                });

        addDisposable(disposable);
    }



    //获取ADAS视频


    /**
     * 获取ADAS视频列表
     *
     * @param context
     */
    public void getAdasVideos(Context context) {
        if (DeviceVideoManager.getInstance(context).isNeedRequestAdasVideos()) {
            getAdasVideosFromDevice(context);
        } else {
            getAdasVideosFromMemory(context);
        }
    }

    /**
     * 从设备端获取ADAS视频列表
     *
     * @param context
     */
    private void getAdasVideosFromDevice(Context context) {
        loading();

        // Unlike the playback path, the ADAS and capture responses are parsed inside the
        // subscriber, with no map and no filter.
        Disposable disposable = repository.getAdasVideo(context)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG, "getAdasVideosFromDevice-onNext : " + (response == null ? null : new Gson().toJson(response)));

                    // unloading() runs before the response is parsed, so the list is posted after
                    // the loading state has already ended.
                    unloading();

                    // When the response has a non-zero code, no data or no medias, a null list is
                    // posted as a successful result, so observers must handle null.
                    List<AlbumMedia> list = parseServerMedias(response);

                    // The raw parsed list, possibly null, is cached for later memory reads.
                    DeviceVideoManager.getInstance(context).setAdasVideos(list);
                    adasVideoLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(list));
                }, e -> {
                    Logger.e(TAG, "getAdasVideosFromDevice-onError : " + e.getMessage());
                    unloading();
                    adasVideoLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(e));
                });

        addDisposable(disposable);
    }

    /**
     * 从内存中获取ADAS视频列表
     *
     * @param context
     */
    private void getAdasVideosFromMemory(Context context) {
        loading();

        // The cached ADAS list is posted unfiltered, matching what the device path stored.
        Disposable disposable = Observable.defer((Callable<ObservableSource<List<AlbumMedia>>>) () ->
                Observable.just(DeviceVideoManager.getInstance(context).getAdasVideos()))
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    unloading();
                    adasVideoLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(list));
                }, e -> {
                    Logger.e(TAG, "getPlaybackMediasFromMemory-onError : " + e.getMessage());
                    unloading();
                    adasVideoLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(e));
                });

        addDisposable(disposable);
    }




    //获取抓拍视频

    /**
     * 获取抓拍视频列表
     *
     * @param context
     */
    public void getCaptureVideos(Context context) {
        if (DeviceVideoManager.getInstance(context).isNeedRequestCaptureVideos()) {
            getCaptureVideosFromDevice(context);
        } else {
            getCaptureVideosFromMemory(context);
        }
    }

    /**
     * 从设备端获取抓拍视频列表
     *
     * @param context
     */
    private void getCaptureVideosFromDevice(Context context) {
        loading();

        // This mirrors the ADAS device path: it parses in the subscriber, caches the result
        // unfiltered in DeviceVideoManager, then posts it.
        Disposable disposable = repository.getCaptureVideo(context)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG, "getCaptureVideosFromDevice-onNext : " + (response == null ? null :
                            new Gson().toJson(response)));

                    unloading();

                    List<AlbumMedia> list = parseServerMedias(response);

                    DeviceVideoManager.getInstance(context).setCaptureVideos(list);
                    captureVideoLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(list));
                }, e -> {
                    Logger.e(TAG, "getCaptureVideosFromDevice-onError : " + e.getMessage());
                    unloading();
                    captureVideoLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(e));
                });

        addDisposable(disposable);
    }

    /**
     * 从内存中获取抓拍视频列表
     *
     * @param context
     */
    private void getCaptureVideosFromMemory(Context context) {
        loading();

        // The cache read is deferred to the io thread and posted unchanged, like the ADAS memory
        // path.
        Disposable disposable = Observable.defer((Callable<ObservableSource<List<AlbumMedia>>>) () ->
                Observable.just(DeviceVideoManager.getInstance(context).getCaptureVideos()))
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    unloading();
                    captureVideoLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(list));
                }, e -> {
                    Logger.e(TAG, "getCaptureVideosFromMemory-onError : " + e.getMessage());
                    unloading();
                    captureVideoLiveData.postValue(new LoadDataResult<List<AlbumMedia>>(e));
                });

        addDisposable(disposable);
    }


    /**
     * Turns a device response into its media list, returning null at the first missing piece: a
     * null response, a code other than 0, null data, or a media list that ContainerUtil.isEmpty
     * rejects. For example, a response with code 0 and three medias returns that same three-item
     * list.
     */
    private List<AlbumMedia> parseServerMedias(HttpResponse<AlbumFile> response) {
        if (response == null) return null;
        if (response.code != 0) return null;

        AlbumFile albumFile = response.data;
        if (albumFile == null) return null;

        List<AlbumMedia> medias = albumFile.medias;
        if (ContainerUtil.isEmpty(medias)) return null;

        return medias;
    }

    /**
     * Applies DeviceVideoHelper.filterPlaybackMedias and replaces a null result with a new empty
     * ArrayList, so playback observers never get null from this step.
     */
    private List<AlbumMedia> filterMedias(List<AlbumMedia> medias) {
        List<AlbumMedia> filterMedias = DeviceVideoHelper.filterPlaybackMedias(medias);
        if (filterMedias == null) {
            return new ArrayList<>();
        }

        return filterMedias;
    }
}
