/*
 * Shows grouped city lists as one flat RecyclerView list in which each group contributes a letter
 * header row followed by its city rows. getItemCount records the flat position of every header,
 * and getItemViewType and onBindViewHolder then map a flat position back to a group and a city
 * through those recorded positions. Tapping a city row hands that city to
 * CityListActivity.OnCitySelectedListener.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.city.CityListActivity;
import com.brinelio.hotelmobile.bean.CityBean;
import com.brinelio.hotelmobile.bean.CityListBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;

    /**
     * Groups in display order, each holding a letter and its cities; set through changeDataSource.
     */
    private List<CityListBean> mCityListBean;

    /**
     * View-type ids that only need to differ from each other.
     */
    private final int TYPE_ITEM_CITY_LETTER = 6;
    private final int TYPE_ITEM_CITY_NAME = 7;

    /**
     * Flat positions of the header rows, in ascending order, rebuilt on each getItemCount call.
     * The view-type and binding lookups use it as last built.
     */
    private List<Integer> mTitlePositionList;

    public ChooseCityListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return mTitlePositionList.contains(position)? TYPE_ITEM_CITY_LETTER : TYPE_ITEM_CITY_NAME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_ITEM_CITY_LETTER) {

            View view = mInflater.inflate(R.layout.item_message_friend_title, viewGroup, false);
            holder = new TitleViewHolder(view);

        } else {
            View view = mInflater.inflate(R.layout.item_city_tv, viewGroup, false);
            holder = new CityViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        int type = getItemViewType(i);

        if (type == TYPE_ITEM_CITY_LETTER) {

            // A header's index in the position list equals its group index, e.g. a header at flat
            // position 3 with index 1 belongs to the second group.
            int index = mTitlePositionList.indexOf(i);
            CityListBean bean = mCityListBean.get(index);

            TitleViewHolder holder = (TitleViewHolder) viewHolder;

            holder.titleTv.setText(bean.getLetter());

        } else if(type == TYPE_ITEM_CITY_NAME) {

            // Finds the last header at or before i. With headers at 0 and 3 and i = 5, gIndex ends
            // as 1, so cIndex = 5 - 3 - 1 = 1, the second city of the second group.
            int gIndex = 0;

            for (int j = 0; j < mTitlePositionList.size(); j++) {
                if (i < mTitlePositionList.get(j)) {
                    break;
                }
                gIndex = j;
            }

            int cIndex = i - mTitlePositionList.get(gIndex) - 1;

            CityListBean bean = mCityListBean.get(gIndex);
            CityBean city = bean.getCitys().get(cIndex);

            CityViewHolder holder = (CityViewHolder) viewHolder;
            holder.cityTv.setText(city.cityname);
            holder.cityTv.setOnClickListener(new CityListActivity.OnCitySelectedListener(city));
        }
    }

    /**
     * Only swaps the list reference; header positions are recomputed when RecyclerView next asks
     * for the item count after this notification.
     */
    public void changeDataSource(List<CityListBean> beanList) {
        mCityListBean = beanList;
        notifyDataSetChanged();
    }

    /**
     * Counts one header per group plus its cities, recording each header's position along the way.
     * Groups of 2 and 3 cities give headers at 0 and 3 and a total of 7. A null or empty list
     * returns 0.
     */
    @Override
    public int getItemCount() {
        int size = 0;

        if (mCityListBean != null && !mCityListBean.isEmpty()) {
            mTitlePositionList = new ArrayList<>();

            for (CityListBean bean : mCityListBean) {
                mTitlePositionList.add(size);

                //一个Title + 多个Item
                size++;
                size+= bean.getCitys().size();
            }
        }

        return size;
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;

        public TitleViewHolder(View itemView) {
            super(itemView);

            titleTv = itemView.findViewById(R.id.item_message_titlebar_tv);

        }
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {

        private TextView cityTv;

        public CityViewHolder(View itemView) {
            super(itemView);

            cityTv = itemView.findViewById(R.id.item_city_tv);
        }
    }
}
