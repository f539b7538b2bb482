/*
 * Gathers analytics event names and parameter keys in one place and provides record, which adds
 * user and device details to an event's parameter map. Nothing happens while isAnalytics is false.
 * The user value is the stored phone number, or a fixed visitor label when there is no phone.
 * Login ways 1 to 3 append a login-method label after a comma. The current device id is added only
 * when the caller has not already set one.
 */
package cc.evdedor.c1.mobclick;

import android.content.Context;

import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.user.util.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Description    : 统计分析事件统一管理
 */
public class MobclickEvent {

    /**
     * The switch record checks first; being public, static and non-final, any code can turn
     * analytics off at runtime.
     */
    public static boolean isAnalytics = true;

    /**进入主页面*/
    public final static String enterHomeActivity = "enterHomeActivity";

    /**进入设备相册*/
    public final static String enterDeviceAlbum = "enterDeviceAlbum";

    /**进入本地相册*/
    public final static String enterLocalAlbum = "enterLocalAlbum";

    /**添加设备*/
    public final static String addDevice = "addDevice";

    /**手动拍照*/
    public final static String takePhoto = "takePhoto";

    /**手动录制视频*/
    public final static String videoRecord = "videoRecord";

    /**设置车辆类型*/
    public final static String setVehicleType = "setVehicleType";

    /**设置车辆品牌和车身宽度*/
    public final static String setVehicleBrandOrWidth = "setVehicleBrandOrWidth";

    /**修改设备设置项*/
    public final static String deviceSettingsModify = "deviceSettingsModify";

    /**修改防碰撞设置项*/
    public final static String antiCollisionSettingsModify = "antiCollisionSettingsModify";

    /**修改软件设置项*/
    public final static String appSettingsModify = "appSettingsModify";

    /**设备相册3个相册进入视频浏览页面，也就是视频播放*/
    public final static String deviceAlbumVideoPlay = "deviceAlbumVideoPlay";

    /**本地相册3个相册进入视频浏览页面，也就是视频播放*/
    public final static String localAlbumVideoPlay = "localAlbumVideoPlay";

    /**设备相册、紧急相册、收藏相册视频下载按钮点击数*/
    public final static String deviceAlbumVideoDownload = "deviceAlbumVideoDownload";

    /**本地相册“我的原片”的3个相册进入浏览页面*/
    public final static String localAlbumBrowseMyCapture = "localAlbumBrowseMyCapture";

    /**本地相册视频播放分享按钮点击数*/
    public final static String localAlbumVideoShare = "localAlbumVideoShare";

    public static void record(Context context, String event, Map params){
        if(!isAnalytics){
            return;
        }
        // A null map is replaced by a new one so the puts below have a map to write to; a non-null
        // map passed in is filled in place.
        if(params == null){
            params = new HashMap();
        }
        //统计有无登录
        String visitorOrUserID = "游客";
        String phone = UserManager.getInstance(context).getUserPhone();
        // A stored phone means a logged-in user; null keeps the visitor label.
        visitorOrUserID = phone != null ? phone : visitorOrUserID;
        if(phone != null){
            String[] loginWayDesc = {"密码登陆", "验证码登陆", "微信登陆"};
            // The label index is the login way minus one: way 2 gives phone + "," + the second
            // label, while way 0 and any value above 3 add nothing.
            int loginWay = UserManager.getInstance(context).getLoginWay();
            if(loginWay == 0){
            }else if(loginWay == 1){
                visitorOrUserID += ("," + loginWayDesc[0]);
            }else if(loginWay == 2){
                visitorOrUserID += ("," + loginWayDesc[1]);
            }else if(loginWay == 3){
                visitorOrUserID += ("," + loginWayDesc[2]);
            };
        }
        // This put replaces any value the caller set for the key, unlike deviceID below.
        params.put(EventParamKey.visitorOrUserID, visitorOrUserID);
        //统计当前设备id
        String deviceId = DeviceManager.getInstance().getCurrentDeviceId();
        if(deviceId != null){
            // A caller-supplied device id wins over the current one; with no current device, the
            // key stays as the caller set it or absent.
            if(!params.containsKey(EventParamKey.deviceID)){
                params.put(EventParamKey.deviceID, deviceId);
            }
        }
    }

    /**
     * Keys for the map passed to record; record itself fills only visitorOrUserID and deviceID.
     */
    public static class EventParamKey{
        /**来源城市*/
        public final static String city = "city";

        /**设备序列号*/
        public final static String deviceID = "deviceID";

        /**用户ID  也可能是游客*/
        public final static String visitorOrUserID = "visitorOrUserID";

        /**错误码*/
        public final static String error = "error";

        /**进入路径*/
        public final static String enterRoute = "enterRoute";

        /**车辆类型*/
        public final static String vehicleType = "vehicleType";

        /**车辆品牌*/
        public final static String vehicleBrand = "vehicleBrand";

        /**车辆型号*/
        public final static String vehicleSeries = "vehicleSeries";

        /**车辆宽度*/
        public final static String vehicleWidth = "vehicleWidth";

        /**设备相册的“我的最爱”收藏的视频个数*/
        public final static String videoNumber = "videoNumber";

        /**分享方式*/
        public final static String shareType = "shareType";

    }
}
