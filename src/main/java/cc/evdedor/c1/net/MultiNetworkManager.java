/*
 * Tracks the current Wi-Fi and cellular Network objects through ConnectivityManager requests and
 * passes each arrival or loss to one pluggable listener. init must run before
 * registerNetworkCallback, because the static ConnectivityManager used there is set only in init.
 * The two Network fields, filled and cleared by the callbacks, determine getMultiNetworkStatus.
 * isUseMobileNetwork turns that status into a yes or no answer, and consults the listener only
 * when both networks are present.
 */
package cc.evdedor.c1.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import cc.evdedor.base.util.Logger;

import com.qmuiteam.qmui.util.QMUIDeviceHelper;

/**
 * 监听wifi和移动网络的变化
 *
 */
public class MultiNetworkManager {
    private static final String TAG = "MultiNetworkManager";
    @SuppressLint("StaticFieldLeak")
    private static MultiNetworkManager mInstance;

    @SuppressLint("StaticFieldLeak")
    private static ConnectivityManager connectivityManager;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Set in onAvailable and cleared in onLost of the matching callback; null means that network
     * is not currently up.
     */
    private Network wifiNetwork;
    private Network mobileNetwork;
    /**
     * Latest registered callbacks, kept so they can be unregistered; each register call overwrites
     * the stored one.
     */
    private ConnectivityManager.NetworkCallback wifiNetworkCallback;
    private ConnectivityManager.NetworkCallback mobileNetworkCallback;
    /**
     * A single listener: setting a new one replaces the old, and while it is null events are only
     * recorded in the fields.
     */
    private OnNetworkChangeListener onNetworkChangeListener;

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Creates the instance under the class lock on first use; it does not call init, so callers
     * must do that separately.
     */
    public static MultiNetworkManager getInstance() {
        if (mInstance == null) {
            synchronized (MultiNetworkManager.class) {
                if (mInstance == null) {
                    mInstance = new MultiNetworkManager();
                }
            }
        }
        return mInstance;
    }

    private MultiNetworkManager() {

    }

    /**
     * Chooses the registration path from a QMUIDeviceHelper vendor check: matching devices get a
     * Wi-Fi request first and a cellular request only once Wi-Fi appears, while other devices get
     * both requests at once.
     */
    public void registerNetworkCallback() {
        if (QMUIDeviceHelper.isOppo()) {
            registerOppo();
        } else {
            registerOthers();
        }

    }

    private void registerOppo() {
        Logger.i(TAG, "registerOppo");
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        NetworkCallback networkCallback = new NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Logger.i(TAG, "wifi-onAvailable");
                wifiNetwork = network;
                if (onNetworkChangeListener != null) {
                    onNetworkChangeListener.onWifiAvailable(network);
                }
                // wifi 可用后重新注册移动网络监听
                mobileNetwork = null;
                // Each Wi-Fi arrival clears the old cellular network and drops the old cellular
                // request before making a fresh one, so cellular tracking restarts; on the first
                // arrival there is no stored callback and the unregister does nothing. The
                // listener has already been told about Wi-Fi at this point, so any status it read
                // still counted the old cellular network.
                unregister4gCallback();
                register4gCallback();
            }

