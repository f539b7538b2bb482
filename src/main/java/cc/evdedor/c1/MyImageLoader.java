/*
 * Loads images into ImageViews with Glide from URLs, URIs, files and drawable resources, in plain
 * and circle-cropped forms. Two shared option sets are built lazily, one with a placeholder and
 * one with circle crop plus placeholder; each load reuses them and clones only when a positive
 * width and height call for a size override. Every load also requests a placeholder drawable as a
 * thumbnail, shaped to match where the method applies a transform. Glide.with(img) ties each
 * request to the view.
 */
package cc.evdedor.c1;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import cc.evdedor.base.util.DisplayUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载类
 */
public class MyImageLoader {

    /**
     * Shared base options for the plain loaders, null until the first call builds them.
     */
    private static RequestOptions requestOptions;

    /**
     * Built once and shared; sized loads apply override() to a clone, so a size set by one call
     * does not carry into later calls.
     */
    private static void createOptionsIfNeed() {
        if (requestOptions == null) {
            int radiusPx = DisplayUtil.dip2px(App.instance, 4);
            requestOptions = new RequestOptions()
                    .placeholder(R.drawable.placeholder)//加载中的占位符

                    ;
        }
    }

    /**
     * Shared options that crop to a circle and show the placeholder while loading.
     */
    private static RequestOptions circleOptions;

    private static void createCircleOptionsIfNeed() {
        if (circleOptions == null) {
            circleOptions = RequestOptions.circleCropTransform().placeholder(R.drawable.placeholder);//加载中的占位符
        }
    }

    //-----------------------------------------take photo-----------------------------------------

    public static void loadImage(String url,
                                 ImageView img,
                                 int width, int height) {

        // An empty or null URL returns before Glide is called, so the view keeps whatever it
        // showed before.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        createOptionsIfNeed();

        // Non-positive width or height keeps the original size.
        RequestOptions options = requestOptions;
        if (width > 0 && height > 0) {
            // Both sizes must be positive: 200x0 keeps the original size, 200x150 clones and
            // overrides so the shared options stay unsized.
            options = requestOptions.clone().override(width, height);
        }

        int radiusPx = DisplayUtil.dip2px(App.instance, 10);

        // The thumbnail request loads the placeholder drawable alongside the main request and
        // shows until the real image arrives.
        Glide.with(img)
                .load(url)
                .apply(options)
                .thumbnail(Glide.with(img).load(R.drawable.placeholder)
                )//加载进度用的占位符
                .into(img);
    }


    /**
     * 使用指定的缩略占位图
     *
     * @param url
     * @param img
     * @param placeId
     * @param width
     * @param height
     */

    public static void loadImage(String url,
                                 ImageView img,
                                 @DrawableRes int placeId,
                                 int width, int height) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Fresh options per call, so override can change them in place without a clone.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.placeholder);

        if (width > 0 && height > 0) {
            requestOptions.override(width, height);
        }

        // Thumbnail uses the caller's placeId instead of the shared placeholder.
        Glide.with(img)
                .load(url)
                .apply(requestOptions)
                .thumbnail(Glide.with(img).load(placeId)
                )//加载进度用的占位符
                .into(img);
    }

    /**
     * Unlike the String loader, there is no empty check here; the URI goes straight to Glide.
     */
    public static void loadImage(Uri uri,
                                 ImageView img,
                                 int width, int height) {

        createOptionsIfNeed();

        RequestOptions options = requestOptions;
        if (width > 0 && height > 0) {
            options = requestOptions.clone().override(width, height);
        }



        //圆角
        int radiusPx = DisplayUtil.dip2px(App.instance, 10);

        // Only the thumbnail gets center crop and rounded corners of 10dp converted to pixels; the
        // main image uses the shared options, which carry no rounding.
        Glide.with(img)
                .load(uri)
                .apply(options)
                .thumbnail(Glide.with(img).load(R.drawable.placeholder)
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radiusPx)))
                )//加载进度用的占位符(当前占位图 也要切形状)
                .into(img);
    }


    /**
     * 加载资源图片
     *
     * @param id
     * @param img
     * @param width
     * @param height
     */
    public static void loadImage(int id,
                                 ImageView img,
                                 int width, int height) {

        // Same path as the Uri loader, loading a drawable resource id instead.
        createOptionsIfNeed();

        RequestOptions options = requestOptions;
        if (width > 0 && height > 0) {
            options = requestOptions.clone().override(width, height);
        }

        //圆角
        int radiusPx = DisplayUtil.dip2px(App.instance, 10);

        Glide.with(img)
                .load(id)
                .apply(options)
                .thumbnail(Glide.with(img).load(R.drawable.placeholder)
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radiusPx)))
                )//加载进度用的占位符
                .into(img);
    }

    //-----------------------------------------user head-----------------------------------------

    public static void loadCircleImage(String url,
                                       ImageView img,
                                       int width, int height) {

        // Both the main image and the placeholder thumbnail are circle-cropped, so the placeholder
        // shows the same shape as the final image.
        createCircleOptionsIfNeed();

        // Sized loads override a clone, so the circle size does not persist between calls.
        RequestOptions options = circleOptions;
        if (width > 0 && height > 0) {
            options = circleOptions.clone().override(width, height);
        }

        Glide.with(img)
                .load(url)
                .apply(options)
                .thumbnail(Glide.with(img).load(R.drawable.placeholder)
                        .apply(RequestOptions.circleCropTransform())
                )//加载进度用的占位符
                .into(img);
    }


    public static void loadCircleImage(File file,
                                       ImageView img,
                                       int width, int height) {

        // Same circle path as the URL loader, loading a local file.
        createCircleOptionsIfNeed();

        RequestOptions options = circleOptions;
        if (width > 0 && height > 0) {
            options = circleOptions.clone().override(width, height);
        }

        Glide.with(img)
                .load(file)
                .apply(options)
                .thumbnail(Glide.with(img).load(R.drawable.placeholder)
                        .apply(RequestOptions.circleCropTransform())
                )//加载进度用的占位符
                .into(img);
    }

    public static void loadCircleImage(Uri uri,
                                       ImageView img,
                                       int width, int height) {

        // Same circle path, loading a content or file URI.
        createCircleOptionsIfNeed();

        RequestOptions options = circleOptions;
        if (width > 0 && height > 0) {
            options = circleOptions.clone().override(width, height);
        }

        Glide.with(img)
                .load(uri)
                .apply(options)
                .thumbnail(Glide.with(img).load(R.drawable.placeholder)
                        .apply(RequestOptions.circleCropTransform())
                )//加载进度用的占位符
                .into(img);
    }

    public static void loadCircleImage(int id,
                                       ImageView img,
                                       int width, int height) {

        // Same circle path, loading a drawable resource id.
        createCircleOptionsIfNeed();

        RequestOptions options = circleOptions;
        if (width > 0 && height > 0) {
            options = circleOptions.clone().override(width, height);
        }

        Glide.with(img)
                .load(id)
                .apply(options)
                .thumbnail(Glide.with(img).load(R.drawable.placeholder)
                        .apply(RequestOptions.circleCropTransform())
                )//加载进度用的占位符
                .into(img);
    }
}
