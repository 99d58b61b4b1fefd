/*
 * Adapter for the String tags shown in a grid, using one of two item layouts chosen by a
 * constructor flag. Each bind compares its item with the base adapter's selected item and styles
 * it with a blue border and text when equal, gray otherwise.
 */
package com.brinelio.hotelmobile.triproaming.module.simcardtag;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseListAdapter;

public class SimTagAdapter extends BaseListAdapter<String, SimTagAdapter.ViewHolder> {

    /**
     * Fixed at construction: true uses item_dialog_sim_tag, false item_sim_tag.
     */
    private boolean mIsSmallTag;

    public SimTagAdapter(Context context, boolean isSmallTag) {
        super(context);
        mIsSmallTag = isSmallTag;
    }

    @Override
    public int getItemLayoutRid() {
        return mIsSmallTag ? R.layout.item_dialog_sim_tag : R.layout.item_sim_tag;
    }

    @Override
    protected void initViewHolderItemView(View view, SimTagAdapter.ViewHolder holder, int position) {
        // Both item layouts must contain simtag_tag_tv.
        holder.tagTv = view.findViewById(R.id.simtag_tag_tv);
    }

    @Override
    protected void bindViewHolderData(SimTagAdapter.ViewHolder holder, String item, int position) {
        // Calls equals on the item, so items must be non-null; a null selection simply matches
        // nothing.
        if (item.equals(getSelectItem())){
            holder.tagTv.setBackgroundResource(R.drawable.shape_bluestroke_corner5_bg);
            holder.tagTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
        }else {
            holder.tagTv.setBackgroundResource(R.drawable.shape_graystroke_corner5_bg);
            holder.tagTv.setTextColor(mContext.getResources().getColor(R.color.common_gray_99));
        }
        holder.tagTv.setText(item);
    }

    public static class ViewHolder{
        TextView tagTv;
    }
}
