/*
 * Shows SettingsResponse.Option rows, each with a name, an optional description and a check icon
 * drawn as selected when the option's val equals currentOption. When tipMessage is non-null, one
 * extra row is appended after the data showing that text with no name or icon. getItemCount,
 * getItemViewType and onBindViewHolder all treat the position equal to the data size as that row.
 * Both setters redraw the whole list.
 */
package cc.evdedor.c1.device.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

public class OptionAdapter extends EasyRvAdapter<SettingsResponse.Option> {
    /**
     * Compared with Option.val and defaults to 0, so until setCurrentOption runs, an option whose
     * val is 0 shows as checked.
     */
    private int currentOption;
    private String tipMessage = null;

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, SettingsResponse.Option o) {
        TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        TextView tv_description = (TextView) holder.findViewById(R.id.tv_description);
        ImageView iv_check = (ImageView) holder.findViewById(R.id.iv_check);
        tv_name.setText(o.name);
        // Null or empty descriptions hide the view, so the row leaves no blank line.
        if (o.desc == null || o.desc.length() == 0) {
            tv_description.setVisibility(View.GONE);
        } else {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(customDesc(tv_description.getContext(), o.desc));
        }

        iv_check.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),
                currentOption == o.val ? R.drawable.equipment_icon_del_selected : R.drawable.equipment_icon_del_default));
    }

    /**
     * Swaps a fixed set of per-hour recording size texts for localized string resources; any other
     * text comes back unchanged.
     */
    private String customDesc(Context context, String desc) {
        if (desc == null) {
            return null;
        }

        switch (desc) {
            case "每小时录制约7G,16:9":
                return context.getString(R.string.size_7g);
            case "每小时录制约12G,16:9":
                return context.getString(R.string.size_12g);
            case "每小时录制约13G,16:10":
                return context.getString(R.string.size_13g);
            case "每小时录制约3G,16:9":
                return context.getString(R.string.size_3g);
            case "每小时录制约16G,4:3":
                return context.getString(R.string.size_16g);
        }
        return desc;
    }

    @Override
    public void onBindViewHolder(RvViewHolder holder, int position) {
        int count = mData == null ? 0 : mData.size();
        View view_divider = holder.findViewById(R.id.divider);

        // Example: with 3 options and a tip, getItemCount is 4 and position 3 is the tip row;
        // returning before super keeps bindData from seeing an index past the data.
        if (tipMessage != null && position == count) {
            TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
            TextView tv_description = (TextView) holder.findViewById(R.id.tv_description);
            ImageView iv_check = (ImageView) holder.findViewById(R.id.iv_check);
            tv_name.setText("");
            iv_check.setImageDrawable(null);
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(tipMessage);
            view_divider.setVisibility(View.GONE);

            return;
        } else {
            // Rows are recycled, so a divider hidden on a tip row must be shown again here.
            if (view_divider != null)
                view_divider.setVisibility(View.VISIBLE);
        }

        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (tipMessage != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int count = mData == null ? 0 : mData.size();
        // The tip row reports type 0, as every option row does, so it reuses the adapter_option
        // layout.
        if (tipMessage != null && position == count) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected int getItemViewType(SettingsResponse.Option o, int position) {
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_option;
    }

    public void setCurrentOption(int currentOption) {
        this.currentOption = currentOption;
        notifyDataSetChanged();
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
        notifyDataSetChanged();
    }
}
