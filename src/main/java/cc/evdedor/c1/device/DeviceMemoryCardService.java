/*
 * A bound service that takes requests through a Messenger. A client message with what 81 whose
 * bundle key "msg" holds the init action starts a memory card init through the repository, and in
 * the same call posts a package upload retry event built from that bundle. The init result goes
 * back asynchronously as a what-80 message to the client's replyTo Messenger, kept in mClient. The
 * retry event is posted without waiting for the init result.
 */
package cc.evdedor.c1.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.device.data.DevicesRepository;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.event.UploadDevicePkgAfterSdcardOkEvent;

import dagger.android.DaggerService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class DeviceMemoryCardService extends DaggerService {

    private final static String TAG = "DeviceMemoryCardService";

    /**
     * Action value a client puts under "msg"; the two Result strings are the only replies sent
     * back.
     */
    public final static String Action_Init_Memory_Card = "Action_Init_Memory_Card";
    public final static String Result_Init_Memory_Card_Success = "Result_Init_Memory_Card_Success";
    public final static String Result_Init_Memory_Card_Failed = "Result_Init_Memory_Card_Failed";
    @Inject
    DevicesRepository repository;

    /**
     * Reply code; clients tell replies from their own requests by this what value.
     */
    public final static int Message_From_Server = 80;
    public final static int Message_From_Client = 81;
    /**
     * onBind hands out this Messenger's binder, so every client message lands in MessengerHandler
     * on the thread of the Handler's looper.
     */
    private final Messenger mMessenger = new Messenger(new MessengerHandler());

    /**
     * Reply target of the most recent init request; each new request replaces it, and replyTo does
     * nothing while it is null.
     */
    Messenger mClient;

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }



    /*Service收到来自客户端的消息*/
    private class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("receive message from client:" + msg.getData().getString("msg"));
            switch (msg.what) {
                case Message_From_Client:    /*客户端发来的消息*/
                    // Only the init action is handled; any other "msg" value under code 81 is
                    // ignored.
                    String action = msg.getData().getString("msg");
                    if(Action_Init_Memory_Card.equals(action)){
                        // Saved before the init starts, because the asynchronous result is sent to
                        // whatever mClient holds when it arrives.
                        mClient = msg.replyTo;
                        initMemoryCardWithMessage();


                        /*发送重试Event*/
                        sendUploadDevicePkgAfterSdcardFormatSuccessEvent(msg.getData());
                    }
                    break;
                default:
                    // Any other what code goes to the base Handler.
                    super.handleMessage(msg);
            }
        }
    }

    /*Service回复消息到客户端*/
    void replyTo(String msg) {
        Log.i(TAG, "client:" + (mClient == null ? null : mClient.toString()));
        if (mClient == null) return;
        // Message.obtain takes a message from Android's pool and sets what to the server code.
        Message message = Message.obtain(null, Message_From_Server);
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        try {
            // A RemoteException, for example when the client's process has died, is only printed;
            // no retry.
            mClient.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The repository call runs on an io thread and the result is handled on the main thread. A
     * response with code 0 replies success; a null response, a nonzero code or a stream error
     * replies failed.
     */
    private void initMemoryCardWithMessage() {

        repository.initSdcard()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response != null && response.code == 0) {
                        System.out.println("初始化存储卡成功");
                        replyTo(Result_Init_Memory_Card_Success);

                    } else {
                        String error = response != null ? response.error : "";
                        System.out.println("初始化存储卡失败");
                        replyTo(Result_Init_Memory_Card_Failed);
                    }
                }, throwable -> {
                    Logger.e(TAG, "初始化存储卡失败:" + throwable.getMessage());
                    replyTo(Result_Init_Memory_Card_Failed);
                });


    }

    //通知重试上传车机包
    private void sendUploadDevicePkgAfterSdcardFormatSuccessEvent(Bundle bundle) {
        // Without a bundle no retry event is sent.
        if (bundle == null) {
            return;
        }
        // Read from the same bundle as the action; keys the client did not set come back null and
        // are passed on as null.
        String deviceId =  bundle.getString("deviceId");
        String downloadUrl =  bundle.getString("downloadUrl");
        String newVersion = bundle.getString("newVersion");

        UploadDevicePkgAfterSdcardOkEvent event = new UploadDevicePkgAfterSdcardOkEvent(deviceId, downloadUrl,newVersion);
        DeviceVersionManager.getInstance(this).notifyUploadDevicePkgAfterSdcardOkEvent(event);

    }
}
