/*
 * An OkHttp Dns resolver that bounds name lookup by a timeout in seconds. The resolution runs on a
 * fresh thread through a FutureTask, and the caller waits at most that long. Any failure,
 * including the timeout, is rethrown as UnknownHostException so OkHttp handles it like an ordinary
 * resolution failure.
 */
package cc.evdedor.c1.net;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class XDns implements Dns {

    private final static String TAG = "XDns";

    /**
     * Timeout in seconds, passed to FutureTask.get. With 5, a lookup still pending after 5 seconds
     * is abandoned by the caller.
     */
    private int timeout;

    public XDns(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (host == null) throw new UnknownHostException("hostname == null");
        try {
            FutureTask<List<InetAddress>> futureTask = new FutureTask<List<InetAddress>>(() -> {
                return Arrays.asList(InetAddress.getAllByName(host));
            });
            // Each lookup gets its own thread, so a slow system resolver blocks only that thread,
            // not the calling one.
            new Thread(futureTask).start();
            return futureTask.get(timeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "e:" + e.getMessage());
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behaviour for dns lookup of " + host);
            // The original exception, for example a TimeoutException, stays reachable through
            // getCause for diagnosis.
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
