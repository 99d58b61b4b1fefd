/*
 * Lets the user enter, scan or pick a SIM card number and choose a data plan by continent,
 * checking the number with the server before moving on to country search or order confirmation.
 * initView wires the views, copies the search hint and continent list from static fields of
 * HomepageFragment, fills the number from the launching intent and registers for EventBus events.
 * initData then loads the logged-in user's card list, which feeds the dropdown popup shown
 * whenever the number field gains focus. verifySimCard is the shared check: the arguments it gets
 * decide whether success opens order confirmation, opens country search, or only closes the popup.
 * deattachPresenter undoes the EventBus registration and closes the popup.
 */
package com.brinelio.hotelmobile.triproaming.module.quickrecharge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.bean.MySimCardListBean;
import com.brinelio.hotelmobile.triproaming.bean.SimCardBean;
import com.brinelio.hotelmobile.triproaming.commons.views.MySimCardPopWindow;
import com.brinelio.hotelmobile.triproaming.event.SimEvent;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.dataplanorder.DataPlanConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomePageAreaPagerAdapter;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomePageIndicatorAdapter;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile.triproaming.module.searchcountry.SearchCountryActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快速充值界面
 */
public class QuickRechargeActivity extends BaseActivity implements View.OnFocusChangeListener, PopupWindow.OnDismissListener, View.OnClickListener, TextWatcher, MySimCardPopWindow.OnSimCardClickListener {

    private HomePageIndicatorAdapter mIndicatorAdapter;
    private HomePageAreaPagerAdapter mPagerAdapter;
    public ViewPager mAreaPager;
    private TextView mSearchBarTv;

    private FrameLayout mSimCardFrame;
    private EditText mSimCardNumEt;
    private RxPermissions mPermissions;
    /**
     * Request code for the scanner screen; onActivityResult reads a scanned number only when the
     * result carries this code.
     */
    private final int REQUESTCODE_SCAN = 0x42;


