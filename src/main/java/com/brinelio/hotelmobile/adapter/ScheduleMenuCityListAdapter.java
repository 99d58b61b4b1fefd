/*
 * Feeds an AdapterView with one text row per CityBean, showing the selected city in blue bold and
 * all others in gray regular. Rows reuse convertView, with an ItemHolder stored as its tag. A tap
 * on a row passes that row's CityBean to the registered OnListItemClickListener; the adapter
 * itself never changes isSelect.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.CityBean;

import java.util.List;

public class ScheduleMenuCityListAdapter extends BaseAdapter{
    private Context mContext;
    private List<CityBean> mCityInfos;
    private OnListItemClickListener mListener;

    public ScheduleMenuCityListAdapter(Context pContext, List<CityBean> pHotelInfos){
        mContext = pContext;
        mCityInfos = pHotelInfos;
    }
    @Override
    public int getCount() {
        return mCityInfos == null ? 0 : mCityInfos.size();
    }

    @Override
    public CityBean getItem(int i) {
        return mCityInfos.get(i);
    }

    /**
     * Stable ids are declared while getItemId returns the position, so an id follows the position,
     * not the city at it.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final CityBean mIteminfo = getItem(i);
        final ItemHolder mHolder;
        // Children are inflated and looked up only for a new view; a recycled convertView already
        // carries its ItemHolder as its tag. Inflating with a null parent means the root's layout
        // parameters are not resolved against a parent.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_schedule_city, null);
            mHolder = new ItemHolder();
            mHolder.mItemName = (TextView)convertView.findViewById(R.id.item_schedule_square_city);
            mHolder.mItem = (LinearLayout) convertView.findViewById(R.id.item_schedule_square_city_item);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ItemHolder)convertView.getTag();
        }
        mHolder.mItemName.setText(mIteminfo.cityname);
        // Color and typeface are both set in each branch, because a recycled row may still carry
        // the other style.
        if(mIteminfo.isSelect){
            mHolder.mItemName.setTextColor(mContext.getResources().getColor(R.color.common_color_blue_3a));
            mHolder.mItemName.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            mHolder.mItemName.setTextColor(mContext.getResources().getColor(R.color.common_color_gray_text_65));
            mHolder.mItemName.setTypeface(Typeface.DEFAULT);
        }
        // Replaced on every getView call, so the listener always receives the city now shown in
        // this row.
        mHolder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.OnItemClick(mIteminfo);
                }
            }
        });
        return convertView;
    }

    public void setOnListItemClickListener(OnListItemClickListener l){
        mListener  = l;
    }

    public class ItemHolder {
        public TextView mItemName;
        public LinearLayout mItem;
    }

    public interface OnListItemClickListener{
        void OnItemClick(CityBean info);
    }
}
