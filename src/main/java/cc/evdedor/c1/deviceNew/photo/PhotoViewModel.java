/*
 * Takes a photo through PhotoRepository and downloads photos with Glide, posting loading states
 * and results to LiveData. A download fetches the file with a uid header, copies Glide's file into
 * the directory from FileHelper.deviceMyVpVideoDir, and then asks the media scanner to index the
 * copy. Its LiveData carries true or false for the copy, or the load error.
 */
package cc.evdedor.c1.deviceNew.photo;

import android.app.Application;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.main.TakePhotoResponse;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PhotoViewModel extends RxViewModel {
    private static final String TAG = "TakePhotoViewModel";
    private MutableLiveData<LoadDataResult<HttpResponse<TakePhotoResponse>>> takePhotoLiveData = new MutableLiveData<>();
    /**
     * Holds true or false for the copy result, or a LoadDataResult built from the GlideException,
     * which may be null.
     */
    private MutableLiveData<LoadDataResult<Boolean>> downloadPhotoLiveData = new MutableLiveData<>();

    private PhotoRepository repository = new PhotoRepository();

    public PhotoViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Posts the separate downloadingPhoto status instead of the generic loading one; unloading
     * still ends it.
     */
    private void downloading() {
        loadDataStatusLiveData.postValue(LoadDataStatus.downloadingPhoto);
    }

    public LiveData<LoadDataResult<HttpResponse<TakePhotoResponse>>> getTakePhotoLiveData() {
        return takePhotoLiveData;
    }

    public LiveData<LoadDataResult<Boolean>> getDownloadPhotoLiveData() {
        return downloadPhotoLiveData;
    }

    /**
     * Shows loading, then clears it in both branches before posting the response or the error.
     */
    public void takePhoto(Context context) {
        //显示Loading
        loading();
        addDisposable(repository.takePhoto(context).subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    Logger.i(TAG, "takePhoto-onNext : " + (response == null ? null : new Gson().toJson(response)));
                    //关闭Loading
                    unloading();
                    takePhotoLiveData.postValue(new LoadDataResult<>(response));
                }, throwable -> {
                    Logger.e(TAG, "takePhoto-onError : " + throwable.getMessage());
                    //关闭Loading
                    unloading();
                    takePhotoLiveData.postValue(new LoadDataResult<>(throwable));
                }));
    }

    /**
     * Does not use PhotoRepository.downloadPhoto: Glide fetches the file itself, so the listener
     * below, not an Rx subscriber, delivers the result.
     */
    public void downloadPhoto(Context context, String photoPath) {
        //显示下载中的loading
        downloading();

        // Computed once from the original path so the success callback can name the copy.
        final String fileName = FileUtil.getSimpleNetFileName(photoPath);
        // Headers are supplied through a lambda returning a one-entry map with the device uid.
        Glide.with(context).asFile().load(new GlideUrl(AlbumHelper.getFileHttpUrl(photoPath), () -> {
                    Map<String, String> headers = new HashMap<>(1);
                    headers.put("uid", UidHelper.getUid(context));
                    return headers;
                }))
                .addListener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        if (e != null) {
                            Log.e(TAG, e.getMessage());
                        }
                        //关闭Loading
                        unloading();
                        downloadPhotoLiveData.postValue(new LoadDataResult<>(e));
                        // Returning false lets Glide also notify the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        //关闭Loading
                        unloading();
                        //复制到本地目录
                        String photoSavePath = photoPath(context, fileName);
                        // Glide hands back its own file, so it is copied to the path from
                        // photoPath. The media scan and a true result follow only when the copy
                        // succeeds.
                        boolean isSuccess = FileUtil.fileCopy(resource.getPath(), photoSavePath);
                        Logger.i(TAG, "downloadPhoto-saveFile : " + isSuccess + " Thread.currentThread() " + Thread.currentThread().getName());
                        if (isSuccess) {
                            //通知媒体库更新拍完照的文件
                            notifyMediaStoreScan(context, photoSavePath);
                            downloadPhotoLiveData.postValue(new LoadDataResult<>(true));
                        } else {
                            downloadPhotoLiveData.postValue(new LoadDataResult<>(false));
                        }
                        return false;
                    }
                }).submit();
    }

    /**
     * Joins the file name onto the directory from FileHelper.deviceMyVpVideoDir and returns the
     * absolute path.
     */
    private String photoPath(Context context, String photoName) {
        File dir = FileHelper.deviceMyVpVideoDir(context);
        File file = new File(dir, photoName);
        return file.getAbsolutePath();
    }

    /**
     * Passes the MIME type guessed from the file path; the completion callback only logs the path
     * and uri.
     */
    private void notifyMediaStoreScan(Context context, String filePath) {
        String mediaType = FileUtil.getMimeTypeByFilepath(filePath);
        //扫描文件，Android系统的媒体库会更新相关信息
        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{mediaType}, (path, uri) -> Logger.i(TAG, "scanFile-onScanCompleted-path : " + path + ",uri : " + uri));
    }


}
