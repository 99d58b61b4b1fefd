/*
 * Binds the province, city or area rows of the city picker, where each element is a map holding
 * one id-to-name entry. The row shows the name. The name turns blue when the base class's
 * selectedItem contains that same name, and dark otherwise.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.citydialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;

import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseRecyclerViewAdapter<Map<String, String>, CityListAdapter.ViewHolder> {


    public CityListAdapter(Context context, List<Map<String, String>> cityList) {
        super(context);
        // A null list leaves mDataList as the base class set it.
        if (cityList != null) {
            this.mDataList = cityList;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final Map<String, String> city, final int position) {
        // Only the first value is read, because the break ends the loop after one pass; this
        // matches the single-entry maps that CityPageAdapter builds.
        for (String value : city.values()) {
            holder.cityTv.setText(value);
            // Matching is by name, so any row whose name appears among the selected map's values
            // is highlighted.
            if (selectedItem != null && selectedItem.containsValue(value)) {
                holder.cityTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            } else {
                holder.cityTv.setTextColor(mContext.getResources().getColor(R.color.common_black_22));
            }

            break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_province_city, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView cityTv;

        public ViewHolder(View itemView) {
            super(itemView);
            cityTv = (TextView) itemView.findViewById(R.id.item_cityselect_city_tv);
        }
    }
}
