/*
 * Keeps all OptionAdapter binding but replaces the row name for vals 0 to 3 with fixed duration
 * strings; options with other vals keep their own name.
 */
package cc.evdedor.c1.device.settings;

import android.widget.TextView;

import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

public class RecordDurationAdapter extends OptionAdapter{

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, SettingsResponse.Option o) {
        // Base binding runs first, so the name set below overwrites the one it wrote.
        super.bindData(holder, position, viewType, o);
        TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);

        if (o.val == 0) {
            tv_name.setText(R.string.hour_1);
        } else if (o.val == 1) {
            tv_name.setText(R.string.hour_12);
        } else if (o.val == 2) {
            tv_name.setText(R.string.hour_24);
        } else if (o.val == 3) {
            tv_name.setText(R.string.hour_48);
        }
    }
}
