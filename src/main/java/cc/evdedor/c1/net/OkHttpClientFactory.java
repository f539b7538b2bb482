package cc.evdedor.c1.net;

import android.net.Network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttp clients by network: the common one follows the process default network, the Wi-Fi and
 * mobile ones send their sockets and DNS lookups through that network when MultiNetworkManager
 * knows it, and fall back to the common one otherwise.
 */
public class OkHttpClientFactory {

    /**
     * Guarded by the class lock of the synchronized accessor below.
     */
    private static OkHttpClient commonOkHttpClient;

    /**
     * Shared client for the server: cookies through C1CookieJar, DNS lookups limited in time.
     */
    public static synchronized OkHttpClient commonOkHttpClient() {
        if (commonOkHttpClient == null) {
            // Built once. The Wi-Fi and mobile clients derive from it through newBuilder, which
            // keeps this client's cookie jar, timeouts, connection pool and dispatcher.
            commonOkHttpClient = new OkHttpClient.Builder()
                    .cookieJar(new C1CookieJar())
                    .dns(new XDns(NetConfigure.DNS_TIMEOUT))
                    .connectTimeout(NetConfigure.TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(NetConfigure.TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(NetConfigure.TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return commonOkHttpClient;
    }

    /**
     * For the device on its Wi-Fi, which has no internet, so the system may route other traffic
     * over cellular. A device 401 is broadcast by Device401Interceptor.
     */
    public static OkHttpClient wifiOkHttpClient() {
        // Read on every call, so a Wi-Fi network that appears later is used by the next client
        // built.
        Network wifiNetwork = MultiNetworkManager.getInstance().getWifiNetwork();
        // As a network interceptor it sees each request actually sent, including redirects.
        OkHttpClient.Builder builder = commonOkHttpClient().newBuilder()
                .addNetworkInterceptor(new Device401Interceptor());
        if (wifiNetwork != null) {
            bindToNetwork(builder, wifiNetwork);
        }
        return builder.build();
    }

    /**
     * For the server; goes over cellular when MultiNetworkManager.isUseMobileNetwork says so.
     */
    public static OkHttpClient mobileOkHttpClient() {
        MultiNetworkManager manager = MultiNetworkManager.getInstance();
        Network mobileNetwork = manager.getMobileNetwork();
        // Without a known mobile network, or when cellular is not wanted, the common client is
        // used unchanged.
        if (mobileNetwork == null || !manager.isUseMobileNetwork()) {
            return commonOkHttpClient();
        }
        return bindToNetwork(commonOkHttpClient().newBuilder(), mobileNetwork).build();
    }

    private static OkHttpClient.Builder bindToNetwork(OkHttpClient.Builder builder, Network network) {
        // DNS must go through the same network as the sockets, or names would resolve on the
        // default network.
        return builder.socketFactory(network.getSocketFactory())
                .dns(new DnsByNetwork(NetConfigure.DNS_TIMEOUT, network));
    }
}
