/*
 * Chooses which network the whole process uses when Wi-Fi and cellular are both up. A Wi-Fi or
 * cellular arrival starts an HTTPS probe sent only over Wi-Fi. If the probe fails, the process is
 * bound to cellular; if any response comes back, the binding is cleared back to the system
 * default. Losing cellular also clears the binding, while losing Wi-Fi does nothing here. The
 * outcome is kept in isBindNetworkToMobile, which MultiNetworkManager reads through
 * isUseMobileNetwork.
 */
package cc.evdedor.c1.net;

import android.content.Context;
import android.net.Network;
import android.util.Log;

import cc.evdedor.base.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络改变监听
 *
 */
public class MainProcessNetworkChangeListener implements MultiNetworkManager.OnNetworkChangeListener {
    private static final String TAG = "MainProcessNetworkChangeListener";
    private Context appContext;
    /**
     * 是否绑定移动网络
     */
    private boolean isBindNetworkToMobile;

    /**
     * 检查 wifi 是否可用 call
     */
    private Call checkWifiCall;

    public MainProcessNetworkChangeListener(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public void onWifiAvailable(Network network) {
        checkWifiUsableAndBindNetwork();
    }


    @Override
    public void on4gAvailable(Network network) {
        checkWifiUsableAndBindNetwork();
    }

    @Override
    public void on4gLost(Network network) {
        bindProcessToDefault();
    }

    @Override
    public boolean isUseMobileNetwork() {
        return isBindNetworkToMobile;
    }

    @Override
    public void onWifiLost(Network network) {

    }

    private void checkWifiUsableAndBindNetwork() {
        int multiNetworkStatus = MultiNetworkManager.getInstance().getMultiNetworkStatus();
        Logger.i(TAG, "checkWifiUsableAndBindNetwork multiNetworkStatus : " + multiNetworkStatus);
        // With only one network up there is nothing to choose, so no probe runs and the current
        // binding stays as it is.
        if (multiNetworkStatus == MultiNetworkStatus.WITH_WIFI_AND_MOBILE) {
            // 既有 wifi 也有移动网络
            Network wifiNetwork = MultiNetworkManager.getInstance().getWifiNetwork();
            if (wifiNetwork != null) {
                //检查 wifi 是否可用
                checkWifi(wifiNetwork);
            }
        }
    }

    /**
     * 检查 wifi 是否可用,并选择相应网络
     *
     * @param wifiNetwork
     */
    private void checkWifi(Network wifiNetwork) {
        // Cancels the previous probe first so that only the newest one decides; the cancelled
        // probe reaches onFailure with isCanceled() true and returns early.
        cancelCall(checkWifiCall);
        checkWifiCall = checkNetwork(wifiNetwork, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any I/O failure through Wi-Fi within the 4-second limits, other than a cancelled
                // probe, counts as Wi-Fi being unusable, and the process moves to cellular.
                Log.e(TAG, "checkWifi-onFailure:" + e.getMessage());
                if (call.isCanceled()) {
                    return;
                }
                bindProcessToMobile();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "checkWifi-onResponse:" + response.code());
                // Any HTTP status counts, even an error code, because getting an answer over Wi-Fi
                // shows Wi-Fi works; the binding is cleared rather than pinned to Wi-Fi.
                bindProcessToDefault();
            }
        });
    }

    /**
     * 网络健康检查
     *
     * @param callback
     * @return
     */
    private Call checkNetwork(Network network, Callback callback) {
        // A one-off client whose sockets and DNS both go through the given network, so the probe
        // cannot travel over cellular; connect, read, write and DNS each get 4 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .socketFactory(network.getSocketFactory())
                .dns(new DnsByNetwork(4, network))
                .connectTimeout(4L, TimeUnit.SECONDS)
                .readTimeout(4L, TimeUnit.SECONDS)
                .writeTimeout(4L, TimeUnit.SECONDS)
                .build();
        Call call = okHttpClient.newCall(new Request.Builder().url("https://www.baidu.com").build());
        // Runs asynchronously, and the callback fires later on an OkHttp dispatcher thread.
        call.enqueue(callback);
        return call;
    }


    /**
     * 取消call
     *
     * @param call
     */
    private void cancelCall(Call call) {
        if (call != null) {
            if (call.isExecuted()) {
                call.cancel();
            }
        }
    }


    /**
     * 绑定到默认网络
     */
    private void bindProcessToDefault() {
        boolean result = MultiNetworkUtil.bindProcessToNetwork(appContext, null);
        Logger.i(TAG, "bindProcessToDefault-result : " + result);
        if (result) {
            isBindNetworkToMobile = false;
        }
    }


    private void bindProcessToMobile() {
        Network mobileNetwork = MultiNetworkManager.getInstance().getMobileNetwork();
        if (mobileNetwork != null) {
            boolean result = MultiNetworkUtil.bindProcessToNetwork(appContext, mobileNetwork);
            Logger.i(TAG, "bindProcessToMobile-result : " + result);
            if (result) {
                isBindNetworkToMobile = true;
            }
        }
    }
}
