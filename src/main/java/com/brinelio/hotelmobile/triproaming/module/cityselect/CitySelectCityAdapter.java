/*
 * Shows each city item as a list row with its Chinese name. The base adapter takes the row layout
 * from getItemLayoutRid, has initViewHolderItemView find the text view and keep it in a
 * ViewHolder, and then calls bindViewHolderData to set the text for each position.
 */
package com.brinelio.hotelmobile.triproaming.module.cityselect;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseListAdapter;
import com.brinelio.hotelmobile.triproaming.bean.CitySelectedBean;

public class CitySelectCityAdapter extends BaseListAdapter<CitySelectedBean.CityItem, CitySelectCityAdapter.ViewHolder> {

    public CitySelectCityAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewHolderItemView(View itemView, ViewHolder viewHolder, int position) {
        viewHolder.cityTv = itemView.findViewById(R.id.item_cityselect_city_tv);
    }

    @Override
    protected void bindViewHolderData(ViewHolder regularHolder, CitySelectedBean.CityItem dataSource, int position) {
        regularHolder.cityTv.setText(dataSource.getName_zhcn());
    }

    @Override
    public int getItemLayoutRid() {
        return R.layout.item_cityselect_city;
    }

    /**
     * Keeps the text view found in initViewHolderItemView so bindViewHolderData can reuse it.
     */
    public static class ViewHolder {
        public TextView cityTv;
    }
}
