/*
 * Shows a list of QuickReplyBean entries as plain text rows, each showing its entry's title. The
 * inflater is created once in the constructor, and a static holder stored in each row's tag saves
 * the TextView lookup on reuse.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.QuickReplyBean;

import java.util.List;

/**
 * 快捷回复列表项适配器
 */

public class QuickReplyListAdapter extends BaseAdapter{
    /**
     * Held by reference; a null list counts as zero rows.
     */
    private List<QuickReplyBean> mReplyList;
    private LayoutInflater mInflater;

    public QuickReplyListAdapter(Context context, List<QuickReplyBean> mList) {
        this.mInflater = LayoutInflater.from(context);
        this.mReplyList = mList;
    }

    /**
     * Static, so holders keep no reference to the adapter instance.
     */
    private static class ViewHolder{
        TextView replyTv;
    }

    @Override
    public int getCount() {
        return mReplyList == null ? 0 : mReplyList.size();
    }

    @Override
    public QuickReplyBean getItem(int position) {
        return mReplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holders;
        if(convertView == null) {
            //加载布局
            convertView = mInflater.inflate(R.layout.item_quick_reply, parent, false);
            holders = new ViewHolder();
            holders.replyTv = (TextView) convertView.findViewById(R.id.quick_reply_tv);
            convertView.setTag(holders);
        } else {
            holders = (ViewHolder) convertView.getTag();
        }
        // Read straight from the list, giving the same entry getItem(position) returns.
        QuickReplyBean item = mReplyList.get(position);
        //赋值展示
        holders.replyTv.setText(item.getTitle());
        return convertView;
    }
}
