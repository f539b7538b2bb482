/*
 * Static helpers that query Android connectivity state: whether there is an active network,
 * whether a ping to a public host succeeds, whether a connected Wi-Fi or mobile network exists,
 * the Network object for either type, and the SSID of the current Wi-Fi. The type-specific helpers
 * walk ConnectivityManager.getAllNetworks and take the first entry whose NetworkInfo is available,
 * connected and of the wanted type. The methods share no state, and only isNetworkUsable is
 * synchronized, so concurrent callers run one ping at a time.
 */
package cc.evdedor.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;

/**
 * 网络相关工具类
 */
public class NetUtil {
    private static final String TAG = "NetUtil";

    /**
     * 判断是否网络已连接
     *
     * @return true 表示联网可用，否则无网
     */
    public static boolean isNetworkConnect(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and a missing active network both count as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }

        Logger.i(TAG, "networkInfo:" + networkInfo.toString());

        // Only isAvailable is checked, not isConnected, so an available network that is still
        // connecting counts as connected here.
        return networkInfo.isAvailable();
    }

    /**
     * 判断当前网络是否可以使用
     */
    public static synchronized boolean isNetworkUsable(Context context) {
        Logger.i(TAG, "isNetworkUsable-start");
        Runtime runtime = Runtime.getRuntime();
        try {
            // Starts one ping process that sends a single packet (-c 1) and waits up to 2 seconds
            // for a reply (-W 2); exit status 0 means a reply came back, so this tests real
            // reachability rather than link state.
            Process process = runtime.exec("ping -c 1 -W 2 www.baidu.com");
            // waitFor blocks the caller until the ping process exits, and because the method is
            // synchronized, other callers wait behind it.
            int status = process.waitFor();
            Logger.i(TAG, "isNetworkUsable:" + status);
            if (status == 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "isNetworkUsable-IOException:" + e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.e(TAG, "isNetworkUsable-InterruptedException:" + e.getMessage());
        }
        // A non-zero exit status, a failure to start ping and an interruption are all reported as
        // unusable.
        return false;
    }

    /**
     * 判断wifi是否打开并且连接
     */
    public static boolean isWifiOpen(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active default network is examined, so Wi-Fi that is connected but not the
        // default gives false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isAvailable()
                && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断移动数据是否打开并且连接
     */
    public static boolean isMobileOpen(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        // An empty network list means nothing is connected.
        if (ContainerUtil.isEmpty(networks)) {
            // 没有连接任何网络
            return false;
        }
        // Unlike isWifiOpen, this scans every network, so mobile data counts even when Wi-Fi is
        // the default.
        for (Network network: networks) {
            NetworkInfo networkInfo = cm.getNetworkInfo(network);
            // A null NetworkInfo is skipped rather than ending the scan.
            if (networkInfo == null) {
                continue;
            }
            if (networkInfo.isAvailable()
                    && networkInfo.isConnected()
                    && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取wifi网络
     */
    public static Network getWifiNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        if (ContainerUtil.isEmpty(networks)) {
            // 没有连接任何网络
            return null;
        }
        // Applies the same three checks as isMobileOpen, but for TYPE_WIFI, and returns the first
        // match or null.
        for (Network network: networks) {
            NetworkInfo networkInfo = cm.getNetworkInfo(network);
            if (networkInfo == null) {
                continue;
            }
            if (networkInfo.isAvailable()
                    && networkInfo.isConnected()
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return network;
            }
        }

        return null;
    }

    /**
     * 获取移动数据网络
     */
    public static Network getMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        if (ContainerUtil.isEmpty(networks)) {
            // 没有连接任何网络
            return null;
        }
        // Same scan as getWifiNetwork but with TYPE_MOBILE; returns null when no such network is
        // connected.
        for (Network network: networks) {
            NetworkInfo networkInfo = cm.getNetworkInfo(network);
            if (networkInfo == null) {
                continue;
            }
            if (networkInfo.isAvailable()
                    && networkInfo.isConnected()
                    && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return network;
            }
        }

        return null;
    }

    /**
     * 获取当前连接的wifi名称
     *
     * @param context 当前上下文
     * @return 返回当前连接的wifi名称
     */
    public static String getConnectWifiSsid(Context context) {
        // The ConnectivityManager comes from the application context, while the WifiManager below
        // comes from the context passed in.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        if (ContainerUtil.isEmpty(networks)) {
            Logger.i(TAG, "getConnectWifiSsid-没有连接任何网络");
            return null;
        }
        for (Network network: networks) {
            NetworkInfo networkInfo = cm.getNetworkInfo(network);
            // Only the type is checked here, not isAvailable or isConnected, so any Wi-Fi entry in
            // the list triggers the SSID lookup.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // The SSID is read from WifiManager's current connection, not from the matched
                // Network object.
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                //getSSID()返回值带" "
                String ssid = wifiInfo.getSSID();
                Logger.i(TAG, "getConnectWifiSsid-ssid:" + ssid);
                // Removes every double-quote character, so a quoted value "Home" returns Home; a
                // quote inside the name itself is removed as well.
                if (ssid.contains("\"")) {
                    ssid = ssid.replaceAll("\"", "");
                }
                return ssid;
            }
        }
        return null;
    }
}
