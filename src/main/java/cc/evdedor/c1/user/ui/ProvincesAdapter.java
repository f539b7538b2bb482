/*
 * Shows each Province as one row of the adapter_provinces layout, with its name in the tv text
 * view.
 */
package cc.evdedor.c1.user.ui;

import android.widget.TextView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

public class ProvincesAdapter extends EasyRvAdapter<Province> {
    public ProvincesAdapter() {
        super();
    }

    @Override
    protected void bindData(RvViewHolder viewHolder, int position, int viewType, Province province) {
        TextView tv = (TextView) viewHolder.findViewById(R.id.tv);
        tv.setText(province.name);
    }

    @Override
    protected int getItemViewType(Province province, int position) {
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_provinces;
    }
}
