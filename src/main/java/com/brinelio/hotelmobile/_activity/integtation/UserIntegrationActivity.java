/*
 * Shows the user's points balance and a paged list of point-history entries, loaded from the
 * server one page at a time. onCreate shows the loading view and requests the current page. Each
 * successful response replaces mIntegrationBean, writes the balance and appends that page's
 * entries to the shared list the adapter displays. Reaching the end of the list calls onLoadMore,
 * which advances mCurrentPage and repeats the request. Whether mIntegrationBean is still null
 * decides if a failure covers the screen with an error view or only shows a snackbar over content
 * already loaded.
 */
package com.brinelio.hotelmobile._activity.integtation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile.adapter.UserIntegrationDetailListAdapter;
import com.brinelio.hotelmobile.bean.IntegrationBean;
import com.brinelio.hotelmobile.bean.IntegrationDetailBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.brinelio.hotelmobile.widget.CommonShowInfoDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class UserIntegrationActivity extends BaseActionBarActivity implements View.OnClickListener, SwipeMenuRecyclerView.LoadMoreListener {

    private IntegrationBean mIntegrationBean;
    private LinearLayout mBackBtn;
    private TextView mIntegrationRule;
    private CommonShowInfoDialog mIntegrationRuleDialog;

    private TextView mIntegration;
    private SwipeMenuRecyclerView mIntegrationDetailList;

    private CommonLoadingView mCommonLoadingView;
    private CommonErrorView mCommonErrorView;

    /**
     * Sent as the "page" parameter; starts at 1 and is only ever incremented, by onLoadMore.
     */
    private int mCurrentPage = 1;
    private int mTotalPage;
    private int mNumPer = 10;

    private UserIntegrationDetailListAdapter mAdapter;
    /**
     * Entries from every loaded page accumulate here, and the adapter is built on this same list,
     * so addAll followed by notifyDataSetChanged is how a new page appears.
     */
    private List<IntegrationDetailBean> mIntegrationDetailInfos = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; extras are attached
     * only when non-null.
     */
    public static void startUserIntegrationActivity(Context context, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(context, UserIntegrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_integration;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    private void initTitleBar() {
        setActionbarTitle(getResources().getString(R.string.str_profile_integration));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        initUi();
        // The loading view must be up before the first request, because every success and error
        // path below hides it.
        mCommonLoadingView.showLoadingView();
        requestIntegrationInfo();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null){
            intent.getExtras();
        }
    }

    private void initUi() {
        mCommonLoadingView = (CommonLoadingView) findViewById(R.id.integration_loading_view);

        mCommonErrorView = (CommonErrorView) findViewById(R.id.integration_error_view);

        // Retry hides the error view and requests the same mCurrentPage again.
        mCommonErrorView.setonRefreshClickListener(() -> {
            mCommonErrorView.hideErrorView();
            mCommonLoadingView.showLoadingView();
            requestIntegrationInfo();
        });

        mIntegrationDetailList = (SwipeMenuRecyclerView) findViewById(R.id.user_integration_detail_list);
        mIntegrationDetailList.setLayoutManager(new LinearLayoutManager(context));
        mIntegrationDetailList.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(context, R.color.transparent)));
        mIntegrationDetailList.useDefaultLoadMore(); // 使用默认的加载更多的View。
        mIntegrationDetailList.setLoadMoreListener(this); // 加载更多的监听。
        // Starts in a not-empty, has-more state so the first scroll to the bottom can fire
        // onLoadMore.
        mIntegrationDetailList.loadMoreFinish(false, true);

        mIntegration = (TextView) findViewById(R.id.user_integration_integral);
        mIntegrationRule = (TextView) findViewById(R.id.user_integration_rule);

        mBackBtn = (LinearLayout) findViewById(R.id.ll_actionbar_left);

        mBackBtn.setOnClickListener(this);
        mIntegrationRule.setOnClickListener(view -> {
            // The dialog is built on the first tap and reused by later taps; its data is set on
            // every tap once a response has arrived.
            if (mIntegrationRuleDialog == null) {
                mIntegrationRuleDialog = new CommonShowInfoDialog(context).builder();
            }
            if (mIntegrationBean != null)
                mIntegrationRuleDialog.setData(getString(R.string.user_integration_rule_desc), mIntegrationBean.getH5());
            if (mIntegrationRuleDialog != null)
                mIntegrationRuleDialog.show();
        });
    }

    private void requestIntegrationInfo() {
        // Without a network no request is built and the network-error path runs at once.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("page", mCurrentPage);
        HotelClient.post("https://api3.hotel-service.example/Mine/myscore", params, new HttpResponseListener<IntegrationBean>() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showNetErrorView();
            }

            @Override
            public void onSuccess(int i, BaseResponseBean<IntegrationBean> baseResponseBean) {
                // Each page's response overwrites the previous one, so the balance and the rule
                // dialog's h5 value follow the latest page while the entries keep accumulating.
                mIntegrationBean = baseResponseBean.getDataObj(IntegrationBean.class);
                handleRequestIntegrationInfo();
            }

            @Override
            public void onFailed(int i, String s) {
                showServerErrorView(s, true);
            }
        });
    }

    private void handleRequestIntegrationInfo() {
        // A successful call whose data object is null is treated as a server error with an empty
        // hint.
        if (mIntegrationBean != null) {
            setData();
            mCommonLoadingView.hideLoadingView();
        } else {
            showServerErrorView("", true);
        }
    }

    private void setData() {
        mIntegration.setText(mIntegrationBean.getScore());
        if (mIntegrationBean.getLog() != null && mIntegrationBean.getLog().getList() != null && !mIntegrationBean.getLog().getList().isEmpty()) {
            mIntegrationDetailInfos.addAll(mIntegrationBean.getLog().getList());
            if (mAdapter == null) {
                mAdapter = new UserIntegrationDetailListAdapter(context, mIntegrationDetailInfos);
                mIntegrationDetailList.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            mIntegrationDetailList.setVisibility(View.VISIBLE);
            // Whether more pages remain is decided by comparing the adapter's item count with the
            // log's total, parsed from a string. Example: total "25", 10 entries per page: after
            // page 1, 10 >= 25 is false, so load-more stays on; after page 3, 25 >= 25 turns it
            // off.
            mIntegrationDetailList.loadMoreFinish(false, mAdapter.getItemCount() >= Integer.parseInt(mIntegrationBean.getLog().getTotal()) ? false : true);
        } else if (mIntegrationDetailInfos.isEmpty()) {
            // An empty or missing log with no items loaded hides the list and marks load-more as
            // empty with nothing more to fetch.
            mIntegrationDetailList.setVisibility(View.GONE);
            mIntegrationDetailList.loadMoreFinish(true, false);
        } else {
            // A later page with no entries while earlier ones are shown keeps the list visible but
            // stops further load-more.
            mIntegrationDetailList.loadMoreFinish(false, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The back container is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.ll_actionbar_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showNetErrorView() {
        closeProgressDialog();
        mCommonLoadingView.hideLoadingView();
        // Any network failure ends the load-more state with nothing more to fetch.
        mIntegrationDetailList.loadMoreFinish(true, false);
        // With data already on screen, the content stays and a snackbar anchored on the balance
        // view reports the error; before any data, the full-screen network error view is shown.
        if (mIntegrationBean != null) {
            SnackbarUtil.showNetError(context, mIntegration);
        } else {
            mCommonErrorView.showNetErrorView();
        }
    }

    private void showServerErrorView(String hint, boolean showRefresh) {
        closeProgressDialog();
        mCommonLoadingView.hideLoadingView();
        mIntegrationDetailList.loadMoreFinish(true, false);
        // Same split as the network case; the server's hint text reaches only the full-screen
        // view, not the snackbar.
        if (mIntegrationBean == null) {
            mCommonErrorView.showServerErrorView(hint, showRefresh);
        } else {
            SnackbarUtil.showServerError(context, mIntegration);
        }
    }


    @Override
    public void onLoadMore() {
        mCurrentPage += 1;
        requestIntegrationInfo();
    }
}