    private MySimCardPopWindow mSimCardPopWindow;
    private View mDimBg;
    /**
     * Stays null until loadMySimCardList succeeds, so a popup opened before that gets a null list.
     */
    private List<SimCardBean> mMySimCardList;
    @Override
    protected int getLayoutRid() {
        return R.layout.activity_quick_recharge;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_quick_recharge));
        setTitleBarDividerVisible(false);

        mSimCardFrame = findViewById(R.id.qr_simcard_frame);
        findViewById(R.id.qr_scan_iv).setOnClickListener(this);

        mSimCardNumEt = findViewById(R.id.qr_cardnum_et);
        mSimCardNumEt.addTextChangedListener(this);
        mSimCardNumEt.setOnFocusChangeListener(this);

        findViewById(R.id.qr_searchbar).setOnClickListener(this);
        mSearchBarTv = findViewById(R.id.qr_searchbar_tv);

        mAreaPager = findViewById(R.id.qr_area_vp);
        mPagerAdapter = new HomePageAreaPagerAdapter(getSupportFragmentManager(),false);
        mAreaPager.setAdapter(mPagerAdapter);

        MagicIndicator areaIndicator=findViewById(R.id.qr_area_indicator);
        CommonNavigator commonNavigator=new CommonNavigator(this);
        mIndicatorAdapter=new HomePageIndicatorAdapter(mAreaPager);
        commonNavigator.setAdapter(mIndicatorAdapter);
        areaIndicator.setNavigator(commonNavigator);
        // Binding keeps the selected indicator tab and the visible pager page in step in both
        // directions.
        ViewPagerHelper.bind(areaIndicator,mAreaPager);

        mDimBg = findViewById(R.id.qr_dim_bg);
        mDimBg.setOnClickListener(this);

        // These static values are only present if the homepage has already loaded them; otherwise
        // the search bar keeps its layout text and the pager gets no pages.
        if(!TextUtils.isEmpty(HomepageFragment.SEARCHBAR_HINTS)){
            mSearchBarTv.setText(HomepageFragment.SEARCHBAR_HINTS);
        }
        if(HomepageFragment.CONTINENT_LIST != null){
            mIndicatorAdapter.changeDataSource(HomepageFragment.CONTINENT_LIST);
            mPagerAdapter.changeDataSource(HomepageFragment.CONTINENT_LIST);
        }

        // The number is set before initData loads the card list, and that load fills the field
        // only when it is blank, so a number passed in the intent wins over the last charged card.
        bindSimCardNum();
        EventBus.getDefault().register(this);
    }

    private void bindSimCardNum() {
        String sn = getIntent().getStringExtra("data");
        mSimCardNumEt.setText(sn);
    }

    @Override
    protected void initData() {
        loadMySimCardList();
    }


    private void loadMySimCardList() {
        // When no user is logged in, nothing is requested; the login_success event later calls
        // this again.
        if(UserManager.getInstance().isLogin()){
            SimModel.getMySimCardList(this, new MyObserver<MySimCardListBean>(this) {
                @Override
                public void onSuccess(int code, String message, MySimCardListBean data) {
                    if(data != null){
                        mMySimCardList = data.getMysimcardlist();
                        // The last successfully charged card is used only when the field is blank
                        // after trimming, so typed, scanned or passed-in numbers are never
                        // overwritten.
                        if(!TextUtils.isEmpty(data.getLast_charge_success_sim())
                                && TextUtils.isEmpty(mSimCardNumEt.getText().toString().trim())){
                            mSimCardNumEt.setText(data.getLast_charge_success_sim());
                        }
                    }
                }

                // Failures and errors are ignored, leaving the previous card list in place.
                @Override
                public void onFail(int code, String message, MySimCardListBean data) {

                }

                @Override
                public void onError(Throwable e, String message) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSimEventChange(SimEvent event) {
        // Only the "dataplan_purchase" type is handled; all other event types fall through to the
        // default and do nothing.
        switch (event.type) {
            case "dataplan_purchase":
                if (UserManager.getInstance().checkLogin(this)) {
                    CountryDataPlanBean.DataPlanBean dataPlan = event.getDataPlan();
                    // The label joins the fields with no separator after the days, e.g. district
                    // Japan, 7 days, days text "days", spec "1GB" gives "Japan: 7days1GB".
                    MobClickUtils.onEventType("E0304", dataPlan.getDisctrictName()+": "+dataPlan.getDays() + dataPlan.getDaysText() + dataPlan.getSpecName());
                    // isGoSearch is false and a plan is given, so a valid number leads to order
                    // confirmation. An empty field is still sent to the server for checking.
                    verifySimCard(mSimCardNumEt.getText().toString(), event.getDataPlan(), false);
                }
                break;
            default:break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEventListener(UserStateEvent event) {
        switch (event.type) {
            case "login_success":
                loadMySimCardList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void deattachPresenter() {
        // Pairs with the register call in initView. The open popup is dismissed here so it does
        // not outlive the activity's window.
        EventBus.getDefault().unregister(this);
        if (mSimCardPopWindow != null && mSimCardPopWindow.isShowing()) {
            mSimCardPopWindow.dismiss();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Logged on every focus change, both gaining and losing focus.
        MobClickUtils.onEventType("E0301");
        if (hasFocus) {
            if (mSimCardPopWindow == null || (!mSimCardPopWindow.isShowing())) {
                showMySimCardPopWindow();
            }

        }
    }




    private void showMySimCardPopWindow() {
        if (mSimCardPopWindow == null) {
            // Created once on first focus and reused; its dismiss and card click listeners are set
            // only here.
            mSimCardPopWindow = new MySimCardPopWindow(this, mMySimCardList);
            mSimCardPopWindow.setOnDismissListener(this);
            mSimCardPopWindow.setOnSimCardClickListener(this);
        }
        // Compared by reference, so only a replaced list object is pushed to the popup; changes
        // made inside the same list object are not sent here.
        if (mMySimCardList != mSimCardPopWindow.getSimCardData()) {
            mSimCardPopWindow.setSimCardData(mMySimCardList);
        }
        mSimCardPopWindow.showAsDropDown(mSimCardFrame);
        mDimBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss() {
        // Clearing focus lets the next tap on the field gain focus again, so onFocusChange reopens
        // the popup.
        mSimCardNumEt.clearFocus();
        mDimBg.setVisibility(View.GONE);
    }

    /* 点击事件 */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qr_dim_bg:
                // Dismissing triggers onDismiss, which also hides this dim background.
                if (mSimCardPopWindow != null && mSimCardPopWindow.isShowing()) {
                    mSimCardPopWindow.dismiss();
                }
                break;
            case R.id.qr_scan_iv://扫码输入sim卡号
                MobClickUtils.onEventType("E0302");
                // Created on the first scan tap and reused after that.
                if (mPermissions == null) {
                    mPermissions = new RxPermissions(this);
                }
                mPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                Intent intent = new Intent(this, CaptureActivity.class);
                                intent.putExtra("type", 7);
                                // The scanned number comes back through onActivityResult.
                                startActivityForResult(intent, REQUESTCODE_SCAN);
                            } else {
                                showToast(R.string.str_no_camera_permission);
                            }
                        });
                break;
            case R.id.qr_searchbar://搜索
                searchCountryDataPlan();
                break;
            default:
        }
    }

    private void searchCountryDataPlan() {
        String simCard = mSimCardNumEt.getText().toString();
        // Only truly empty text skips the check and opens search without a card; text of only
        // spaces is still sent for checking.
        if (TextUtils.isEmpty(simCard)) {
            MobClickUtils.onEventType("E0305");
            Intent intent = new Intent(this, SearchCountryActivity.class);
            intent.putExtra("is_contain_card", false);
            startActivity(intent);
        } else {
            // With isGoSearch true, a valid number opens country search carrying that number.
            verifySimCard(simCard, null, true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Automatic checking happens only while the popup is showing and the text is exactly 20
        // characters long. Typing the 20th character starts a check; any other length, such as 19
        // or 21, just clears the popup's tip without checking.
        if(mSimCardPopWindow != null && mSimCardPopWindow.isShowing()){
            if(editable.length() == 20){
                verifySimCard(editable.toString(), null, false);
            }else {
                mSimCardPopWindow.setTipsMsg(null);
            }
        }
    }

    /* 验证simcard卡号有效性 */
    private void verifySimCard(String simCard, CountryDataPlanBean.DataPlanBean dataPlan, boolean isGoSearch) {
        SimModel.verifySimCard(this, simCard, new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String message, Object data) {
                // Any success closes the popup first, whatever happens next.
                if (mSimCardPopWindow != null) {
                    mSimCardPopWindow.dismiss();
                }
                // Login is checked again before opening the order. When neither a plan nor
                // isGoSearch is given, as with the automatic 20 character check, success only
                // closes the popup.
                if (dataPlan != null) {
                    if (UserManager.getInstance().checkLogin(QuickRechargeActivity.this)) {
                        Intent intent = new Intent(QuickRechargeActivity.this, DataPlanConfirmOrderActivity.class);
                        intent.putExtra("data", dataPlan);
                        intent.putExtra("simcard_number", simCard);
                        startActivity(intent);
                    }
                } else {
                    if (isGoSearch) {
                        Intent intent = new Intent(QuickRechargeActivity.this, SearchCountryActivity.class);
                        intent.putExtra("is_contain_card", false);
                        intent.putExtra("simcard_number", simCard);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(int code, String message, Object data) {
                if (mSimCardPopWindow != null && mSimCardPopWindow.isShowing()) {
                    mSimCardPopWindow.setTipsMsg(message);
                }
                // The server's message goes into the popup tip when the popup is open, but a toast
                // is shown only for explicit purchase or search actions, not for automatic checks.
                if(dataPlan != null || isGoSearch) {
                    showToast(message);
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                // Request errors always show a toast, even for automatic checks.
                showToast(message);
            }
        });
    }

    /* 扫码输入simcard */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans leave the field unchanged.
        if(resultCode == Activity.RESULT_OK){
        switch (requestCode){
            case REQUESTCODE_SCAN:
                if(data !=null){
                String result=data.getStringExtra("data");
                // setText fires afterTextChanged, so a 20 character scan is checked at once if the
                // popup is open.
                mSimCardNumEt.setText(result);
                }
                break;
            default:
        }
        }
    }

    @Override
    public void onSimCardClick(String simCard) {
        MobClickUtils.onEventType("E0302",simCard);
        // As with a scan, setting the text runs afterTextChanged, which checks the number when the
        // popup is showing and it has 20 characters.
        mSimCardNumEt.setText(simCard);
    }

    @Override
    protected void onBackIvClick() {
        super.onBackIvClick();
        // The analytics event is sent after the base class has handled the back tap.
        MobClickUtils.onEventType("E0306");
    }
}
