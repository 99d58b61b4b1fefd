/*
 * Shows one continent's data plans in a three-column grid and clicks the first item once each new
 * data set has been laid out. initView reads the page position, continent and SIM-card flag from
 * the arguments, builds the grid and adapter, then either fetches plans or reuses the kept list.
 * Handing data to the adapter sets mIsDataChange, which onGlobalLayout consumes once the adapter
 * has a first item view. A refresh event on EventBus reloads the list while the fragment is
 * visible, and deattachPresenter removes the layout listener and unregisters from EventBus.
 */
package com.brinelio.hotelmobile.triproaming.module.dataplan;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;
import com.brinelio.hotelmobile.triproaming.commons.views.AutoHeightViewPager;
import com.brinelio.hotelmobile.triproaming.commons.widget.instructionsdialog.DataplanInstructionDialog;
import com.brinelio.hotelmobile.triproaming.event.DataPlanEvent;
import com.brinelio.hotelmobile.triproaming.model.DataPlanModel;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataPlanListFragment extends BaseFragment implements DataplanDetailAdapter.OnDataPlanListener, ViewTreeObserver.OnGlobalLayoutListener {

    private RecyclerView mRecyclerView;
    private DataplanDetailAdapter mAdapter;
    private HomePageBean.ContinentBean mContinent;
    /**
     * Set whenever a list is handed to the adapter and cleared by onGlobalLayout after its click,
     * so the first item is clicked once per data change rather than on every layout pass.
     */
    private boolean mIsDataChange;
    private DataplanInstructionDialog mInstructionsDialog;
    /**
     * Survives view recreation; when it is non-null, initView reuses it instead of fetching again.
     */
    private List<CountryDataPlanBean> mDataList;
    private boolean mIsContainSimCard;


    @Override
    protected int getLayoutRid() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void initView(View rootView) {
        // The root view is passed to the home pager with its page position only when the host is
        // MainActivity and that pager exists.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            int position = getArguments().getInt("position");
            AutoHeightViewPager viewPager = activity.getHomePageViewPager();
            if (viewPager != null) {
                viewPager.setViewPosition(rootView, position);
            }
        }
        mContinent = (HomePageBean.ContinentBean) getArguments().getSerializable("data");
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Panel items span all three columns, so each panel fills a whole row while every
                // other item takes one column.
                if (mAdapter.getItemViewType(position) == DataplanDetailAdapter.TYPE_PANEL) {
                    return 3;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        int spaceValues = DensityUtil.dip2px(getActivity(), 10);
        mRecyclerView.setPadding(spaceValues, 0, spaceValues, 0);
        mRecyclerView.setClipToPadding(false);
        // Removed again in deattachPresenter.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mIsContainSimCard = getArguments().getBoolean("is_contain_card");
        mAdapter = new DataplanDetailAdapter(getActivity(), Glide.with(this), mIsContainSimCard);
        mAdapter.setOnDataPlanListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // The first creation fetches from the network; a later one prunes and shows the kept list
        // and sets the flag, so the first item is still clicked after layout.
        if (mDataList == null){
            loadDataPlanList();
        }else {
            resetData();
            mAdapter.changeDataSource(mDataList);
            mIsDataChange = true;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Removes in place every entry whose isShowingDataPlan is true, going through the iterator so
     * removal during the walk raises no ConcurrentModificationException; for example [A, B
     * showing, C] becomes [A, C].
     */
    private void resetData() {
        Iterator<CountryDataPlanBean> iterator = mDataList.iterator();
        while (iterator.hasNext()){
            CountryDataPlanBean dataPlanBean = iterator.next();
            if (dataPlanBean.isShowingDataPlan()){
                iterator.remove();
            }
        }
    }


    private void loadDataPlanList() {

        // A SIM card in the arguments maps to request type 0, none to type 1.
        int type;
        if (mIsContainSimCard) {
            type = 0;
        } else {
            type = 1;
        }
        DataPlanModel.getContinentDataPlan(getActivity(), mContinent.getId(), type, new MyObserver<List<CountryDataPlanBean>>(getActivity(), false) {
            @Override
            public void onSuccess(int code, String message, List<CountryDataPlanBean> t) {
                // A null result leaves the current list, adapter and flag as they were.
                if (t == null){
                    return;
                }
                mDataList = t;
                mAdapter.changeDataSource(mDataList);
                mIsDataChange = true;
            }

            @Override
            public void onFail(int code, String message, List<CountryDataPlanBean> t) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataPlanEventListener(DataPlanEvent event) {

        switch (event.type) {
            case "homepage_dataplan_refresh":
                // Hidden instances ignore the event, so only the page on screen refetches.
                if (isVisible()) {
                    loadDataPlanList();
                }

                break;
        }
    }


    @Override
    protected void deattachPresenter() {
        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onPurchaseClick(CountryDataPlanBean.DataPlanBean dataPlanBean) {

        return false;
    }

    @Override
    public void onInstructionClick() {
        // Nothing opens when the shared instruction text is empty; otherwise the dialog is built
        // once and reused, and its text is set again after each show so later changes to the
        // shared string appear.
        if (TextUtils.isEmpty(HomepageFragment.DATAPLAN_INSTRUCTIONS)) {
            return;
        }
        if (mInstructionsDialog == null) {
            mInstructionsDialog = new DataplanInstructionDialog(getActivity(), HomepageFragment.DATAPLAN_INSTRUCTIONS).builder();
        }
        mInstructionsDialog.show();
        mInstructionsDialog.setInstructionsStr(HomepageFragment.DATAPLAN_INSTRUCTIONS);
    }


    @Override
    public void onGlobalLayout() {
        // If the first item view does not exist yet, the flag stays set and a later layout pass
        // tries again.
        if (mIsDataChange && mAdapter.getFirstItemView() != null) {
            mIsDataChange = false;
            mAdapter.getFirstItemView().performClick();
        }
    }
}
