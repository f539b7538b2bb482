/*
 * RecyclerView adapter for Wi-Fi rows. Each item is shown through its toString() in one layout
 * with an SSID label, a password field and a connect button. Only ScanResult items get a working
 * button, which reports the row position, the scan result and the trimmed password to the listener
 * set through setConnectClickListener. The activity fills the list first with saved
 * WifiConfiguration objects and later with scan results, so the button does nothing until a scan
 * has completed.
 */
package cc.evdedor.c1.device.ui;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

public class DeviceWifiAdapter extends EasyRvAdapter<Object> {
    private OnConnectClickListener connectClickListener;

    @Override
    protected void bindData(RvViewHolder holder, final int position, int viewType, final Object item) {
        TextView tv_wifi_ssid = (TextView) holder.findViewById(R.id.tv_wifi_ssid);
        // Declared final so the click listener below can read the text typed at the moment of the
        // click.
        final EditText et_wifi_pwd = (EditText) holder.findViewById(R.id.et_wifi_pwd);
        Button btn_connect = (Button) holder.findViewById(R.id.btn_connect);
        tv_wifi_ssid.setText(item.toString());

        // Rows that are not ScanResult items keep whatever password text the recycled holder had
        // before, but lose its click listener.
        if (item instanceof ScanResult) {
            et_wifi_pwd.setText("1234567890");
            btn_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectClickListener != null) {
                        // The listener is looked up at click time, so one set after binding still
                        // receives clicks, and a null listener makes the click a no-op.
                        connectClickListener.onConnectClick(v, position, (ScanResult) item, et_wifi_pwd.getText().toString().trim());
                    }
                }
            });
        } else {
            btn_connect.setOnClickListener(null);
        }

    }

    /**
     * All rows share view type 0, so getLayoutIdByViewType ignores its argument.
     */
    @Override
    protected int getItemViewType(Object o, int position) {
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_device_wifi;
    }

    public void setConnectClickListener(OnConnectClickListener connectClickListener) {
        this.connectClickListener = connectClickListener;
    }

    public static interface OnConnectClickListener {

        public void onConnectClick(View view, int position, ScanResult object, String pwd);
    }
}
