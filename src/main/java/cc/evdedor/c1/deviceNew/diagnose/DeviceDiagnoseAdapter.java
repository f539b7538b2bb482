package cc.evdedor.c1.deviceNew.diagnose;

import android.widget.ImageView;
import android.widget.TextView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The diagnosis list while it runs: one row per checked item with its name and a mark for passed
 * or failed. A failed item is one whose check threw or whose response says no success.
 */
public class DeviceDiagnoseAdapter extends EasyRvAdapter<DiagnoseResult> {

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, DiagnoseResult data) {
        TextView tv_diagnose_name = holder.findViewById(R.id.tv_diagnose_name);
        ImageView iv_diagnose_status = holder.findViewById(R.id.iv_diagnose_status);
        tv_diagnose_name.setText(data.getDiagnoseItem().name);
        iv_diagnose_status.setImageResource(isException(data) ? R.drawable.device_diagnose_error : R.drawable.device_diagnose_normal);
    }

    /**
     * The failed items, in list order; empty when all passed.
     */
    public List<DiagnoseResult> getDiagnoseExceptionItems() {
        List<DiagnoseResult> exceptionItems = new ArrayList<>();
        // With no data yet the result is also empty, never null.
        if (mData == null) {
            return exceptionItems;
        }
        for (DiagnoseResult result : mData) {
            if (isException(result)) {
                exceptionItems.add(result);
            }
        }
        return exceptionItems;
    }

    /**
     * The null test on the response comes before reading its success flag; a missing response
     * counts as failed.
     */
    private static boolean isException(DiagnoseResult result) {
        return !result.isSuccess() || result.getDiagnoseItemResponse() == null || !result.getDiagnoseItemResponse().success;
    }

    @Override
    protected int getItemViewType(DiagnoseResult data, int position) {
        // Every row uses the same layout.
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_device_diagnose;
    }
}
