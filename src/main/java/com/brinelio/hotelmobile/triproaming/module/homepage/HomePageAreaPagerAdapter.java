/*
 * Turns a list of continents into one data-plan list page per continent for a swipeable pager. The
 * caller passes a new list to changeDataSource, which rebuilds one fragment per entry and calls
 * notifyDataSetChanged. Each fragment receives its index, its continent and the SIM flag given at
 * construction. getItem serves those prebuilt fragments by index, and getCount follows the current
 * list.
 */
package com.brinelio.hotelmobile.triproaming.module.homepage;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;
import com.brinelio.hotelmobile.triproaming.module.dataplan.DataPlanListFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePageAreaPagerAdapter extends FragmentStatePagerAdapter {
    private List<HomePageBean.ContinentBean> mDataList;
    /**
     * Holds the pages in the same order as mDataList, so index i in both lists always refers to
     * the same continent.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Fixed at construction and copied into every page built afterwards; changing it needs a new
     * adapter.
     */
    private boolean mIsContainSimCard;

    public HomePageAreaPagerAdapter(FragmentManager fm, boolean isContainSimCard) {
        super(fm);
        mIsContainSimCard = isContainSimCard;
    }

    public void changeDataSource(List<HomePageBean.ContinentBean> dataList) {
        // Skip rebuilding when the same non-empty list is passed again
        if (dataList != null && !dataList.isEmpty() && dataList.equals(mDataList)) {
            return;
        }
        this.mDataList = dataList;

        // A null list skips the rebuild, so old fragments stay in mFragmentList, but getCount
        // returns 0 and the pager shows nothing. An empty list clears every page.
        if (mDataList != null) {
            mFragmentList.clear();

            for (int i = 0; i < mDataList.size(); i++) {
                HomePageBean.ContinentBean bean = mDataList.get(i);
                DataPlanListFragment fragment = new DataPlanListFragment();
                Bundle bundle = new Bundle();
                // The page reads these three keys back, so renaming one here means renaming it in
                // the page too.
                bundle.putInt("position", i);
                bundle.putSerializable("data", bean);
                bundle.putBoolean("is_contain_card", mIsContainSimCard);
                fragment.setArguments(bundle);
                mFragmentList.add(fragment);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Safe only because getCount and mFragmentList are both sized from the same list, for
        // example 3 continents give 3 fragments for positions 0 to 2.
        return mFragmentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages built from an earlier list are dropped so the pager asks for the current ones
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }
}
