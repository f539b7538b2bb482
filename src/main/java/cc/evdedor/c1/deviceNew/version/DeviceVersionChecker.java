/*
 * Runs the update check for paired devices and tracks their background package downloads.
 * getDeviceLatestVersion starts two independent io-thread chains. One resolves the versions of the
 * devices from queryAllDeviceFromDb and publishes found and is-latest events through
 * DeviceVersionManager. The other takes devices that have a newer release and announces it; on the
 * first sighting of that version it prompts the user and records the version, and on later
 * sightings it downloads unfinished packages and sends reminders for finished ones, guided by
 * stored hints. addDownloadInfo and removeDownloadInfo keep two maps over the same
 * DeviceVersionManage objects, one keyed by md5 and one by device id, which the background-flag
 * accessors read and change in place.
 */
package cc.evdedor.c1.deviceNew.version;

import android.content.Context;
import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.NetUtil;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.device.DeviceVersionHelper;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.device.data.DeviceVersion;
import cc.evdedor.c1.device.data.DeviceVersionHint;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.PromptDeviceLatestVersionEvent;
import cc.evdedor.c1.download.DownloadManager;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceVersionChecker {

    private static final String TAG = "DeviceVersionChecker";

    /**
     * 单例
     */
    private static volatile DeviceVersionChecker mInstance;

    /**
     * Supplies the device lists, the version lookups and the version and hint records; it is
     * created once in the constructor and shared by every chain below.
     */
    private DeviceVersionRepository repository;
    private Context applicationContext;
    /**
     * 设备升级包下载信息缓存（key：md5）
     **/
    private Map<String, DeviceVersionManage> downloadPathInfos = new ConcurrentHashMap<>();
    /**
     * 设备升级包下载信息缓存（key：设备id）
     **/
    private Map<String, DeviceVersionManage> downloadDeviceInfos = new ConcurrentHashMap<>();

    private DeviceVersionChecker(Context context) {
        // Only the application context is kept, so this long-lived singleton does not hold on to
        // an Activity or another short-lived context passed in.
        this.applicationContext = context.getApplicationContext();
        repository = new DeviceVersionRepository();
    }

    public static DeviceVersionChecker getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from each building one; mInstance being volatile
        // makes the finished object visible to other threads. The context from the first call is
        // used, and contexts from later calls are ignored.
        if (mInstance == null) {
            synchronized (DeviceVersionChecker.class) {
                if (mInstance == null) {
                    mInstance = new DeviceVersionChecker(context);
                }
            }
        }
        return mInstance;
    }

    /************************配对设备 开始************************/

    /**
     * 获取配对设备的最新版本
     *
     * @param context
     */
    public void getDeviceLatestVersion(Context context) {
        // First chain: each device list is resolved web-first into DeviceVersionManage entries,
        // and the found and is-latest events go out with notifySearchState true before the list is
        // logged. It does not wait for the second chain below, so events from the two can arrive
        // in either order.
        repository.queryAllDeviceFromDb(context)
            .flatMapSingle(deviceEntities -> repository.deviceVersionManageSingle(context, deviceEntities, LoadDeviceVersionStrategy.WEB_FIRST))
            .doOnNext((List<DeviceVersionManage> deviceVersionManageList) ->
                sendAllDeviceRealVersionEvent(context, deviceVersionManageList, true))
            .subscribeOn(Schedulers.io())
            .subscribe((List<DeviceVersionManage> deviceVersionManageList) -> {
                Logger.i(TAG, "getDeviceVersionManages-onNext:" +
                    (deviceVersionManageList == null ? null : new Gson().toJson(deviceVersionManageList)));

            }, throwable -> {
                // A failure is only logged; nothing is retried until the next call.
                Logger.e(TAG, "getDeviceLatestVersion e : " + throwable.getMessage());
            });
        // Bound devices with a newer release: the prompt, the background package download and the
        // saved hints.
        repository.withNewVersionDeviceObservable(context)
            .subscribeOn(Schedulers.io())
            .subscribe(withLatestVersionDevice -> handleDeviceLatestVersion(context, withLatestVersionDevice),
                throwable -> Logger.e(TAG, "withNewVersionDeviceObservable e : " + throwable.getMessage()));
    }

    /**
     * 处理获取的最新设备版本信息
     */
    private void handleDeviceLatestVersion(Context context, WithLatestVersionDevice withLatestVersionDevice) {
        // The helpers below iterate deviceEntities without a null check, so this guard must stay
        // ahead of them; an empty list announces nothing.
        if (withLatestVersionDevice == null || ContainerUtil.isEmpty(withLatestVersionDevice.deviceEntities)) {
            return;
        }
        // 发送最新设备版本查找通知
        sendFoundDeviceLatestVersion(context, withLatestVersionDevice);
        // 处理当前版本是否第一次获取到(主要是信息的变更问题)
        handleThisDeviceVersion(context, withLatestVersionDevice);
    }

    /**
     * 发送最新的设备版本信息
     */
    private void sendFoundDeviceLatestVersion(Context context, WithLatestVersionDevice withLatestVersionDevice) {
        // The found event carries the raw release_note, while the prompt passes the log through
        // DeviceVersionHelper.getLatestVersionLog first.
        ArrayList<String> deviceIds = new ArrayList<>(withLatestVersionDevice.deviceEntities.size());
        for (DeviceEntity deviceEntity : withLatestVersionDevice.deviceEntities) {
            deviceIds.add(deviceEntity.deviceID);
        }
        String newVersion = withLatestVersionDevice.versionRespData.version;
        String latestVersionLog = withLatestVersionDevice.versionRespData.release_note;
        FoundDeviceLatestVersionEvent latestVersionEvent = new FoundDeviceLatestVersionEvent(deviceIds, newVersion, latestVersionLog);
        DeviceVersionManager.getInstance(context).notifyFoundDeviceLatestVersion(latestVersionEvent);
    }

    /**
     * 处理获取的当前设备版本信息(提供给用户)
     */
    private void handleThisDeviceVersion(Context context, WithLatestVersionDevice withLatestVersionDevice) {
        String newVersion = withLatestVersionDevice.versionRespData.version;
        // Checks whether this version was already stored for type "c1". A null row means a first
        // sighting, and an error is handled the same way, so a failed lookup still prompts and
        // saves. Example: release 2.0 seen for the first time leads to a prompt and a save; a
        // later check that sees 2.0 again goes to download or reminder handling.
        repository.queryDeviceVersion(context, "c1", newVersion)
            .subscribeOn(Schedulers.io())
            .subscribe((DeviceVersion deviceVersion) -> {
                Logger.i(TAG, "handleDeviceVersionHint-onNext:" +
                    (deviceVersion == null ? null : deviceVersion.toString()));
                if (deviceVersion == null) {
                    // 版本第一次找到
                    firstFoundThisVersion(context, withLatestVersionDevice);
                } else {
                    // 版本之前找到过
                    notFirstFoundThisVersion(context, withLatestVersionDevice);
                }
            }, throwable -> {
                Logger.i(TAG, "handleDeviceVersionHint-onError:" + throwable.getMessage());
                // 版本第一次找到
                firstFoundThisVersion(context, withLatestVersionDevice);
            });
    }

    /**
     * 设备版本第一次被找到
     */
    private void firstFoundThisVersion(Context context, WithLatestVersionDevice withLatestVersionDevice) {
        // 提示用户
        sendPromptDeviceLatestVersion(context, withLatestVersionDevice);
        // 保存发现版本的信息
        saveDeviceVersion(context, withLatestVersionDevice);
    }

    /**
     * 发送提示用户新的设备版本信息
     */
    private void sendPromptDeviceLatestVersion(Context context, WithLatestVersionDevice withLatestVersionDevice) {
        List<String> deviceIds = new ArrayList<>(withLatestVersionDevice.deviceEntities.size());
        for (DeviceEntity deviceEntity : withLatestVersionDevice.deviceEntities) {
            deviceIds.add(deviceEntity.deviceID);
        }
        String newVersion = withLatestVersionDevice.versionRespData.version;
        String latestVersionLog = DeviceVersionHelper.getLatestVersionLog(withLatestVersionDevice.versionRespData);
        PromptDeviceLatestVersionEvent promptDeviceLatestVersionEvent = new PromptDeviceLatestVersionEvent(deviceIds, newVersion, latestVersionLog);
        DeviceVersionManager.getInstance(context).notifyPromptDeviceLatestVersion(promptDeviceLatestVersionEvent);
    }

    /**
     * 保存设备版本信息
     */
    private void saveDeviceVersion(Context context, WithLatestVersionDevice withLatestVersionDevice) {
        String newVersion = withLatestVersionDevice.versionRespData.version;
        String latestVersionLog = withLatestVersionDevice.versionRespData.release_note;
        // Storing the sighting makes the next check take the not-first branch. The write is
        // fire-and-forget, and if it fails the next check finds no row and prompts again.
        DeviceVersion deviceVersion = new DeviceVersion("c1", newVersion, 1, latestVersionLog);
        repository.insertDeviceVersion(context, deviceVersion)
            .subscribeOn(Schedulers.io())
            .subscribe(() -> Logger.i(TAG, "saveDeviceVersion-onComplete"),
                throwable -> Logger.e(TAG, "saveDeviceVersion-onError:" + throwable.getMessage()));
    }

    /**
     * 设备版本之前找到过
     */
    private void notFirstFoundThisVersion(Context context, WithLatestVersionDevice withLatestVersionDevice) {
        // Reached only once the version row exists, so packages are fetched from the second check
        // that sees a release onward; the first check only prompts and saves.
        getDeviceVersionManages(context, withLatestVersionDevice.deviceEntities);
    }

    /**
     * 获取指定设备的最新版本信息
     *
     * @param deviceEntities
     */
    private void getDeviceVersionManages(Context context, List<DeviceEntity> deviceEntities) {
        // Resolves versions again, web-first, for just these devices; each entry's status then
        // decides between downloading and the finished-package path.
        repository.deviceVersionManageSingle(context, deviceEntities, LoadDeviceVersionStrategy.WEB_FIRST)
            .subscribeOn(Schedulers.io())
            .subscribe((List<DeviceVersionManage> deviceVersionManageList) -> {
                Logger.i(TAG, "deviceVersionManageSingle-onNext:" +
                    (deviceVersionManageList == null ? null : new Gson().toJson(deviceVersionManageList)));
                handleDeviceVersionManages(context, deviceVersionManageList);
            }, throwable -> Logger.i(TAG, "deviceVersionManageSingle-onError:" + throwable.getMessage()));
    }

    /**
     * 处理设备信息
     *
     * @param deviceVersionManageList
     */
    private void handleDeviceVersionManages(Context context, List<DeviceVersionManage> deviceVersionManageList) {
        if (ContainerUtil.isEmpty(deviceVersionManageList)) {
            return;
        }
        // Packages with status 4 are finished and gathered so they are handled as one batch; each
        // entry with any other status is sent to downloadDevicePkg at once.
        List<DeviceVersionManage> downloadFinishDeicePkgs = new ArrayList<>();
        for (DeviceVersionManage deviceVersionManage : deviceVersionManageList) {
            if (deviceVersionManage.status != 4) {
                // 升级包未下载完，到未下载完逻辑
                downloadDevicePkg(context, deviceVersionManage);
            } else if (deviceVersionManage.status == 4) {
                // 升级包下载完了
                downloadFinishDeicePkgs.add(deviceVersionManage);
            }
        }
        // 升级包下载完
        handleDownloadFinishDeicePkgs(context, downloadFinishDeicePkgs);
    }

    /**
     * 处理下载完的升级包
     *
     * @param downloadFinishDeicePkgs
     */
    private void handleDownloadFinishDeicePkgs(Context context, List<DeviceVersionManage> downloadFinishDeicePkgs) {
        if (ContainerUtil.isEmpty(downloadFinishDeicePkgs)) {
            return;
        }

        // No scheduler is set here, so the lookups run on the calling thread unless the
        // repository's sources switch threads.
        Observable.fromIterable(downloadFinishDeicePkgs)
            .flatMap(new Function<DeviceVersionManage, ObservableSource<DeviceVersionHint>>() {
                @Override
                public ObservableSource<DeviceVersionHint> apply(DeviceVersionManage deviceVersionManage) throws Exception {
                    String deviceId = deviceVersionManage.deviceId;
                    String pkgVersion = deviceVersionManage.newVersion;
                    // Looks up the stored reminder for this device and package version; an error
                    // in any single lookup fails the whole stream and sends it to the error
                    // branch.
                    return repository.queryDeviceVersionHint(context, "c1", deviceId, pkgVersion);
                }
            })
            .filter(new Predicate<DeviceVersionHint>() {
                @Override
                public boolean test(DeviceVersionHint deviceVersionHint) throws Exception {
                    // Keeps only hints for which DeviceVersionHelper.isDeviceVersionNeedHint says
                    // a reminder is due. toList then emits one list, possibly empty, and an empty
                    // list makes notFirstFoundDevicePkgDownloadFinish return without notifying.
                    return deviceVersionHint != null && DeviceVersionHelper.isDeviceVersionNeedHint(deviceVersionHint, true, true);
                }
            })
            .toList()
            .subscribe((List<DeviceVersionHint> deviceVersionHints) -> {
                Logger.i(TAG, "handleDeviceVersionManages-onNext:" +
                    (deviceVersionHints == null ? null : new Gson().toJson(deviceVersionHints)));
                // 提示用户升级包下载完成
                notFirstFoundDevicePkgDownloadFinish(context, deviceVersionHints);
            }, throwable -> {
                // On any failure, every finished package is treated as never announced: the user
                // is told about it and a new hint is saved for each one.
                Logger.e(TAG, "handleDeviceVersionManages-onError:" + throwable.getMessage());
                // 提示用户升级包下载完成
                firstFoundDevicePkgDownloadFinish(context, downloadFinishDeicePkgs);
            });
    }

    /**
     * 用户已经知道有新的设备升级包下载完成
     *
     * @param deviceVersionHints
     */
    private void notFirstFoundDevicePkgDownloadFinish(Context context, List<DeviceVersionHint> deviceVersionHints) {
        if (ContainerUtil.isEmpty(deviceVersionHints)) {
            return;
        }
        List<String> deviceIds = new ArrayList<>(deviceVersionHints.size());
        // 提示用户有新的升级包下载完成
        for (DeviceVersionHint deviceVersionHint : deviceVersionHints) {
            deviceIds.add(deviceVersionHint.deviceId);
        }
        // The notice goes out first; then the hint times are refreshed on these same objects and
        // written back, and a failed write is only logged.
        notifyUserDevicePkgDownloadFinish(context, deviceIds);

        for (DeviceVersionHint deviceVersionHint : deviceVersionHints) {
            deviceVersionHint.updateHintTime();
        }
        // 更新升级包更新的时间状态
        saveHintUserDevicePkgDownloadedInfo(context, ContainerUtil.listToArray(DeviceVersionHint.class, deviceVersionHints));
    }

    /**
     * 用户首次得到某个升级包已经下载完成
     *
     * @param downloadFinishDeicePkgs
     */
    private void firstFoundDevicePkgDownloadFinish(Context context, List<DeviceVersionManage> downloadFinishDeicePkgs) {
        if (ContainerUtil.isEmpty(downloadFinishDeicePkgs)) {
            return;
        }

        List<String> deviceIds = new ArrayList<>(downloadFinishDeicePkgs.size());
        // 提示用户有新的升级包下载完成
        for (DeviceVersionManage deviceVersionManage : downloadFinishDeicePkgs) {
            deviceIds.add(deviceVersionManage.deviceId);
        }
        notifyUserDevicePkgDownloadFinish(context, deviceIds);

        // 更新升级包更新的时间状态
        int size = downloadFinishDeicePkgs.size();
        // Builds a new hint for each finished package from its type, device id and new version,
        // index for index with downloadFinishDeicePkgs, so later checks find a stored hint for
        // that package.
        DeviceVersionHint[] deviceVersionHints = new DeviceVersionHint[size];
        for (int i = 0; i < size; i++) {
            DeviceVersionManage deviceVersionManage = downloadFinishDeicePkgs.get(i);
            deviceVersionHints[i] =
                new DeviceVersionHint(deviceVersionManage.deviceType, deviceVersionManage.deviceId, deviceVersionManage.newVersion);
        }
        saveHintUserDevicePkgDownloadedInfo(context, deviceVersionHints);
    }

    /**
     * 告知用户设备的当前升级包已经下载完毕
     *
     * @param deviceIds
     */
    private void notifyUserDevicePkgDownloadFinish(Context context, List<String> deviceIds) {
        DevicePkgDownloadFinishEvent devicePkgDownloadFinishEvent = new DevicePkgDownloadFinishEvent(deviceIds);
        DeviceVersionManager.getInstance(context).notifyDevicePkgDownloadFinishEvent(devicePkgDownloadFinishEvent);
    }

    /**
     * 保存提示用户新的升级包已经下载完成
     *
     * @param deviceVersionHints
     */
    private void saveHintUserDevicePkgDownloadedInfo(Context context, DeviceVersionHint... deviceVersionHints) {
        // An empty array writes nothing; the insert runs on an io thread and its outcome is only
        // logged.
        if (ContainerUtil.isEmpty(deviceVersionHints)) {
            return;
        }
        repository.insertDeviceVersionHint(context, deviceVersionHints)
            .subscribeOn(Schedulers.io())
            .subscribe(() -> {
                Logger.i(TAG, "saveHintUserDevicePkgDownloadedInfo-onComplete.");
            }, throwable -> Logger.i(TAG, "saveHintUserDevicePkgDownloadedInfo-onError."));
    }

    /**
     * 下载设备升级包
     */
    private void downloadDevicePkg(Context context, DeviceVersionManage deviceVersionManage) {
        // 判断WiFi是否开启
        if (!NetUtil.isWifiOpen(context)) {
            // Without Wi-Fi nothing is recorded, so the package is not queued now; a later check
            // that still sees an unfinished status tries again.
            Logger.i(TAG, "wifi not open");
            return;
        }

        addDownloadInfo(context, deviceVersionManage);
    }

    /**
     * 记录设备升级包的下载信息并开始下载
     *
     * @param deviceVersionManage
     */
    public void addDownloadInfo(Context context, DeviceVersionManage deviceVersionManage) {
        // An entry without a download URL is ignored, and both maps stay unchanged.
        if (deviceVersionManage == null || TextUtils.isEmpty(deviceVersionManage.downloadUrl)) {
            return;
        }
        String path = deviceVersionManage.md5;
        String deviceId = deviceVersionManage.deviceId;
        // downloadPathInfos如果有相同的设备只保留最新添加的，并且删除原来记录
        DeviceVersionManage mDeviceVersionManage = downloadDeviceInfos.get(deviceId);
        // A device keeps at most one pending package, so an older entry for the same device id is
        // removed first, which can cancel its download. Example: d1 is queued with md5 A, then a
        // newer package with md5 B arrives; the A entry is dropped before B is added.
        if (mDeviceVersionManage != null) {
            if (downloadPathInfos.containsKey(mDeviceVersionManage.md5)) {
                removeDownloadInfo(context, mDeviceVersionManage);
            }
        }
        // 正常后台下载，用户点击升级之后设置false
        deviceVersionManage.isBackground = true;
        // Both maps point at this same object, so a change to isBackground through either map
        // shows in the other.
        downloadPathInfos.put(path, deviceVersionManage);
        // 加入了设备的下载时，指定下载
        downloadDeviceInfos.put(deviceId, deviceVersionManage);
        String downloadUrl = deviceVersionManage.downloadUrl;
        String downloadPath = FileHelper.devicePkgDir(context).getAbsolutePath();
        String md5 = deviceVersionManage.md5;
        String deviceInfosKey = deviceVersionManage.deviceId;
        String taskObject = deviceVersionManage.newVersion;
        // 开始下载
        DownloadManager.getInstance(context).download(downloadUrl, "device_pkg", downloadPath, md5,
            deviceInfosKey, taskObject);
    }

    /**
     * 移除下载管理中的设备信息
     *
     * @param deviceVersionManage
     */
    public void removeDownloadInfo(Context context, DeviceVersionManage deviceVersionManage) {
        String path = deviceVersionManage.md5;
        String deviceId = deviceVersionManage.deviceId;
        String downloadUrl = deviceVersionManage.downloadUrl;

        // The device entry is removed first, so the md5 list built below covers only the devices
        // that remain.
        downloadDeviceInfos.remove(deviceId);
        // downloadPathInfos中其他api也配置了该md5值，则不能删除原始资源
        List<String> md5s = new ArrayList<>();
        // md5s ends up holding the md5 of each package that another device still wants. Example:
        // d1 and d2 both use md5 A; removing d1 leaves md5s = [A], key A is in it, so nothing is
        // cancelled and A stays.
        for (DeviceVersionManage deviceVersionManage1 : downloadDeviceInfos.values()) {
            md5s.add(deviceVersionManage1.md5);
        }
        // Removing keys from downloadPathInfos during this loop is allowed because
        // ConcurrentHashMap iterators are weakly consistent and do not throw
        // ConcurrentModificationException.
        for (String key : downloadPathInfos.keySet()) {
            if (!md5s.contains(key)) {
                DownloadManager.getInstance(context).cancel(downloadUrl);
                downloadPathInfos.remove(path);
            }
        }
    }

    /**
     * 设置下载文件的状态，正常进度指定单元需要显示,悬浮小球需要显示的小球设备不需要显示
     *
     * @param deviceVersionManage
     * @param isBackground        在后台的时候要显示下载进度，
     */
    public void setDownloadInfoBackground(DeviceVersionManage deviceVersionManage, Boolean isBackground) {
        String deviceId = deviceVersionManage.deviceId;
        // Only an entry already recorded by addDownloadInfo is updated, and it is that stored
        // object that changes; an unknown device id is ignored.
        if (downloadDeviceInfos.containsKey(deviceId)) {
            downloadDeviceInfos.get(deviceId).isBackground = isBackground;
        }
    }

    /**
     * 获取该设备是否属于后台下载，在后台的时候要显示下载进度，
     *
     * @param deviceVersionManage
     * @return false前台，true:后台
     */
    public Boolean getDownloadIsBackground(DeviceVersionManage deviceVersionManage) {
        String deviceId = deviceVersionManage.deviceId;
        if (downloadDeviceInfos.containsKey(deviceId)) {
            return downloadDeviceInfos.get(deviceId).isBackground;
        }
        // A device with no recorded download reports true, which matches the isBackground default
        // in DeviceVersionManage.
        return true;
    }

    /**
     * 根据传入参数获取所有设备的实际的版本信息
     *
     * @param loadDeviceVersionStrategy
     * @param notifySearchState         是否要提醒用户找到结果
     */
    public Observable<List<DeviceVersionManage>> allDeviceRealVersionObservable(Context context, LoadDeviceVersionStrategy loadDeviceVersionStrategy,
        boolean notifySearchState) {
        // Returns a cold chain: nothing is queried until a caller subscribes, and because no
        // scheduler is set here, the caller picks the thread. The events are sent in doOnNext,
        // before the list reaches the subscriber.
        return repository.queryAllDeviceFromDb(context)
            .flatMapSingle(deviceEntities -> repository.deviceVersionManageSingle(context, deviceEntities, loadDeviceVersionStrategy))
            .doOnNext((List<DeviceVersionManage> deviceVersionManageList) -> sendAllDeviceRealVersionEvent(context, deviceVersionManageList,
                notifySearchState));
    }

    /**
     * 告知用户想要的结果
     *
     * @param deviceVersionManageList
     */
    private void sendAllDeviceRealVersionEvent(Context context, List<DeviceVersionManage> deviceVersionManageList, boolean notifySearchState) {
        // An empty list sends no event at all.
        if (!ContainerUtil.isEmpty(deviceVersionManageList)) {
            List<String> deviceIdsForLatestVersion = new ArrayList<>();
            List<String> deviceIdsForCurrentVersionLatest = new ArrayList<>();
            String newVersion = null;
            String newVersionLog = null;
            for (DeviceVersionManage deviceVersionManage : deviceVersionManageList) {
                // A positive compareVersion result puts the device in the update group; any other
                // result, including equal versions, counts as already latest.
                if (DeviceVersionHelper.compareVersion(deviceVersionManage.newVersion, deviceVersionManage.currentVersion, 1) > 0) {
                    deviceIdsForLatestVersion.add(deviceVersionManage.deviceId);
                    // One version and one log serve the whole group. Each comes from the first
                    // device in list order that has a non-empty value. Example: d1 (1.0 to 1.2)
                    // then d2 (1.1 to 1.3) gives one event for [d1, d2] with version 1.2.
                    if (TextUtils.isEmpty(newVersion)) {
                        newVersion = deviceVersionManage.newVersion;
                    }
                    if (TextUtils.isEmpty(newVersionLog)) {
                        newVersionLog = deviceVersionManage.newVersionLog;
                    }
                } else {
                    deviceIdsForCurrentVersionLatest.add(deviceVersionManage.deviceId);
                }
            }

            // Each group sends its event only when it is non-empty, so one call can send both
            // events, one of them, or none.
            if (!ContainerUtil.isEmpty(deviceIdsForLatestVersion)) {
                FoundDeviceLatestVersionEvent foundDeviceLatestVersionEvent =
                    new FoundDeviceLatestVersionEvent(deviceIdsForLatestVersion, newVersion, newVersionLog, notifySearchState);
                DeviceVersionManager.getInstance(context).notifyFoundDeviceLatestVersion(foundDeviceLatestVersionEvent);
            }

            if (!ContainerUtil.isEmpty(deviceIdsForCurrentVersionLatest)) {
                FoundDeviceIsLatestVersionEvent foundDeviceIsLatestVersionEvent = new FoundDeviceIsLatestVersionEvent(deviceIdsForCurrentVersionLatest);
                DeviceVersionManager.getInstance(context).notifyFoundDeviceIsLatestVersion(foundDeviceIsLatestVersionEvent);
            }
        }
    }

    /**
     * 根据传入参数获取一个设备的实际的版本信息
     *
     * @param deviceEntity
     * @param loadDeviceVersionStrategy
     */
    public Observable<DeviceVersionManage> oneDeviceRealVersionObservable(Context context, DeviceEntity deviceEntity,
        LoadDeviceVersionStrategy loadDeviceVersionStrategy) {
        // Same pattern for a single device: a cold chain whose event is sent in doOnNext before
        // the subscriber sees the entry.
        return repository.deviceVersionManageSingle(context, deviceEntity, loadDeviceVersionStrategy)
            .doOnNext((DeviceVersionManage deviceVersionManage) -> sendOneDeviceRealVersionEvent(context, deviceVersionManage));
    }

    /**
     * 告知用户想要的结果
     *
     * @param deviceVersionManage
     */
    private void sendOneDeviceRealVersionEvent(Context context, DeviceVersionManage deviceVersionManage) {
        // A null entry sends nothing.
        if (deviceVersionManage != null) {
            // Unlike the all-device path, compareVersion is called here without the extra
            // argument. A positive result sends a found event for this one device, and any other
            // result sends an is-latest event.
            if (DeviceVersionHelper.compareVersion(deviceVersionManage.newVersion, deviceVersionManage.currentVersion) > 0) {
                String deviceId = deviceVersionManage.deviceId;
                String newVersion = deviceVersionManage.newVersion;
                String newVersionLog = deviceVersionManage.newVersionLog;
                List<String> deviceIdsForLatestVersion = new ArrayList<>(1);
                deviceIdsForLatestVersion.add(deviceId);
                FoundDeviceLatestVersionEvent foundDeviceLatestVersionEvent = new FoundDeviceLatestVersionEvent(deviceIdsForLatestVersion, newVersion,
                    newVersionLog);
                DeviceVersionManager.getInstance(context).notifyFoundDeviceLatestVersion(foundDeviceLatestVersionEvent);
            } else {
                String deviceId = deviceVersionManage.deviceId;
                List<String> deviceIdsForCurrentVersionLatest = new ArrayList<>(1);
                deviceIdsForCurrentVersionLatest.add(deviceId);
                FoundDeviceIsLatestVersionEvent foundDeviceIsLatestVersionEvent = new FoundDeviceIsLatestVersionEvent(deviceIdsForCurrentVersionLatest);
                DeviceVersionManager.getInstance(context).notifyFoundDeviceIsLatestVersion(foundDeviceIsLatestVersionEvent);
            }
        }
    }

    /************************配对设备 结束************************/

}
