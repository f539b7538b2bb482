/*
 * Turns device album data into list rows for the UI and publishes each result through its own
 * LiveData, wrapped in LoadDataResult as either a value or an error. Remote requests go through
 * AlbumRepository on the IO scheduler. Their album files are grouped by day into title and content
 * rows, each content row carrying its local download state. Download actions are passed to the
 * AlbumDownloadManager singleton. Two local folders are scanned, each file's timestamp is parsed
 * from its name data, and the files are sorted and grouped by date. Remote loads call loading()
 * before subscribing and unloading() on both success and error, and they register their Disposable
 * through addDisposable().
 */
package cc.evdedor.c1.deviceNew.album;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.DateUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.StringUtil;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.album.local.ILocalAlbumType;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumData;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumTitle;
import cc.evdedor.c1.deviceNew.album.server.business.download.AlbumDownloadManager;
import cc.evdedor.c1.deviceNew.album.server.business.download.AlbumDownloader;
import cc.evdedor.c1.deviceNew.album.server.business.download.DownloadItem;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileContent;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileDownloadContent;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileDownloadTitle;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileTitle;
import cc.evdedor.c1.deviceNew.album.server.business.ui.IAlbumFileDownloadType;
import cc.evdedor.c1.deviceNew.album.server.business.ui.IAlbumFileType;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumFile;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumInfo;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.deviceNew.album.server.net.bean.DeleteFileResp;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.download.Downloader;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.RxViewModel;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Results arrive on the IO thread because no observeOn is used, so every LiveData update uses
 * postValue rather than setValue.
 */
public class AlbumViewModel extends RxViewModel {
    private static final String TAG = "AlbumViewModel";
    /**
     * Created once in the constructor and shared by the three remote requests: album file,
     * sub-album info and delete.
     */
    private AlbumRepository repository;
    /**
     * Each LiveData below is exposed to observers only through a read-only LiveData getter; writes
     * stay inside this class.
     */
    private MutableLiveData<LoadDataResult<HttpResponse<AlbumInfo>>> subAlbumLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse<AlbumFile>>> albumFileLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<List<IAlbumFileType>>> albumFileAndClassifyByTimeLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<HttpResponse<DeleteFileResp>>> deleteFileLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<List<ILocalAlbumType>>> adasVideoLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadDataResult<List<ILocalAlbumType>>> snapshotVideoLiveData = new MutableLiveData<>();

    public AlbumViewModel(@NonNull Application application) {
        super(application);
        repository = new AlbumRepository();
    }

    public LiveData<LoadDataResult<HttpResponse<AlbumInfo>>> getSubAlbumLiveData() {
        return subAlbumLiveData;
    }

    public LiveData<LoadDataResult<List<IAlbumFileType>>> getAlbumFileAndClassifyByTimeLiveData() {
        return albumFileAndClassifyByTimeLiveData;
    }

    public LiveData<LoadDataResult<HttpResponse<DeleteFileResp>>> getDeleteFileLiveData() {
        return deleteFileLiveData;
    }

    public LiveData<LoadDataResult<List<ILocalAlbumType>>> getAdasVideoLiveData() {
        return adasVideoLiveData;
    }

    public LiveData<LoadDataResult<List<ILocalAlbumType>>> getSnapshotVideoLiveData() {
        return snapshotVideoLiveData;
    }

