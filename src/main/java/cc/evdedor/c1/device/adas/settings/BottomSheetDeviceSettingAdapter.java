/*
 * Lists the options of one SettingsResponse.SubSetting as tappable text rows and highlights the
 * option whose val equals the sub-setting's cur_val. The sub-setting from the constructor is the
 * only data source, since getItemCount and onBindViewHolder both read its options list. It must
 * therefore be non-null and have a non-null options list. Taps go to an optional listener along
 * with the row position and the option.
 */
package cc.evdedor.c1.device.adas.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.widget.rv.BaseRvAdapter;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.settings.SettingsResponse;

class BottomSheetDeviceSettingAdapter extends RecyclerView.Adapter<BottomSheetDeviceSettingAdapter.MyViewHolder> {

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public MyViewHolder(TextView view) {
            super(view);
            textView = view;
        }
    }

    /**
     * The sub-setting is held by reference. Changes to its cur_val or options made elsewhere
     * appear only after the rows are rebound.
     */
    SettingsResponse.SubSetting subSetting;

    private BaseRvAdapter.OnItemClickListener clickListener;

    @Override
    public BottomSheetDeviceSettingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TextView view = (TextView) inflater.inflate(R.layout.adapter_setting_option, parent, false);
        return new BottomSheetDeviceSettingAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BottomSheetDeviceSettingAdapter.MyViewHolder holder, int position) {
        final SettingsResponse.Option option = subSetting.options.get(position);
        Context context = holder.textView.getContext();

        holder.textView.setText(customName(context, option.name));

        int selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // Selection is by value, not by position. With cur_val 2, every option whose val is 2 gets
        // colorPrimary; if none matches, all rows stay white.
        int color = option.val == subSetting.cur_val ? selectedColor : Color.WHITE;
        holder.textView.setBackgroundColor(color);

        // The listener is read at tap time, so a listener set after binding still receives clicks.
        // The position passed is the one captured when the row was bound.
        holder.textView.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onItemClick(v, position, option);
        });
    }

    /**
     * Maps level names to localized strings by substring. Checks are ordered, so a name containing
     * both high and low markers resolves to high, and very high is checked before high.
     */
    private String customName(Context context, String name) {
        if (name == null) {
            return null;
        }
        if (name.contains("超高")) {
            return context.getString(R.string.super_high);
        }
        if (name.contains("高")) {
            return context.getString(R.string.level_high);
        }
        if (name.contains("中")) {
            return context.getString(R.string.level_medium);
        }
        if (name.contains("低")) {
            return context.getString(R.string.level_low);
        }
        return name;
    }

    public void setClickListener(BaseRvAdapter.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return subSetting.options.size();
    }

    public BottomSheetDeviceSettingAdapter(SettingsResponse.SubSetting subSetting) {
        super();
        this.subSetting = subSetting;
    }
}
