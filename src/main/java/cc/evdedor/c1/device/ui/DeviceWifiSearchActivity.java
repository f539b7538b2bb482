/*
 * Screen for scanning for Wi-Fi networks and joining one. onResume registers wifiScanReceiver and
 * lists the saved configurations, and onPause unregisters it; the calls are paired because
 * unregistering a receiver that is not registered throws IllegalArgumentException. The search
 * button turns Wi-Fi on if needed and starts a scan. When the system broadcasts
 * SCAN_RESULTS_AVAILABLE_ACTION, the receiver replaces the list with the scan results. A connect
 * click reuses a saved configuration with a matching quoted SSID, or builds and adds a new one
 * from the capabilities string.
 */
package cc.evdedor.c1.device.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceWifiSearchActivity extends DeviceBaseActivity implements View.OnClickListener {
    private static final String TAG = "DeviceWifiSearchActivity";

    RecyclerView recyclerView;
    Button btn_search;
    DeviceWifiAdapter adapter;
    WifiManager wifiManager;

    /**
     * Replaces the whole list with the latest results each time a scan broadcast arrives, dropping
     * the saved-configuration rows shown on resume.
     */
    BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                Logger.d(TAG, "SCAN_RESULTS_AVAILABLE_ACTION");
                List<ScanResult> scanResults = wifiManager.getScanResults();
                List<Object> objects = new ArrayList<>();
                objects.addAll(scanResults);
                adapter.setData(objects);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_search);

        recyclerView = findViewById(R.id.recyclerView);
        btn_search = findViewById(R.id.btn_search);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new DeviceWifiAdapter());
        adapter.setConnectClickListener(new DeviceWifiAdapter.OnConnectClickListener() {
            @Override
            public void onConnectClick(View view, int position, ScanResult object, String pwd) {
                DeviceWifiSearchActivity.this.connect(object, pwd);
            }
        });
        btn_search.setOnClickListener(this);

        // Taken from the application context so the WifiManager does not hold a reference to this
        // activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
        // Filled on every resume, so returning to the screen shows saved networks again until a
        // new scan finishes.
        getConfiguration();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(wifiScanReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_search) {
            search();
        }
    }

    /**
     * Overrides the parent's registerReceiver and registers only the scan-results action.
     */
    @Override
    protected void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(wifiScanReceiver, intentFilter);
    }

    private void getConfiguration() {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        List<Object> objects = new ArrayList<>();
        // null while Wi-Fi is turned off
        if (configuredNetworks != null) {
            objects.addAll(configuredNetworks);
        }
        adapter.setData(objects);
    }

    /**
     * startScan only requests a scan; results come later through wifiScanReceiver. A false return
     * is logged and nothing else happens.
     */
    private void search() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        if (!wifiManager.startScan()) {
            Logger.e(TAG, "startScan-fail");
        }
    }

    /**
     * Searches the saved networks first so an existing entry is enabled instead of added again.
     * enableNetwork with true also disables the other saved networks. For example, scan SSID Home
     * matches the saved SSID "\"Home\"".
     */
    private void connect(ScanResult scanResult, String pwd) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (!ContainerUtil.isEmpty(configuredNetworks)) {
            for (WifiConfiguration configuration : configuredNetworks) {
                // saved configurations keep the SSID in quotes
                if (configuration.SSID.equals("\"" + scanResult.SSID + "\"")) {
                    int networkId = configuration.networkId;
                    Logger.d(TAG, "in configuration-networkId:" + networkId);
                    wifiManager.enableNetwork(networkId, true);
                    return;
                }
            }
        }
        connect(createConfiguration(scanResult.SSID, pwd, scanResult.capabilities));
    }

    /**
     * addNetwork returns the new network id, which is then enabled with the other networks
     * disabled; the id is logged.
     */
    private void connect(WifiConfiguration configuration) {
        int networkId = wifiManager.addNetwork(configuration);
        Logger.d(TAG, "not in configuration-networkId:" + networkId);
        wifiManager.enableNetwork(networkId, true);
    }

    /**
     * Picks the security type by case-sensitive substring checks on capabilities, testing WEP
     * before WPA. For example, "[WPA2-PSK-CCMP][ESS]" contains "WPA" and gets a quoted
     * preSharedKey, while "[ESS]" matches neither and is set up as an open network.
     */
    public WifiConfiguration createConfiguration(String SSID, final String password, String capabilities) {
        WifiConfiguration config = new WifiConfiguration();

        config.SSID = "\"" + SSID + "\"";

        if (capabilities.contains("wep") || capabilities.contains("WEP")) { // WEP
            int lenth = password.length();
            // hex keys of WEP-40, WEP-104 and 256-bit WEP are used unquoted
            if ((lenth == 10 || lenth == 26 || lenth == 58) &&
                    password.matches("[0-9A-Fa-f]*")) {
                // Example: "ABCDEF1234" has 10 hex characters and is stored as is, while "abc12"
                // has only 5 characters and is wrapped in quotes as an ASCII key on the next
                // branch.
                config.wepKeys[0] = password;
            } else {
                config.wepKeys[0] = '"' + password + '"';
            }

            // Allows both shared and open authentication for WEP, with key slot 0 as the transmit
            // key.
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);

            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (capabilities.contains("wpa") || capabilities.contains("WPA")) { // WPA / WPA2 PSK
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else { // OPEN
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