    /**
     * Fetches the files of one album and emits a flat list: a date title row followed by that
     * day's content rows, repeated for each day. An empty album, a non-zero response code or
     * missing data all produce an empty list rather than an error; only a thrown exception reaches
     * the error branch.
     */
    public void getAlbumFileAndClassifyByTime(Context context, String album) {
        Logger.i(TAG, "getAlbumFileAndClassifyByTime-album : " + album);
        loading();
        Disposable disposable = repository.getAlbumFile(context, album)
                .map(response -> {
                    // LinkedHashMap keeps day groups in the order in which each day is first seen
                    // in the response, and the list below is built in that same order.
                    LinkedHashMap<String, List<AlbumMedia>> albumMap = new LinkedHashMap<>();
                    // A non-zero response code, missing data or a zero mediaCnt leaves the map
                    // empty. The next step then treats that the same as an empty album.
                    if (response != null && response.code == 0) {
                        AlbumFile albumFile = (AlbumFile) response.data;
                        if (albumFile != null && albumFile.mediaCnt > 0) {
                            for (AlbumMedia albumMedia : albumFile.medias) {
                                // createTime is multiplied by 1000, so it is treated as seconds
                                // and turned into milliseconds before formatting. Media from any
                                // time on the same calendar day share one "yyyy-MM-dd" key and end
                                // up in the same list.
                                String albumTime = DateUtil.date2PatternStr(albumMedia.createTime * 1000L, "yyyy-MM-dd");
                                if (albumMap.containsKey(albumTime)) {
                                    List<AlbumMedia> oldList = albumMap.get(albumTime);
                                    oldList.add(albumMedia);
                                } else {
                                    List<AlbumMedia> newList = new ArrayList<>();
                                    newList.add(albumMedia);
                                    albumMap.put(albumTime, newList);
                                }
                            }
                        }
                    }
                    return albumMap;
                })
                .map(albumMap -> {
                    // An empty map means the first step found no usable media, so an empty list is
                    // returned instead of a list of titles.
                    if (!ContainerUtil.isEmpty(albumMap)) {
                        // 将封装AlbumMedia 的map解析为 IAlbumFileType 类型的 list
                        List<IAlbumFileType> itemTypes = new ArrayList<>();
                        Set<String> sets = albumMap.keySet();
                        for (String time : sets) {
                            // 标题
                            String dateTitle = time.replace("-", "/");
                            // The title shows the key with dashes turned into slashes, so
                            // "yyyy-MM-dd" becomes "yyyy/MM/dd".
                            AlbumFileTitle title = new AlbumFileTitle(dateTitle);
                            itemTypes.add(title);

                            List<AlbumMedia> contentList = albumMap.get(time);
                            if (!ContainerUtil.isEmpty(contentList)) {
                                List<IAlbumFileType> contentTypeList = new ArrayList<>(contentList.size());
                                for (AlbumMedia media : contentList) {
                                    AlbumFileContent content = new AlbumFileContent(media);
                                    // Download state is worked out here on the IO thread, because
                                    // it may check local files through AlbumHelper and the
                                    // downloader.
                                    initDownloadStatusInfo(context, content);
                                    contentTypeList.add(content);
                                }
                                itemTypes.addAll(contentTypeList);
                            }
                        }
                        return itemTypes;
                    }
                    return new ArrayList<IAlbumFileType>();
                })
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    Logger.i(TAG, "getAlbumFileAndClassifyByTime-onNext:" + ContainerUtil.toString(result));
                    unloading();
                    // unloading() runs before the post on both paths, so the loading state is
                    // cleared whether the request succeeds or fails.
                    albumFileAndClassifyByTimeLiveData.postValue(new LoadDataResult<>(result));
                }, e -> {
                    Logger.e(TAG, "getAlbumFileAndClassifyByTime-e:" + e.getMessage());
                    unloading();
                    albumFileAndClassifyByTimeLiveData.postValue(new LoadDataResult<>(e));
                });
        addDisposable(disposable);
    }

    /**
     * Sets status and progressPre on a content row. When the local file is complete: status 4,
     * progress 1. When the downloader reports state 0: status 0. When it reports state 1: status 3
     * with fractional progress. Any other downloader state leaves the row's existing values
     * unchanged.
     */
    public void initDownloadStatusInfo(Context context, AlbumFileContent content) {
        // 根据下载本地路径和名称判断是否下载完成
        // 如果下载完成,则表明可以直接显示,不显示下载进度
        boolean downloadFinish = AlbumHelper.isDownloadFinish(context, content.albumMedia);
        if (downloadFinish) {
            // 已下载完成
            content.progressPre = 1;
            content.status = 4;
        } else {
            String url = AlbumHelper.getFileHttpUrl(content.albumMedia);
            // The target folder depends on the album name: names starting with "adas_video" map to
            // the ADAS download folder, and all others map to the VP video folder. The file name
            // comes from the URL and the current device id, so the same media on another device
            // gets a different name.
            Downloader.DownloadStatusInfo statusInfo = AlbumDownloader.getDownloadStatus(url, content.albumMedia.albumName.startsWith("adas_video") ? FileHelper.deviceAdasVideoDownloadDir(context).getAbsolutePath() : FileHelper.deviceMyVpVideoDownloadDir(context).getAbsolutePath(), AlbumHelper.generateDownloadAlbumName(url, DeviceManager.getInstance().getCurrentDeviceId()));
            if (statusInfo.status == 0) {
                // 未开始
                content.status = 0;
            } else if (statusInfo.status == 1) {
                // 下载中
                try {
                    content.status = 3;
                    // Multiplying by 1.0 forces floating-point division, giving a fraction between
                    // 0 and 1. For example, an offset of 512 out of a length of 2048 gives 0.25
                    // rather than the 0 that integer division would give.
                    content.progressPre = 1.0 * statusInfo.offset / statusInfo.length;
                } catch (Exception e) {
                    Logger.e(TAG, "initDownloadStatusInfo error : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Requests the info for one album path and posts the response as it is, with no reshaping. A
     * null response is logged as null and still posted as a value.
     */
    public void getSubAlbum(Context context, String path) {
        Logger.i(TAG, "getSubAlbum-path : " + path);
        loading();
        Disposable disposable = repository.getAlbumInfo(context, path)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    Logger.i(TAG, "getSubAlbum-onNext:" + (result == null ? null : (new Gson().toJson(result))));
                    unloading();
                    subAlbumLiveData.postValue(new LoadDataResult<>(result));
                }, e -> {
                    Logger.e(TAG, "getSubAlbum-onError:" + e.getMessage());
                    unloading();
                    subAlbumLiveData.postValue(new LoadDataResult<>(e));
                });
        addDisposable(disposable);
    }

    /**
     * Asks the repository to delete the given paths in one request; the response, or the error,
     * goes to deleteFileLiveData.
     */
    public void deleteFile(Context context, List<String> paths) {
        loading();
        Disposable disposable = repository.deleteFile(context, paths)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    Logger.i(TAG, "deleteFile-onNext:" + (result == null ? null : (new Gson().toJson(result))));
                    unloading();
                    deleteFileLiveData.postValue(new LoadDataResult<>(result));
                }, e -> {
                    Logger.e(TAG, "deleteFile-onError:" + e.getMessage());
                    unloading();
                    deleteFileLiveData.postValue(new LoadDataResult<>(e));
                });
        addDisposable(disposable);
    }

    /**
     * A null or empty list does nothing. Otherwise each item is enqueued in list order, one at a
     * time, through downloadFile.
     */
    public void downloadFiles(Context context, List<DownloadItem> downloadItemList) {
        if (ContainerUtil.isEmpty(downloadItemList)) {
            return;
        }
        for (DownloadItem item : downloadItemList) {
            downloadFile(context, item);
        }
    }

    /**
     * Every download method below fetches the manager singleton with the given context and
     * delegates to it; no download state is kept in this view model.
     */
    public void downloadFile(Context context, DownloadItem downloadItem) {
        AlbumDownloadManager.getInstance(context).enqueue(downloadItem);
    }

    public void alterDownloadItemStatus(Context context, DownloadItem downloadItem) {
        AlbumDownloadManager.getInstance(context).alterDownloadItemStatus(downloadItem);
    }

    public int alterAllDownloadItemStatus(Context context) {
        return AlbumDownloadManager.getInstance(context).alterAllDownloadItemStatus();
    }

    public void deleteDownloadAlbumFile(Context context, DownloadItem downloadItem) {
        AlbumDownloadManager.getInstance(context).deleteDownloadItem(downloadItem);
    }

    public void clearFinishedRecord(Context context) {
        AlbumDownloadManager.getInstance(context).clearFinishedRecord();
    }

    public int getDownloadStatus(Context context) {
        return AlbumDownloadManager.getInstance(context).getDownloadStatus();
    }

    /**
     * Returns null, not an empty list, when the manager has no items, so callers must check for
     * null. Otherwise the list holds an in-progress section and then a finished section, and each
     * section starts with a title that shows its count and appears only if it has at least one
     * item.
     */
    public List<IAlbumFileDownloadType> getDownloadList(Context context) {
        List<DownloadItem> downloadItems = AlbumDownloadManager.getInstance(context).getDownloadList();
        if (ContainerUtil.isEmpty(downloadItems)) {
            return null;
        } else {
            List<IAlbumFileDownloadType> downloadingList = new ArrayList<>();
            List<IAlbumFileDownloadType> downloadFinishList = new ArrayList<>();
            // 把下载列表的DownloadItem转为AlbumFileDownloadContent
            for (DownloadItem item : downloadItems) {
                Logger.i(TAG, "item : " + item.toString());
                // Progress and speed are copied from the item onto the row, so the row shows the
                // values held at the time of this call.
                AlbumFileDownloadContent content = new AlbumFileDownloadContent(item);
                content.progressPre = item.progressPre;
                content.speed = item.speed;
                Logger.i(TAG, "content : " + content.toString());
                // 状态 2 为已下载完成
                if (content.downloadItem.status == 2) {
                    downloadFinishList.add(content);
                } else {
                    downloadingList.add(content);
                }
            }
            List<IAlbumFileDownloadType> downloadTypeList = new ArrayList<>();
            if (!ContainerUtil.isEmpty(downloadingList)) {
                // For example, three items with one finished give: downloading title (2), item,
                // item, finished title (1), item.
                AlbumFileDownloadTitle downloadAlbumFileTitle = new AlbumFileDownloadTitle(context.getString(R.string.album_file_downloading, downloadingList.size()));
                downloadTypeList.add(downloadAlbumFileTitle);
                downloadTypeList.addAll(downloadingList);
            }

            if (!ContainerUtil.isEmpty(downloadFinishList)) {
                AlbumFileDownloadTitle downloadFinishTitle = new AlbumFileDownloadTitle(context.getString(R.string.album_file_download_finish, downloadFinishList.size()));
                // The flag marks this title as the finished-section header, so it can be told
                // apart from the in-progress title.
                downloadFinishTitle.isFinishedTitle = true;
                downloadTypeList.add(downloadFinishTitle);
                downloadTypeList.addAll(downloadFinishList);
            }
            return downloadTypeList;
        }
    }

    public int getDownloadTotalSize(Context context) {
        return AlbumDownloadManager.getInstance(context).getDownloadTotalSize();
    }

    public int getDownloadFinishSize(Context context) {
        return AlbumDownloadManager.getInstance(context).getDownloadFinishSize();
    }

    /**
     * Scans the local ADAS video folder and posts date-grouped rows. Unlike the remote loads, it
     * does not call loading() or unloading(), and its subscription is not passed to
     * addDisposable().
     */
    public void getAdasVideos(Context context) {
        // defer postpones the folder read until subscription, so the file system access runs on
        // the IO scheduler chosen below rather than on the caller's thread.
        Observable.defer(() -> {
            File dir = FileHelper.deviceAdasVideoDir(context);
            File[] files = FileUtil.getFilesFromDir(dir);
            if (ContainerUtil.isEmpty(files)) {
                return Observable.just(new ArrayList<File>());
            } else {
                List<File> fileList = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    Logger.i(TAG, "getAdasVideos filename : " + file.getName());
                    // 文件名不为空,且不为隐藏文件则添加file到list里
                    String name = file.getName();
                    // Names starting with "." are skipped as hidden files, and so are empty names.
                    if (!TextUtils.isEmpty(name) && !name.startsWith(".")) {
                        fileList.add(file);
                    }
                }
                return Observable.just(fileList);
            }
        }).map(files -> {
            List<LocalAlbumData> localAlbumDataList = new ArrayList<>(files.size());
            for (File file : files) {
                LocalAlbumData localAlbumData = new LocalAlbumData();
                // A timestamp that cannot be parsed gives -1. Both of its formatted date and time
                // then become "-", so all such files are grouped together under a "-" title.
                long fileCreateTime = fileDateStr2Mills(file);
                localAlbumData.file = file;
                localAlbumData.fileCreateTimeMs = fileCreateTime;
                // yyyy-MM-dd
                localAlbumData.fileCreateDate = mills2DateStr(fileCreateTime, "yyyy-MM-dd");
                // HH:mm:ss
                localAlbumData.fileCreateTime = mills2DateStr(fileCreateTime, "HH:mm:ss");
                // For files ending in "TS" or "ts" the duration is left empty rather than read
                // through AlbumHelper.
                if (file.getName().endsWith("TS") || file.getName().endsWith("ts")) {
                    localAlbumData.videoDuration = "";
                } else {
                    localAlbumData.videoDuration = AlbumHelper.getAlbumVideoDuration(file);
                }
                localAlbumDataList.add(localAlbumData);
            }
            // Sorting uses LocalAlbumData's own natural ordering. Grouping below relies on it,
            // because a date key is placed at the position where it first appears in the sorted
            // list.
            Collections.sort(localAlbumDataList);
            // 数据按日期分割封装
            LinkedHashMap<String, List<LocalAlbumData>> localAlbumDataMap = new LinkedHashMap<>();
            for (LocalAlbumData localAlbumData : localAlbumDataList) {
                String fileDate = localAlbumData.fileCreateDate;
                if (localAlbumDataMap.containsKey(fileDate)) {
                    List<LocalAlbumData> list = localAlbumDataMap.get(fileDate);
                    list.add(localAlbumData);
                } else {
                    List<LocalAlbumData> list = new ArrayList<>();
                    list.add(localAlbumData);
                    localAlbumDataMap.put(fileDate, list);
                }
            }
            // 添加Title,列表
            if (ContainerUtil.isEmpty(localAlbumDataMap)) {
                return new ArrayList<ILocalAlbumType>();
            } else {
                List<ILocalAlbumType> sources = new ArrayList<>();
                Set<String> sets = localAlbumDataMap.keySet();
                for (String key : sets) {
                    List<LocalAlbumData> list = localAlbumDataMap.get(key);
                    // Each title is built from the "yyyy-MM-dd" key as it is, with no slash
                    // replacement, unlike the remote album titles.
                    LocalAlbumTitle title = new LocalAlbumTitle(key);
                    sources.add(title);
                    sources.addAll(list);
                }
                return sources;
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    Logger.i(TAG, "getAdasVideos-onNext : " + ContainerUtil.toString(result));
                    adasVideoLiveData.postValue(new LoadDataResult<>(result));
                }, e -> {
                    Logger.e(TAG, "getAdasVideos-onError : " + e.getMessage());
                    adasVideoLiveData.postValue(new LoadDataResult<>(e));
                });
    }

    /**
     * Works the same way as getAdasVideos but on the VP video folder. In the map step it also
     * drops entries that are null, no longer exist, or are reported hidden by the file system.
     */
    public void getSnapshot(Context context) {
        Observable.defer(() -> {
            File dir = FileHelper.deviceMyVpVideoDir(context);
            File[] files = FileUtil.getFilesFromDir(dir);
            if (ContainerUtil.isEmpty(files)) {
                return Observable.just(new ArrayList<File>());
            } else {
                List<File> fileList = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    Logger.i(TAG, "getAdasVideos filename : " + file.getName());
                    // 文件名不为空,且不为隐藏文件则添加file到list里
                    String name = file.getName();
                    if (!TextUtils.isEmpty(name) && !name.startsWith(".")) {
                        fileList.add(file);
                    }
                }
                return Observable.just(fileList);
            }
        }).map(files -> {
            Logger.i(TAG, "getSnapshot-files : " + ContainerUtil.toString(files));
            List<LocalAlbumData> localAlbumDataList = new ArrayList<>(files.size());
            for (File file : files) {
                Logger.i(TAG, "getSnapshot-file : " + (file == null ? null : file.getAbsolutePath()) + ",exist : " + file.exists() + ",hidden : " + file.isHidden());
                // This check runs after the directory listing, so a file deleted between the
                // listing and this step is skipped instead of being shown.
                if (file != null && file.exists() && !file.isHidden()) {
                    LocalAlbumData localAlbumData = new LocalAlbumData();
                    long fileCreateTime = fileDateStr2Mills(file);
                    localAlbumData.file = file;
                    localAlbumData.fileCreateTimeMs = fileCreateTime;
                    // yyyy-MM-dd
                    localAlbumData.fileCreateDate = mills2DateStr(fileCreateTime, "yyyy-MM-dd");
                    // HH:mm:ss
                    localAlbumData.fileCreateTime = mills2DateStr(fileCreateTime, "HH:mm:ss");
                    if (file.getName().endsWith("TS") || file.getName().endsWith("ts")) {
                        localAlbumData.videoDuration = "";
                    } else {
                        localAlbumData.videoDuration = AlbumHelper.getAlbumVideoDuration(file);
                    }
                    localAlbumDataList.add(localAlbumData);
                }
            }
            Collections.sort(localAlbumDataList);
            // 数据按日期分割封装
            LinkedHashMap<String, List<LocalAlbumData>> localAlbumDataMap = new LinkedHashMap<>();
            for (LocalAlbumData localAlbumData : localAlbumDataList) {
                String fileDate = localAlbumData.fileCreateDate;
                if (localAlbumDataMap.containsKey(fileDate)) {
                    List<LocalAlbumData> list = localAlbumDataMap.get(fileDate);
                    list.add(localAlbumData);
                } else {
                    List<LocalAlbumData> list = new ArrayList<>();
                    list.add(localAlbumData);
                    localAlbumDataMap.put(fileDate, list);
                }
            }
            // 添加Title,列表
            if (ContainerUtil.isEmpty(localAlbumDataMap)) {
                return new ArrayList<ILocalAlbumType>();
            } else {
                List<ILocalAlbumType> sources = new ArrayList<>();
                Set<String> sets = localAlbumDataMap.keySet();
                for (String key : sets) {
                    List<LocalAlbumData> list = localAlbumDataMap.get(key);
                    LocalAlbumTitle title = new LocalAlbumTitle(key);
                    sources.add(title);
                    sources.addAll(list);
                }
                return sources;
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    Logger.i(TAG, "getSnapshot-onNext : " + ContainerUtil.toString(result));
                    snapshotVideoLiveData.postValue(new LoadDataResult<>(result));
                }, e -> {
                    Logger.e(TAG, "getSnapshot-onError : " + e.getMessage());
                    snapshotVideoLiveData.postValue(new LoadDataResult<>(e));
                });
    }

    /**
     * @param file 文件
     * @return -1 则解析失败
     */
    private long fileDateStr2Mills(File file) {
        // Chooses a parse route from the shape of the string: all digits are taken directly as
        // milliseconds; a string containing "T" is read as "yyyyMMdd'T'HHmmss.SSS"; anything else
        // is read as "yyyy-MM-dd HH:mm:ss". Every failure returns -1.
        long result = -1;
        String dateStr = AlbumHelper.getAlbumFileDate(file);
        Logger.i(TAG, "fileDateStr2Mills-dateStr : " + dateStr);
        if (TextUtils.isEmpty(dateStr)) {
            return result;
        } else if (StringUtil.isNumericStr(dateStr)) {
            // 时间戳
            try {
                // Long.valueOf can still throw for a digit string too long to fit in a long. The
                // catch turns that case into -1.
                return Long.valueOf(dateStr);
            } catch (Exception e) {
                Logger.e(TAG, "fileDateStr2Mills-Long.valueOf : " + e.getMessage());
                return result;
            }
        } else if (dateStr.contains("T")) {
            Logger.i(TAG, "fileDateStr2Mills-contains-T");
            try {
                // Matches, for example, 8 date digits, the letter T, 6 time digits, a dot and 3
                // millisecond digits.
                String patten = "yyyyMMdd'T'HHmmss.SSS";
                long mills = DateUtil.convertDateStr2TimeMills(patten, dateStr);
                Logger.i(TAG, "fileDateStr2Mills-mills : " + mills);
                return mills;
            } catch (ParseException e) {
                Logger.e(TAG, "fileDataStr2Mills-e : " + e.getMessage() + ",patten:yyyyMMdd'T'HHmmss.SSS");
                return result;
            }
        } else {
            try {
                String patten = "yyyy-MM-dd HH:mm:ss";
                return DateUtil.convertDateStr2TimeMills(patten, dateStr);
            } catch (ParseException e) {
                Logger.e(TAG, "fileDataStr2Mills-e : " + e.getMessage() + ",patten:yyyy-MM-dd HH:mm:ss");
                return result;
            }
        }
    }

    /**
     * A negative input, which in practice is the -1 failure value from fileDateStr2Mills, becomes
     * "-" instead of a formatted date. A formatting exception gives "-" as well.
     */
    private String mills2DateStr(long mills, String patten) {
        if (mills < 0) {
            return "-";
        } else {
            try {
                return DateUtil.date2PatternStr(mills, patten);
            } catch (Exception e) {
                Logger.e(TAG, "mills2DateStr-e : " + e.getMessage());
                return "-";
            }
        }
    }

}
