/*
 * Builds one order-list fragment per tag and serves them to a view pager. The constructor stores
 * the tags and mode, then calls initFragmentList to fill the fragment list that getItem reads. The
 * mode picks SIM card or data plan order fragments.
 */
package com.brinelio.hotelmobile.triproaming.module.simcard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brinelio.hotelmobile.triproaming.bean.TagBean;
import com.brinelio.hotelmobile.triproaming.module.dataplanorder.DataPlanOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The constructor's mode is compared against these two values to choose the fragment class for
     * every page.
     */
    public static int TYPE_SIMCARD = 7;
    public static int TYPE_DATAPLAN = 8;
    private List<Fragment> mFragmentList = new ArrayList<>();

    private List<TagBean> mDataList;
    private int mType;

    public OrderPagerAdapter(@NonNull FragmentManager fm, List<TagBean> dataList, int type) {
        super(fm);
        mDataList = dataList;
        mType = type;
        initFragmentList();
    }

    public void initFragmentList() {
        if(null != mDataList) {
            // Clearing first lets a repeat call rebuild the pages instead of appending duplicates.
            mFragmentList.clear();
            for(int i = 0; i < mDataList.size(); i++) {
                TagBean bean = mDataList.get(i);
                Fragment fragment = null;
                if(mType == TYPE_SIMCARD) {
                    fragment = new SimCardOrderListFragment();
                } else if(mType == TYPE_DATAPLAN) {
                    fragment = new DataPlanOrderListFragment();
                }

                Bundle bundle = new Bundle();
                // Each page receives its own tag's type under the key "type".
                bundle.putSerializable("type", bean.getType());
                fragment.setArguments(bundle);
                mFragmentList.add(fragment);
            }
        }
        // Also runs when the tag list is null, so getCount reports zero pages.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The fragment at each position was built from the tag at that same position.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }
}
