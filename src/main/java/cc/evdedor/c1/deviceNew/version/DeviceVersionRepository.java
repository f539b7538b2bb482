/*
 * Gathers firmware-version data for bound devices from the local database, the web API and a
 * response cache, and turns it into DeviceVersionManage rows. getDeviceUpdate picks the web
 * request and wraps it in the cache policy chosen by LoadDeviceVersionStrategy. For C2L/C2M models
 * that request is an SN lookup followed by an update query; for other models it is a direct update
 * query. createDeviceVersionManage compares versions and, when no live answer exists, falls back
 * to the cached latest-version reply. The deviceVersionManageSingle overloads then settle each
 * row's status with a local download-file check. withNewVersionDeviceObservable compares every
 * bound device with one latest-version reply and caches that reply.
 */
package cc.evdedor.c1.deviceNew.version;

import android.content.Context;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.device.DeviceVersionHelper;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.data.DeviceUpdateResponseData;
import cc.evdedor.c1.device.data.DeviceVersion;
import cc.evdedor.c1.device.data.DeviceVersionHint;
import cc.evdedor.c1.device.data.DeviceVersionMetadata;
import cc.evdedor.c1.device.data.DeviceVersionReq;
import cc.evdedor.c1.deviceNew.dataSource.DeviceDbHelper;
import cc.evdedor.c1.download.DownloadHelper;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.information.bean.net.DeviceLatestVersionRespData;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;
import cc.evdedor.c2.business.version.GetLatestVersionResp;
import cc.evdedor.c2.business.version.GetSnResp;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has no fields, so any instance behaves the same. Each web call asks RetrofitUtil for
 * the C1 base-URL instance and creates the DeviceVersionApi service at that point.
 */
public class DeviceVersionRepository {

    private static final String TAG = "DeviceVersionRepository";

    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    // 查询设备列表。
    //
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 从 DB 查询已绑定的设备。
     */
    public Observable<List<DeviceEntity>> queryAllDeviceFromDb(Context context) {
        // Passes straight to DeviceDbHelper. The repository adds no filtering, threading or
        // caching to any DB stream in this group.
        return DeviceDbHelper.queryAllDevice(context);
    }

    public Observable<DeviceVersion> queryDeviceVersion(Context context, String deviceId, String publicKey) {
        // Both the device id and the public key go to the lookup together.
        return DeviceDbHelper.queryDeviceVersion(context, deviceId, publicKey);
    }

    public Completable insertDeviceVersion(Context context, DeviceVersion deviceVersion) {
        return DeviceDbHelper.insertDeviceVersion(context, deviceVersion);
    }

    public Observable<DeviceVersionHint> queryDeviceVersionHint(Context context, String deviceId, String publicKey, String currentVersion) {
        return DeviceDbHelper.queryDeviceVersionHint(context, deviceId, publicKey, currentVersion);
    }

    public Completable insertDeviceVersionHint(Context context, DeviceVersionHint... deviceVersionHints) {
        // Varargs, so any number of hints, including none, go through in one call.
        return DeviceDbHelper.insertDeviceVersionHint(context, deviceVersionHints);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    // 查询最新包版本。
    //
    ///////////////////////////////////////////////////////////////////////////////////////////

    //
    // 查询服务器端最新包的版本。
    //
    public Observable<HttpResponse<DeviceLatestVersionRespData>> getDeviceLatestVersion(Context context, boolean tryUseCache) {
        // The Retrofit request is only built here; it runs once a subscriber subscribes.
        Observable<HttpResponse<DeviceLatestVersionRespData>> observable = getDeviceLatestVersionFromWeb();
        if (tryUseCache) {
            // With tryUseCache, any network error is replaced by the cached latest-version
            // response, if one exists, so the stream still completes normally.
            return observable
                    .onErrorResumeNext((Throwable throwable) -> {
                        HttpResponse<DeviceLatestVersionRespData> cacheResponse = getDeviceLatestVersionFromCache(context);
                        // When there is no cache, the subscriber gets onComplete with no item, so
                        // withNewVersionDeviceObservable then emits nothing at all.
                        return cacheResponse == null ? Observable.<HttpResponse<DeviceLatestVersionRespData>>empty() : Observable.just(cacheResponse);
                    });
        } else {
            return observable;
        }
    }

    private Observable<HttpResponse<DeviceLatestVersionRespData>> getDeviceLatestVersionFromWeb() {
        return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL)
                .create(DeviceVersionApi.class)
                .getDeviceLatestVersionFromWeb();
    }

