/*
 * Shows each country as a row with its name and marks the entry equal to the base adapter's
 * selected item. That row gets a white background and a visible colour bar. Views are found once
 * into a ViewHolder, and every bind sets both the name and the selection style.
 */
package com.brinelio.hotelmobile.triproaming.module.cityselect;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseListAdapter;
import com.brinelio.hotelmobile.triproaming.bean.CitySelectedBean;

public class CitySelectCountryAdapter extends BaseListAdapter<CitySelectedBean, CitySelectCountryAdapter.ViewHolder> {

    public CitySelectCountryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewHolderItemView(View itemView, ViewHolder viewHolder, int position) {
        viewHolder.countryTv = itemView.findViewById(R.id.item_cityselect_country_tv);
        viewHolder.selectColorBar = itemView.findViewById(R.id.item_cityselect_colorbar);
    }

    @Override
    protected void bindViewHolderData(ViewHolder regularHolder, CitySelectedBean dataSource, int position) {
        regularHolder.countryTv.setText(dataSource.getName_zhcn());
        // Both branches set the background and the bar visibility, so a reused row that was
        // selected before is reset. When nothing is selected, every row gets the plain style.
        // Matching uses equals, so any bean equal to the selection is also marked.
        if (getSelectItem() != null && getSelectItem().equals(dataSource)){
            regularHolder.countryTv.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            regularHolder.selectColorBar.setVisibility(View.VISIBLE);
        } else {
            regularHolder.countryTv.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            regularHolder.selectColorBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemLayoutRid() {
        return R.layout.item_cityselect_country;
    }

    public static class ViewHolder {
        public TextView countryTv;
        public View selectColorBar;
    }
}
