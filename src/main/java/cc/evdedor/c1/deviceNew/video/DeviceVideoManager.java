/*
 * Process-wide singleton that caches the device's four album media lists and keeps them in step
 * with web socket traffic. The four lists are auto videos, ADAS videos, capture videos and capture
 * images. Callers check an isNeedRequest flag, fetch the list elsewhere and store it through the
 * matching setter, which clears that flag. Socket close, socket failure, and an sdcard status of
 * ok or format_ok set the three video flags back to true; none of these handlers touches the
 * capture-image flag. Delete and create messages edit the cached lists in place. The lists are
 * CopyOnWriteArrayList, whose iterators see a snapshot while socket callbacks add or remove.
 */
package cc.evdedor.c1.deviceNew.video;

import android.content.Context;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventReceiver;
import cc.evdedor.c1.deviceNew.webSocket.WebSocketEventHandlerFactory;
import cc.evdedor.c1.deviceNew.webSocket.WsMessageParser;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.deviceNew.webSocket.message.BaseDeviceWsMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.CreateFileMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.DeleteFileMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.SdcardMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.WsMessageHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceVideoManager implements IWebSocketEventListener {
    private static final String TAG = "DeviceVideoManager";
    private volatile static DeviceVideoManager mInstance;

    /**
     * Double-checked locking on the volatile field. The context from the first call is the only
     * one used; later calls ignore their argument.
     */
    public static DeviceVideoManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DeviceVideoManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceVideoManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 设备端各相册的媒体列表
     */
    private List<AlbumMedia> mAutoVideos;
    /**
     * Each list is null until its setter runs or a create message starts it. Getters return the
     * live list, not a copy.
     */
    private List<AlbumMedia> mAdasVideos;
    private List<AlbumMedia> mCaptureVideos;
    private List<AlbumMedia> mCaptureImages;
    /**
     * ws断开或失败、sdcard状态变为ok或格式化完成后，app要重新请求对应的视频列表
     */
    private AtomicBoolean mNeedRequestAutoVideos = new AtomicBoolean(true);
    /**
     * All flags start true, so the first check for any album asks for a request.
     */
    private AtomicBoolean mNeedRequestAdasVideos = new AtomicBoolean(true);
    private AtomicBoolean mNeedRequestCaptureVideos = new AtomicBoolean(true);
    private AtomicBoolean mNeedRequestCaptureImages = new AtomicBoolean(true);

    private IWebSocketEventReceiver webSocketEventReceiver;
    private Context applicationContext;

    /**
     * Keeps only the application context and registers with the socket receiver at once, so events
     * can start arriving as soon as getInstance first constructs the instance.
     */
    private DeviceVideoManager(Context context) {
        applicationContext = context.getApplicationContext();
        registerWsEventReceiver();
    }

    /**
     * The receiver is obtained from the factory once and reused. Registering passes this manager
     * as the listener for every socket callback below.
     */
    private void registerWsEventReceiver() {
        if (webSocketEventReceiver == null) {
            webSocketEventReceiver = WebSocketEventHandlerFactory.eventReceiver(applicationContext);
        }
        webSocketEventReceiver.registerEventReceiver(this);
    }

    private void unregisterWsEventReceiver() {
        if (webSocketEventReceiver != null) {
            webSocketEventReceiver.unregisterEventReceiver();
        }
    }

    public boolean isNeedRequestAutoVideos() {
        return mNeedRequestAutoVideos.get();
    }

    public List<AlbumMedia> getAutoVideos() {
        return mAutoVideos;
    }

    /**
     * 设置自动录制的视频列表
     * <p>
     * 列表以CopyOnWriteArrayList保存，传入为空时保存空列表
     *
     * @param autoVideos
     */
    public void setAutoVideo(List<AlbumMedia> autoVideos) {
        mNeedRequestAutoVideos.set(false);
        // Null or empty input still stores an empty list rather than null, and the flag stays
        // false. Non-empty input is copied into a new list, so later changes to the caller's list
        // do not reach the cache.
        if (ContainerUtil.isEmpty(autoVideos)) {
            mAutoVideos = new CopyOnWriteArrayList<>();
        } else {
            mAutoVideos = new CopyOnWriteArrayList<>(autoVideos);
        }
    }

    public boolean isNeedRequestAdasVideos() {
        return mNeedRequestAdasVideos.get();
    }

    public List<AlbumMedia> getAdasVideos() {
        return mAdasVideos;
    }

    /**
     * Same pattern as setAutoVideo, applied to the ADAS list and its flag.
     */
    public void setAdasVideos(List<AlbumMedia> adasVideos) {
        mNeedRequestAdasVideos.set(false);
        if (ContainerUtil.isEmpty(adasVideos)) {
            mAdasVideos = new CopyOnWriteArrayList<>();
        } else {
            mAdasVideos = new CopyOnWriteArrayList<>(adasVideos);
        }
    }

    public boolean isNeedRequestCaptureVideos() {
        return mNeedRequestCaptureVideos.get();
    }

    public List<AlbumMedia> getCaptureVideos() {
        return mCaptureVideos;
    }

    /**
     * Same pattern as setAutoVideo, applied to the capture video list and its flag.
     */
    public void setCaptureVideos(List<AlbumMedia> captureVideos) {
        mNeedRequestCaptureVideos.set(false);
        if (ContainerUtil.isEmpty(captureVideos)) {
            mCaptureVideos = new CopyOnWriteArrayList<>();
        } else {
            mCaptureVideos = new CopyOnWriteArrayList<>(captureVideos);
        }
    }

    public boolean isNeedRequestCaptureImages() {
        return mNeedRequestCaptureImages.get();
    }

    public List<AlbumMedia> getCaptureImages() {
        return mCaptureImages;
    }

    /**
     * Same pattern, for the capture image list and its flag.
     */
    public void setCaptureImages(List<AlbumMedia> captureImages) {
        mNeedRequestCaptureImages.set(false);
        if (ContainerUtil.isEmpty(captureImages)) {
            mCaptureImages = new CopyOnWriteArrayList<>();
        } else {
            mCaptureImages = new CopyOnWriteArrayList<>(captureImages);
        }
    }

    /**
     * Opening a connection changes no flags; only close, failure or an sdcard message marks lists
     * for refetch.
     */
    @Override
    public void onWsConnectedEvent(WsConnectedEvent connectedEvent) {

    }

    @Override
    public void onWsClosedEvent(WsDisconnectedEvent closeEvent) {
        // Marks the three video lists for refetch but keeps their cached contents; the
        // capture-image flag is left as it is.
        mNeedRequestAutoVideos.set(true);
        mNeedRequestAdasVideos.set(true);
        mNeedRequestCaptureVideos.set(true);
    }

    @Override
    public void onWsFailedEvent(WsFailedEvent failedEvent) {
        // Resets the same three flags as a close.
        mNeedRequestAutoVideos.set(true);
        mNeedRequestAdasVideos.set(true);
        mNeedRequestCaptureVideos.set(true);
    }

    @Override
    public void onPromptWsFailedEvent(PromptWsFailedEvent promptEvent) {
    }

    /**
     * An unparsable message gives null and is dropped. Each cast relies on the parser returning
     * the matching subclass for that type code. Any other type code is ignored.
     */
    @Override
    public void onWsReceivedMessageEvent(WsReceivedMessageEvent receivedMsgEvent) {
        String message = receivedMsgEvent.message;
        Logger.i(TAG, "onWsReceivedMessageEvent : " + message);

        BaseDeviceWsMessage deviceMessage = WsMessageParser.parseMessage(message);
        if (deviceMessage == null) {
            return;
        }
        // 3000: sdcard状态, 2002: 删除文件, 2005: 新增视频, 2006: 新增图片
        if (deviceMessage.type == 3000) {
            sdcardStatusChangedLogic((SdcardMessage) deviceMessage);
        } else if (deviceMessage.type == 2002) {
            DeleteFileMessage deleteFileMessage = (DeleteFileMessage) deviceMessage;
            Logger.i(TAG, "deleteFileMessage : " + (deleteFileMessage != null ? deleteFileMessage.toString() : null));
            serverDeleteFileLogic(deleteFileMessage);
        } else if (deviceMessage.type == 2005) {
            CreateFileMessage createVideoMessage = (CreateFileMessage) deviceMessage;
            Logger.i(TAG, "createVideoMessage : " + (createVideoMessage != null ? createVideoMessage.toString() : null));
            serverCreateVideoLogic(createVideoMessage);
        } else if (deviceMessage.type == 2006) {
            CreateFileMessage createImageMessage = (CreateFileMessage) deviceMessage;
            Logger.i(TAG, "createImageMessage : " + (createImageMessage != null ? createImageMessage.toString() : null));
            serverCreateImageLogic(createImageMessage);
        }
    }

    private void sdcardStatusChangedLogic(SdcardMessage sdcardMessage) {
        String status = sdcardMessage.status;
        // Only these two statuses mark the video lists for refetch. Other statuses leave the flags
        // and cached lists unchanged.
        if ("ok".equals(status) || "format_ok".equals(status)) {
            mNeedRequestAutoVideos.set(true);
            mNeedRequestAdasVideos.set(true);
            mNeedRequestCaptureVideos.set(true);
        }
    }

    /**
     * 设备删除文件后，从对应相册的列表中移除
     *
     * @param deleteFile
     */
    private void serverDeleteFileLogic(DeleteFileMessage deleteFile) {
        if (deleteFile == null) {
            return;
        }
        // Returns when the deleted file belongs to the auto album and the auto list is empty.
        if (AlbumHelper.isAutoMedia(deleteFile.album) && ContainerUtil.isEmpty(mAutoVideos)) {
            return;
        }

        // Routes on the message's album field to the list for that album; an album matching none
        // of the three is ignored.
        if (AlbumHelper.isAutoMedia(deleteFile.album)) {
            deleteAutoVideo(deleteFile);
        } else if (AlbumHelper.isAdasMedia(deleteFile.album)) {
            deleteAdasVideo(deleteFile);
        } else if (AlbumHelper.isCaptureMedia(deleteFile.album)) {
            deleteCaptureMedia(deleteFile);
        }
    }

    /**
     * Searches from the end and stops after the first mediaID match, so at most one entry is
     * removed per message.
     */
    private void deleteAutoVideo(DeleteFileMessage deleteFile) {
        if (ContainerUtil.isEmpty(mAutoVideos)) {
            return;
        }
        for (int i = mAutoVideos.size() - 1; i >= 0; i--) {
            AlbumMedia photoVideo = mAutoVideos.get(i);
            if (photoVideo.mediaID.equals(deleteFile.mediaID)) {
                mAutoVideos.remove(photoVideo);
                break;
            }
        }
    }

    private void deleteAdasVideo(DeleteFileMessage deleteFile) {
        if (ContainerUtil.isEmpty(mAdasVideos)) {
            return;
        }
        for (int i = mAdasVideos.size() - 1; i >= 0; i--) {
            AlbumMedia adasPhotoVideo = mAdasVideos.get(i);
            if (adasPhotoVideo.mediaID.equals(deleteFile.mediaID)) {
                mAdasVideos.remove(adasPhotoVideo);
                break;
            }
        }
    }

    /**
     * 删除CaptureMedia
     * <p>
     * CaptureMedia可能是视频，也可能是图片
     *
     * @param deleteFile
     */
    private void deleteCaptureMedia(DeleteFileMessage deleteFile) {
        // Tries the capture video list first and returns on a hit. The image list, searched from
        // the front, is checked only when no video matched, so one message removes at most one
        // entry across both lists.
        boolean deleteVideo = false;

        if (!ContainerUtil.isEmpty(mCaptureVideos)) {
            for (int i = mCaptureVideos.size() - 1; i >= 0; i--) {
                AlbumMedia captureVideo = mCaptureVideos.get(i);
                if (captureVideo.mediaID.equals(deleteFile.mediaID)) {
                    mCaptureVideos.remove(captureVideo);
                    deleteVideo = true;
                    break;
                }
            }
        }
        if (deleteVideo) {
            return;
        }

        if (ContainerUtil.isEmpty(mCaptureImages)) {
            return;
        }

        for (int i = 0; i < mCaptureImages.size(); i++) {
            AlbumMedia captureImage = mCaptureImages.get(i);
            if (captureImage.mediaID.equals(deleteFile.mediaID)) {
                mCaptureImages.remove(captureImage);
                break;
            }
        }
    }

    /**
     * 设备新增视频后，按相册加入对应的视频列表
     *
     * @param createVideo
     */
    private void serverCreateVideoLogic(CreateFileMessage createVideo) {
        if (createVideo == null) {
            return;
        }
        // Converts the message to an AlbumMedia. Nothing is added when the result is null, is not
        // a video, or lacks video timing.
        AlbumMedia albumMedia = WsMessageHelper.createAlbumMediaByCreateFileMessage(createVideo);
        // mediaType 2: 视频
        if (albumMedia == null || albumMedia.mediaType != 2 || albumMedia.video == null) {
            return;
        }

        // Routes on the message's albumName; a name matching no album is ignored.
        if (AlbumHelper.isAutoMedia(createVideo.albumName)) {
            createAutoVideo(albumMedia);
        } else if (AlbumHelper.isAdasMedia(createVideo.albumName)) {
            createAdasVideo(albumMedia);
        } else if (AlbumHelper.isCaptureMedia(createVideo.albumName)) {
            createCaptureVideo(albumMedia);
        }
    }

    /**
     * Replaces a null or empty list with a new one before appending, so a create message arriving
     * before any setter still starts a list, while the request flag stays true. New media always
     * goes to the end.
     */
    private void createAutoVideo(AlbumMedia albumMedia) {
        if (ContainerUtil.isEmpty(mAutoVideos)) {
            mAutoVideos = new CopyOnWriteArrayList<>();
        }
        mAutoVideos.add(albumMedia);
    }

    /**
     * Same append rule as createAutoVideo, for the ADAS list.
     */
    private void createAdasVideo(AlbumMedia albumMedia) {
        if (ContainerUtil.isEmpty(mAdasVideos)) {
            mAdasVideos = new CopyOnWriteArrayList<>();
        }
        mAdasVideos.add(albumMedia);
    }

    /**
     * Same append rule as createAutoVideo, for the capture video list.
     */
    private void createCaptureVideo(AlbumMedia albumMedia) {
        if (ContainerUtil.isEmpty(mCaptureVideos)) {
            mCaptureVideos = new CopyOnWriteArrayList<>();
        }
        mCaptureVideos.add(albumMedia);
    }

    private void serverCreateImageLogic(CreateFileMessage createImage) {
        if (createImage == null) {
            return;
        }

        // Only media of type 1 are kept. Unlike videos, routing reads albumName from the converted
        // media, and only the capture album accepts images.
        AlbumMedia albumMedia = WsMessageHelper.createAlbumMediaByCreateFileMessage(createImage);
        // mediaType 1: 图片
        if (albumMedia == null || albumMedia.mediaType != 1) {
            return;
        }
        if (AlbumHelper.isCaptureMedia(albumMedia.albumName)) {
            createCaptureImage(albumMedia);
        }
    }

    /**
     * Starts a fresh list when the current one is null or empty, then appends the image at the
     * end.
     */
    private void createCaptureImage(AlbumMedia albumMedia) {
        if (ContainerUtil.isEmpty(mCaptureImages)) {
            mCaptureImages = new CopyOnWriteArrayList<>();
        }
        mCaptureImages.add(albumMedia);
    }
}
