/*
 * Binds DiagnoseResult rows to one layout, showing a numbered title and then either the device's
 * message and data or the failure text.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.content.Context;
import android.widget.TextView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

public class DiagnoseResultAdapter extends EasyRvAdapter<DiagnoseResult> {

    private Context context;

    public DiagnoseResultAdapter(Context context) {
        this.context=context;
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, DiagnoseResult data) {
        TextView tv_diagnose_title=holder.findViewById(R.id.tv_diagnose_title);
        TextView tv_diagnose_result=holder.findViewById(R.id.tv_diagnose_result);

        // The number comes from the list position, not from DiagnoseResult.index: position 0 with
        // name "wifi" shows "1.wifi".
        tv_diagnose_title.setText(position+1+"."+data.getDiagnoseItem().name);
        if (data.isSuccess()){
            String diagnose_data=data.getDiagnoseItemResponse().data;
            String diagnose_message=data.getDiagnoseItemResponse().message;
            // The message line comes first and the data line is appended; if both are null the
            // result text is empty, and if only data is set, just the data line shows.
            String data_content="";
            if (diagnose_message!=null){
                data_content=context.getString(R.string.diagnose_result,diagnose_message)+"\n";
            }
            if (diagnose_data!=null){
                data_content=data_content+context.getString(R.string.diagnose_data,diagnose_data);
            }
            tv_diagnose_result.setText(data_content);
        }else {
            // Failure path: the text reads "检查失败:" followed by the throwable's message.
            tv_diagnose_result.setText("检查失败:" + data.getThrowable().getMessage());
        }
    }

    @Override
    protected int getItemViewType(DiagnoseResult data, int position) {
        // A single view type, so every row uses the one layout below.
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_diagnose_result;
    }
}
