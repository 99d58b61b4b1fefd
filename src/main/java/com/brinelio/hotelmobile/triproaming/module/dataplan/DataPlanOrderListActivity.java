/*
 * Shows the data plan order list as a swipeable pager of four status tabs, with a tab strip above
 * it. initView builds the tab list first and then gives that same list to both the pager adapter
 * (in data plan mode) and the strip's adapter. ViewPagerHelper keeps the strip's selection and the
 * pager page in step. A caller can open a tab other than the first by passing its position in the
 * "index" extra.
 */
package com.brinelio.hotelmobile.triproaming.module.dataplan;

import androidx.viewpager.widget.ViewPager;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.TagBean;
import com.brinelio.hotelmobile.triproaming.module.simcard.OrderPagerAdapter;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardOrderIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class DataPlanOrderListActivity extends BaseActivity {
    private List<TagBean> mIndicatorList;//选项卡数据源
    private SimCardOrderIndicatorAdapter mIndicatorAdapter;
    private ViewPager mDataPlanOrderPager;
    private OrderPagerAdapter mPagerAdapter;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_simcard_order_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_dataplan_order));
        setTitleBarDividerVisible(false);
        // Must run before the adapters below are built, because both take mIndicatorList and would
        // otherwise get null.
        initIndicatorData();

        mDataPlanOrderPager=(ViewPager)findViewById(R.id.scol_vp);
        mPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), mIndicatorList, OrderPagerAdapter.TYPE_DATAPLAN);
        mDataPlanOrderPager.setAdapter(mPagerAdapter);

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.scol_area_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the four tabs across the strip's width.
        commonNavigator.setAdjustMode(true);
        mIndicatorAdapter = new SimCardOrderIndicatorAdapter(mDataPlanOrderPager, mIndicatorList, false);
        commonNavigator.setAdapter(mIndicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mDataPlanOrderPager);
        // A missing extra reads as 0. Only positive values move the pager, so 0 or a negative
        // number leaves the first tab selected.
        int index = getIntent().getIntExtra("index",0);
        if(index >0){
            mDataPlanOrderPager.setCurrentItem(index);
        }
    }

    @Override
    protected void deattachPresenter() {

    }

    /**
     * The order here is the page order that the "index" extra counts in. The string paired with
     * each tab runs one below its position: tab 0 pairs with "-1" and tab 3 with "2".
     */
    private void initIndicatorData() {
        mIndicatorList=new ArrayList<>();
        mIndicatorList.add(new TagBean(getString(R.string.str_all), "-1"));
        mIndicatorList.add(new TagBean(getString(R.string.str_wait_pay), "0"));
        mIndicatorList.add(new TagBean(getString(R.string.str_has_pay), "1"));
        mIndicatorList.add(new TagBean(getString(R.string.str_has_cancel), "2"));
    }
}
