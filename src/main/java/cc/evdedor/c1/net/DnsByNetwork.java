/*
 * Resolves host names for OkHttp through one given Android Network on a fresh thread, waiting at
 * most secondTimeout seconds, which is 5 unless the constructor sets it. Every failure, whether an
 * empty name, a null result, a resolver error or a timeout, reaches OkHttp as an
 * UnknownHostException whose cause is the original exception.
 */
package cc.evdedor.c1.net;

import android.net.Network;
import android.text.TextUtils;

import cc.evdedor.base.util.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class DnsByNetwork implements Dns {
    private static final String TAG = "DnsByNetwork";
    private Network network;
    private int secondTimeout = 5;

    public DnsByNetwork(int secondTimeout, Network network) {
        this.secondTimeout = secondTimeout;
        this.network = network;
    }

    public DnsByNetwork(Network network) {
        this.network = network;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        //在单独的线程中解析，并限制等待时间
        if (TextUtils.isEmpty(hostname)) {
            throw new UnknownHostException("hostname == null");
        }
        try {

            // MultiNetworkUtil returns null for a null network or a resolver error; throwing here
            // makes task.get fail instead of returning null.
            FutureTask<List<InetAddress>> task = new FutureTask(() -> {
                if (MultiNetworkUtil.dnsViaNetwork(network, hostname) == null) {
                    Logger.i(TAG, "list == null");
                    throw new NullPointerException("InetAddress null");
                }
                return MultiNetworkUtil.dnsViaNetwork(network, hostname);
            });
            new Thread(task).start();
            // With the 4-second instance built in MainProcessNetworkChangeListener, a lookup still
            // unanswered after 4 s throws TimeoutException here.
            List<InetAddress> list = task.get(secondTimeout, TimeUnit.SECONDS);
            return list;
        } catch (Exception e) {
            Logger.e(TAG, "e:" + e.getMessage());
            UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
