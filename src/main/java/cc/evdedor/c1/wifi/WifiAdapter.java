/*
 * RecyclerView adapter that shows Wi-Fi scan results, one row per result, all using a single row
 * layout.
 */
package cc.evdedor.c1.wifi;

import android.net.wifi.ScanResult;
import android.widget.TextView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

public class WifiAdapter extends EasyRvAdapter<ScanResult> {
    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, ScanResult bean) {
        TextView tv_wifi = holder.findViewById(R.id.tv_wifi);

        // The row text joins the network name and signal level, for example "SSID:home,level:-60".
        tv_wifi.setText("SSID:" + bean.SSID + ",level:"+bean.level);
    }

    @Override
    protected int getItemViewType(ScanResult bean, int i) {
        // Every item has view type 0, so getLayoutIdByViewType always returns the one row layout.
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int i) {
        return R.layout.adapter_wifi;
    }

}
