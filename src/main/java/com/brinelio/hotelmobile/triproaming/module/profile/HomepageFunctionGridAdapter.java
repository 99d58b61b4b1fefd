/*
 * Adapts a list of profile tools to an AdapterView, showing each tool's icon through Universal
 * Image Loader and its name. The list is null until changeDataSource is called, and getCount
 * reports zero until then, so the view requests no rows.
 */
package com.brinelio.hotelmobile.triproaming.module.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.ProfileToolBean;

import java.util.List;

public class HomepageFunctionGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ProfileToolBean> mToolList;

    public HomepageFunctionGridAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list reference rather than a copy and notifies the view to redraw; passing
     * null empties the grid.
     */
    public void changeDataSource(List<ProfileToolBean> list) {
        mToolList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mToolList == null ? 0 : mToolList.size();
    }

    @Override
    public ProfileToolBean getItem(final int position) {
        // Requires a list to have been set and a position below getCount.
        return mToolList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and tagged with a holder once; recycled rows reuse the holder from
        // their tag, avoiding repeated findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_profile_tool, parent, false);

            holder = new ViewHolder();
            holder.imageIv = (ImageView) convertView.findViewById(R.id.item_tool_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_tool_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProfileToolBean toolBean = mToolList.get(position);
        // Icon and name are set on every call, since a recycled row still shows its previous
        // item's data.
        ImageLoader.getInstance().displayImage(toolBean.getIcon(), holder.imageIv);
        holder.nameTv.setText(toolBean.getName());

        return convertView;
    }

    static class ViewHolder {
        public ImageView imageIv;
        public TextView nameTv;
    }
}