    public HttpResponse<DeviceLatestVersionRespData> getDeviceLatestVersionFromCache(Context context) {
        // The result may be null. Both readers in this class check for that before using it.
        HttpResponse<DeviceLatestVersionRespData> cacheResponse = DeviceVersionCacheHelper.getDeviceLatestVersionCache(context);
        return cacheResponse;
    }

    private void cacheDeviceLatestVersion(Context context, HttpResponse<DeviceLatestVersionRespData> httpResponse) {
        // Only code 0 replies are stored, so a failed or null reply never overwrites an earlier
        // good cache entry. This helper is private, and withNewVersionDeviceObservable is its only
        // caller.
        if (httpResponse != null && httpResponse.code == 0) {
            DeviceVersionCacheHelper.cacheDeviceLatestVersion(context, httpResponse);
        }
    }

    private boolean isDeviceWithNewVersion(String latestVersion, String currentVersion) {
        int compareResult = DeviceVersionHelper.compareVersion(latestVersion, currentVersion, 1);
        // The comparison must be strictly greater, so a device already on the latest version is
        // not reported.
        return compareResult > 0;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    // 查询设备是否有网络最新版本。
    //
    ///////////////////////////////////////////////////////////////////////////////////////////

    // 查询指定设备是否有网络最新版本。
    public Observable<HttpResponse<DeviceUpdateResponseData>> getDeviceUpdate(Context context, DeviceEntity deviceEntity, LoadDeviceVersionStrategy strategy) {
        // A null strategy behaves exactly like WEB_FIRST.
        if (strategy == null) {
            strategy = LoadDeviceVersionStrategy.WEB_FIRST;
        }

        String deviceId = deviceEntity.deviceID;
        String publicKey = deviceEntity.publicKey;
        // mpkId is the value DeviceVersionHelper.parseVersion gives for the device's version
        // string, turned into text for the request.
        String mpkId = String.valueOf(DeviceVersionHelper.parseVersion(deviceEntity.version));

        Logger.i(TAG, "getDeviceUpdate-" + "deviceId:" + deviceId + ",publicKey:" + publicKey + ",mpkId:" + mpkId);


        String model = deviceEntity.deviceModel;
        Observable<HttpResponse<DeviceUpdateResponseData>> observable;
        // Calling equalsIgnoreCase on the literal keeps a null deviceModel out of trouble; such a
        // device takes the plain web path.
        if ("C2L".equalsIgnoreCase(model) || "C2M".equalsIgnoreCase(model)) {
            Logger.d(TAG, "C2....");
            // getLatestVersion runs two requests: the SN first, then the latest version for that
            // SN. Only when the server version beats the device's own version is the update query
            // made.
            observable = getLatestVersion(context, deviceId).flatMap(response -> {
                if (response != null && response.code == 0) {
                    String serverVersion = response.data.getVersion(); // 服务器版本
                    String deviceVersion = deviceEntity.version;  // 设备对应版本
                    if (DeviceVersionHelper.compareVersion(serverVersion, deviceVersion, 1) > 0) {    // serverVersion > deviceVersion
                        Logger.d(TAG, "serverVersion > deviceVersion");
                        // getLatestVersion hands back only the version reply, so the SN is
                        // requested again here to address the update query.
                        return getDeviceSn(context, deviceId).flatMap(responseSn -> {
                            String deviceId_c2 = responseSn.data.getSn();
                            Logger.d(TAG, "deviceId_c2 : " + deviceId_c2);
                            // Both C2L and C2M devices are queried with mpkId "0", type "C2L" and
                            // the SN in place of the device id.
                            return getDeviceUpdateFromWeb(context, deviceId_c2, publicKey, "0", "C2L").map(response2 -> {
                                try{
                                    // The reply's version is replaced by serverVersion, so
                                    // createDeviceVersionManage compares with that. If data is
                                    // null, the exception is logged and the reply passes on
                                    // unchanged.
                                    response2.data.version = serverVersion;
                                }catch (Exception e) {
                                    Logger.e(TAG, "c2l e : " + e.getMessage());
                                }
                                return response2;
                            });
                        });


                    } else {
                        // When the server is not newer, the reply carries code -5678.
                        // createDeviceVersionManage sends that code to the latest-version cache
                        // fallback, which sets status 11.
                        HttpResponse<DeviceUpdateResponseData> t = new HttpResponse(-5678);
                        return Observable.just(t);
                    }
                } else {
                    // A null reply or a non-zero code from the latest-version step gets the same
                    // -5678 reply.
                    HttpResponse<DeviceUpdateResponseData> t = new HttpResponse(-5678);
                    return Observable.just(t);
                }

            });
        } else {
            // deviceType is null here, so DeviceVersionReq carries no type for non-C2 models.
            observable = getDeviceUpdateFromWeb(context, deviceId, publicKey, mpkId, null);
        }
        if (strategy == LoadDeviceVersionStrategy.JUST_FROM_WEB) {
            // With JUST_FROM_WEB, network and parsing errors reach the subscriber as they are.
            return observable;
        } else if (strategy == LoadDeviceVersionStrategy.WEB_FIRST) {
            // If the web call fails, the cached update reply for deviceId is used instead. If that
            // lookup throws or yields null (RxJava 2 rejects null items), onErrorReturnItem emits
            // a -5678 reply.
            return observable
                    .onErrorReturn(throwable -> {
                        Logger.e(TAG, "getDeviceRealVersion-onErrorReturn:" + throwable.getMessage());
                        return getDeviceUpdateFromCache(context, deviceId);
                    })
                    .onErrorReturnItem(new HttpResponse(-5678));
        } else {
            // defer repeats the cache read on every subscription. Observable.just throws on a null
            // cache entry, so a missing entry or a read error is logged and the web observable
            // runs instead. If the web call fails too, the result is -5678.
            return Observable.defer(() -> Observable.just(getDeviceUpdateFromCache(context, deviceId))).doOnError(e -> Logger.e(TAG, "cache first : " + e.getMessage())).onErrorResumeNext(observable).onErrorReturnItem(new HttpResponse(-5678));

        }
    }

    /**
     * 获取设备的 SN 号
     */
    private Observable<HttpResponse<GetSnResp>> getDeviceSn(Context context, String deviceUUID) {
        Logger.d(TAG, "getDeviceSn deviceUUID : " + deviceUUID);
        // The error and item hooks only log, and pass everything through unchanged.
        return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL)
                .create(DeviceVersionApi.class)
                .getDeviceSn(deviceUUID)
                .doOnError(throwable -> {
                    Logger.e(TAG, "getDeviceSn-doOnError : " + throwable.getMessage());
                })
                .doOnNext(response -> {
                    Logger.d(TAG, "getDeviceSn doOnNext");
                });
    }

