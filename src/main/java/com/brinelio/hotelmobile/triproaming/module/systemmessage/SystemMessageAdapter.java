/*
 * Binds message beans to rows of item_system_message, filling in the title, content and creation
 * time. It shows the "more" text only when tapping the row can lead somewhere: the message has a
 * url, has an order number, or is a feedback message with a target. Rows are inflated through the
 * base adapter's mInflater, and each ViewHolder looks up its four text views once so that binding
 * only sets values.
 */
package com.brinelio.hotelmobile.triproaming.module.systemmessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.SystemMessageListBean;

public class SystemMessageAdapter extends BaseRecyclerViewAdapter<SystemMessageListBean.SystemMessageBean,SystemMessageAdapter.ViewHolder> {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, SystemMessageListBean.SystemMessageBean object, int position) {

        holder.nameTv.setText(object.getTitle());
        holder.contentTv.setText(object.getContent());
        holder.timeTv.setText(object.getCreate_at());
        // The more view is hidden only when all three link sources are absent. For example, a
        // message with empty url and order_no but scene "FEEDBACK" and target "42" still shows it.
        // Both branches set visibility explicitly because recycled holders keep the state of their
        // previous row.
        if (TextUtils.isEmpty(object.getUrl()) && TextUtils.isEmpty(object.getOrder_no()) && !isFeedbackMsg(object)) {
            holder.moreTv.setVisibility(View.GONE);
        } else {
            holder.moreTv.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFeedbackMsg(SystemMessageListBean.SystemMessageBean object) {
        // The scene is compared ignoring case, and a matching scene with an empty target does not
        // count. This is the same test onItemClick in SystemOrderFragment uses to open feedback
        // details.
        return ("feedback").equalsIgnoreCase(object.getScene()) && !TextUtils.isEmpty(object.getTarget());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, and the parent only
        // supplies layout params.
        return new ViewHolder(mInflater.inflate(R.layout.item_system_message,parent,false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView nameTv;
        private TextView contentTv;
        private TextView timeTv;
        private TextView moreTv;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.item_systemmsg_title_tv);
            contentTv = itemView.findViewById(R.id.item_systemmsg_content_tv);
            timeTv = itemView.findViewById(R.id.item_systemmsg_time_tv);
            moreTv = itemView.findViewById(R.id.item_systemmsg_more_tv);
        }
    }
}
