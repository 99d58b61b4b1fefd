/*
 * Shows a paged list of entries fetched from the server, with pull-to-refresh and load-more, and
 * lets the user delete an entry after confirming. A swipe, reaching the list end, or a
 * ShareMainEvent of type 1 sets mCurrentIndex, writes it into the shared mParams "page" entry and
 * calls initData. initData posts the request and either replaces the adapter data (page 1) or
 * appends to it. Each request remembers its page, so a reply for a page that is no longer current
 * is dropped. Deletion goes through onDelete's dialog, then deleteDynamic, which posts the id and
 * removes the row from the adapter on success.
 */
package com.brinelio.hotelmobile._fragment.dynamic;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.ShareMainEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile.adapter.DynamicListAdapter;
import com.brinelio.hotelmobile.bean.NearbyDynamicListBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.widget.AlertDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyDynamicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SwipeMenuRecyclerView.LoadMoreListener, DynamicListAdapter.OnDeleteDynamicListener {

    private SwipeRefreshLayout mRefreshLayout;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Shared by every list request: "num" stays fixed, and "page" is overwritten before each call,
     * so initParams must run before the first initData.
     */
    private RequestParams mParams;
    private DynamicListAdapter mAdapter;
    /**
     * One-based page of the latest request; reset to 1 on refresh and incremented on load-more
     * before the reply arrives.
     */
    private int mCurrentIndex;
    private final int PAGE_SIZE = 10;
    /**
     * Built on the first delete and reused afterwards; only its buttons are rebound on each call.
     */
    private AlertDialog mConfirmDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_refresh_swiperecyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.swipe_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getActivity(),
                R.color.common_color_grey_bg_gap_line)));
        mRecyclerView.useDefaultLoadMore();
        // onLoadMore is called when the default load-more footer is reached.
        mRecyclerView.setLoadMoreListener(this);

        mAdapter = new DynamicListAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);

        // initParams must come first, because initData reads both mParams and mCurrentIndex.
        initParams();
        initData();

        // Registered here and unregistered in onDestroyView, so the subscription follows the view
        // lifecycle.
        EventBus.getDefault().register(this);
    }

    private void initParams() {
        mCurrentIndex = 1;
        mParams = new RequestParams();
        mParams.put("num", String.valueOf(PAGE_SIZE));
        mParams.put("page", String.valueOf(mCurrentIndex));
    }

    private void initData() {
        // Captured when the request is sent, so the reply can be compared with the page current at
        // arrival. For example, the user loads page 2 and then refreshes; page 2's late reply sees
        // 2 against 1 and is ignored.
        final int requestIndex = mCurrentIndex;
        HotelClient.post("http://api.example/Mine/share_list", mParams,
                new HttpResponseListener<NearbyDynamicListBean>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // The reply can arrive after the fragment has left its activity; the
                        // callbacks then do nothing.
                        if (getActivity() == null || mRefreshLayout == null) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        // Passing false as the second argument tells the list there is nothing
                        // more to load after a failure.
                        mRecyclerView.loadMoreFinish(false, false);
                        SnackbarUtil.showNetError(getActivity(), mRefreshLayout);
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponseBean<NearbyDynamicListBean> bean) {
                        if (getActivity() == null || mRefreshLayout == null) {
                            return;
                        }
                        // A response for a page other than the one now current is outdated.
                        if (requestIndex != mCurrentIndex) {
                            return;
                        }

                        // Stays false when the payload is null, so the footer stops offering more.
                        boolean hasMore = false;
                        NearbyDynamicListBean nearbyDynamicListBean = bean.getDataObj(NearbyDynamicListBean.class);
                        if (nearbyDynamicListBean != null) {
                            List<NearbyDynamicListBean.NearbyDynamicBean> aroundUserList = nearbyDynamicListBean.getList();
                            // Page 1 replaces the whole list, as a refresh does; later pages
                            // append.
                            if (mCurrentIndex == 1) {
                                mAdapter.changeDataSource(aroundUserList);
                            } else {
                                mAdapter.addData(aroundUserList);
                            }

                            // The total arrives as a string and is parsed. More pages exist while
                            // it exceeds the rows now held. For example, a total of "23" after two
                            // pages of 10 gives 23 > 20, so loading continues; after page 3, 23 >
                            // 23 is false.
                            hasMore = Integer.valueOf(nearbyDynamicListBean.getTotal())
                                    > mAdapter.getItemCount();
                        }

                        mRecyclerView.loadMoreFinish(false, hasMore);
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (getActivity() == null || mRefreshLayout == null) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        mRecyclerView.loadMoreFinish(false, false);
                        SnackbarUtil.showServerError(getActivity(), mRefreshLayout);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(ShareMainEvent event) {
        // Only type 1 triggers a reload; other types are ignored here.
        if (event.type == 1) {
            // A reload started by code does not come from a swipe gesture, so the spinner is
            // turned on by hand.
            if ( mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(true);
            }
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        mCurrentIndex = 1;
        // Only "page" changes; "num" keeps the value set in initParams.
        mParams.put("page", String.valueOf(mCurrentIndex));
        initData();
    }

    @Override
    public void onLoadMore() {
        mCurrentIndex += 1;
        mParams.put("page", String.valueOf(mCurrentIndex));
        initData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDelete(final NearbyDynamicListBean.NearbyDynamicBean dynamic) {
        // Title and message never change, so the dialog is built once.
        if (mConfirmDialog == null) {
            mConfirmDialog = new AlertDialog(getActivity()).builder()
                    .setCancelable(false).setTitle(getString(R.string.str_tips_title))
                    .setMsg(getString(R.string.str_delete_nearby_dynamic));
        }
        // The positive button is rebound on every call, so it deletes the entry passed now rather
        // than the one from the first call.
        mConfirmDialog.setPositiveButton(getString(R.string.str_bt_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDynamic(dynamic);
                    }
                });
        mConfirmDialog.setNegativeButton(getString(R.string.str_bt_cancel), null);
        mConfirmDialog.show();

    }

    private void deleteDynamic(final NearbyDynamicListBean.NearbyDynamicBean dynamic) {
        RequestParams params = new RequestParams();
        // The server is given only the entry's id.
        params.put("id", dynamic.getId());
        HotelClient.post("http://api.example/mine/delete_share", params, new HttpResponseListener<String>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                SnackbarUtil.showNetError(getActivity(), mRecyclerView);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<String> bean) {
                if (getActivity() == null) {
                    return;
                }
                SnackbarUtil.show(getActivity(), mRecyclerView, getString(R.string.str_delete_success));
                // Removes the row locally by id once the server confirms, without refetching the
                // page.
                mAdapter.delete(dynamic.getId());
            }

            @Override
            public void onFailed(int code, String msg) {
                if (getActivity() == null) {
                    return;
                }
                // Shows the server's own message text.
                SnackbarUtil.show(getActivity(), mRecyclerView, msg);
            }
        });
    }
}