    /**
     * 通过设备 SN 号获取最新版本号
     */
    private Observable<HttpResponse<GetLatestVersionResp>> getLatestVersion(Context context, String deviceUUID) {
        // The SN is read from response.data, so a reply without data throws inside flatMap and
        // ends the chain with an error.
        return getDeviceSn(context, deviceUUID).flatMap(response -> {
            String deviceID = response.data.getSn();
            return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL)
                    .create(DeviceVersionApi.class)
                    .getLatestVersion(deviceID);
        });
    }

    // 从服务器获取新版本。
    private Observable<HttpResponse<DeviceUpdateResponseData>> getDeviceUpdateFromWeb(Context context, String deviceId, String publicKey, String mpkId, String deviceType) {
        // deviceType is "C2L" on the C2 path and null otherwise.
        DeviceVersionReq httpRequestParam = new DeviceVersionReq(deviceId, publicKey, mpkId, deviceType);

        return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL)
                .create(DeviceVersionApi.class)
                .getDeviceUpdateFromWeb(httpRequestParam)
                .doOnError(throwable -> {
                    Logger.e(TAG, "getDeviceUpdateFromWeb-doOnError : " + throwable.getMessage());
                })
                .doOnNext(updateResponseDataHttpResponse -> {
                    // The cache key is the deviceId given to this method, which is the SN on the
                    // C2 path. Caching happens before the item reaches downstream operators.
                    cacheDeviceUpdate(context, deviceId, updateResponseDataHttpResponse);
                });
    }

    // 查询设备对应的版本信息。
    private HttpResponse<DeviceUpdateResponseData> getDeviceUpdateFromCache(Context context, String deviceId) {
        // This reads the entry written by cacheDeviceUpdate under the same deviceId.
        return DeviceVersionCacheHelper.getDeviceUpdateFromCache(context, deviceId);
    }

    private void cacheDeviceUpdate(Context context, String deviceId, HttpResponse<DeviceUpdateResponseData> httpResponse) {
        // Same code 0 rule as the latest-version cache.
        if (httpResponse != null && httpResponse.code == 0) {
            DeviceVersionCacheHelper.cacheDeviceUpdate(context, deviceId, httpResponse);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    // 查询设备绑定列表，及每个绑定设备升级状态；消息缓存的结果也返回。
    //
    ///////////////////////////////////////////////////////////////////////////////////////////

    public Single<List<DeviceVersionManage>> deviceVersionManageSingle(Context context, List<DeviceEntity> deviceEntityList, LoadDeviceVersionStrategy strategy) {
        // flatMap merges the per-device streams, so list order follows completion order, not input
        // order. toList emits once all devices finish, an empty input gives an empty list, and one
        // device's error fails the whole Single.
        return Observable.fromIterable(deviceEntityList).flatMap(deviceEntity -> getDeviceUpdate(context, deviceEntity, strategy).map(deviceUpdateDataHttpResponse -> createDeviceVersionManage(context, deviceEntity, deviceUpdateDataHttpResponse))).flatMapSingle(dvm -> {
            Logger.i(TAG, "deviceVersionManage.status : " + dvm.status);
            // Status 11 (no upgrade info) or a row with no download URL skips the file check and
            // ends as 11. For every other row, the check on the local download decides between 4 and 1.
            if (dvm.status == 11 || dvm.downloadUrl == null) {    // 没有升级信息
                dvm.status = 11;
                return Single.just(dvm);
            } else {
                // Example: a row with a download URL whose file is already present ends with
                // status 4; if the file is absent it ends with status 1.
                return DownloadManager.getInstance(context).isDownloadFileExist(context, dvm.downloadUrl, dvm.md5).map(isExist -> {
                    Logger.i(TAG, "getDeviceRealVersion-isExist:" + String.valueOf(isExist));
                    if (isExist) {
                        dvm.status = 4;    // 升级包已下载
                    } else {
                        dvm.status = 1;    // 有可用升级
                    }

                    return dvm;
                });
            }
        }).toList();
    }

    /**
     * This is the single-device form. It returns an Observable with one row per reply and no list
     * step, but settles each row's status the same way.
     */
    public Observable<DeviceVersionManage> deviceVersionManageSingle(Context context, DeviceEntity deviceEntity, LoadDeviceVersionStrategy strategy) {
        return getDeviceUpdate(context, deviceEntity, strategy).map(deviceUpdateDataHttpResponse -> createDeviceVersionManage(context, deviceEntity, deviceUpdateDataHttpResponse)).flatMapSingle(dvm -> {
            if (dvm.status == 11 || dvm.downloadUrl == null) {    // 没有升级信息
                dvm.status = 11;
                return Single.just(dvm);
            } else {
                return DownloadManager.getInstance(context).isDownloadFileExist(context, dvm.downloadUrl, dvm.md5).map(isExist -> {
                    Logger.i(TAG, "getDeviceRealVersion-isExist:" + String.valueOf(isExist));
                    if (isExist) {
                        dvm.status = 4;    // 升级包已下载
                    } else {
                        dvm.status = 1;    // 有可用升级
                    }

                    return dvm;
                });
            }
        });
    }

    /**
     * Copies the identity fields from deviceEntity, then fills newVersion and the download fields
     * from the reply. status is set only on the cache fallback paths; otherwise it keeps the value
     * a new DeviceVersionManage starts with.
     */
    private DeviceVersionManage createDeviceVersionManage(Context context, DeviceEntity deviceEntity, HttpResponse<DeviceUpdateResponseData> httpResponse) {
        DeviceVersionManage deviceVersionManage = new DeviceVersionManage();
        deviceVersionManage.deviceId = deviceEntity.deviceID;
        deviceVersionManage.publicKey = deviceEntity.publicKey;
        deviceVersionManage.deviceType = deviceEntity.deviceModel;
        deviceVersionManage.currentVersion = deviceEntity.version;
        Logger.i(TAG, "createDeviceVersionManage-response : " + (httpResponse == null ? null : new Gson().toJson(httpResponse)));

        if (httpResponse != null) {
            // Any code other than 0 or -5678 leaves newVersion unset and the row unchanged apart
            // from identity fields.
            if (httpResponse.code == 0) {
                DeviceUpdateResponseData data = httpResponse.data;
                if (data != null) {
                    if (DeviceVersionHelper.compareVersion(data.version, deviceVersionManage.currentVersion, 1) > 0) {
                        deviceVersionManage.newVersion = data.version;

                        StringBuilder logCollector = new StringBuilder();
                        List<DeviceVersionMetadata> versions = data.versions;
                        if (!ContainerUtil.isEmpty(versions)) {
                            // Only the last versions entry gives the log text. An empty or null
                            // list gives "", and a null release_note would append the text "null".
                            logCollector.append(versions.get(versions.size() - 1).release_note);
                        }
                        deviceVersionManage.newVersionLog = logCollector.toString();
                        // downloadUrl and md5 are set only when the server version is newer. Any
                        // other row reaches the status step without a URL and becomes 11.
                        deviceVersionManage.downloadUrl = DownloadHelper.getAbsoluteDownloadUrl(data.file_url);
                        deviceVersionManage.md5 = data.file_md5;
                    } else {
                        // An equal or older server version makes the row show the current version
                        // as its newest version.
                        deviceVersionManage.newVersion = deviceVersionManage.currentVersion;
                    }
                } else {
                    deviceVersionManage.newVersion = deviceVersionManage.currentVersion;
                }
            } else if (httpResponse.code == -5678) {    // 无法获取实时版本，改用最新版本缓存
                // Since this path sets status 11, the status step never offers a download for a
                // reply taken from this fallback.
                setDeviceVersionManageInfoByLastVersionCache(context, deviceVersionManage);
            }
        } else {
            // A null reply, for example from the web-first path, also falls back to the
            // latest-version cache.
            setDeviceVersionManageInfoByLastVersionCache(context, deviceVersionManage);
        }

        Logger.i(TAG, "createDeviceVersionManage:" + new Gson().toJson(deviceVersionManage));

        return deviceVersionManage;
    }

    private void setDeviceVersionManageInfoByLastVersionCache(Context context, DeviceVersionManage deviceVersionManage) {
        // This reads the shared latest-version entry, not a per-device one, so every device on
        // this path is compared with the same cached version.
        HttpResponse<DeviceLatestVersionRespData> latestVersionHttpResponse = getDeviceLatestVersionFromCache(context);
        Logger.i(TAG, "httpResponse : " + (latestVersionHttpResponse == null ? null : new Gson().toJson(latestVersionHttpResponse)));

        if (latestVersionHttpResponse != null && latestVersionHttpResponse.data != null) {
            DeviceLatestVersionRespData deviceLatestVersion = latestVersionHttpResponse.data;
            if (DeviceVersionHelper.compareVersion(deviceLatestVersion.version, deviceVersionManage.currentVersion, 1) > 0) {
                deviceVersionManage.newVersion = deviceLatestVersion.version;
                deviceVersionManage.newVersionLog = deviceLatestVersion.release_note;
                // Every branch here sets status 11. Only the newer case also fills newVersion and
                // the release note from the cache.
                deviceVersionManage.status = 11;
            } else {
                deviceVersionManage.newVersion = deviceVersionManage.currentVersion;
                deviceVersionManage.status = 11;
            }
        } else {
            deviceVersionManage.newVersion = deviceVersionManage.currentVersion;
            deviceVersionManage.status = 11;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    // App 启动初始化绑定设备，有最新版本发布提示。
    //
    ///////////////////////////////////////////////////////////////////////////////////////////

    public Observable<WithLatestVersionDevice> withNewVersionDeviceObservable(Context context) {
        // The list is created per call and filled by doOnNext before the map step reads it; no
        // other state is shared between subscriptions.
        List<DeviceEntity> bindDevices = new ArrayList<>();
        // An empty or null device list is dropped here, so no latest-version request is made at
        // all.
        return queryAllDeviceFromDb(context).filter(deviceEntities -> {
            Logger.i(TAG, "withNewVersionDeviceObservable-filter");
            return !ContainerUtil.isEmpty(deviceEntities);
        }).doOnNext(deviceEntities -> {  // 把绑定设备列表保存起来
            bindDevices.addAll(deviceEntities);
        }).flatMap(deviceEntities -> {
            // The device list is not passed on. One latest-version reply serves all devices, and
            // with tryUseCache a network error may bring the cached reply.
            return getDeviceLatestVersion(context, true);
        }).filter(latestVersion -> {   // 失败忽略，下次进来再查
            // A cached reply with code 0 also passes this filter and is written back to the cache
            // unchanged.
            return latestVersion != null && latestVersion.code == 0;
        }).doOnNext(latestVersion -> {
            // 缓存最新固件版本
            cacheDeviceLatestVersion(context, latestVersion);
        }).map(latestVersion -> {
            List<DeviceEntity> newVersionDevices = new ArrayList<>(); // 要提示的设备列表

            DeviceLatestVersionRespData deviceLatestVersion = latestVersion.data;
            for (DeviceEntity bindDevice : bindDevices) {
                // A device is listed only when the latest version is strictly newer than its own
                // version.
                if (isDeviceWithNewVersion(deviceLatestVersion.version, bindDevice.version)) {
                    newVersionDevices.add(bindDevice);
                }
            }

            // The result holds the devices to prompt and the full latest-version data, even when
            // the device list is empty.
            return new WithLatestVersionDevice(newVersionDevices, deviceLatestVersion);
        });
    }
}
