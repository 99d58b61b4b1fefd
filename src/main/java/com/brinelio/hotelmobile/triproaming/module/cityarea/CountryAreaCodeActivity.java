/*
 * Lets the user pick a country dialing code. It loads the code data once through CommonModel, puts
 * hot entries first and the remaining ones sorted by full pinyin after them, and draws section
 * headers and dividers through item decorations. The side index bar jumps the list by section
 * through the adapter. Typing in the search box swaps a filtered list into both the adapter and
 * the section decoration, which must always hold the same list. Focusing the search box slides the
 * title bar and the content up together and grows the content by the title height; fast scrolling
 * or cancel slides them back. onItemClick returns the chosen bean to the caller.
 */
package com.brinelio.hotelmobile.triproaming.module.cityarea;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.commons.views.SideIndexBar;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DeviceUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择区号页面
 */
public class CountryAreaCodeActivity extends BaseActivity implements SideIndexBar.OnIndexTouchedChangedListener,
        TextWatcher, View.OnClickListener, View.OnFocusChangeListener, BaseRecyclerViewAdapter.OnItemClickListener<CountryCodeListBean.CountryAreaBean> {
    private View mTitleBar;
    private LinearLayout mMainLinear;
    private EditText mSearchEt;
    private ImageView mDeleteIv;
    private TextView mCancelTv;
    private SideIndexBar mSideIndexBar;
    private RecyclerView mRecyclerView;

    /**
     * Hot entries followed by sorted normal ones. It stays null until data loads, and
     * afterTextChanged does nothing until then.
     */
    private List<CountryCodeListBean.CountryAreaBean> mDataList;// 区号数据源
    private CountryAreaAdapter mAdapter;
    /**
     * Created only once the list has loaded; it must always receive the same list as the adapter
     * so headers line up with rows.
     */
    private SectionItemDecoration mSectionDecoration;// 区域分隔器
    /**
     * Zero means not yet measured. It is set on the first title-bar change and then used as the
     * base height.
     */
    private int mContentViewHeight;// 内容区的初始高度
    /**
     * True after a hide animation ends and false after a show animation ends; the scroll listener
     * reads it.
     */
    private boolean mHasHideTitleBar;//是否已经隐藏了标题栏

    @Override
    public void initStatusBar() {
        // From API 21 the status bar is painted white and asked for dark icons so they stay
        // visible against it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
// 设置状态栏底色颜色
            DeviceUtils.setMIUIStatusDarkModeTextColor(this);
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_select_city_area;
    }

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.cityarea_titlebar_frame);
        findViewById(R.id.cityarea_back_iv).setOnClickListener(this);
        TextView tipTv = findViewById(R.id.cityarea_overlay_tv);
        mMainLinear = findViewById(R.id.cityarea_main_linear);
        mSearchEt = findViewById(R.id.cityarea_search_et);
        mSearchEt.addTextChangedListener(this);
        mSearchEt.setOnFocusChangeListener(this);
        mDeleteIv = findViewById(R.id.cityarea_search_delete_iv);
        mDeleteIv.setOnClickListener(this);
        mCancelTv = findViewById(R.id.cityarea_cancel_tv);
        mCancelTv.setOnClickListener(this);
        mSideIndexBar = findViewById(R.id.cityarea_sidebar);
        mSideIndexBar.setOnIndexChangedListener(this);

        // 设置字母提示textview
        mSideIndexBar.setOverlayTextView(tipTv);


        mRecyclerView = findViewById(R.id.cityarea_recyclerview);
        // The same layout manager goes to the adapter, which scrolls through it for index-bar
        // jumps.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));
        mAdapter = new CountryAreaAdapter(this, layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initData() {
        loadCountryAreaCode();
    }

    /**
     * 获取国家区号数据
     */
    private void loadCountryAreaCode() {
        // Each of the three callbacks hides the loading view again. A success with a null body
        // leaves the list empty, and failures only toast the message.
        showLoadingLottieView();
        CommonModel.getCountryAreaCode(this, new MyObserver<CountryCodeListBean>(this, false) {
            @Override
            public void onSuccess(int code, String msg, CountryCodeListBean countryCodeListBean) {
                dismissLoadingLottieView();
                if (countryCodeListBean != null){
                    bindCountryAreaData(countryCodeListBean);
                }
            }

            @Override
            public void onFail(int code, String msg, CountryCodeListBean countryCodeListBean) {
                dismissLoadingLottieView();
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                dismissLoadingLottieView();
                showToast(msg);
            }
        });
    }

    /**
     * 绑定地区数据
     */
    private void bindCountryAreaData(CountryCodeListBean countryAreaCode) {
        mDataList = new ArrayList<>();
        // Hot entries are flagged and kept at the front in the order received.
        if (countryAreaCode.getHot() != null){
            for (CountryCodeListBean.CountryAreaBean hot : countryAreaCode.getHot()) {
                hot.setHot(true);
            }
            mDataList.addAll(countryAreaCode.getHot());
        }
        if (countryAreaCode.getNormal() != null){
            // 正常城市按拼音排序
            Collections.sort(countryAreaCode.getNormal(), new Comparator<CountryCodeListBean.CountryAreaBean>() {
                @Override
                public int compare(CountryCodeListBean.CountryAreaBean o1, CountryCodeListBean.CountryAreaBean o2) {
                    return o1.getPinyin_all().compareToIgnoreCase(o2.getPinyin_all());
                }
            });

            mDataList.addAll(countryAreaCode.getNormal());
        }

        // 区域分隔器
        mSectionDecoration = new SectionItemDecoration(this, mDataList);
        // Added here rather than in initView because the decoration needs the loaded list.
        mRecyclerView.addItemDecoration(mSectionDecoration);

        // The adapter gets the same combined mDataList as the decoration, so rows and section
        // headers line up by position.
        mAdapter.changeDataSource(countryAreaCode.getHot(), mDataList);
        // 列表滚动时恢复标题栏
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Any scroll step of more than 27 pixels in either direction brings a hidden title
                // bar back; smaller steps are ignored.
                if (Math.abs(dy) > 27){
                    if (mHasHideTitleBar){
                        changeTitleBarVisible(true);
                    }
                }
            }
        });

    }

    @Override
    public void onIndexChanged(String word, int position) {
        // Logs the touched index entry as an analytics event, then jumps to its section.
        MobClickUtilsOld.onEvent("A040102", word);
        mAdapter.scrollToSection(word);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text can change before data arrives, and until then there is nothing to filter.
        if (mDataList == null || mSectionDecoration == null){
            return;
        }
        // While a query is present the index bar is hidden, and the decoration and the adapter
        // both take the filtered list so headers keep matching rows.
        if (s.length() > 0){
            mSideIndexBar.setVisibility(View.GONE);
            List<CountryCodeListBean.CountryAreaBean> filterList = filterCityList(s.toString());
            // 重设分隔器数据源
            mSectionDecoration.setData(filterList);
            // With a null hot list there is no chip row, so every position, 0 included, is a plain
            // row.
            mAdapter.changeDataSource(null, filterList);
            mDeleteIv.setVisibility(View.VISIBLE);
        }else {
            mSideIndexBar.setVisibility(View.VISIBLE);
            // An empty box restores the full list, but the hot list is passed as null here too, so
            // no chip row appears.
            mSectionDecoration.setData(mDataList);
            mAdapter.changeDataSource(null, mDataList);
            mDeleteIv.setVisibility(View.GONE);
        }
    }

    /**
     * 过滤列表
     */
    private List<CountryCodeListBean.CountryAreaBean> filterCityList(String keyword){
        // Case-sensitive substring match on full pinyin or country name over every entry, keeping
        // list order: "bc" matches pinyin "abc", but "BC" does not.
        List<CountryCodeListBean.CountryAreaBean> filterList = new ArrayList<>();
        for (CountryCodeListBean.CountryAreaBean list : mDataList) {
            if (list.getPinyin_all().contains(keyword)
                    || list.getCountry().contains(keyword)){
                filterList.add(list);
            }
        }
        return filterList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Closes without setting a result.
            case R.id.cityarea_back_iv:
                finish();
                break;
            // Clearing the text runs afterTextChanged, which restores the full list. Cancel also
            // slides the title bar back, while the delete icon only clears the text.
            case R.id.cityarea_cancel_tv:
                mSearchEt.setText(null);
                changeTitleBarVisible(true);
                break;
            case R.id.cityarea_search_delete_iv:
                mSearchEt.setText(null);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hides the title only while the content is at rest, so focus gained during or after a
        // hide starts no second animation.
        if (hasFocus && mMainLinear.getTranslationY() == 0){
            // 搜索框获取焦点
            MobClickUtilsOld.onEvent("A040101");
            changeTitleBarVisible(false);
        }
    }

    /**
     * 动画切换标题栏显隐
     * @param visible true为显示 false为隐藏
     */
    private void changeTitleBarVisible(boolean visible){
        // Measured at the first call, before any height change below, so it stays the unexpanded
        // height; a zero reading is retried on the next call.
        if (mContentViewHeight == 0){
            mContentViewHeight = mMainLinear.getHeight();// 记录内容区的初始高度
        }

        // Shows only from the fully hidden state, where the content sits exactly one title height
        // up. It animates from the title bar's current offset to 0 over 300 ms.
        if (visible && mMainLinear.getTranslationY() == -mTitleBar.getHeight()){
            // 显示标题栏
            mCancelTv.setVisibility(View.GONE);
            ValueAnimator valueAnimator = ValueAnimator.ofInt((int) mTitleBar.getTranslationY(), 0).setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is applied as the same vertical offset to both views so
                    // they move as one.
                    int leftMargin = (int) animation.getAnimatedValue();
                    mTitleBar.setTranslationY(leftMargin);
                    mMainLinear.setTranslationY(leftMargin);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    mHasHideTitleBar = false;
                    // 恢复内容区高度
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMainLinear.getLayoutParams();
                    layoutParams.height = mContentViewHeight;
                    mMainLinear.setLayoutParams(layoutParams);
                    mSearchEt.clearFocus();
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            valueAnimator.start();

        }else if (!visible && mMainLinear.getTranslationY() <= 0){
            // 隐藏标题栏
            mCancelTv.setVisibility(View.VISIBLE);
            // Always animates from 0 to minus the title height, so a 120 px title bar ends at
            // offset -120.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -mTitleBar.getHeight()).setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int leftMargin = (int) animation.getAnimatedValue();
                    mTitleBar.setTranslationY(leftMargin);
                    mMainLinear.setTranslationY(leftMargin);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    mHasHideTitleBar = true;
                    // 高度+=标题栏高度，让其占满全部页面
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMainLinear.getLayoutParams();
                    // The content grows to fill the space the title bar leaves: 1500 px of content
                    // and a 120 px title bar give 1620 px.
                    layoutParams.height = mContentViewHeight + mTitleBar.getHeight();
                    mMainLinear.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            valueAnimator.start();
        }
    }

    @Override
    public void onItemClick(View view, CountryCodeListBean.CountryAreaBean data) {
        // Hands the picked bean back under the "data" key with RESULT_OK and closes the screen.
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(RESULT_OK, intent);
        finish();
    }
}
