/*
 * Shows each car type option as a button whose label comes from its val: 1 uses the suv string and
 * 2 uses the sedan string. Any other val sets no text in bindData, and the single adapter_car_type
 * layout serves every row.
 */
package cc.evdedor.c1.device.adas.settings;

import android.widget.Button;

import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.settings.OptionAdapter;
import cc.evdedor.c1.device.settings.SettingsResponse;

public class CarTypeAdapter extends OptionAdapter {
    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, SettingsResponse.Option option) {
        Button button = holder.findViewById(R.id.btn_car_type);

        if (option.val == 1) {
            button.setText(R.string.suv);
        } else if (option.val == 2) {
            button.setText(R.string.sedan);
        }


    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_car_type;
    }

}
