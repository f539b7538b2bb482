/*
 * Shows each CarSeries as a single text row holding its name. Every item reports view type 0 and
 * uses the one adapter_adas_car_series layout, so the rows are never mixed.
 */
package cc.evdedor.c1.device.adas.settings;

import android.widget.TextView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

public class AdasCarSeriesAdapter extends EasyRvAdapter<CarSeries> {
    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, CarSeries carSeries) {
        TextView tvCarType = holder.findViewById(R.id.tv_car_type);
        tvCarType.setText(carSeries.name);
    }

    @Override
    protected int getItemViewType(CarSeries carSeries, int position) {
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_adas_car_series;
    }
}
