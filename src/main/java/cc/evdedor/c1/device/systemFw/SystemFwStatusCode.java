/*
 * Integer codes stored in SystemFwStatus. Codes 1 and 4 come from the view model's file check, 2
 * to 4 and 6 from download broadcasts, 8 to 11 from upload broadcasts, and 12 to 14 from restore
 * polling.
 */
package cc.evdedor.c1.device.systemFw;

//系统升级状态码
public final class SystemFwStatusCode {
    /**
     * getSystemFwStatus treats 0 the same as no status and falls back to the file check.
     */
    public static final int unknow = 0;//未知状态
    public static final int downloadAble = 1;//可下载固件状态
    public static final int connectServerToDownload = 2;//连接服务器下载固件状态
    public static final int downloading = 3;//正在下载固件状态
    public static final int downloadFinish = 4;//下载结束(未连接设备)态
    public static final int downloadFinishAndConnectToDevice = 5;//下载结束(已连接设备)态
    public static final int downloadFail = 6;//下载失败状态
    public static final int downloadPause = 7;//下载暂停状态
    public static final int connectServerToUpload = 8;//连接服务器上传固件状态
    public static final int uploading = 9;//正在上传固件状态
    public static final int uploadFinish = 10;//固件上传成功结束
    public static final int uploadFail = 11;//固件上传失败
    public static final int restoring = 12;//正在恢复出厂设置态
    public static final int restoreSuccess = 13;//恢复出厂设置成功
    public static final int restoreFail = 14;//恢复出厂设置失败
}
