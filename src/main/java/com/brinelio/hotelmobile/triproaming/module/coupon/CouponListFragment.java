/*
 * Shows one category of the user's coupons in a vertical list. initView reads the category from
 * the fragment arguments, builds the RecyclerView with an adapter for that category, and registers
 * on the default EventBus. initData then requests coupons for the same category and hands the
 * result to the adapter. A CommonEvent of type "coupon_refresh" reloads the list, and
 * deattachPresenter unregisters from the bus.
 */
package com.brinelio.hotelmobile.triproaming.module.coupon;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.bean.CouponListBean;
import com.brinelio.hotelmobile.triproaming.event.CommonEvent;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponListFragment extends BaseFragment {
    /**
     * These values are passed as the "type" argument, sent as a string to filter the request, and
     * read by CouponListAdapter to choose the card styling.
     */
    public static final int TYPE_AVAILABLE_COUPON = 0;
    public static final int TYPE_USED_COUPON = 1;
    public static final int TYPE_EXPIRE_COUPON = 2;

    private int mType;
    private CouponListAdapter mAdapter;

    @Override
    protected int getLayoutRid() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void initView(View rootView) {
        // Needs arguments set through setArguments, as MyCouponActivity's initFragment does. A
        // missing "type" key gives 0, the available list.
        mType = getArguments().getInt("type");
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 12 dp converted to pixels, used both for the list padding and for the gaps between
        // cards.
        int padding = DensityUtil.dip2px(getActivity(), 12.0F);
        recyclerView.setPadding(padding, padding, padding, padding);
        // A transparent decoration of the same size spaces the cards apart without drawing a
        // visible line.
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(getResources().getColor(R.color.transparent), padding, padding);
        recyclerView.addItemDecoration(itemDecoration);
        mAdapter = new CouponListAdapter(getActivity(),mType);
        recyclerView.setAdapter(mAdapter);
        // Must be registered before a "coupon_refresh" event is posted, or that event is missed.
        // It pairs with the unregister in deattachPresenter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        loadMyCouponList();
    }

    private void loadMyCouponList() {
        // The type is sent as its decimal string, for example 2 becomes "2".
        UserModel.getMyCouponList(getActivity(), String.valueOf(mType), new MyObserver<List<CouponListBean.CouponBean>>(getActivity()) {
            @Override
            public void onSuccess(int resultCode, String resultMessage, List<CouponListBean.CouponBean> data) {
                // Replaces the adapter's whole data set with the list the server returned.
                mAdapter.changeDataSource(data);
            }

            @Override
            public void onFail(int resultCode, String resultMessage, List<CouponListBean.CouponBean> data) {
                showToast(resultMessage);
            }

            @Override
            public void onError(Throwable e, String err) {
                showToast(err);
            }
        });
    }

    /**
     * Runs on the main thread because it starts a request that ends by updating the adapter.
     * Events of any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponEvent(CommonEvent event) {
        if ("coupon_refresh".equals(event.type)){
            loadMyCouponList();
        }
    }

    @Override
    protected void deattachPresenter() {
        EventBus.getDefault().unregister(this);
    }
}
