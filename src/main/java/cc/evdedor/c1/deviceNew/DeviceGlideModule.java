/*
 * Configures Glide for the app. In one named process it limits source loading to a single thread.
 * In every process it replaces the default GlideUrl loader with one built on an OkHttp client that
 * has a progress interceptor, 10-second timeouts and the 401 network interceptor.
 */
package cc.evdedor.c1.deviceNew;

import android.content.Context;

import androidx.annotation.NonNull;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.c1.net.Device401Interceptor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@GlideModule

public final class DeviceGlideModule extends AppGlideModule {
    /**
     * Thread name used for the single-thread source executor.
     */
    private static final String ALBUM_SOURCE_EXECUTOR_NAME = "albumSource";
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        // Any other process keeps Glide's default source executor.
        String currentProcessName = BaseUtil.currentProcessName(context);
        // the device process loads album images on a single source thread
        if ("cc.evdedor.c1.youtu:device".equals(currentProcessName)) {
            GlideExecutor executor = GlideExecutor.newSourceExecutor(
                    1,
                    ALBUM_SOURCE_EXECUTOR_NAME,
                    GlideExecutor.UncaughtThrowableStrategy.DEFAULT);
            builder.setSourceExecutor(executor);
        }

    }

    @Override
    public void registerComponents(@NonNull Context context,@NonNull Glide glide,@NonNull Registry registry) {
        // ProgressInterceptor is an application interceptor, running once per call;
        // Device401Interceptor is a network interceptor, running on the network layer.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new ProgressInterceptor())
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Device401Interceptor())
                .build();
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(okHttpClient);
        // Replace, not append, so Glide drops its default GlideUrl to InputStream loader and every
        // URL load goes through this client.
        registry.replace(GlideUrl.class, InputStream.class, factory);
    }

}
