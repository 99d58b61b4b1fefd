/*
 * Searches data plans by country name and shows the results in a grid, or an empty view when there
 * are none. The "is_contain_card" extra sets the adapter mode and the flag sent with the search.
 * It also decides what a purchase tap does: either open the SIM card order at once, or first get a
 * SIM number and verify it. That number comes from the "simcard_number" extra, or from a
 * RechargeDialog where it is typed or filled in by a camera scan returned through
 * onActivityResult. Each non-empty result raises mIsDataChange, and the next global layout pass
 * uses it to click the first item once.
 */
package com.brinelio.hotelmobile.triproaming.module.searchcountry;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.bean.MySimCardListBean;
import com.brinelio.hotelmobile.triproaming.bean.SimCardBean;
import com.brinelio.hotelmobile.triproaming.commons.views.RechargeDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.instructionsdialog.DataplanInstructionDialog;
import com.brinelio.hotelmobile.triproaming.model.DataPlanModel;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.dataplan.DataplanDetailAdapter;
import com.brinelio.hotelmobile.triproaming.module.dataplanorder.DataPlanConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.KeyboardEventUtils;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;

import java.util.List;

public class SearchCountryActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener, DataplanDetailAdapter.OnDataPlanListener
, ViewTreeObserver.OnGlobalLayoutListener{

    /**
     * Sent as the "type" extra to the capture screen and matched again in onActivityResult.
     */
    private final int REQUESTCODE_SCAN = 7;

    private EditText mSearchEt;
    private ImageView mClearIv;
    private RecyclerView mRecycleView;
    private DataplanDetailAdapter mAdapter;
    /**
     * Read from the "is_contain_card" extra; it picks the adapter mode, the search flag, the
     * purchase path and whether the user's SIM list is loaded.
     */
    private boolean mIsContainSimCard;//是否包含sim卡
    private RxPermissions mPermissions;
    private RechargeDialog mRechargeDialog;
    /**
     * Filled asynchronously by loadMySimCardList and null until that succeeds; the dialog gets
     * whatever value it holds when the dialog is first built.
     */
    private List<SimCardBean> mMySimCardList;
    private View mEmptyView;//空数据视图
    /**
     * Set when new results are bound and cleared by onGlobalLayout once it has clicked the first
     * item.
     */
    private boolean mIsDataChange;
    private DataplanInstructionDialog mInstructionsDialog;

    @Override
    protected void initView() {
        mIsContainSimCard = getIntent().getBooleanExtra("is_contain_card", false);

        initTitleBar();
        findViewById(R.id.search_back_iv).setOnClickListener(this);
        mSearchEt = findViewById(R.id.search_searchbar_et);
        mSearchEt.addTextChangedListener(this);
        mSearchEt.setOnEditorActionListener(this);
        findViewById(R.id.search_search_iv).setOnClickListener(this);
        mClearIv = findViewById(R.id.search_clear_iv);
        mClearIv.setOnClickListener(this);
        mEmptyView = findViewById(R.id.search_empty_view);
        initRecycleView();
        mSearchEt.requestFocus();
        // Uses the hint held in HomepageFragment when it is non-empty; otherwise the layout's own
        // hint stays.
        if(!TextUtils.isEmpty(HomepageFragment.SEARCHBAR_HINTS)) {
            mSearchEt.setHint(HomepageFragment.SEARCHBAR_HINTS);
        }
    }

    private void initTitleBar() {
        int statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(this);
        LinearLayout linearLayout = findViewById(R.id.search_frame);
        // Top padding equal to the status bar height keeps the search frame's content clear of the
        // status bar, as this screen has no title bar.
        linearLayout.setPadding(0, statusbarHeight, 0, 0);
    }

    private void initRecycleView() {
        mRecycleView = findViewById(R.id.search_country_rv);
        // Three spans per row: TYPE_PANEL items take all three, a full row, and every other item
        // takes one.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mAdapter is read only when the lookup runs during layout, and it is assigned
                // below before setAdapter.
                return mAdapter.getItemViewType(position) == DataplanDetailAdapter.TYPE_PANEL
                        ? 3 : 1;
            }
        });
        mRecycleView.setLayoutManager(layoutManager);
        int padding = DensityUtil.dip2px(this, 10);
        mRecycleView.setPadding(padding, 0, padding, 0);
        // With clipping off, items can scroll through the 10dp side padding instead of being cut
        // off at it.
        mRecycleView.setClipToPadding(false);
        mRecycleView.setHasFixedSize(true);
        // Paired with the removal in deattachPresenter.
        mRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mAdapter = new DataplanDetailAdapter(this, Glide.with(this), mIsContainSimCard);
        mAdapter.setOnDataPlanListener(this);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_search_country;
    }

    @Override
    protected void initData() {
        // The SIM list feeds only the dialog on the recharge path, so it is not fetched when the
        // activity has the contain-card flag.
        if(!mIsContainSimCard) {
            loadMySimCardList();
        }
    }

    /**
     * 加载绑定到用户的sim卡列表
     */
    private void loadMySimCardList() {
        // Failures and errors are ignored here, so the list simply stays null.
        SimModel.getMySimCardList(this, new MyObserver<MySimCardListBean>(this, false) {
            @Override
            public void onSuccess(int code, String message, MySimCardListBean mySimCardListBean) {
                if(mySimCardListBean != null) {
                    mMySimCardList = mySimCardListBean.getMysimcardlist();
                }
            }

            @Override
            public void onFail(int code, String message, MySimCardListBean mySimCardListBean) {

            }

            @Override
            public void onError(Throwable e, String message) {

            }
        });
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void deattachPresenter() {
        mRecycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back_iv:
                finish();
                break;
            case R.id.search_clear_iv:
                // Emptying the text fires afterTextChanged, which hides the clear icon.
                mSearchEt.setText(null);
                break;
            case R.id.search_search_iv:
                searchCountry();
                break;
            default:
                break;
        }
    }

    /**
     * 搜索国家
     */
    private void searchCountry() {
        KeyboardEventUtils.hideKeyboard(this);
        // The text is sent untrimmed, exactly as typed, including when empty.
        String countryName = mSearchEt.getText().toString();
        // "0" when the activity has the contain-card flag, "1" otherwise.
        String hasSimcard = mIsContainSimCard ? "0" : "1";
        MobClickUtils.onEventType("E0701", countryName);
        DataPlanModel.searchCountryDataPlan(this, countryName, hasSimcard,
                new MyObserver<List<CountryDataPlanBean>>(this) {
            @Override
            public void onSuccess(int code, String message, List<CountryDataPlanBean> data) {
                // A null or empty result hides the grid and shows the empty view; the adapter
                // keeps its previous data out of sight.
                if(data == null || data.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecycleView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mRecycleView.setVisibility(View.VISIBLE);
                    mAdapter.changeDataSource(data);
                    // Marks the new data so the next layout pass auto-clicks the first item.
                    mIsDataChange = true;
                }
            }

            @Override
            public void onFail(int code, String message, List<CountryDataPlanBean> data) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }

    private void showSelectSimCardDialog(CountryDataPlanBean.DataPlanBean Item) {
        // The dialog is built once and reused, so its SIM list and title are fixed at first use.
        if(mRechargeDialog == null) {
            mRechargeDialog = new RechargeDialog(this, mMySimCardList).builder();
            mRechargeDialog.setTitle(getString(R.string.str_input_global_card));
        }
        // The listener is set on every call so that it refers to the data plan just clicked
        mRechargeDialog.setEditDialogListener(new RechargeDialog.EditDialogListener(){
            @Override
            public void onScanBtnClick(RechargeDialog rechargeDialog) {
                if(mPermissions == null) {
                    mPermissions = new RxPermissions(SearchCountryActivity.this);
                }
                // Camera permission is requested on every scan tap; when it is granted, the
                // capture screen is opened for a result.
                mPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                    if(granted) {
                        Intent intent = new Intent(SearchCountryActivity.this, CaptureActivity.class);
                        intent.putExtra("type", REQUESTCODE_SCAN);
                        SearchCountryActivity.this.startActivityForResult(intent, REQUESTCODE_SCAN);
                    } else {
                        showToast(R.string.str_no_camera_permission);
                    }
                });
            }

            @Override
            public void onPostiveBtnClick(RechargeDialog rechargeDialog, String simcardNum) {
                // The entered number is verified before any order screen opens.
                verifySimCard(simcardNum, Item);
            }
        });
        mRechargeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent are ignored.
        if(resultCode != Activity.RESULT_OK || data == null) return;
        switch (requestCode) {
            case REQUESTCODE_SCAN:
                // The scanned text from the "data" extra is written only if the dialog is still
                // showing.
                if(mRechargeDialog != null && mRechargeDialog.isShowing()) {
                    mRechargeDialog.inputEt.setText(data.getStringExtra("data"));
                }
                break;
            default:
                break;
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
        // The clear icon is visible exactly when the field has text.
        mClearIv.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The keyboard's search key runs the same search as the search icon; returning true
        // consumes the action.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchCountry();
            LogUtils.log("search " + mSearchEt.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void onInstructionClick() {
        // With an empty instructions string no dialog is shown at all.
        if(TextUtils.isEmpty(HomepageFragment.DATAPLAN_INSTRUCTIONS)) {
            return;//富文本指示说明为空，就不弹出对话框
        }
        if(mInstructionsDialog == null) {
            mInstructionsDialog = new DataplanInstructionDialog(this, HomepageFragment.DATAPLAN_INSTRUCTIONS).builder();
        }
        mInstructionsDialog.show();
        // Setting the text after show means each showing uses the current value of the static
        // field, even though the dialog is built only once.
        mInstructionsDialog.setInstructionsStr(HomepageFragment.DATAPLAN_INSTRUCTIONS);
    }

    @Override
    public boolean onPurchaseClick(CountryDataPlanBean.DataPlanBean dataPlanBean) {
        // When checkLogin fails nothing more happens here; the method returns true on every path.
        if(!UserManager.getInstance().checkLogin(this)) {
            return true;
        }
        if(mIsContainSimCard) {//流量包页面点击购卡，结算sim卡订单
            // The event label joins district, days, day text and spec; for example "X", 7, "天" and
            // "1GB" give "X: 7天1GB".
            MobClickUtils.onEventType("E0702", "购卡", dataPlanBean.getDisctrictName()
                    + ": " + dataPlanBean.getDays() + dataPlanBean.getDaysText() + dataPlanBean.getSpecName());
            Intent intent = new Intent(this, SimCardConfirmOrderActivity.class);
            intent.putExtra("data", dataPlanBean);
            startActivity(intent);
        } else {//点击充值，计算流量包价格（先填写sim卡）
            MobClickUtils.onEventType("E0703", "充值", dataPlanBean.getDisctrictName()
                    + ": " + dataPlanBean.getDays() + dataPlanBean.getDaysText() + dataPlanBean.getSpecName());
            // A SIM number passed by the caller skips the dialog and goes straight to
            // verification.
            String simcardnum = getIntent().getStringExtra("simcard_number");
            if(TextUtils.isEmpty(simcardnum)) {
                showSelectSimCardDialog(dataPlanBean);
            } else {
                verifySimCard(simcardnum, dataPlanBean);
            }
        }
        return true;
    }

    /**
     * 校验用户填写的sim卡号是否有效
     * @param simcardnum
     * @param Item
     */
    private void verifySimCard(String simcardnum, CountryDataPlanBean.DataPlanBean Item) {
        SimModel.verifySimCard(this, simcardnum, new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String message, Object o) {
                // The dialog is dismissed only if verification came through it; with a number from
                // the extra it is null or hidden.
                if(mRechargeDialog != null && mRechargeDialog.isShowing()) {
                    mRechargeDialog.dismiss();
                }
                // The order screen receives both the plan and the number that just passed
                // verification.
                Intent intent = new Intent(SearchCountryActivity.this, DataPlanConfirmOrderActivity.class);
                intent.putExtra("data", Item);
                intent.putExtra("simcard_number", simcardnum);
                SearchCountryActivity.this.startActivity(intent);
            }

            @Override
            public void onFail(int code, String message, Object o) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        // This runs on every layout pass but acts only after new data, and only once the first
        // item view exists. For example, a search with results sets the flag; a pass before the
        // first item is bound does nothing; the next pass clears the flag and clicks once.
        if(mIsDataChange) {
            if(mAdapter.getFirstItemView() != null) {
                // The flag is cleared before performClick, so layout passes caused by the click do
                // not click again.
                mIsDataChange = false;
                mAdapter.getFirstItemView().performClick();
            }
        }
    }
}
