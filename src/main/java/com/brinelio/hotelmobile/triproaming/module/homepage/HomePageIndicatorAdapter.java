/*
 * Builds the tab strip shown above the continent pager. Each tab shows a continent name, and
 * tapping it moves the linked ViewPager to the same index. A line icon marks the selected tab. The
 * list is swapped through changeDataSource, which should get the same list as the pager adapter so
 * that tab i and page i match.
 */
package com.brinelio.hotelmobile.triproaming.module.homepage;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;
import com.brinelio.hotelmobile.triproaming.commons.widget.pagerindicator.IconPagerIndicator;
import com.brinelio.hotelmobile.triproaming.commons.widget.pagerindicator.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class HomePageIndicatorAdapter extends CommonNavigatorAdapter {
    private List<HomePageBean.ContinentBean> mDataList;
    /**
     * The tab order must match the pager's page order, because a tab's index is passed straight to
     * setCurrentItem.
     */
    private ViewPager mViewPager;

    public HomePageIndicatorAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        // With no list yet, the strip shows no tabs, so getTitleView is never asked for an index.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        // The normal and selected colours are the same, so colour never shows which tab is
        // selected.
        simplePagerTitleView.setNormalColor(0xFFFEFEFF);
        simplePagerTitleView.setSelectedColor(0xFFFEFEFF);
        simplePagerTitleView.setTextSize(18);
        // Reads the list by index with no bounds check, so it relies on the navigator asking only
        // for indices below getCount.
        simplePagerTitleView.setText(mDataList.get(index).getName());
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is final and captured per tab, so each listener jumps to its own tab's
                // page, for example the third tab goes to page 2.
                mViewPager.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        IconPagerIndicator indicator = new IconPagerIndicator(context, R.mipmap.home_indicator_line);
        return indicator;
    }

    public void changeDataSource(List<HomePageBean.ContinentBean> dataList) {
        // A null list is ignored and the previous tabs stay. The pager adapter instead drops to
        // zero pages on null, so the two can disagree after a null update.
        if (dataList != null) {
            this.mDataList = dataList;
            notifyDataSetChanged();
        }
    }
}
