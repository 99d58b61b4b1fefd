/*
 * Feeds the dialog's ListView with SelectTagBean rows, each showing a title, plus a check icon and
 * blue text when it is the selected entry. Selection is matched by title, not by identity, so the
 * two-argument changeDataSource can mark a row from a plain string. Data is copied into an
 * internal list that is never null, and each change calls notifyDataSetChanged to redraw.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  选择标签列表适配器
 */

public class SelectTagListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Never null; data sources are copied in with addAll instead of being stored by reference.
     */
    private List<SelectTagBean> mTagList = new ArrayList<>();
    private SelectTagBean mSelectedItem;

    public SelectTagListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTagList == null ? 0 : mTagList.size();
    }

    @Override
    public SelectTagBean getItem(int position) {
        return mTagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // View-holder recycling: a row is inflated only when no recycled view is passed in, and
        // its child views are cached in the view's tag.
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_bottom_select, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tagTv = (TextView) view.findViewById(R.id.item_bts_text_iv);
            viewHolder.selectIv = (ImageView) view.findViewById(R.id.item_bts_select_iv);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        SelectTagBean selectTagBean = mTagList.get(i);
        viewHolder.tagTv.setText(selectTagBean.title);
        // A row is highlighted when its title equals the selected title. For example, with
        // selected title "Room A", every row titled "Room A" gets blue text and a visible check
        // icon, and all others get black text with the icon gone. Both branches set the state
        // because recycled rows keep the previous row's look.
        if (mSelectedItem == null || !selectTagBean.title.equals(mSelectedItem.title)) {
            viewHolder.tagTv.setTextColor(mContext.getResources().getColor(R.color.common_black_22));
            viewHolder.selectIv.setVisibility(View.GONE);
        } else {
            viewHolder.tagTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            viewHolder.selectIv.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Replaces the rows with a copy of tagList, or with nothing on null or empty input, and clears
     * the selection.
     */
    public void changeDataSource(List<SelectTagBean> tagList) {
        mTagList.clear();
        if (tagList != null && tagList.size() > 0) {
            mTagList.addAll(tagList);
        }

        mSelectedItem = null;
        notifyDataSetChanged();
    }

    public void changeDataSource(List<SelectTagBean> tagList, String selectedItem) {
        // A null or empty name clears the selection; otherwise a new bean with only the title set
        // is enough, since getView compares titles.
        if (!TextUtils.isEmpty(selectedItem)) {
            mSelectedItem = new SelectTagBean(selectedItem);
        } else {
            mSelectedItem = null;
        }

        mTagList.clear();
        if (tagList != null && tagList.size() > 0) {
            mTagList.addAll(tagList);
        }

        notifyDataSetChanged();
    }

    /**
     * Removes the first row whose title matches. The break right after remove ends the for-each
     * loop before its iterator advances again, which avoids a ConcurrentModificationException.
     */
    public void deleteQuickReply(SelectTagBean deleteQuickReply) {
        for (SelectTagBean quickReplyBean : mTagList) {
            if (deleteQuickReply.title.equals(quickReplyBean.title)) {
                mTagList.remove(quickReplyBean);
                notifyDataSetChanged();
                break;
            }
        }
    }


    public void setSelectedItem(SelectTagBean item) {
        // A null item or the same instance is ignored; a different instance with the same title
        // still triggers a redraw.
        if (item != null && mSelectedItem != item) {
            mSelectedItem = item;
            notifyDataSetChanged();
        }
    }


    private static class ViewHolder {
        TextView tagTv;
        ImageView selectIv;
    }
}
