/*
 * Shows the firmware-upgrade prompts as QMUI message dialogs, each built and shown as soon as its
 * method is called. Every dialog can be closed with back but not by touching outside it. The
 * upgrade actions either open DeviceVersionManageActivity, start a package upload through
 * DeviceVersionHelper, or do both. The SD-card variant also clears the pending upload on
 * DeviceVersionManager whichever button is pressed, and download failures use a long toast instead
 * of a dialog.
 */
package cc.evdedor.c1.deviceNew.version;

import android.content.Context;
import android.content.Intent;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.DeviceVersionHelper;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

public class DeviceVersionUiUtil {

    /**
     * The title string takes the number of device ids as its format argument. latestDeviceVersion
     * is shown as-is as the message body.
     */
    public static void promptDeviceLatestVersionDialog(Context context, List<String> deviceIdList, String latestDeviceVersion) {
        String title = context.getString(R.string.latest_device_version_title, deviceIdList.size());
        // setCancelable(true) lets back close the dialog, while setCanceledOnTouchOutside(false)
        // ignores taps outside it.
        new QMUIDialog.MessageDialogBuilder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(title)
                .setMessage(latestDeviceVersion)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.update_app, (dialog, index) -> {
                    dialog.dismiss();

                    // The dialog is dismissed before the activity starts, so it does not stay
                    // behind the new screen.
                    Intent intent = new Intent(context, DeviceVersionManageActivity.class);
                    context.startActivity(intent);
                })
                .show();
    }

    public static void promptDevicePkgDownloadFinishDialog(Context context, List<String> deviceIdList) {
        String title = context.getString(R.string.device_pkg_upgrade_title);
        String content = context.getString(R.string.device_pkg_upgrade_content);

        new QMUIDialog.MessageDialogBuilder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(title)
                .setMessage(content)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.update_app, (dialog, index) -> {
                    dialog.dismiss();

                    Intent intent = new Intent(context, DeviceVersionManageActivity.class);
                    context.startActivity(intent);
                })
                .show();
    }

    /**
     * The upload uses this row's deviceId, downloadUrl and newVersion. The management screen opens
     * right after the upload call is made.
     */
    public static void promptUploadDevicePkgDialog(Context context, DeviceVersionManage deviceVersionManage) {
        String title = context.getString(R.string.device_pkg_upgrade_title);
        String content = context.getString(R.string.device_pkg_upgrade_content);

        new QMUIDialog.MessageDialogBuilder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(title)
                .setMessage(content)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.update_app, (dialog, index) -> {
                    dialog.dismiss();

                    String deviceId = deviceVersionManage.deviceId;
                    // The upload call comes first, then the management screen is opened.
                    DeviceVersionHelper.uploadDevicePkgThroughDownloadUrl(context, deviceId, deviceVersionManage.downloadUrl, deviceVersionManage.newVersion);
                    Intent intent = new Intent(context, DeviceVersionManageActivity.class);
                    context.startActivity(intent);
                })
                .show();

    }

    /**
     * This dialog only informs, with a single confirm button that closes it.
     */
    public static void promptDeviceUpgradingDialog(Context context) {
        String title = context.getString(R.string.device_upgrading_title);
        String content = context.getString(R.string.device_upgrading_content);

        new QMUIDialog.MessageDialogBuilder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(title)
                .setMessage(content)
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * The caller's errorMsg is shown unchanged as the body, under a fixed localized title.
     */
    public static void promptDevicePkgUploadFailDialog(Context context, String errorMsg) {
        String title = context.getString(R.string.device_pkg_upload_fail_title);
        new QMUIDialog.MessageDialogBuilder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(title)
                .setMessage(errorMsg)
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Unlike promptUploadDevicePkgDialog, this one opens no screen.
     */
    public static void promptDevicePkgUploadAfterSdcardFormatSuccessDialog(Context context, String deviceId, String downloadUrl, String newVersion) {
        String title = context.getString(R.string.device_pkg_upgrade_title);
        String content = context.getString(R.string.device_pkg_upgrade_content);

        new QMUIDialog.MessageDialogBuilder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(title)
                .setMessage(content)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();

                    DeviceVersionManager deviceVersionManager = DeviceVersionManager.getInstance(context);
                    // The clear event is sent even when the user declines, so the pending upload
                    // request is dropped either way.
                    deviceVersionManager.notifyClearUploadDevicePkgEvent();
                })
                .addAction(R.string.update_app, (dialog, index) -> {
                    dialog.dismiss();

                    // 上传文件到设备
                    DeviceVersionHelper.uploadDevicePkgThroughDownloadUrl(context, deviceId, downloadUrl, newVersion);

                    DeviceVersionManager deviceVersionManager = DeviceVersionManager.getInstance(context);
                    deviceVersionManager.notifyClearUploadDevicePkgEvent();
                })
                .show();
    }

    public static void promptDevicePkDownloadFailure(Context context, String errMsg) {
        // errMsg is appended directly after the localized prefix, with no separator added here.
        ToastUtil.longToast(context, context.getString(R.string.failed_download_firmware) + errMsg);
    }
}
