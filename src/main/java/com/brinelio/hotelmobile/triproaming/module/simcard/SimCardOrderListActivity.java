/*
 * Lists SIM card orders under five status tabs, one ViewPager page per tab. initView builds the
 * tab list first, then hands that same list to OrderPagerAdapter as a SIM card pager and to
 * SimCardOrderIndicatorAdapter, so tab i and page i describe the same status. ViewPagerHelper ties
 * the indicator and pager together, and an optional "index" extra picks the starting tab.
 */
package com.brinelio.hotelmobile.triproaming.module.simcard;

import androidx.viewpager.widget.ViewPager;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class SimCardOrderListActivity extends BaseActivity {

    private ViewPager mSimOrderPager;
    private SimCardOrderIndicatorAdapter mIndicatorAdapter;
    private OrderPagerAdapter mPagerAdapter;
    private List<TagBean> mIndicatorList;

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_simcard_order_list;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_simcard_order));
        setTitleBarDividerVisible(false);

        // Has to run before either adapter is built, since both take mIndicatorList; with a null
        // list the indicator adapter would report zero tabs.
        initIndicatorData();
        mSimOrderPager = findViewById(R.id.scol_vp);
        mPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), mIndicatorList, OrderPagerAdapter.TYPE_SIMCARD);
        mSimOrderPager.setAdapter(mPagerAdapter);

        MagicIndicator magicIndicator = findViewById(R.id.scol_area_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(!TriproamingApplication.getInstance().isEnglishLanguage());  //针对英文情况设置适合的模式
        // Passing true keeps padding included, so every tab uses the default weight.
        mIndicatorAdapter = new SimCardOrderIndicatorAdapter(mSimOrderPager, mIndicatorList, true);
        commonNavigator.setAdapter(mIndicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mSimOrderPager);

        // The default 0 stays on the first tab (all orders), and 2 opens the third tab. ViewPager
        // clamps a value past the last page to the last page.
        int index = getIntent().getIntExtra("index", 0);
        if (index > 0){
            mSimOrderPager.setCurrentItem(index);
        }
    }

    @Override
    protected void initData() {

    }

    private void initIndicatorData() {
        // Tab order fixes the page order. The second TagBean argument is "-1" for the all-orders
        // tab and "0" to "3" for the rest.
        mIndicatorList = new ArrayList<>();
        mIndicatorList.add(new TagBean(getString(R.string.str_all), "-1"));
        mIndicatorList.add(new TagBean(getString(R.string.str_wait_pay), "0"));
        mIndicatorList.add(new TagBean(getString(R.string.str_wait_delivery), "1"));
        mIndicatorList.add(new TagBean(getString(R.string.str_wait_receive), "2"));
        mIndicatorList.add(new TagBean(getString(R.string.str_wait_takeself), "3"));
    }

}
