/*
 * Searches merchants by keyword. The keyboard search action or the search icon trims the input
 * and, if it is not empty, shows a progress dialog and POSTs the keyword. A non-empty reply is
 * copied into the list the adapter holds and the ListView is refreshed. An empty or null reply
 * shows the empty-text view, and network or server failures show snackbars. On open, the input
 * gets focus and the keyboard is shown.
 */
package com.brinelio.hotelmobile._activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile.adapter.BusinessSearchResultListAdapter;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.utils.SystemUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class BusinessSearchActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ImageView mTitleBack;
    private EditText mSearchInput;
    private ImageView mSearchDelete;
    private ImageView mSearchBtn;
    private TextView mErrorView;
    private ListView mSearchResultList;
    private BusinessSearchResultListAdapter mAdapter;
    private ImmersionBar mImmersionBar;
    /**
     * 商家搜索请求到的列表数据
     */
    private List<BusinessInfoBean> mBusinessSearchListInfos = new ArrayList<>();
    /**
     * 商家搜索请求到列表的集合
     */
    private List<BusinessInfoBean> mBusinessSearchResult = new ArrayList<>();

    /**
     * The optional bundle is copied into the extras; NEW_TASK allows starting from a non-Activity
     * Context.
     */
    public static void startBusinessSearchActivity(Context context, Bundle b) {
        Intent intent = new Intent();
        intent.setClass(context, BusinessSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (b != null) {
            intent.putExtras(b);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_search);
        initUI();
        setupWindowAnimations();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        // Focusing the input before forcing the keyboard open lets typing start at once.
        mSearchInput.requestFocus();
        SystemUtil.showInputAlways(this);
    }

    /**
     * On API 21 and above, the window's enter transition is set to 400 ms; on older versions
     * nothing changes.
     */
    private void setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= 21) {
            Transition slide = getWindow().getEnterTransition();
            slide.setDuration(400);
        }
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        mTitleBack = (ImageView) findViewById(R.id.business_search_titlebar_back);
        mSearchInput = (EditText) findViewById(R.id.business_search_edittext);
        mSearchDelete = (ImageView) findViewById(R.id.business_search_delete);
        mSearchBtn = (ImageView) findViewById(R.id.business_search_search_ic);
        mSearchBtn.setOnClickListener(this);
        mSearchDelete.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is shown while the input has text. INVISIBLE keeps its space in
                // the layout, so the input does not shift.
                if (!StringUtil.isEmpty(s.toString())) {
                    mSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    mSearchDelete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for the search action consumes it so the IME takes no default
                // action, while other actions return false. The keyboard is hidden even for blank
                // input, but a request is sent only for non-empty trimmed text. While it runs the
                // search icon is made unclickable, and each callback makes it clickable again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SystemUtil.hiddenInput(BusinessSearchActivity.this, mSearchInput);
                    if (!StringUtil.isEmpty(mSearchInput.getText().toString().trim())) {
                        mSearchBtn.setClickable(false);
                        showProgressDialog(getString(R.string.common_toast_searching));
                        requestBusinessSearchInfo(mSearchInput.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
        mErrorView = (TextView) findViewById(R.id.business_search_error_desc);
        mSearchResultList = (ListView) findViewById(R.id.business_search_list);
    }

    /**
     * 发送请求获取搜索结果集
     *
     * @param keyword 搜索关键字
     */
    private void requestBusinessSearchInfo(String keyword) {
        // Closes the dialog the caller opened and shows the network snackbar without sending a
        // request.
        if (!NetHelper.isNetworkAvailable(context)) {
            closeProgressDialog();
            showNetErrorView();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        HotelClient.post("http://api.hotelservice.example/index/search", params, new HttpResponseListener<BusinessInfoBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
                showNetErrorView();
                mSearchBtn.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<BusinessInfoBean> bean) {
                closeProgressDialog();
                // The dialog is closed before the result is applied, so the list or empty view
                // appears once the spinner is gone.
                mBusinessSearchResult = bean.getDataList(BusinessInfoBean.class);
                handleRequestBusinessSearchInfo();
                mSearchBtn.setClickable(true);
            }

            @Override
            public void onFailed(int statusCode, String message) {
                closeProgressDialog();
                showServerErrorView();
                mSearchBtn.setClickable(true);
            }
        });
    }

    /**
     * 处理服务器返回的商家搜索结果
     * 数据不为空，显示列表，否则显示空图标和提示信息
     */
    private void handleRequestBusinessSearchInfo() {

        // The adapter is created on the first non-empty result and bound to
        // mBusinessSearchListInfos. Later results clear and refill that same list, then notify. An
        // empty result hides the list but leaves its previous rows in place.
        if (mBusinessSearchResult != null && !mBusinessSearchResult.isEmpty()) {
            mBusinessSearchListInfos.clear();
            mBusinessSearchListInfos.addAll(mBusinessSearchResult);
            if (mAdapter == null) {
                mAdapter = new BusinessSearchResultListAdapter(context, mBusinessSearchListInfos);
                mSearchResultList.setAdapter(mAdapter);
                mAdapter.setOnSearchListItemClickListener(new BusinessSearchResultListAdapter.OnSearchListItemClickListener() {
                    @Override
                    public void OnItemClick(BusinessInfoBean info) {
                        // Opens the merchant detail using the row's getClassid, getId and
                        // getName_cn values.
                        BusinessDetailActivity.startBusinessDetailActivity(context, info.getClassid(), info.getId(), info.getName_cn());
                    }
                });
            }
            mAdapter.notifyDataSetChanged();
            mSearchResultList.setVisibility(ListView.VISIBLE);
            mErrorView.setVisibility(TextView.GONE);
        } else {
            showEmptyView();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.business_search_titlebar_back:
                onBackPressed();
                break;
            case R.id.business_search_delete:
                // Clearing the text also fires the TextWatcher, which hides the icon as well.
                mSearchInput.setText("");
                mSearchDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.business_search_search_ic:
                SystemUtil.hiddenInput(BusinessSearchActivity.this, mSearchInput);
                if (!StringUtil.isEmpty(mSearchInput.getText().toString().trim())) {
                    // Unlike the keyboard path, this path leaves the search icon clickable during
                    // the request.
                    showProgressDialog(getString(R.string.common_toast_searching));
                    requestBusinessSearchInfo(mSearchInput.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * 显示空布局
     */
    private void showEmptyView() {
        // Hides the results list and shows the error text view as the empty state.
        mSearchResultList.setVisibility(ListView.GONE);
        mErrorView.setVisibility(TextView.VISIBLE);
    }

    private void showNetErrorView() {
        // Snackbars are anchored on the back icon.
        SnackbarUtil.showNetError(context, mTitleBack);
    }

    private void showServerErrorView() {
        SnackbarUtil.showServerError(context, mTitleBack);
    }

}
