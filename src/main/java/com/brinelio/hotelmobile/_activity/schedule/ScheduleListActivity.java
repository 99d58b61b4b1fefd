/*
 * Shows the user's trip groups in a list with a swipe menu on each row. The list is loaded from
 * the server in onCreate, on every onResume, and again after a create, an edit or a failed delete.
 * The right action bar icon and the edit swipe button share one dialog, and each row's share
 * button opens a dialog that forwards the trip to the friend list. mDataList is the list the
 * adapter is built on. Whether it is empty decides whether a failure only shows a snackbar or
 * replaces the screen with a full error view.
 */
package com.brinelio.hotelmobile._activity.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile.adapter.ScheduleAllDataListAdapter;
import com.brinelio.hotelmobile.bean.ScheduleInfoBean;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.brinelio.hotelmobile.view.stickheadview.StickyRecyclerHeadersDecoration;
import com.brinelio.hotelmobile.widget.CommonCreateTripDialog;
import com.brinelio.hotelmobile.widget.CommonShareDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen state is driven by the async callbacks below. Each reply either refills mDataList or
 * switches between the loading, error and empty views.
 */
public class ScheduleListActivity extends BaseActionBarActivity {

    /**
     * The same instance is handed to the adapter's constructor. The swipe menu handler indexes it
     * by adapter position, so its order must match the rows on screen.
     */
    private List<ScheduleListItemBean> mDataList = new ArrayList<>();

