/*
 * Shows a bottom dialog with two tabs over one RecyclerView, listing usable or unusable coupons
 * from a CouponListBean through CouponListAdapter. builder() creates the dialog and its views and
 * selects the usable tab. changeDataSource must come after builder(), since it uses the tabs and
 * the adapter. Both lists live in this class and are handed to the adapter by reference, so
 * refilling them and calling the adapter's changeDataSource updates the shown rows. Tab switches
 * and data changes also resize the list through setDialogHeight. Item taps are passed on to
 * OnCouponListener without closing the dialog.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.couponbottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.CouponListBean;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 优惠券列表
 */
public class CouponListBottomDialog
        implements View.OnClickListener, BaseRecyclerViewAdapter.OnItemClickListener<CouponListBean.CouponBean> {
    private Context context;
    private Display display;
    private Dialog dialog;
    private LayoutInflater mInflater;
    private View mDialogView;
    private TextView mAvailableTab, mUnavailableTab;
    private RecyclerView mRecyclerView;
    private CouponListAdapter mAdapter;
    /**
     * Cleared and refilled in place by changeDataSource; the adapter holds one of these same
     * instances.
     */
    private List<CouponListBean.CouponBean> mAvailableList = new ArrayList<>(), mUnavailableList = new ArrayList<>();
    private OnCouponListener onCouponListener;

    public CouponListBottomDialog(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CouponListBottomDialog builder() {
        // Like ProvinceCityDialog, this builds a bottom-gravity dialog whose content is widened to
        // the display width below.
        dialog = new Dialog(context, R.style.BottomSelectTagDialogStyle);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_list, null);

        mDialogView.findViewById(R.id.dialog_coupon_close_iv).setOnClickListener(this);

        initCouponTab(mDialogView);

        initRecyclerView(mDialogView);

        dialog.setContentView(mDialogView);

        mDialogView.setMinimumWidth(display.getWidth());

        // The tab starts unselected, so this click runs the usable-tab branch of onClick. That
        // branch selects the tab and binds the still empty usable list, and setDialogHeight leaves
        // the size unchanged for an empty list.
        mAvailableTab.performClick();

        return this;
    }

    private void initCouponTab(View view) {
        mAvailableTab = (TextView) view.findViewById(R.id.dialog_coupon_available_tab);
        mAvailableTab.setOnClickListener(this);

        mUnavailableTab = (TextView) view.findViewById(R.id.dialog_coupon_unavailable_tab);
        mUnavailableTab.setOnClickListener(this);
    }

    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.dialog_coupon_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CouponListAdapter(context);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    public OnCouponListener getOnCouponListener() {
        return onCouponListener;
    }

    public void setOnCouponListener(OnCouponListener onCouponListener) {
        this.onCouponListener = onCouponListener;
    }

    /**
     * A null bean leaves both lists empty. Only the list of the currently selected tab is redrawn;
     * the other one is shown when its tab is tapped.
     */
    public void changeDataSource(CouponListBean couponListBean) {
        mAvailableList.clear();
        mUnavailableList.clear();
        if (couponListBean != null) {
            mAvailableList.addAll(couponListBean.getAvailableCouponList());
            mUnavailableList.addAll(couponListBean.getNoAvailableCouponList());
        }
        if (mAvailableTab.isSelected()) {
            setDialogHeight(mAvailableList);
            mAdapter.changeDataSource(mAvailableList, true);
        } else if (mUnavailableTab.isSelected()) {
            setDialogHeight(mUnavailableList);
            mAdapter.changeDataSource(mUnavailableList, false);
        }
    }

    /**
     * Sets the selected code first, so the refresh inside changeDataSource already draws that
     * coupon as selected.
     */
    public void changeDataSource(CouponListBean couponListBean, String selectCouponCode) {
        mAdapter.setSelectCouponCode(selectCouponCode);
        changeDataSource(couponListBean);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_coupon_close_iv:
                dismiss();
                break;
            case R.id.dialog_coupon_available_tab:
                // The isSelected guard skips reloading when the current tab is tapped again.
                if (!mAvailableTab.isSelected()) {
                    mAvailableTab.setSelected(true);
                    mUnavailableTab.setSelected(false);
                    setDialogHeight(mAvailableList);
                    mAdapter.changeDataSource(mAvailableList, true);
                }
                break;
            case R.id.dialog_coupon_unavailable_tab:
                if (!mUnavailableTab.isSelected()) {
                    mAvailableTab.setSelected(false);
                    mUnavailableTab.setSelected(true);
                    setDialogHeight(mUnavailableList);
                    mAdapter.changeDataSource(mUnavailableList, false);
                }
                break;
        }
    }

    /**
     * A null or empty list keeps the previous size. More than four coupons fix the list to the
     * display width and 72% of the display height; for example, a 2000 px tall display gives 1440
     * px. One to four coupons wrap their content, with a minimum height of 100 dp converted to
     * pixels.
     */
    private void setDialogHeight(List<CouponListBean.CouponBean> list) {
        if (list != null) {
            if (!list.isEmpty()) {
                if (list.size() > 4) {
                    mRecyclerView.setLayoutParams(
                            new LinearLayout.LayoutParams(display.getWidth(), (int) (display.getHeight() * 0.72)));
                } else {
                    mRecyclerView.setMinimumHeight(DensityUtil.dip2px(context, 100));
                    mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, CouponListBean.CouponBean item) {
        if (onCouponListener != null) {
            onCouponListener.onCouponSelected(item);
        }
    }

    public interface OnCouponListener {
        void onCouponSelected(CouponListBean.CouponBean item);
    }
}
