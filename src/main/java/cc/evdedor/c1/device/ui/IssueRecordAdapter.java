/*
 * Binds each IssueItem to a single row layout and shows the item's local time inside the
 * issue_title string resource. Load-more states come from LoadMoreAdapter.
 */
package cc.evdedor.c1.device.ui;

import android.content.Context;
import android.widget.TextView;

import cc.evdedor.base.widget.rv.LoadMoreAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.information.bean.net.IssueItem;

public class IssueRecordAdapter extends LoadMoreAdapter<IssueItem>{
    private Context context;

    public IssueRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getItemViewType(IssueItem data, int position) {
        // Every item uses the same view type, 0.
        return 0;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_issue_record;
    }

    @Override
    protected void bindData(RvViewHolder holder, int viewType, int position, IssueItem data) {
        TextView tv_info = (TextView) holder.findViewById(R.id.tv_info);
        tv_info.setText(context.getString(R.string.issue_title,data.getLocal_time()));
    }

}
