/*
 * Gives `BaseListAdapter` a row layout, a step that looks up the icon, name and tag views into a
 * `ViewHolder`, and a step that fills them from a `ToolBean`. The icon loads through Universal
 * Image Loader into the row's image view.
 */
package com.brinelio.hotelmobile.triproaming.module.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseListAdapter;
import com.brinelio.hotelmobile.triproaming.bean.ToolBean;

public class HomepageToolGridAdapter extends BaseListAdapter<ToolBean, HomepageToolGridAdapter.ViewHolder> {

    public HomepageToolGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewHolderItemView(View itemView, ViewHolder holder, int position) {
        holder.imageIv = (ImageView) itemView.findViewById(R.id.homepage_tool_iv);
        holder.nameTv = (TextView) itemView.findViewById(R.id.homepage_tool_tv);
        holder.tagTv = (TextView) itemView.findViewById(R.id.homepage_tool_tag_tv);
    }

    @Override
    protected void bindViewHolderData(ViewHolder holder, ToolBean toolBean, int position) {
        holder.nameTv.setText(toolBean.getName());
        ImageLoader.getInstance().displayImage(toolBean.getIcon(), holder.imageIv);

        // Both branches set visibility, so the result never depends on what an earlier bind left
        // on the holder; an empty or null label hides the tag.
        if (TextUtils.isEmpty(toolBean.getLabel())) {
            holder.tagTv.setVisibility(View.GONE);
        } else {
            holder.tagTv.setVisibility(View.VISIBLE);
            holder.tagTv.setText(toolBean.getLabel());
        }
    }

    @Override
    public int getItemLayoutRid() {
        return R.layout.item_homepage_tool;
    }

    public static class ViewHolder {
        public ImageView imageIv;
        public TextView nameTv, tagTv;
    }
}
