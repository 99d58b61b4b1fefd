/*
 * Shows a parcel's trace steps in a RecyclerView, one row per step with the step description and
 * the time it was accepted. The base adapter supplies the data list, the inflater and the context,
 * and calls the three-argument bind with each step. The first row is drawn in dark text and all
 * later rows in grey, which marks it out from the rest.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.expresstracedialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.ExpressTraceBean;

public class ExpressTraceListAdapter extends BaseRecyclerViewAdapter<ExpressTraceBean.ExpressTraceItemBean, ExpressTraceListAdapter.ViewHolder> {
    public ExpressTraceListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, ExpressTraceBean.ExpressTraceItemBean data, int position) {
        // Colors are set in both branches because recycled holders keep the color from their last
        // bind. Without the else, a reused first-row holder would leave a later row dark.
        if (position == 0) {
            holder.traceInfoTv.setTextColor(mContext.getResources().getColor(R.color.common_black_22));
            holder.traceTimeTv.setTextColor(mContext.getResources().getColor(R.color.common_black_22));
        } else {
            holder.traceInfoTv.setTextColor(mContext.getResources().getColor(R.color.common_gray_99));
            holder.traceTimeTv.setTextColor(mContext.getResources().getColor(R.color.common_gray_99));
        }
        holder.traceInfoTv.setText(data.getRemark());
        holder.traceTimeTv.setText(data.getAcceptTime());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false lets the row take the parent's layout params
        // without being added twice.
        return new ViewHolder(mInflater.inflate(R.layout.item_express_trace, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView traceInfoTv;
        TextView traceTimeTv;
        public ViewHolder(View itemView) {
            super(itemView);
            traceInfoTv = itemView.findViewById(R.id.item_express_trace_info_tv);
            traceTimeTv = itemView.findViewById(R.id.item_express_trace_time_tv);
        }
    }
}