            @Override
            public void onLost(Network network) {
                Logger.i(TAG, "wifi-onLost");
                wifiNetwork = null;
                if (onNetworkChangeListener != null)
                    onNetworkChangeListener.onWifiLost(network);
            }
        };
        this.wifiNetworkCallback = networkCallback;
        // requestNetwork asks the system to bring up and keep a matching network rather than only
        // report on it, which lets cellular stay available while Wi-Fi is the default.
        connectivityManager.requestNetwork(request, networkCallback);
    }

    private void registerOthers() {
        Logger.i(TAG, "registerOthers");
        registerWifiCallback();
        register4gCallback();
    }

    /**
     * 注册 wifi 监听
     */
    private void registerWifiCallback() {
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        NetworkCallback networkCallback = new NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Log.i(TAG, "wifi-onAvailable:" + network);
                wifiNetwork = network;
                if (onNetworkChangeListener != null) {
                    onNetworkChangeListener.onWifiAvailable(network);
                }
            }

            @Override
            public void onLost(Network network) {
                Log.i(TAG, "wifi-onLost:" + network);
                wifiNetwork = null;
                if (onNetworkChangeListener != null)
                    onNetworkChangeListener.onWifiLost(network);
            }
        };
        this.wifiNetworkCallback = networkCallback;
        connectivityManager.requestNetwork(request, networkCallback);
    }

    /**
     * 注册移动网络监听
     */
    private void register4gCallback() {
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        NetworkCallback networkCallback = new NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Log.i(TAG, "4g-onAvailable:" + network);
                mobileNetwork = network;
                if (onNetworkChangeListener != null) {
                    onNetworkChangeListener.on4gAvailable(network);
                }
            }

            @Override
            public void onLost(Network network) {
                Log.i(TAG, "4g-onLost:" + network);
                mobileNetwork = null;
                if (onNetworkChangeListener != null)
                    onNetworkChangeListener.on4gLost(network);
            }
        };
        this.mobileNetworkCallback = networkCallback;
        connectivityManager.requestNetwork(request, networkCallback);
    }


    private void unregisterWifiCallback() {
        if (wifiNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(wifiNetworkCallback);
        }
    }

    private void unregister4gCallback() {
        if (mobileNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(mobileNetworkCallback);
        }
    }


    public void unregister() {
    }

    public Network getWifiNetwork() {
        return wifiNetwork;
    }

    public Network getMobileNetwork() {
        return mobileNetwork;
    }

    /**
     * Example: Wi-Fi null with cellular set gives ONLY_MOBILE and true. With both set,
     * MainProcessNetworkChangeListener returns whatever its last Wi-Fi probe decided, and
     * DeviceProcessNetworkChangeListener always returns false.
     */
    public boolean isUseMobileNetwork() {
        int multiNetworkStatus = getMultiNetworkStatus();
        if (multiNetworkStatus == MultiNetworkStatus.ONLY_MOBILE) {
            // 只有移动网络
            return true;
        } else if (multiNetworkStatus == MultiNetworkStatus.ONLY_WIFI) {
            // 只有 wifi ,不使用移动网络
            return false;
        } else if (multiNetworkStatus == MultiNetworkStatus.WITHOUT_WIFI_AND_MOBILE) {
            // wifi 与移动网络都没有
            return false;
        } else {
            // 两种网络同时存在,那么需要看看监听器的检测结果
            if (onNetworkChangeListener != null) {
                return onNetworkChangeListener.isUseMobileNetwork();
            } else {
                return false;
            }
        }
    }

    /**
     * 获取网络的多重状态
     *
     * @return
     */
    public int getMultiNetworkStatus() {
        // Checks both networks first, then each alone; for example, wifiNetwork set with
        // mobileNetwork null gives ONLY_WIFI (1), and both null gives WITHOUT_WIFI_AND_MOBILE (4).
        if (wifiNetwork != null && mobileNetwork != null) {
            return MultiNetworkStatus.WITH_WIFI_AND_MOBILE;
        } else if (mobileNetwork != null) {
            return MultiNetworkStatus.ONLY_MOBILE;
        } else if (wifiNetwork != null) {
            return MultiNetworkStatus.ONLY_WIFI;
        } else {
            return MultiNetworkStatus.WITHOUT_WIFI_AND_MOBILE;
        }
    }

    public void setOnNetworkChangeListener(OnNetworkChangeListener onNetworkChangeListener) {
        this.onNetworkChangeListener = onNetworkChangeListener;
    }

    /**
     * Receives each arrival and loss from the registered callbacks and supplies the choice used
     * when both networks are up.
     */
    public interface OnNetworkChangeListener {
        /**
         * 是否使用移动网络
         *
         * @return
         */
        boolean isUseMobileNetwork();

        void onWifiAvailable(Network network);

        void on4gAvailable(Network network);

        void on4gLost(Network network);

        void onWifiLost(Network network);
    }
}
