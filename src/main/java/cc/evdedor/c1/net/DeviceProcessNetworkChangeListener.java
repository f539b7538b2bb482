/*
 * Binds the whole process to Wi-Fi as soon as a Wi-Fi network becomes available and clears that
 * binding when Wi-Fi is lost, logging each result. Cellular events are ignored, and
 * isUseMobileNetwork always returns false, so MultiNetworkManager answers false whenever both
 * networks are up.
 */
package cc.evdedor.c1.net;

import android.content.Context;
import android.net.Network;

import cc.evdedor.base.util.Logger;

public class DeviceProcessNetworkChangeListener implements MultiNetworkManager.OnNetworkChangeListener {
    private static final String TAG = "DeviceProcessNetworkChangeListener";
    private Context appContext;

    public DeviceProcessNetworkChangeListener(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public boolean isUseMobileNetwork() {
        return false;
    }

    @Override
    public void onWifiAvailable(Network network) {
        bindProcessToNetwork(network);
    }

    @Override
    public void on4gAvailable(Network network) {

    }

    @Override
    public void on4gLost(Network network) {

    }

    @Override
    public void onWifiLost(Network network) {
        // Passing null removes the binding, so the process goes back to the system default
        // network.
        bindProcessToNetwork(null);
    }

    private void bindProcessToNetwork(Network network) {
        boolean result = MultiNetworkUtil.bindProcessToNetwork(appContext, network);
        Logger.i(TAG, "bindProcessToNetwork-result : " + result);
    }
}
