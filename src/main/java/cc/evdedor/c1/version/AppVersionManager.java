/*
 * Checks the server for a newer app build and reports the outcome to the rest of the app by
 * broadcast. checkAppVersion fetches the version record on an IO thread, and handleAppVersion
 * compares its version_code with the installed one. handleAppNewVersion then looks up the download
 * record for the APK URL to choose the outcome. A verified finished download leads to an install
 * broadcast carrying the file path. Every other outcome, including a failed lookup, leads to a
 * new-version broadcast carrying the URL, MD5, version, change log and forced flag. The single
 * instance holds only the application context.
 */
package cc.evdedor.c1.version;

import android.content.Context;
import android.content.Intent;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.MD5;
import cc.evdedor.c1.download.DownloadHelper;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.download.dataSource.DownloadPersistence;
import cc.evdedor.c1.information.bean.net.CheckVersionRespData;
import cc.evdedor.c1.information.net.InfoObservables;
import cc.evdedor.c1.net.HttpResponse;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class AppVersionManager {

    /**
     * Action and extra keys for the new-version broadcast; receivers must read extras under these
     * exact names, and APK_VERSION carries the version code as a String.
     */
    public static final String APP_NEW_VERSION_ACTION = "app_new_version";
    public static final String APK_URL = "apk_url";
    public static final String APK_MD5 = "apk_md5";
    public static final String APK_VERSION = "apk_version";
    public static final String APK_VERSION_LOG = "apk_version_log";
    public static final String APK_IS_FORCED = "apk_is_forced";
    /**
     * Action and extra key for the install broadcast, whose only extra is the absolute path of the
     * verified APK.
     */
    public static final String INSTALL_NEW_APK_ACTION = "install_new_apk";
    public static final String INSTALL_APK_PATH = "install_apk_path";

    /* Log的TAG */
    private static final String TAG = "AppVersionManager";

    /* 线程安全的单例 */
    private static volatile AppVersionManager mInstance;

    /* 使用的单例上下文 适用于长时间运行的application */
    private Context applicationContext;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock ensures only one instance is created. The context passed on later
     * calls is ignored.
     */
    public static AppVersionManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AppVersionManager.class) {
                if (mInstance == null) {
                    mInstance = new AppVersionManager(context);
                }
            }
        }
        return mInstance;
    }

    private AppVersionManager(Context context) {
        // Keeping the application context rather than the caller's lets the static instance
        // outlive any activity that first requested it.
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * 检查APP版本情况
     */
    public synchronized void checkAppVersion() {

        // The lock covers only building the subscription. The request runs on an IO thread and its
        // result arrives on the main thread, so two quick calls can each send a request.
        InfoObservables.getAppNewVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(checkVersionRespDataHttpResponse -> {
                    Logger.i(TAG, "checkAppVersion-onNext:" + (checkVersionRespDataHttpResponse == null ? null : new Gson().toJson(checkVersionRespDataHttpResponse)));
                    handleAppVersion(checkVersionRespDataHttpResponse);
                }, throwable -> {
                    // A failed request is only logged, and no broadcast is sent.
                    Logger.e(TAG, "checkAppVersion-onError:" + throwable.getMessage());
                });
    }

    private void handleAppVersion(HttpResponse<CheckVersionRespData> httpResponse) {
        if (httpResponse == null) {
            return;
        }
        // Only a response with code 0 and a data body is acted on; anything else is dropped
        // silently. Example: installed code 5 and server version_code 7 gives 5 < 7, so the update
        // path runs; equal codes just log that the app is current.
        if (httpResponse.code == 0 && httpResponse.data != null) {
            int curVCode = BaseUtil.getAppVersionCode(applicationContext);
            /* 获得的 APP的对象不为空 */
            if (curVCode < httpResponse.data.version_code) {
                handleAppNewVersion(httpResponse.data);
            } else {
                Logger.i(TAG, "APP是最新版本");
            }
        }
    }

    private void handleAppNewVersion(CheckVersionRespData data) {
        // The server path is turned into an absolute URL, and the download records are queried by
        // that URL.
        String absoluteUrl = DownloadHelper.getAbsoluteDownloadUrl(data.path);
        DownloadManager.getInstance(applicationContext)
                .query(applicationContext,absoluteUrl)
                .doOnSuccess(downloadPersistence -> {
                    Logger.i(TAG,"handleNewVersion-onNext:"+(downloadPersistence==null?null:downloadPersistence.toString()));
                })
                .map(new Function<DownloadPersistence, CheckDbVersionResult>() {
                    @Override
                    public CheckDbVersionResult apply(DownloadPersistence downloadPersistence) throws Exception {
                        // Maps the stored record to a result code. No record gives 1. Status 1
                        // (downloading) gives 3. Status 2 (done) gives 2 with the path when the
                        // file exists, is a regular file and its MD5 equals file_md5; otherwise it
                        // gives 4.
                        if (downloadPersistence!=null){
                            // 1: 正在下载；2: 下载完成
                            if (downloadPersistence.downloadStatus==1){
                                return new CheckDbVersionResult(3,null);
                            }else if (downloadPersistence.downloadStatus==2){
                                File apkFile = new File(downloadPersistence.storageDirPath, downloadPersistence.filename);
                                if (apkFile.exists()
                                        && apkFile.isFile()
                                        && MD5.md5(apkFile).equals(data.file_md5)){
                                    return new CheckDbVersionResult(2,apkFile.getAbsolutePath());
                                }else {
                                    return new CheckDbVersionResult(4,null);
                                }
                            }
                            // Any other status yields no result object, and this also ends in the
                            // new-version broadcast below.
                            return null;
                        }else {
                            return new CheckDbVersionResult(1,null);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckDbVersionResult>() {
                    @Override
                    public void accept(CheckDbVersionResult checkDbVersionResult) throws Exception {
                        // Only code 2 leads to the install broadcast; codes 1, 3 and 4 and a
                        // missing result all send the same new-version broadcast.
                        if (checkDbVersionResult==null){
                            sendAppNewVersionBroadcast(data);
                        }else if (checkDbVersionResult.resultCode==2){
                            sendInstallApkBroadcast(checkDbVersionResult.localFilePath);
                        }else {
                            sendAppNewVersionBroadcast(data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error while reading the record or hashing the file still lets the new
                        // version be announced.
                        Logger.e(TAG,"handleNewVersion-onError:"+throwable.getMessage());
                        sendAppNewVersionBroadcast(data);
                    }
                });
    }

    private void sendAppNewVersionBroadcast(CheckVersionRespData data) {
        Intent intent = new Intent(APP_NEW_VERSION_ACTION);
        intent.putExtra(APK_URL, data.path);
        intent.putExtra(APK_MD5, data.file_md5);
        intent.putExtra(APK_VERSION, String.valueOf(data.version_code));
        intent.putExtra(APK_VERSION_LOG, data.change_log);
        intent.putExtra(APK_IS_FORCED, data.is_forced);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(applicationContext.getPackageName());
        applicationContext.sendBroadcast(intent);
    }

    private void sendInstallApkBroadcast(String apkPath){
        Intent intent = new Intent(INSTALL_NEW_APK_ACTION);
        // apkPath is the absolute path of the file whose MD5 matched.
        intent.putExtra(INSTALL_APK_PATH,apkPath);
        intent.setPackage(applicationContext.getPackageName());
        applicationContext.sendBroadcast(intent);
    }

    /**
     * 新的apk版本情况的结果
     */
    class CheckDbVersionResult {
        //2:有安装文件；3：有下载记录；1：任务可以开始；4：任务可以开始(新版本任务)；
        int resultCode;
        /**
         * Set only for code 2; every other code passes null.
         */
        String localFilePath;

        public CheckDbVersionResult(int resultCode,String localFilePath) {
            this.resultCode = resultCode;
            this.localFilePath = localFilePath;
        }
    }
}
