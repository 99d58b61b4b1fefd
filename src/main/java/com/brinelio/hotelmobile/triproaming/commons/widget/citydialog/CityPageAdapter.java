/*
 * Drives a ViewPager through a three-level province, city and area picker. mProvinceCityMap maps a
 * parent id to that parent's child ids and names. The three RecyclerViews are built once in the
 * constructor, and the page count equals mLevel, so deeper pages appear only after a choice above
 * them. A tap routes through OnCityItemClickListener to setCityData or setAreaData, which store
 * the choice, reload the next list, move the pager and notify ProvinceCityListener. Selection ends
 * with onProvinceCitySelected, either on an area tap or on a city that has no areas.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.citydialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityPageAdapter extends PagerAdapter {
    private Context mContext;
    private ViewPager mViewPager;
    /**
     * Each level number doubles as a page count, and each page index is level − 1.
     */
    private final int LEVEL_PROVINCE = 1;
    private final int LEVEL_CITY = 2;
    private final int LEVEL_AREA = 3;
    private int mLevel = LEVEL_PROVINCE;
    private Map<String, Map<String, String>> mProvinceCityMap;
    private Map<String, String> mProvinceMap, mCityMap, mAreaMap;
    /**
     * Pages in level order: index 0 provinces, 1 cities, 2 areas.
     */
    private List<RecyclerView> mRecyclerViewList = new ArrayList<>();
    private ProvinceCityListener provinceCityListener;
    private String mProvinceName, mCityName, mAreaName;


    /**
     * @param context                 context
     * @param viewPager               viewPager
     * @param provinceCityMap         totalMap
     */
    public CityPageAdapter(Context context, ViewPager viewPager, Map<String, Map<String, String>> provinceCityMap) {
        mContext = context;
        this.mViewPager = viewPager;
        this.mProvinceCityMap = provinceCityMap;

        // Only the province list starts filled, from root key "86"; the city and area lists start
        // empty.
        mRecyclerViewList.add(initRecyclerView(LEVEL_PROVINCE, getCityList("86")));//省级列表以86为根节点
        mRecyclerViewList.add(initRecyclerView(LEVEL_CITY, null));
        mRecyclerViewList.add(initRecyclerView(LEVEL_AREA, null));
    }

    /**
     * 构造方法使用，初始化view使用
     *
     * @param level
     * @return
     */
    private RecyclerView initRecyclerView(int level, List<Map<String, String>> cityList) {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setPadding(DensityUtil.dip2px(mContext, 22), 0, 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        CityListAdapter cityListAdapter = new CityListAdapter(mContext, cityList);

        // Each list's listener keeps its level, so a tap knows which step it completes.
        cityListAdapter.setOnItemClickListener(new OnCityItemClickListener(level));
        recyclerView.setAdapter(cityListAdapter);
        return recyclerView;
    }

    /**
     * 重置到省级数据
     */
    public void setProvinceData() {
        // Shrinks the pager to the province page only and forgets the chosen province and city
        // maps.
        mLevel = LEVEL_PROVINCE;
        mProvinceMap = null;
        mCityMap = null;
        notifyDataSetChanged();
    }

    /**
     * 显示市级数据
     *
     * @param data
     */
    public void setCityData(Map<String, String> data) {
        mLevel = LEVEL_CITY;
        mProvinceMap = data;
        // The map comes from getCityList and holds one entry, so its first value is the province
        // name and its first key is the id used to look up the cities.
        mProvinceName = data.values().iterator().next();
        mCityMap = null;
        mAreaMap = null;
        // Notifying before setCurrentItem matters because ViewPager clamps the target to
        // getCount() − 1, so the city page must exist first.
        notifyDataSetChanged();

        mViewPager.setCurrentItem(LEVEL_CITY - 1);
        CityListAdapter provinceAdapter = (CityListAdapter) mRecyclerViewList.get(LEVEL_PROVINCE - 1).getAdapter();
        if (provinceAdapter != null) {
            provinceAdapter.setSelectedItem(mProvinceMap);
        }

        CityListAdapter cityListAdapter = (CityListAdapter) mRecyclerViewList.get(LEVEL_CITY - 1).getAdapter();
        if (cityListAdapter != null) {
            String provinceId = mProvinceMap.keySet().iterator().next();
            cityListAdapter.changeDataSource(getCityList(provinceId));
            mRecyclerViewList.get(LEVEL_CITY - 1).scrollToPosition(0);
        }

        if (provinceCityListener != null) {
            // A null city name tells the listener that only the province is chosen so far.
            provinceCityListener.onProvinceCityItemClick(mProvinceName, null);
        }

    }

    /**
     * 显示县级
     *
     * @param data
     */
    public void setAreaData(Map<String, String> data) {
        mCityMap = data;
        mCityName = data.values().iterator().next();
        mAreaMap = null;

        CityListAdapter cityAdapter = (CityListAdapter) mRecyclerViewList.get(LEVEL_CITY - 1).getAdapter();
        if (cityAdapter != null) {
            cityAdapter.setSelectedItem(mCityMap);
        }

        String cityId = mCityMap.keySet().iterator().next();
        List<Map<String, String>> areaList = getCityList(cityId);
        // A city with no child entries ends the walk: the pager stays at two pages and the final
        // selection reports a null town.
        if (areaList == null || areaList.size() == 0) {
            //没有所属县区等数据
            mLevel = LEVEL_CITY;
            notifyDataSetChanged();
            if (provinceCityListener != null) {
                provinceCityListener.onProvinceCitySelected(mProvinceName, mCityName, null);
            }
            return;
        }


        mLevel = LEVEL_AREA;
        // Grows the pager to three pages before moving to the area page.
        notifyDataSetChanged();

        mViewPager.setCurrentItem(LEVEL_AREA - 1);
        CityListAdapter areaAdapter = (CityListAdapter) mRecyclerViewList.get(LEVEL_AREA - 1).getAdapter();
        if (areaAdapter != null) {
            areaAdapter.changeDataSource(areaList);
            mRecyclerViewList.get(LEVEL_AREA - 1).scrollToPosition(0);
        }

        if (provinceCityListener != null) {
            provinceCityListener.onProvinceCityItemClick(mProvinceName, mCityName);
        }

    }

    public ProvinceCityListener getProvinceCityListener() {
        return provinceCityListener;
    }

    public void setProvinceCityListener(ProvinceCityListener provinceCityListener) {
        this.provinceCityListener = provinceCityListener;
    }

    @Override
    public int getCount() {
        // The page count follows the current level, from 1 to 3 pages; a city without areas drops it back to 2.
        return mLevel;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page object is the RecyclerView itself, which is why isViewFromObject compares by
        // identity.
        container.addView(mRecyclerViewList.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return mRecyclerViewList.get(position);
    }

    /*根据pid获取城市/区/县列表信息*/
    private List<Map<String, String>> getCityList(String pid) {
        // Wraps each child entry of pid in its own single-entry map, the row shape CityListAdapter
        // binds; an unknown pid yields an empty list, not null.
        List<Map<String, String>> cityList = new ArrayList<>();

        Map<String, String> provinceList = mProvinceCityMap.get(pid);
        if (provinceList != null) {
            for (Map.Entry<String, String> entry : provinceList.entrySet()) {
                Map<String, String> city = new HashMap<>();
                city.put(entry.getKey(), entry.getValue());
                cityList.add(city);
            }
        }

        return cityList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the RecyclerView stays in mRecyclerViewList and is added again
        // by the next instantiateItem.
        container.removeView((View) object);
    }

    private class OnCityItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<Map<String, String>> {
        private int level;

        public OnCityItemClickListener(int level) {
            this.level = level;
        }

        @Override
        public void onItemClick(View view, final Map<String, String> city) {

            if (level == LEVEL_PROVINCE) {
                setCityData(city);

            } else if (level == LEVEL_CITY) {
                setAreaData(city);

            } else if (level == LEVEL_AREA) {
                // Without a listener an area tap does nothing, not even update the highlight.
                if (provinceCityListener != null) {
                    mAreaMap = city;
                    mAreaName = mAreaMap.values().iterator().next();

                    // The adapter fetched here is the area page's, at index LEVEL_AREA − 1, so the
                    // tapped area is the one highlighted.
                    CityListAdapter provinceAdapter = (CityListAdapter) mRecyclerViewList.get(LEVEL_AREA - 1).getAdapter();
                    if (provinceAdapter != null) {
                        provinceAdapter.setSelectedItem(mAreaMap);
                    }

                    provinceCityListener.onProvinceCitySelected(mProvinceName, mCityName, city.values().iterator().next());
                }
            }
        }
    }

    public interface ProvinceCityListener {
        void onProvinceCityItemClick(String provinceName, String cityName);

        void onProvinceCitySelected(String provinceName, String cityName, String townName);
    }
}