    private SwipeMenuRecyclerView mRecyclerView;
    private CommonErrorView mCommonErrorView;
    private CommonLoadingView mCommonLoadingView;
    private ScheduleAllDataListAdapter mAdapter;
    /**
     * Set each time a share button is tapped, and set back to null once the friend option is
     * chosen.
     */
    private CommonShareDialog mShareDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context. A null bundle just starts
     * the screen without extras.
     */
    public static void startScheduleListActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, ScheduleListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_all_data_list;
    }

    @Override
    protected String getActivityKey() {
        return "Mytrip";
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarTitle(getResources().getString(R.string.schedule_all_list_title));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightDrawable(R.drawable.user_trip_add_ic);
    }

    /**
     * initUI must run first because it assigns mCommonLoadingView, which is used on the next line.
     * onResume follows this and issues its own list request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        mCommonLoadingView.showLoadingView();
        requestScheduleInfo();
    }

    /**
     * Only the views are looked up here. The recycler view gets its layout manager, decoration,
     * listeners and adapter later, on the first non-empty list reply.
     */
    private void initUI() {
        mCommonErrorView = (CommonErrorView) findViewById(R.id.schedule_all_data_list_error_view);
        mCommonLoadingView = (CommonLoadingView) findViewById(R.id.schedule_all_data_list_loading_view);
        // The error view's refresh button repeats the initial load: it shows the spinner again and
        // re-requests the list.
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCommonLoadingView.showLoadingView();
                requestScheduleInfo();
            }
        });
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.schedule_all_data_list_listview);
    }

    /**
     * The create dialog opens only when checkLogin passes. Null title and content leave the
     * dialog's own defaults in place.
     */
    @Override
    protected void onActionbarRightClick(View view) {
        super.onActionbarRightClick(view);
        addClickedEvent("newtrip_mytrip");
        if (HotelApplication.getInstance().checkLogin(context)) {
            showCreateTripDialog(null, null, null, true);
        }
    }

    /**
     * The same dialog serves both create (isCreate true, groupId unused) and edit (isCreate false,
     * prefilled with the row's name and description). A confirm with an empty title does nothing
     * and leaves the dialog open. Otherwise a progress dialog is shown, which a later callback of
     * the chosen request or of the list reload closes.
     */
    private void showCreateTripDialog(String title, String content, final String groupId, final boolean isCreate) {
        CommonCreateTripDialog mCreateTripDialog = new CommonCreateTripDialog(context).builder();
        if (!StringUtil.isEmpty(title)) {
            mCreateTripDialog.setTitle(title);
        }
        if (!StringUtil.isEmpty(content)) {
            mCreateTripDialog.setContent(content);
        }
        mCreateTripDialog.setOnConfirmClickListener(new CommonCreateTripDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(CommonCreateTripDialog dialog, String title, String content) {
                if (!StringUtil.isEmpty(title)) {
                    showProgressDialog(null);
                    if (isCreate) {
                        requestCreateScheduleInfo(title, content);
                    } else {
                        requestEditScheduleInfo(title, content, groupId);
                    }
                    dialog.dismiss();
                }
            }
        });
        mCreateTripDialog.show();
    }

    /**
     * On success the list is reloaded rather than patched, and the progress dialog is closed by
     * that reload's callback. onFailed closes it directly, and onFailure closes it inside
     * showNetErrorView.
     */
    private void requestCreateScheduleInfo(String name, String desc) {
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("desc", desc);
        // The name and desc fields come straight from the dialog. desc may be empty because only
        // the title is checked.
        HotelClient.post("http://api3.example/mine/add_trip_group", params, new HttpResponseListener<ScheduleListItemBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                showNetErrorView();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<ScheduleListItemBean> data) {
                requestScheduleInfo();
                SnackbarUtil.show(context, mRecyclerView, data.getInfo());
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                closeProgressDialog();
                SnackbarUtil.show(context, mRecyclerView, errorMsg);
            }
        });
    }

    /**
     * Works like requestCreateScheduleInfo but posts to the edit endpoint with an added "groupid"
     * identifying the row being changed.
     */
    private void requestEditScheduleInfo(String name, String desc, String groupId) {
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("desc", desc);
        params.put("groupid", groupId);
        HotelClient.post("http://api3.example/mine/edit_trip_group", params, new HttpResponseListener<ScheduleListItemBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                showNetErrorView();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<ScheduleListItemBean> data) {
                requestScheduleInfo();
                SnackbarUtil.show(context, mRecyclerView, data.getInfo());
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                closeProgressDialog();
                SnackbarUtil.show(context, mRecyclerView, errorMsg);
            }
        });
    }

    /**
     * The request has no parameters and has three outcomes. A transport failure shows the network
     * error. A server-reported failure shows the server error, but only when no rows are loaded
     * yet. A success hands the parsed list to handleRequestScheduleInfo.
     */
    private void requestScheduleInfo() {
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        HotelClient.post("http://api3.example/mine/trip_group_list", null, new HttpResponseListener<ScheduleListItemBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                showNetErrorView();
            }

            @Override
            public void onSuccess(int statusCode, final BaseResponseBean<ScheduleListItemBean> data) {
                // Closing here ends the progress dialog left open by a create or edit, whose
                // success handlers call this method.
                closeProgressDialog();
                // The reply is parsed into ScheduleListItemBean items. It may be null or empty,
                // and handleRequestScheduleInfo handles both.
                List<ScheduleListItemBean> list = data.getDataList(ScheduleListItemBean.class);
                handleRequestScheduleInfo(list);
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                showServerErrorView();
            }
        });
    }

    /**
     * The delete is optimistic. For example, with three rows and adapterPosition 1, the row
     * disappears immediately and only the request is left pending. If the removed row was the last
     * one, the empty view is shown before the server answers.
     */
    private void requestDeleteTripInfo(String id, final int adapterPosition) {
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }

        // Remove the item locally before the server confirms
        mAdapter.deleteData(adapterPosition);
        // Reads mDataList, the list the adapter was constructed with, to decide whether the screen
        // is now empty.
        if (mDataList.isEmpty()) {
            showEmptyView();
        }

        RequestParams params = new RequestParams();
        params.put("groupid", id);
        // Both failure callbacks reload the full list so that a row removed locally comes back if
        // the server did not delete it. Success only shows the server's message.
        HotelClient.post("http://api3.example/mine/delete_trip_group", params, new HttpResponseListener<ScheduleInfoBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                showNetErrorView();
                requestScheduleInfo();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<ScheduleInfoBean> data) {
                SnackbarUtil.show(context, mRecyclerView, data.getInfo());
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                SnackbarUtil.show(context, mRecyclerView, errorMsg);
                requestScheduleInfo();
            }
        });
    }

    /**
     * The first non-empty reply builds the adapter and wires the recycler view once. Later replies
     * reuse that adapter and only refill the data.
     */
    private void handleRequestScheduleInfo(List<ScheduleListItemBean> list) {
        // An empty or null reply shows the empty view and clears any rows from an earlier load.
        if (list == null || list.isEmpty()) {
            mDataList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            showEmptyView();
        } else {
            // The list is cleared before adding, so each reply replaces the previous rows instead
            // of appending to them.
            if (!mDataList.isEmpty()) {
                mDataList.clear();
            }
            mDataList.addAll(list);

            // This block runs once, so reloads on every resume do not stack extra decorations,
            // observers or listeners on the recycler view.
            if (mAdapter == null) {
                mAdapter = new ScheduleAllDataListAdapter(context, mDataList);
                mRecyclerView.setLayoutManager(getLayoutManager());
                // Sticky section headers, refreshed whenever the data changes
                final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
                mRecyclerView.addItemDecoration(headersDecor);
                // Only the whole-set onChanged is overridden, which is what the
                // notifyDataSetChanged call below triggers.
                mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        headersDecor.invalidateHeaders();
                    }
                });
                // The swipe listeners and the menu creator are installed before setAdapter, so the
                // adapter is attached with its menus already configured.
                mRecyclerView.setSwipeItemClickListener(mItemClickListener);
                mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
                mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setonScheduleListItemClickListener(new ScheduleAllDataListAdapter.onScheduleAllDataListItemClickListener() {
                    @Override
                    public void onItemClick(ScheduleListItemBean item) {
                        addClickedEvent("tripitem_mytrip");
                        if (HotelApplication.getInstance().checkLogin(context)) {
                            ScheduleDetailActivity.startScheduleDetailActivity(context, item, "my_trip");
                        }
                    }

                    @Override
                    public void onShareClick(ScheduleListItemBean item) {
                        addClickedEvent("share_mytrip");
                        handleShareClick(item);
                    }
                });
            }
            // The reply is also passed to the adapter's own addAll. The notify that follows fires
            // the observer above, which refreshes the sticky headers.
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
            // Also closes any progress dialog and hides the spinner, so a successful reload ends
            // every pending indicator.
            hideErrorView();
        }
    }

    /**
     * Builds a share dialog with a single entry that sends the trip to a friend. That entry
     * dismisses the dialog and clears the field, then checks both the app login and the chat
     * client's login.
     */
    private void handleShareClick(final ScheduleListItemBean info) {
        mShareDialog = new CommonShareDialog(context).builder();
        LayoutInflater inflate = LayoutInflater.from(context);
        mShareDialog.addItemView(inflate, getString(R.string.share_dialog_to_frieng), R.drawable.share_dialog_friend, new CommonShareDialog.OnShareClickListener() {
            @Override
            public void onShareItemClick() {
                mShareDialog.dismiss();
                mShareDialog = null;
                // If either check fails, the user is sent to the login screen instead of the
                // friend list.
                if (HotelApplication.getInstance().isLogin() && EMClient.getInstance().isLoggedInBefore()) {
                    // The share bean carries the trip itself plus its name, description and image,
                    // and the sharing user's id. It is passed to FriendListActivity under the
                    // "share_data" extra.
                    ShareBean mShareBean = new ShareBean();
                    mShareBean.setType("trip_group");
                    mShareBean.setScheduleBean(info);
                    mShareBean.setTitle(info.getName());
                    mShareBean.setContent(info.getDesc());
                    mShareBean.setTag(getString(R.string.trip_list_share_tag));
                    mShareBean.setShareFromUserId(HotelApplication.getInstance().getUserInfo().getId());
                    mShareBean.setImg(info.getImg());
                    Intent intent = new Intent(ScheduleListActivity.this, FriendListActivity.class);
                    intent.putExtra("type", 27);
                    intent.putExtra("share_data", mShareBean);
                    startActivity(intent);
                } else {
                    LoginActivity.startLoginActivity(ScheduleListActivity.this);
                }
            }
        });
        mShareDialog.show();
    }

    /**
     * Builds the right-side menu for each row. Rows of view type 2 get [edit, delete] and every
     * other row gets [delete]. Both buttons use the same width from resources and the full row
     * height, so the same menu position can mean a different button depending on the row.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.common_delete_item_width);
            // Items of view type 2 get an extra edit button before the delete button
            if (viewType == 2) {
                SwipeMenuItem editItem = new SwipeMenuItem(ScheduleListActivity.this)
                        .setBackground(R.color.common_color_gray_text_e2)
                        .setImage(R.drawable.user_trip_edit_ic)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(editItem);
            }
            SwipeMenuItem deleteItem = new SwipeMenuItem(ScheduleListActivity.this)
                    .setBackground(R.color.common_color_red)
                    .setImage(R.drawable.common_list_item_delete)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Has no effect on its own. Opening a trip on tap goes through the listener set on the adapter
     * in handleRequestScheduleInfo.
     */
    private SwipeItemClickListener mItemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
        }
    };

    /**
     * The menu is closed before dispatching, so it does not stay open while a dialog or delete
     * runs. For a type-2 row with [edit, delete], tapping delete gives menuPosition 1, which leads
     * to the delete request.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();

            // -1: the right-side swipe menu
            if (direction == -1) {
                // Position 0 is ambiguous, so it is resolved by the item's type: type "1" means
                // delete, and any other type means edit.
                if (menuPosition == 0) {
                    // Type "1" items only have the delete button
                    if ("1".equals(mDataList.get(adapterPosition).getType())) {
                        addClickedEvent("deleteitem_mytrip");
                        if (HotelApplication.getInstance().checkLogin(context)) {
                            requestDeleteTripInfo(mDataList.get(adapterPosition).getId(), adapterPosition);
                        }
                    } else {
                        addClickedEvent("edit_mytrip");
                        if (HotelApplication.getInstance().checkLogin(context)) {
                            showCreateTripDialog(mDataList.get(adapterPosition).getName(), mDataList.get(adapterPosition).getDesc(), mDataList.get(adapterPosition).getId(), false);
                        }
                    }
                } else if (menuPosition == 1) {
                    addClickedEvent("deleteitem_mytrip");
                    if (HotelApplication.getInstance().checkLogin(context)) {
                        requestDeleteTripInfo(mDataList.get(adapterPosition).getId(), adapterPosition);
                    }
                }
            }
        }
    };

    /**
     * Returns the list view found in initUI; it stays null if called before onCreate.
     */
    protected final SwipeMenuRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * A hook that is read only once, when the adapter is first created. An override changes the
     * layout of the list for the whole life of the activity.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * Reloads the list every time the activity comes to the foreground, including right after
     * onCreate. The request starts before super.onResume.
     */
    @Override
    protected void onResume() {
        requestScheduleInfo();
        super.onResume();
    }

    /**
     * When rows are already showing, they are kept and only a snackbar is shown. When the list is
     * empty, the full-screen network error replaces the spinner. The progress dialog is closed in
     * both cases.
     */
    private void showNetErrorView() {
        closeProgressDialog();
        if (!mDataList.isEmpty()) {
            SnackbarUtil.showNetError(context, mRecyclerView);
        } else {
            mCommonErrorView.showNetErrorView();
            mCommonLoadingView.hideLoadingView();
        }
    }

    /**
     * Shows the empty-state icon, message and button label in the shared error view and hides the
     * spinner. The subtitle is empty and the boolean flag is false.
     */
    private void showEmptyView() {
        mCommonLoadingView.hideLoadingView();
        mCommonErrorView.showCustomErrorView(getResources().getDrawable(R.drawable.common_error_icon),
                getResources().getString(R.string.map_trip_empty), "", false, getResources().getString(R.string.coupon_user_empty_btn));
    }

    /**
     * When rows are already loaded, this only closes the progress dialog, so the existing rows
     * stay on screen with no further notice.
     */
    private void showServerErrorView() {
        closeProgressDialog();
        if (mDataList.isEmpty()) {
            mCommonErrorView.showServerErrorView();
            mCommonLoadingView.hideLoadingView();
        }
    }

    /**
     * Called after a successful non-empty load to clear the progress dialog, the error view and
     * the spinner together.
     */
    private void hideErrorView() {
        closeProgressDialog();
        mCommonErrorView.hideErrorView();
        mCommonLoadingView.hideLoadingView();
    }
}
