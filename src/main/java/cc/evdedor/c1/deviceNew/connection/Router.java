/*
 * Builds and fires the intents for the connection flows. WifiConnGuideActivity handles the
 * connection guide, and AuthModeActivity, AudioAuthActivity or ConnAuthActivity handle
 * authorization. The integer extra start_reason tells the target which task started it: 1 add
 * device, 2 connect device, 3 import firmware package, 4 reconnect, 5 upload audio album. Other
 * extras depend on the task. The String-mode methods pick the screen from a mode string and fall
 * back to the int-mode methods with mode 0 when the string is empty. The int-mode methods choose
 * between ConnAuthActivity and AudioAuthActivity. Album uploads start for a result, so the calling
 * Activity receives the outcome under its request code.
 */
package cc.evdedor.c1.deviceNew.connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public interface Router extends ConnParams {

    /**
     * 连接引导->添加设备
     *
     * @param context
     * @param deviceType
     */
    static void startConnGuideForAddDevice(Context context, String deviceType) {
        Intent intent = new Intent(context, WifiConnGuideActivity.class);
        // start_reason 1 is sent together with the device type chosen by the caller.
        intent.putExtra("start_reason", 1);
        intent.putExtra("device_type", deviceType);
        context.startActivity(intent);
    }

    /**
     * 连接引导->连接设备
     *
     * @param context
     * @param connectDeviceId
     */
    static void startConnGuideForConnectDevice(Context context, String connectDeviceId) {
        Intent intent = new Intent(context, WifiConnGuideActivity.class);
        // start_reason 2 is sent with the ID of the device to connect.
        intent.putExtra("start_reason", 2);
        intent.putExtra("connect_device_id", connectDeviceId);
        context.startActivity(intent);
    }

    /**
     * 连接引导->导入固件包
     *
     * @param context
     * @param connectDeviceId
     * @param newDeviceVersion
     * @param devicePkgUrl
     */
    static void startConnGuideForUploadDevicePkg(Context context, String connectDeviceId, String newDeviceVersion, String devicePkgUrl) {
        Intent intent = new Intent(context, WifiConnGuideActivity.class);
        // start_reason 3 carries the device ID, target version and package URL under the same keys
        // the authorization variants use, so the targets read one set of keys.
        intent.putExtra("start_reason", 3);
        intent.putExtra("connect_device_id", connectDeviceId);
        intent.putExtra("new_version", newDeviceVersion);
        intent.putExtra("device_pkg_url", devicePkgUrl);
        context.startActivity(intent);
    }

    /**
     * 连接引导->重连
     *
     * @param context
     * @param connectDeviceId
     */
    static void startConnGuideForReconnect(Context context, String connectDeviceId) {
        Intent intent = new Intent(context, WifiConnGuideActivity.class);
        // start_reason 4 is sent with the ID of the device to reconnect.
        intent.putExtra("start_reason", 4);
        intent.putExtra("connect_device_id", connectDeviceId);
        context.startActivity(intent);
    }

    /**
     * 连接引导->上传音频专辑
     *
     * @param context
     * @param uploadAudioAlbumRequestCode
     * @param uploadAudioAlbumFilePath
     */
    static void startConnGuideForUploadAudioAlbum(Activity context, int uploadAudioAlbumRequestCode, String uploadAudioAlbumFilePath) {
        Intent intent = new Intent(context, WifiConnGuideActivity.class);
        // Unlike the authorization variants, the request code is also sent as the
        // audio_album_request_code extra; startActivityForResult is why the context must be an
        // Activity.
        intent.putExtra("start_reason", 5);
        intent.putExtra("audio_album_request_code", uploadAudioAlbumRequestCode);
        intent.putExtra("audio_album_filepath", uploadAudioAlbumFilePath);
        context.startActivityForResult(intent, uploadAudioAlbumRequestCode);
    }

    /**
     * 认证模式->添加设备
     *
     * @param context
     * @param mode
     */
    static void startAuthModelForConnectDevice(Context context, String mode) {
        // TextUtils.isEmpty is true for both null and "", and either falls back to int mode 0,
        // which opens ConnAuthActivity.
        if (TextUtils.isEmpty(mode)) {
            //若没有则默认为旧版方式
            Router.startAuthForConnectDevice(context, 0);
            return;
        }

        Intent intent;
        // "connected".equals(mode) is safe on any string; any other non-empty mode selects
        // AudioAuthActivity.
        if ("connected".equals(mode)) {
            intent = new Intent(context, AuthModeActivity.class);
        } else {
            intent = new Intent(context, AudioAuthActivity.class);
        }
        // No extras are added here, so the chosen screen receives no start_reason.
        context.startActivity(intent);
    }

    /**
     * 认证模式->导入固件包
     *
     * @param context
     * @param connectDeviceId
     * @param newDeviceVersion
     * @param devicePkgUrl
     * @param mode
     */
    static void startAuthModelForUploadDevicePkg(Context context, String connectDeviceId, String newDeviceVersion, String devicePkgUrl, String mode) {
        if (TextUtils.isEmpty(mode)) {
            //若没有则默认为旧版方式
            Router.startAuthForUploadDevicePkg(context, connectDeviceId, newDeviceVersion, devicePkgUrl, 0);
            return;
        }

        Intent intent;
        if ("connected".equals(mode)) {
            intent = new Intent(context, AuthModeActivity.class);
        } else {
            intent = new Intent(context, AudioAuthActivity.class);
        }
        // Same extras as the guide's firmware import; only the target screen differs.
        intent.putExtra("start_reason", 3);
        intent.putExtra("connect_device_id", connectDeviceId);
        intent.putExtra("new_version", newDeviceVersion);
        intent.putExtra("device_pkg_url", devicePkgUrl);
        context.startActivity(intent);
    }


    /**
     * 认证模式->重连
     *
     * @param context
     * @param connectDeviceId
     * @param mode
     */
    static void startConnAuthModelForReconnect(Context context, String connectDeviceId, String mode) {
        if (TextUtils.isEmpty(mode)) {
            //若没有则默认为旧版方式
            Router.startConnAuthForReconnect(context, connectDeviceId, 0);
            return;
        }

        Intent intent;
        if ("connected".equals(mode)) {
            intent = new Intent(context, AuthModeActivity.class);
        } else {
            intent = new Intent(context, AudioAuthActivity.class);
        }
        // Reconnect sends start_reason 4 and the device ID, matching the guide variant.
        intent.putExtra("start_reason", 4);
        intent.putExtra("connect_device_id", connectDeviceId);
        context.startActivity(intent);
    }

    /**
     * 认证模式->上传音频专辑
     *
     * @param context
     * @param uploadAudioAlbumRequestCode
     * @param uploadAudioAlbumFilePath
     * @param mode
     */
    static void startConnAuthModelForUploadAudioAlbum(Activity context, int uploadAudioAlbumRequestCode, String uploadAudioAlbumFilePath, String mode) {
        if (TextUtils.isEmpty(mode)) {
            //若没有则默认为旧版方式
            Router.startConnAuthForUploadAudioAlbum(context, uploadAudioAlbumRequestCode, uploadAudioAlbumFilePath, 0);
            return;
        }

        Intent intent;
        if ("connected".equals(mode)) {
            intent = new Intent(context, AuthModeActivity.class);
        } else {
            intent = new Intent(context, AudioAuthActivity.class);
        }
        // Only the file path travels as an extra; the request code is given to
        // startActivityForResult alone.
        intent.putExtra("start_reason", 5);
        intent.putExtra("audio_album_filepath", uploadAudioAlbumFilePath);
        context.startActivityForResult(intent, uploadAudioAlbumRequestCode);
    }

    /**
     * 授权 (无关授权模式)->添加设备
     *
     * @param context
     * @param mode
     */
    static void startAuthForConnectDevice(Context context, int mode) {
        Intent intent;
        // Mode 0 picks ConnAuthActivity; every other value picks AudioAuthActivity, so mode 1 or
        // -1 both open the audio screen.
        if (mode == 0) {
            intent = new Intent(context, ConnAuthActivity.class);
        } else {
            intent = new Intent(context, AudioAuthActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * 授权 (无关授权模式) -> 导入固件包
     *
     * @param context
     * @param connectDeviceId
     * @param newDeviceVersion
     * @param devicePkgUrl
     * @param mode
     */
    static void startAuthForUploadDevicePkg(Context context, String connectDeviceId, String newDeviceVersion, String devicePkgUrl, int mode) {
        Intent intent;
        if (mode == 0) {
            intent = new Intent(context, ConnAuthActivity.class);
        } else {
            intent = new Intent(context, AudioAuthActivity.class);
        }
        // Same firmware extras as the guide and auth-mode variants.
        intent.putExtra("start_reason", 3);
        intent.putExtra("connect_device_id", connectDeviceId);
        intent.putExtra("new_version", newDeviceVersion);
        intent.putExtra("device_pkg_url", devicePkgUrl);
        context.startActivity(intent);
    }


    /**
     * 授权 (无关授权模式) -> 重连
     *
     * @param context
     * @param connectDeviceId
     * @param mode
     */
    static void startConnAuthForReconnect(Context context, String connectDeviceId, int mode) {
        Intent intent;
        if (mode == 0) {
            intent = new Intent(context, ConnAuthActivity.class);
        } else {
            intent = new Intent(context, AudioAuthActivity.class);
        }
        // start_reason 4 with the device ID, as in the other reconnect routes.
        intent.putExtra("start_reason", 4);
        intent.putExtra("connect_device_id", connectDeviceId);
        context.startActivity(intent);
    }

    /**
     * 授权 (无关授权模式)->上传音频专辑
     *
     * @param context
     * @param uploadAudioAlbumRequestCode
     * @param uploadAudioAlbumFilePath
     * @param mode
     */
    static void startConnAuthForUploadAudioAlbum(Activity context, int uploadAudioAlbumRequestCode, String uploadAudioAlbumFilePath, int mode) {
        Intent intent;
        if (mode == 0) {
            intent = new Intent(context, ConnAuthActivity.class);
        } else {
            intent = new Intent(context, AudioAuthActivity.class);
        }
        // The file path is the only extra; the request code reaches the result only through
        // startActivityForResult.
        intent.putExtra("start_reason", 5);
        intent.putExtra("audio_album_filepath", uploadAudioAlbumFilePath);
        context.startActivityForResult(intent, uploadAudioAlbumRequestCode);
    }

}
