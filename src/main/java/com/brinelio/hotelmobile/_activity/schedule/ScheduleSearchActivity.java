/*
 * Runs a keyword search over shared trip groups and shows the results as a paged list with a
 * load-more footer. A search starts from the keyboard's search action or the search icon: it
 * stores the trimmed keyword, resets the page to 1 and calls requestBusinessSearchInfo. Scrolling
 * to the footer calls onLoadMore, which raises the page and sends the same request again. Each
 * reply is stored in mRequestScheduleListInfo, and handleRequestSearchInfo merges it into
 * mScheduleSearchListInfos, the list given to the adapter. Item taps open the detail screen, and
 * share taps open a dialog that sends the item to the friend list or to login.
 */
package com.brinelio.hotelmobile._activity.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile.adapter.ScheduleSquareListAdapter;
import com.brinelio.hotelmobile.bean.RequestScheduleSquareInfo;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.utils.SystemUtil;
import com.brinelio.hotelmobile.widget.CommonShareDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSearchActivity extends BaseActionBarActivity implements View.OnClickListener, SwipeMenuRecyclerView.LoadMoreListener {

    private ImageView mTitleBack;
    private EditText mSearchInput;
    private ImageView mSearchDelete;
    private ImageView mSearchBtn;
    private SwipeMenuRecyclerView mSearchResultList;
    private TextView mErrorView;

    /**
     * Holds the trimmed term of the last search that was actually sent; load-more reuses it, so
     * editing the box without searching again does not change what the next page asks for.
     */
    private String mCurrentKeyWord = "";
    /**
     * mCurrentPage counts from 1 and is sent as "page"; mNumPer is the page size sent as "num".
     */
    private int mCurrentPage = 1, mNumPer = 10;
    private int mTotalPage;
    private ScheduleSquareListAdapter mAdapter;
    private RequestScheduleSquareInfo mRequestScheduleListInfo;
    /**
     * Accumulates items across pages; it is cleared only when a page-1 reply brings a non-empty
     * list.
     */
    private List<ScheduleListItemBean> mScheduleSearchListInfos = new ArrayList<>();

    private ImmersionBar mImmersionBar;
    private CommonShareDialog mShareDialog;

    /**
     * 启动行程搜索页面
     */
    public static void startScheduleSearchActivity(Context ctx, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(ctx, ScheduleSearchActivity.class);
        // NEW_TASK is needed so a non-Activity context can start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_search);
        initUI();
        //顶部沉浸式
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        SystemUtil.showInput(context);
    }

    private void initUI() {
        mTitleBack = findViewById(R.id.business_search_titlebar_back);
        mSearchInput = findViewById(R.id.business_search_edittext);
        mSearchDelete = findViewById(R.id.business_search_delete);
        mSearchBtn = findViewById(R.id.business_search_search_ic);
        mSearchBtn.setOnClickListener(this);
        mSearchDelete.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; it is consumed even when the box is blank
                // (nothing is sent then), while other actions return false so default handling
                // continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SystemUtil.hiddenInput(ScheduleSearchActivity.this, mSearchInput);
                    if (!StringUtil.isEmpty(mSearchInput.getText().toString().trim())) {
                        // Blocks the icon while a request is in flight; each of the three response
                        // callbacks makes it clickable again.
                        mSearchBtn.setClickable(false);
                        showProgressDialog(getString(R.string.common_toast_searching));
                        mCurrentKeyWord = mSearchInput.getText().toString().trim();
                        mCurrentPage = 1;
                        requestBusinessSearchInfo();
                    }
                    return true;
                }
                return false;
            }
        });
        mErrorView = findViewById(R.id.business_search_error_desc);
        mSearchResultList = findViewById(R.id.schedule_search_list);
        mSearchResultList.setLayoutManager(new LinearLayoutManager(context));
        mSearchResultList.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(context, R.color.white)));
        // With the library's (dataEmpty, hasMore) flags, finishing with false/true arms the footer
        // before any results exist.
        mSearchResultList.useDefaultLoadMore();
        mSearchResultList.setLoadMoreListener(this);
        mSearchResultList.loadMoreFinish(false, true);
    }

    //搜索
    private void requestBusinessSearchInfo() {
        // When offline during a load-more, the increment made by onLoadMore is undone so the next
        // scroll asks for the same page, and the footer is re-armed; a first-page search only
        // shows the network snackbar.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            if (mCurrentPage > 1) {
                mCurrentPage--;
                mSearchResultList.loadMoreFinish(false, true);
            }
            return;
        }
        // Example: after one load-more on keyword "beach", the request carries keyword=beach,
        // page=2, num=10.
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("keyword", mCurrentKeyWord);
        mRequestParams.put("page", mCurrentPage);
        mRequestParams.put("num", mNumPer);
        HotelClient.post("http://api3.app.example/mine/trip_group_share_list", mRequestParams, new HttpResponseListener<RequestScheduleSquareInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showNetErrorView();
                mSearchBtn.setClickable(true);
                // A transport failure finishes load-more with dataEmpty=true and hasMore=false, so
                // the footer stops asking for pages.
                mSearchResultList.loadMoreFinish(true, false);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestScheduleSquareInfo> bean) {
                closeProgressDialog();
                // The parsed data may be null, and handleRequestSearchInfo treats that the same as
                // an empty list.
                mRequestScheduleListInfo = bean.getDataObj(RequestScheduleSquareInfo.class);
                handleRequestSearchInfo();
                mSearchBtn.setClickable(true);
            }

            @Override
            public void onFailed(int statusCode, String errorMsg) {
                closeProgressDialog();
                SnackbarUtil.show(context, mSearchBtn, errorMsg);
                mSearchBtn.setClickable(true);
                mSearchResultList.loadMoreFinish(true, false);
            }
        });
    }

    //处理请求结果
    private void handleRequestSearchInfo() {
        // A null reply, null list or empty list means different things by page: on a later page it
        // marks the end of results and keeps what is shown; on page 1 it hides the list and shows
        // the empty text.
        if (mRequestScheduleListInfo == null || mRequestScheduleListInfo.getList() == null || mRequestScheduleListInfo.getList().isEmpty()) {
            if (mCurrentPage > 1) {
                closeProgressDialog();
                mSearchResultList.loadMoreFinish(false, false);
                return;
            }
            showEmptyView();
            return;
        }
        // Page 1 replaces the results of any earlier keyword, and later pages append to them.
        if (mCurrentPage == 1) {
            mScheduleSearchListInfos.clear();
        }
        mScheduleSearchListInfos.addAll(mRequestScheduleListInfo.getList());
        // The adapter and its click listener are created once, on the first non-empty result;
        // later replies only notify it.
        if (mAdapter == null) {
            mAdapter = new ScheduleSquareListAdapter(context, mScheduleSearchListInfos);
            mSearchResultList.setAdapter(mAdapter);
            mAdapter.setonScheduleListItemClickListener(new ScheduleSquareListAdapter.onScheduleListItemClickListener() {

                @Override
                public void onItemClick(ScheduleListItemBean info) {
                    ScheduleDetailActivity.startScheduleDetailActivity(context, info, "other");
                }

                @Override
                public void onShareClick(ScheduleListItemBean info) {
                    handleShareClick(info);
                }
            });
        }
        mAdapter.notifyDataSetChanged();
        mSearchResultList.setVisibility(View.VISIBLE);
        // More pages are offered while the adapter count is below the server total. For example,
        // with total 25 and num 10 the count is 10 after page 1 and 20 after page 2, so more pages
        // are offered; after page 3 it is 25, which is not below 25, so loading stops.
        mSearchResultList.loadMoreFinish(false, mAdapter.getItemCount() >= mRequestScheduleListInfo.getTotal() ? false : true);
        mErrorView.setVisibility(View.GONE);
    }

    //分享点击事件处理
    private void handleShareClick(final ScheduleListItemBean info) {
        // A new dialog is built for each tap and kept in the field so the item listener can
        // dismiss it and drop the reference.
        mShareDialog = new CommonShareDialog(context).builder();
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        mShareDialog.addItemView(mLayoutInflater, getString(R.string.share_dialog_to_frieng), R.drawable.share_dialog_friend, new CommonShareDialog.OnShareClickListener() {
            @Override
            public void onShareItemClick() {
                mShareDialog.dismiss();
                mShareDialog = null;
                // Sharing needs both the app login and the chat SDK login; if either is missing,
                // the login screen opens instead.
                if (HotelApplication.getInstance().isLogin() && EMClient.getInstance().isLoggedInBefore()) {
                    ShareBean shareMessage = new ShareBean();
                    shareMessage.setType("trip_group");
                    shareMessage.setScheduleBean(info);
                    shareMessage.setTitle(info.getName());
                    shareMessage.setContent(info.getDesc());
                    shareMessage.setTag(getString(R.string.trip_list_share_tag));
                    shareMessage.setShareFromUserId(HotelApplication.getInstance().getUserInfo().getId());
                    shareMessage.setImg(info.getImg());
                    Intent intent1 = new Intent(ScheduleSearchActivity.this, FriendListActivity.class);
                    intent1.putExtra("type", 27);
                    // The ShareBean travels as an Intent extra, so it must be Serializable or
                    // Parcelable.
                    intent1.putExtra("share_data", shareMessage);
                    startActivity(intent1);
                } else {
                    LoginActivity.startLoginActivity(ScheduleSearchActivity.this);
                }
            }
        });
        mShareDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.business_search_titlebar_back:
                finish();
                break;
            case R.id.business_search_delete:
                mSearchInput.setText("");
                break;
            case R.id.business_search_search_ic:
                SystemUtil.hiddenInput(this, mSearchInput);
                // Same flow as the IME search action, except that the icon is not made unclickable
                // here.
                if (!StringUtil.isEmpty(mSearchInput.getText().toString().trim())) {
                    showProgressDialog(getString(R.string.common_toast_searching));
                    mCurrentKeyWord = mSearchInput.getText().toString().trim();
                    mCurrentPage = 1;
                    requestBusinessSearchInfo();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the error text view in place of the list; the loaded items stay in
     * mScheduleSearchListInfos.
     */
    private void showEmptyView() {
        closeProgressDialog();
        mSearchResultList.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    private void showNetErrorView() {
        closeProgressDialog();
        SnackbarUtil.showNetError(context, mTitleBack);
    }

    private void showServerErrorView() {
        SnackbarUtil.showServerError(context, mTitleBack);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; only the offline path in
        // requestBusinessSearchInfo lowers it again.
        mCurrentPage++;
        requestBusinessSearchInfo();
    }
}
