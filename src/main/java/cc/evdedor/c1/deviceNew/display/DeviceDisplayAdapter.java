/*
 * Binds a list of DeviceDisplay rows to one row layout, picking image and label from the device
 * model and, for other models, from the connection flag. A shared checkedStatus flag switches
 * every row into selection mode by showing its checkbox. Selection lives in each DeviceDisplay's
 * isSelected field: checkbox clicks and toggleCheck both change it and then report through the
 * optional ItemCheckChangeCallback. Bulk helpers read or write isSelected and webSocketConnected
 * across mData, then refresh the whole list.
 */
package cc.evdedor.c1.deviceNew.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class DeviceDisplayAdapter extends EasyRvAdapter<DeviceDisplay> {

    /**
     * When true, rows show their checkbox and spacer; setCheckedStatus changes it and redraws
     * every row.
     */
    private boolean checkedStatus;
    private Context context;
    private ItemCheckChangeCallback itemCheckChangeCallback;

    public interface ItemCheckChangeCallback{
        void onItemCheckChange();
    }

    public DeviceDisplayAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, DeviceDisplay itemData) {
        TextView tvDevice = holder.findViewById(R.id.tv_device);
        AppCompatImageView ivDevice = holder.findViewById(R.id.iv_device);
        CheckBox checkBox = holder.findViewById(R.id.checkbox_device);
        View viewDistance = holder.findViewById(R.id.view_distance);


        // Visibility is set both ways on every bind because recycled holders may still carry the
        // other mode's state.
        checkBox.setVisibility(checkedStatus ? View.VISIBLE : View.GONE);
        viewDistance.setVisibility(checkedStatus ? View.VISIBLE : View.GONE);

        // Restores the stored selection so a recycled checkbox does not show a previous row's
        // check.
        checkBox.setChecked(itemData.isSelected);

        if (itemData.deviceEntity.deviceModel.equals("C2L")) {
            if (itemData.deviceEntity != null && itemData.deviceEntity.version != null && (itemData.deviceEntity.version.endsWith("5.2") || itemData.deviceEntity.version.endsWith("5.1"))) {
                // Only C2L devices whose version ends in 5.2 or 5.1 get this drawable, loaded
                // through Glide with 45-pixel rounded corners.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(45));

                Glide.with(context)
                        .load(context.getResources().getDrawable(R.drawable.device_c2l_custom))
                        .apply(options)
                        .into(ivDevice);
            } else {
                ivDevice.setImageResource(R.drawable.device_c2l_list);
            }


            // Each '4' in the ID is shown as 'x', so an ID of A14B displays as A1xB.
            tvDevice.setText("EVDEDOR-C2L\n" + itemData.deviceEntity.deviceID.replace('4', 'x'));

        } else if (itemData.deviceEntity.deviceModel.equals("C2M")) {
            tvDevice.setText("EVDEDOR-C2M\n" + itemData.deviceEntity.deviceID.replace('4', 'x'));
            ivDevice.setImageResource(R.drawable.device_c2m_list);

        } else {
            // Only models other than C2L and C2M show connection state, through format strings
            // filled with the unchanged ID.
            ivDevice.setImageResource(R.drawable.equipment_bg_mult_connect);
            if (itemData.webSocketConnected) {
                tvDevice.setText(String.format(context.getString(R.string.device_info_connect_device), itemData.deviceEntity.deviceID));
            } else {
                tvDevice.setText(String.format(context.getString(R.string.device_info_not_connect_device), itemData.deviceEntity.deviceID));
            }
        }

        // The listener captures this bind's itemData and is replaced on every bind; it writes the
        // new check state back before notifying.
        checkBox.setOnClickListener(view -> {
            itemData.isSelected = ((CheckBox)view).isChecked();
            if(itemCheckChangeCallback != null){
                itemCheckChangeCallback.onItemCheckChange();
            }
        });
    }

    /**
     * Flips selection, redraws only this position, then notifies the callback.
     */
    public void toggleCheck(int position, DeviceDisplay itemData){
        itemData.isSelected = !itemData.isSelected;
        notifyItemChanged(position);
        if(itemCheckChangeCallback != null){
            itemCheckChangeCallback.onItemCheckChange();
        }
    }

    /**
     * One view type, so every row inflates adapter_device_display.
     */
    @Override
    protected int getItemViewType(DeviceDisplay itemData, int position) {
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_device_display;
    }

    public boolean isCheckedStatus() {
        return checkedStatus;
    }

    public void setCheckedStatus(boolean checkedStatus) {
        this.checkedStatus = checkedStatus;

        notifyDataSetChanged();
    }

    /**
     * Returns null rather than an empty list when the adapter has no items; otherwise the selected
     * rows in list order, which may be empty.
     */
    public List<DeviceDisplay> getCheckedDevice(){
        if (getItemCount() < 1) {
            return null;
        }
        List<DeviceDisplay> checkedList = new ArrayList<>();

        for(DeviceDisplay deviceDisplay : mData){
            if(deviceDisplay.isSelected){
                checkedList.add(deviceDisplay);
            }
        }
        return checkedList;
    }

    /**
     * An empty list counts as not all checked.
     */
    public boolean isAllItemChecked(){
        if (getItemCount() < 1) {
            return false;
        }

        for(DeviceDisplay deviceDisplay : mData){
            if(!deviceDisplay.isSelected){
                return false;
            }
        }
        return true;
    }

    public void setAllItemChecked(boolean checked){
        if (getItemCount() < 1) {
            return;
        }

        for(DeviceDisplay deviceDisplay : mData){
            deviceDisplay.isSelected = checked;
        }
        notifyDataSetChanged();
    }

    /**
     * Connecting marks each row whose ID equals deviceId and leaves the rest unchanged, so several
     * rows can be connected at once; disconnecting clears every row and ignores deviceId. A
     * connect with an empty ID changes nothing.
     */
    public void setDeviceConnect(boolean connect,String deviceId){
        if (getItemCount() < 1) {
            return;
        }
        if(connect && TextUtils.isEmpty(deviceId)){
            return;
        }

        if(connect){
            for(DeviceDisplay deviceDisplay : mData){
                if(deviceId.equals(deviceDisplay.deviceEntity.deviceID)){
                    deviceDisplay.webSocketConnected = true;
                }
            }
        }else{
            for(DeviceDisplay deviceDisplay : mData){
                deviceDisplay.webSocketConnected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setSdcardStatus(String deviceId, String status){
        if (getItemCount() < 1) {
            return;
        }

    }

    /**
     * While this is null, selection changes are stored without any notification.
     */
    public void setItemCheckChangeCallback(ItemCheckChangeCallback itemCheckChangeCallback) {
        this.itemCheckChangeCallback = itemCheckChangeCallback;
    }
}
