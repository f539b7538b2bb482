/*
 * Two static helpers for dual-network use: binding the whole process to one Network, and resolving
 * a host name through a chosen Network's own DNS.
 */
package cc.evdedor.c1.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import cc.evdedor.base.util.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 双网络工具类
 *
 */
public class MultiNetworkUtil {
    private static final String TAG = "MultiNetworkUtil";

    public static boolean bindProcessToNetwork(Context context, Network network) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // bindProcessToNetwork exists from API 23, and older releases use the static
        // setProcessDefaultNetwork; on both, a null network removes the binding and returns the
        // process to the system default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return connectivityManager.bindProcessToNetwork(network);
        } else {
            return ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }

    /**
     * 通过指定网络解析域名
     *
     * @return
     */
    public static List<InetAddress> dnsViaNetwork(Network network, String ip) {
        // Returns null both for a null network and on UnknownHostException, so callers see the two
        // cases alike; DnsByNetwork turns either into an error. Otherwise it returns a new list
        // holding every resolved address.
        List<InetAddress> list = null;
        if (network == null) {
            return list;
        }
        try {
            InetAddress[] inetAddresses = network.getAllByName(ip);
            list = new ArrayList<>();
            for (int i = 0; i < inetAddresses.length; i++) {
                list.add(inetAddresses[i]);
            }
        } catch (UnknownHostException e) {
            Logger.e(TAG, "dnsViaNetwork-e:" + e.getMessage());
        }
        return list;
    }
}
