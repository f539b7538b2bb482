/*
 * Starts a uCrop 1:1 crop with the bottom controls hidden. The result comes back to the activity's
 * onActivityResult under the given request code, and the two overloads differ only in how the
 * source is passed.
 */
package cc.evdedor.c1;

import android.app.Activity;
import android.net.Uri;

import cc.evdedor.base.util.BaseUtil;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class CropHelper {

    public static void startCropForResult(Activity context, int requestCode, String source, String destination) {
        // A file path is turned into a content Uri through the app's FileProvider authority, while
        // the destination stays a plain file Uri.
        Uri sourceUri = BaseUtil.fileUri(context, Constant.FILE_PROVIDER_AUTHORITY, new File(source));
        Uri destinationUri = Uri.fromFile(new File(destination));
        UCrop uCrop = UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1);

        UCrop.Options options = new UCrop.Options();
        // 隐藏底部控制栏
        options.setHideBottomControls(true);
        uCrop.withOptions(options);
        uCrop.start(context, requestCode);
    }

    public static void startCropForResult(Activity context, int requestCode, Uri sourceUri, String destination) {
        // The source Uri is used as given, so the caller must pass one that uCrop can open.
        Uri destinationUri = Uri.fromFile(new File(destination));
        UCrop uCrop = UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1);

        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        uCrop.withOptions(options);
        uCrop.start(context, requestCode);
    }

}
