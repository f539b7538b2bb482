/*
 * Static helpers for runtime permissions. One reports which permissions are not granted. Overloads
 * forward permission requests to an activity or a fragment. A dialog lets the user cancel or jump
 * to the app's system settings. Callers usually check first, then request only what is missing,
 * and show the dialog when permission is refused.
 */
package cc.evdedor.c1.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.c1.R;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助类 打开系统应用设置，请求权限
 */
public class PermissionHelper {

    /**
     * 检测权限列表，返回没有获得权限的列表
     *
     * @param context
     * @param permisson
     * @return 没有获取到的权限，传入的权限为空时返回null
     */
    public static List<String> checkWithoutPermissions(Context context, String... permisson) {
        // An empty or absent argument returns null, not an empty list, so callers must handle
        // both.
        if (ContainerUtil.isEmpty(permisson)) {
            return null;
        }
        List<String> withoutPermissions = new ArrayList<>();
        for (int i = 0; i < permisson.length; i++) {
            String permission = permisson[i];
            // Keeps only permissions that are not granted. For example, if READ is granted and
            // WRITE is denied, the result is [WRITE]. If both are granted, the result is an empty
            // list.
            int permissionRst = ContextCompat.checkSelfPermission(context, permission);
            if (permissionRst != PackageManager.PERMISSION_GRANTED) {
                withoutPermissions.add(permission);
            }
        }
        return withoutPermissions;
    }

    /**
     * activity申请权限
     *
     * @param activity
     * @param requestCode
     * @param withoutPermissions
     */
    public static void requestPermissions(Activity activity, final int requestCode,
                                          List<String> withoutPermissions) {
        // Converts the list into an array and delegates to the varargs overload, so both entry
        // points behave the same.
        requestPermissions(activity, requestCode,
                ContainerUtil.listToArray(String.class, withoutPermissions));
    }

    public static void requestPermissions(Activity activity, final int requestCode,
                                          String... withoutPermissions) {
        // requestCode comes back with the result, which lets the activity match the answer to this
        // request.
        ActivityCompat.requestPermissions(activity, withoutPermissions, requestCode);
    }

    /**
     * fragment申请权限
     *
     * @param fragment
     * @param requestCode
     * @param withoutPermissions
     */
    public static void requestPermissions(Fragment fragment, final int requestCode, String... withoutPermissions) {
        // Requesting through the fragment sends the result to that fragment rather than to its
        // host activity.
        fragment.requestPermissions(withoutPermissions, requestCode);
    }

    /**
     * 权限检测没通过弹出对话框提示用户
     *
     * @param context
     */
    public static void showPermissionDeniedDialog(Context context, String message) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
        // Back press can close the dialog, but a touch outside it cannot.
        builder.setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.to_permission_setting, (dialog, index) -> {
                    // The dialog is dismissed before the settings screen opens, so it is not still
                    // showing when the user returns.
                    dialog.dismiss();
                    BaseUtil.goAppDetailSettingIntent(context);
                }).show();
    }
}
