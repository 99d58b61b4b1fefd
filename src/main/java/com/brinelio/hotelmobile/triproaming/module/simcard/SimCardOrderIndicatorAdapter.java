/*
 * Supplies the tab titles and icon indicator for a MagicIndicator CommonNavigator over a
 * ViewPager, with one tab per TagBean in the list. Each title shows its bean's name, and tapping
 * it moves the pager to that index. The caller binds the indicator to the pager so that swiping
 * moves the highlight too. changeDataSource swaps the list and asks the navigator to rebuild its
 * tabs.
 */
package com.brinelio.hotelmobile.triproaming.module.simcard;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.TagBean;
import com.brinelio.hotelmobile.triproaming.commons.widget.pagerindicator.IconPagerIndicator;
import com.brinelio.hotelmobile.triproaming.commons.widget.pagerindicator.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SimCardOrderIndicatorAdapter extends CommonNavigatorAdapter {

    private List<TagBean> mDataList;
    private ViewPager mViewPager;

    /**
     * Read only by getTitleWeight; the constructor always overwrites the default true.
     */
    public boolean mIsIncludePadding = true;//图片左右两侧是否包含padding

    public SimCardOrderIndicatorAdapter(ViewPager viewPager, List<TagBean> list, boolean isIncludePaddingValue){
        mViewPager = viewPager;
        mDataList = list;
        mIsIncludePadding = isIncludePaddingValue;
    }

    @Override
    public int getCount() {
        // A null list yields zero tabs instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Unselected titles use an opaque grey and the selected title an opaque blue, both at text
        // size 18.
        SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
        titleView.setNormalColor(0xff999999);
        titleView.setSelectedColor(0xff3a9efb);
        titleView.setTextSize(18);
        // The navigator only asks for indices below getCount, so index stays inside the list.
        titleView.setText(mDataList.get(index).getName());
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(index);
            }
        });

        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return new IconPagerIndicator(context, R.mipmap.tabbar_icon_line);
    }

    @Override
    public float getTitleWeight(Context context, int index) {
        // With padding excluded, only the second tab (index 1) gets weight 1.5, half again as wide
        // as a default-weight tab. With padding included, every tab keeps the default weight.
        if (!mIsIncludePadding && index == 1){
            return 1.5f;
        }
        return super.getTitleWeight(context, index);
    }

    public void changeDataSource(List<TagBean> data){
        // A null list is ignored and the current tabs stay as they are.
        if (data != null){
            mDataList = data;
            notifyDataSetChanged();
        }
    }
}
