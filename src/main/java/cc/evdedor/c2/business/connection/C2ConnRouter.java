/*
 * Static entry points that open WifiConnActivity in one of three modes. The modes are adding a new
 * device, reconnecting to a known device, or reconnecting and then pushing an upgrade package.
 * Each method writes its start reason and extras under literal keys and numbers, which must stay
 * equal to the ConnParams constants that WifiConnActivity reads.
 */
package cc.evdedor.c2.business.connection;

import android.content.Context;
import android.content.Intent;

public interface C2ConnRouter extends cc.evdedor.c1.deviceNew.connection.ConnParams {
    /**
     * 连接C2设备
     */
    static void startConnGuideForAddDevice(final Context context) {
        Intent intent = new Intent(context, WifiConnActivity.class);
        // Reason 1 is the add mode, so no device id is passed and the activity accepts whichever
        // device answers.
        intent.putExtra("start_reason", 1);
        intent.putExtra("device_type","C2L");
        context.startActivity(intent);
    }

    /**
     * 连接已添加的C2设备
     */
    static void startConnGuideForConnectDevice(final Context context, String deviceId) {
        Intent intent = new Intent(context, WifiConnActivity.class);
        intent.putExtra("start_reason", 2);
        intent.putExtra("connect_device_id", deviceId);
        context.startActivity(intent);
    }

    /**
     * 连接设备并上传升级包
     */
    static void startConnForUploadDevicePkg(final Context context, String deviceId, String version, String url) {
        Intent intent = new Intent(context, WifiConnActivity.class);
        // Reason 3 needs all three extras, because the activity compares new_version with the
        // device's version before uploading from device_pkg_url.
        intent.putExtra("start_reason", 3);
        intent.putExtra("connect_device_id", deviceId);
        intent.putExtra("new_version", version);
        intent.putExtra("device_pkg_url", url);
        context.startActivity(intent);
    }
}
