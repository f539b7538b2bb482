/*
 * Drives the device diagnose screen. It fetches the device's version, base info and list of
 * diagnose items, runs each item's request, uploads the collected results and runs download and
 * upload speed tests. Each public action builds an RxJava chain that works on the io scheduler and
 * posts to a main-thread LiveData, mostly wrapped in LoadDataResult, which carries either a value
 * or a throwable. The device ID and version learned along the way are cached in fields that
 * getDeviceId and getVersion read back. The upload step only sees the results the caller passes
 * in.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import cc.evdedor.c1.WebConstant;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.device.systemFw.C8VersionHttpResponse;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class DiagnoseViewModel extends RxViewModel {
    private static final String TAG = "DiagnoseViewModel";

    /**
     * Each operation has its own LiveData, and the getters below return them as read-only
     * LiveData. diagnoseLiveData fires once per diagnose item, while diagnoseEndLiveData fires
     * once when a diagnoses run completes or fails.
     */
    private MutableLiveData<LoadDataResult<C8VersionHttpResponse>> c8VersionLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse<DeviceBaseInfo>>> deviceBaseInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<DiagnoseListResponse>> diagnoseListLiveData = new MutableLiveData<>();
    private MutableLiveData<DiagnoseResult> diagnoseLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse<DiagnoseUploadResp>>> diagnoseUploadLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<Boolean>> diagnoseEndLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<Boolean>> downloadFileToTestSpeedLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<C8HttpResponse>> uploadFileToTestSpeedLiveData = new MutableLiveData<>();

    private DiagnoseRepository repository;
    /**
     * Only set and read through setDiagnoseResults and getDiagnoseResults; diagnoses() does not
     * fill it.
     */
    private List<DiagnoseResult> diagnoseResults;
    /**
     * Written both by requestDeviceBaseInfo and by a diagnose item whose URL contains the
     * getdeviceid path, so whichever finishes last wins.
     */
    private String deviceId;
    /**
     * Filled only from the base-info response.
     */
    private String version;

    public DiagnoseViewModel(@NonNull Application application) {
        super(application);
        repository = new DiagnoseRepository();
    }

    public LiveData<LoadDataResult<C8VersionHttpResponse>> getC8VersionLiveData() {
        return c8VersionLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<DeviceBaseInfo>>> getDeviceBaseInfoLiveData() {
        return deviceBaseInfoLiveData;
    }

    public LiveData<LoadDataResult<DiagnoseListResponse>> getDiagnoseListLiveData() {
        return diagnoseListLiveData;
    }

    public LiveData<DiagnoseResult> getDiagnoseLiveData() {
        return diagnoseLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<DiagnoseUploadResp>>> getDiagnoseUploadLiveData() {
        return diagnoseUploadLiveData;
    }

    public LiveData<LoadDataResult<Boolean>> getDiagnoseEndLiveData() {
        return diagnoseEndLiveData;
    }

    public LiveData<LoadDataResult<Boolean>> downloadFileToTestSpeedLiveData() {
        return downloadFileToTestSpeedLiveData;
    }

    public LiveData<LoadDataResult<C8HttpResponse>> uploadFileToTestSpeedLiveData() {
        return uploadFileToTestSpeedLiveData;
    }

    /**
     * Shows the loading state, then hides it on both success and error before publishing, so each
     * loading() call gets exactly one unloading().
     */
    public void getC8Version(@NonNull Context context) {

        loading();
        addDisposable(repository.c8version(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    Logger.i(TAG, "getC8Version-onNext : " + (t == null ? null : new Gson().toJson(t)));
                    unloading();
                    c8VersionLiveData.setValue(new LoadDataResult<>(t));
                }, throwable -> {
                    Logger.e(TAG, "getC8Version-onError : " + throwable.getMessage());
                    unloading();
                    c8VersionLiveData.setValue(new LoadDataResult<>(throwable));

                })
        );
    }

    /**
     * On success, also caches the device ID and version for getDeviceId and getVersion.
     */
    public void requestDeviceBaseInfo(@NonNull Context context) {
        loading();
        addDisposable(repository.getDeviceBaseInfo(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    Logger.i(TAG, "requestDeviceBaseInfo-onNext:" + (t == null ? null : new Gson().toJson(t)));
                    unloading();
                    deviceBaseInfoLiveData.setValue(new LoadDataResult<>(t));
                    // A response without data still gets published, but leaves the cached ID and
                    // version unchanged.
                    if (t.data != null) {
                        deviceId = t.data.deviceID;
                        version = t.data.version;
                    }
                }, throwable -> {
                    Logger.e(TAG, "requestDeviceBaseInfo-onError:" + throwable.getMessage());
                    unloading();
                    // Unlike the other fetches, an error publishes a result holding null rather
                    // than the throwable.
                    deviceBaseInfoLiveData.setValue(new LoadDataResult<>(null));
                })
        );
    }

    /**
     * Publishes the list only after trying to save it as JSON to a file.
     */
    public void getDiagnoseList(@NonNull Context context) {
        loading();
        addDisposable(repository.getDiagnoseList(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    Logger.i(TAG, "getDiagnoseList-onNext:" + (t == null ? null : new Gson().toJson(t)));

                    // save data to file
                    try {
                        // A failed save is only logged, so the list still reaches observers.
                        repository.saveDiagnoseListToFile(context, new Gson().toJson(t));
                    } catch (Exception e) {
                        Logger.e(TAG, "getDiagnoseList-save-e : " + e.getMessage());
                    }

                    unloading();
                    diagnoseListLiveData.setValue(new LoadDataResult<>(t));

                }, throwable -> {
                    Logger.e(TAG, "getDiagnoseList-onError:" + throwable.getMessage());
                    unloading();
                    diagnoseListLiveData.setValue(new LoadDataResult<>(throwable));
                })
        );
    }

    /**
     * Runs every item's request and posts one DiagnoseResult per item, followed by a final signal
     * on diagnoseEndLiveData. flatMap subscribes to all item requests without waiting, so results
     * arrive in completion order, not in list order.
     */
    public void diagnoses(Context context, List<DiagnoseItem> diagnoseItems) {
        Logger.i(TAG, "diagnoses : " + (ContainerUtil.isEmpty(diagnoseItems) ? 0 : diagnoseItems.size()));
        Disposable disposable = Observable.fromIterable(diagnoseItems)
                .flatMap(t -> {
                    // Item URLs are relative paths appended to the C8 base URL.
                    String url = WebConstant.C8_BASE_URL + t.url;
                    Logger.i(TAG, "diagnoseItem name : " + t.name + ",url : " + t.url);

                    return repository.diagnose1(context, url)
                            .map(r -> {
                                DiagnoseItemResponse response = new DiagnoseItemResponse();
                                // The body is parsed as a JSON object, and a body that is not
                                // valid JSON throws here, which the onErrorReturn below turns into
                                // a failed result.
                                if (r != null && r.body() != null) {
                                    String string = r.body().string();
                                    JSONObject jsonObject = new JSONObject(string);
                                    response.message = toCustomString(jsonObject.optString("message"));
                                    response.data = toCustomString(jsonObject.optString("data"));
                                    response.code = jsonObject.optInt("code");
                                    response.originalData = string;

                                    // Side effect: the device ID item's data string becomes the
                                    // cached device ID.
                                    if (!TextUtils.isEmpty(url) && url.contains("/api/v1/c1/id/getdeviceid")) {
                                        deviceId = response.data;
                                    }
                                } else {

                                    // With no response or body, the localized "get data fail" text
                                    // fills the message, data and raw text.
                                    String hint = getApplication().getApplicationContext().getString(R.string.get_data_fail);
                                    response.originalData = hint;

                                    response.message = hint;
                                    response.data = hint;
                                }

                                // An item counts as passed only if code is 200 and data is not the
                                // string "false". For example, {"code":200,"data":"false"} fails,
                                // and so does {"code":500,"data":"ok"}.
                                if (response.code == 200 && !"false".equals(response.data)) {
                                    response.success = true;
                                } else {
                                    response.success = false;
                                }

                                return new DiagnoseResult(t, response);
                            }).onErrorReturn(throwable -> {
                                Logger.e(TAG, "diagnoseItem-throwable : " + throwable.getMessage());
                                return new DiagnoseResult(t, throwable);
                            });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Logger.i(TAG, "diagnoseItem-start-subscribe : " + Thread.currentThread().getName());
                    // Runs on the main thread, so setValue is used.
                    diagnoseLiveData.setValue(result);
                    Logger.i(TAG, "diagnoseItem-end-subscribe : " + Thread.currentThread().getName());
                }, throwable -> {
                    Logger.e(TAG, "diagnoses-onError:" + throwable.getMessage());
                    // Reached only when the stream itself fails, not when a single item fails.
                    diagnoseEndLiveData.setValue(new LoadDataResult<>(throwable));

                }, () -> {
                    Logger.i(TAG, "diagnoses-onComplete.");
                    // Signals that every item has produced a result.
                    diagnoseEndLiveData.setValue(new LoadDataResult<>(true));
                });
        addDisposable(disposable);
    }

    /**
     * Undoes JSON-style escapes in a string. For example, the characters a\"b become a"b, and a
     * literal \n becomes a newline. The replacements are applied one after another, so text
     * produced by an earlier replacement can be matched by a later one.
     */
    public String toCustomString(String str) {
        return str.replace("\\\"", "\"")
                .replace("\\\\", "\\")
                .replace("\\t", "\t")
                .replace("\\b", "\b")
                .replace("\\n", "\n")
                .replace("\\r", "\r")
                .replace("\\f", "\f")
                .replace("\\/", "/")
                .replace("\\u2028", "\u2028")
                .replace("\\u2029", "\u2029");
    }

    /**
     * Uses the deviceId and results passed as parameters, not the fields of the same names. Steps:
     * convert the results to JSON, save that JSON to a file, then upload it.
     */
    public void uploadDiagnoseToWeb(Context context, String token, String deviceId, List<DiagnoseResult> diagnoseResults) {
        loading();
        // defer postpones the conversion until subscription, so it runs on the io scheduler and
        // any exception it throws reaches the error callback.
        Observable.defer(() -> {
                    List<UploadContentItem> items = convertUploadDiagnoseItems(diagnoseResults);
                    return Observable.just(new Gson().toJson(items));
                })
                .doOnNext(text -> repository.saveDiagnoseResultToFile(context, text))
                .flatMap(content -> repository.uploadDiagnoseToWeb(context, token, deviceId, content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadResp -> {
                    Logger.i(TAG, "uploadDiagnoseToWeb-onNext:" + (uploadResp == null ? null : new Gson().toJson(uploadResp)));
                    unloading();

                    // The response is published as received; this code does not check its status.
                    diagnoseUploadLiveData.setValue(new LoadDataResult<>(uploadResp));
                }, throwable -> {
                    Logger.e(TAG, "uploadDiagnoseToWeb-onError:" + throwable.getMessage());
                    unloading();
                    diagnoseUploadLiveData.setValue(new LoadDataResult<>(throwable));
                });
    }

    /**
     * Maps results to upload rows in list order, with index being the position in the list. A
     * passed result contributes its raw response text. Any other result contributes its
     * throwable's message, so such a result must carry a non-null throwable.
     */
    private List<UploadContentItem> convertUploadDiagnoseItems(List<DiagnoseResult> diagnoseResults) {
        List<UploadContentItem> items = new ArrayList<>(diagnoseResults.size());
        for (int i = 0; i < diagnoseResults.size(); i++) {
            DiagnoseResult result = diagnoseResults.get(i);
            UploadContentItem item = new UploadContentItem();
            item.checkupItem = result.getDiagnoseItem().name;
            item.index = i;
            if (result.isSuccess()) {
                DiagnoseItemResponse response = result.getDiagnoseItemResponse();
                item.result = response.originalData;
            } else {
                Throwable throwable = result.getThrowable();
                item.result = throwable.getMessage();
            }

            items.add(item);
        }
        return items;
    }

    public void setDiagnoseResults(List<DiagnoseResult> diagnoseResults) {
        this.diagnoseResults = diagnoseResults;
    }

    public List<DiagnoseResult> getDiagnoseResults() {
        return diagnoseResults;
    }

    public String getDeviceId() {
        // Returns a fixed placeholder when no ID has been cached yet or the cached ID is empty.
        if (TextUtils.isEmpty(deviceId)) {
            return "unKnow deviceId";
        } else {
            return deviceId;
        }
    }

    public String getVersion() {
        // Same placeholder rule as getDeviceId, for the version.
        if (TextUtils.isEmpty(version)) {
            return "unKnow version";
        } else {
            return version;
        }
    }

    /**
     * Clears the inherited compositeDisposable, which stops pending work of this model in general,
     * not only the diagnose run.
     */
    public void cancelDiagnose() {
        compositeDisposable.clear();
    }

    public File diagnoseDownloadSpeedDir(Context context) {
        return FileHelper.diagnoseDownloadSpeedDir(context);
    }

    /**
     * Derives the local filename from the download URL, matching the name downloadFileToTestSpeed
     * writes to.
     */
    public String diagnoseDownloadSpeedFilename() {
        String url = getDownloadUrl();
        return FileUtil.getSimpleNetFileName(url);
    }

    /**
     * Downloads the test file into the speed-test directory and publishes the Boolean returned by
     * FileUtil.saveInputSteamToFile.
     */
    public void downloadFileToTestSpeed(Context context) {
        String url = getDownloadUrl();
        File dir = FileHelper.diagnoseDownloadSpeedDir(context);
        // Deletes every file already in the directory first, so only the new download remains
        // there.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            if (!ContainerUtil.isEmpty(listFiles)) {
                for (File file : listFiles) {
                    file.delete();
                }
            }
        }

        // Built the same way as diagnoseDownloadSpeedFilename, so callers can find the file using
        // that method.
        String filename = FileUtil.getSimpleNetFileName(url);
        File outputFile = new File(dir, filename);

        String filePath = outputFile.getAbsolutePath();

        // The body stream is written to disk inside the chain, so the write happens on the io
        // scheduler.
        Observable<Boolean> observable = repository.downloadFileToTestSpeed()
                .map(ResponseBody::byteStream)
                .map(input -> FileUtil.saveInputSteamToFile(input, filePath));

        addDisposable(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    Logger.i(TAG, "downloadFileToTestSpeed-onNext:" + t);
                    downloadFileToTestSpeedLiveData.setValue(new LoadDataResult<>(t));
                }, throwable -> {
                    Logger.e(TAG, "downloadFileToTestSpeed-onError:" + throwable.getMessage());
                    downloadFileToTestSpeedLiveData.setValue(new LoadDataResult<>(throwable));
                }));
    }

    /**
     * Uploads the given file, with null as the second argument. Unlike the fetches above, it does
     * not toggle the loading state.
     */
    public void uploadFileToTestSpeed(String filePath) {
        addDisposable(repository.uploadFileToTestSpeed(filePath, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    Logger.i(TAG, "uploadFileToTestSpeed-onNext:" + new Gson().toJson(t));
                    uploadFileToTestSpeedLiveData.setValue(new LoadDataResult<>(t));
                }, throwable -> {
                    Logger.e(TAG, "uploadFileToTestSpeed-onError:" + throwable.getMessage());
                    uploadFileToTestSpeedLiveData.setValue(new LoadDataResult<>(throwable));
                }));
    }

    /**
     * Fixed endpoint used both for the speed-test download and for naming the saved file.
     */
    public String getDownloadUrl() {
        String url = WebConstant.C8_BASE_URL + "front/v1/diagnosedownload";
        return url;
    }
}
