/*
 * Builds a bottom-anchored selection dialog that lists SelectTagBean titles through a
 * SelectTagListAdapter, with a single cancel/confirm button below the list. builder() must run
 * first, because it creates the Dialog, inflates the layout and wires the views. setTitle,
 * setConfirmButton, setCancelable and the changeDataSource overloads all rely on what builder()
 * set up. Taps on rows and on the button go to the registered OnItemClickListener; a false return,
 * or no listener at all, dismisses the dialog, while true keeps it open. The caller's list stays
 * in mTextLists for position lookups, while the adapter shows its own copy.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.List;

/**
 * 初始化列表类型弹框
 */

public class CommonBottomTextSelectDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private Dialog dialog;
    private Display display;
    private View mDialogView, mDividerView;
    private TextView mTitleTv, mCancelTv;
    private ListView mDialogContent;
    private SelectTagListAdapter mAdapter;
    private OnItemClickListener onItemClickListener;
    /**
     * The caller's list, used by onItemClick to map a tapped position back to its bean and by
     * setDialogHeight to size the list; each changeDataSource overload replaces it together with
     * the adapter's copy.
     */
    private List<SelectTagBean> mTextLists;
    /**
     * Tag passed back through onItemClick; it stays 0 unless the three-argument changeDataSource
     * sets it.
     */
    private int mType;

    /**
     *
     * @param context
     * @param textLists 数据源
     */
    public CommonBottomTextSelectDialog(Context context, List<SelectTagBean> textLists) {
        this.context = context;
        this.mTextLists = textLists;
        // The default display's width later becomes the dialog view's minimum width in builder().
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    // 初始
    public CommonBottomTextSelectDialog builder() {
        dialog = new Dialog(context, R.style.BottomSelectTagDialogStyle);
        // Gravity BOTTOM anchors the window to the bottom edge of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_select_text_list, null);
        mTitleTv = mDialogView.findViewById(R.id.sim_list_dialog_title);
        mDialogContent = (ListView) mDialogView.findViewById(R.id.bottomselect_content_lv);
        mDialogContent.setOnItemClickListener(this);

        mAdapter = new SelectTagListAdapter(context);
        mDialogContent.setAdapter(mAdapter);
        // The adapter copies the entries into its own list and clears any selection here.
        mAdapter.changeDataSource(mTextLists);

        dialog.setContentView(mDialogView);

        // A minimum width equal to the full display width makes the sheet span the screen.
        mDialogView.setMinimumWidth(display.getWidth());
        mDividerView = mDialogView.findViewById(R.id.bottomselect_confirm_divider);
        mCancelTv = mDialogView.findViewById(R.id.bottomselect_cancle_tv);
        mCancelTv.setOnClickListener(this);

        // Sizes the list from mTextLists; the changeDataSource overloads call this again after
        // each data swap.
        setDialogHeight();
        return this;
    }

    /**
     * Caps the list height: with more than five entries the height is fixed at
     * DensityUtil.dip2px(context, 232), from 4 × 58, so the remaining rows scroll. Five or fewer
     * entries wrap their content. A null or empty list leaves the current layout params untouched.
     */
    private void setDialogHeight() {
        if (mTextLists != null && !mTextLists.isEmpty()) {
            if (mTextLists.size() > 5) {//显示4个item/选项
                mDialogContent.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 4 * 58)));
            } else {
                mDialogContent.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * A null or empty title hides the title row; before builder() the view is null and the call
     * does nothing.
     */
    public CommonBottomTextSelectDialog setTitle(String title) {
        if (mTitleTv != null) {
            if (!TextUtils.isEmpty(title)) {
                mTitleTv.setText(title);
                mTitleTv.setVisibility(View.VISIBLE);
            } else {
                mTitleTv.setVisibility(View.GONE);
            }
        }

        return this;
    }

    /**
     * 设置取消/确定按钮的内容，颜色，背景色
     *
     * @param text
     * @param textColor
     * @param backgroundColor
     * @param isCancelBtn
     * @return
     */
    public CommonBottomTextSelectDialog setConfirmButton(String text, int textColor, int backgroundColor, boolean isCancelBtn) {
        // Uses views from builder(), so calling this earlier throws a NullPointerException. The
        // same TextView serves as cancel or confirm button, and the divider shows only when
        // isCancelBtn is true.
        mDividerView.setVisibility(isCancelBtn ? View.VISIBLE : View.GONE);
        mCancelTv.setText(text);
        mCancelTv.setBackgroundColor(backgroundColor);
        mCancelTv.setTextColor(textColor);
        return this;
    }

    /**
     * 设置列表被选中的item
     */
    public void setSelectedItem(SelectTagBean bean) {
        // Before builder() there is no adapter, so the call is ignored.
        if (mAdapter != null) {
            mAdapter.setSelectedItem(bean);
        }
    }

    public CommonBottomTextSelectDialog setCancelable(boolean isCancel) {
        // dialog is created in builder(), so this also needs builder() first.
        dialog.setCancelable(isCancel);
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void changeDataSource(List<SelectTagBean> textLists) {
        if (mAdapter != null) {
            // Until builder() has created the adapter the whole update is dropped, mTextLists
            // included. This overload also clears the highlighted selection.
            this.mTextLists = textLists;
            mAdapter.changeDataSource(textLists);
            setDialogHeight();
        }
    }

    public void changeDataSource(List<SelectTagBean> textLists, String selectedItem) {
        if (mAdapter != null) {
            this.mTextLists = textLists;
            mAdapter.changeDataSource(textLists, selectedItem);
            setDialogHeight();
        }
    }

    /**
     * 当列表有多个功能操作时，需要type区分，默认增加此方法，不影响旧的业务调用
     */
    public void changeDataSource(int type, List<SelectTagBean> textLists, String selectedItem) {
        // The type is stored even when the adapter does not exist yet, but the list is not.
        this.mType = type;
        if (mAdapter != null) {
            this.mTextLists = textLists;
            mAdapter.changeDataSource(textLists, selectedItem);
            setDialogHeight();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // The isShowing guard makes repeated show calls harmless.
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
        int id = view.getId();
        // Only the cancel/confirm TextView registers this class as its click listener.
        if (id == R.id.bottomselect_cancle_tv) {
            onCancelClick();
        }
    }

    private void onCancelClick() {
        if (onItemClickListener != null) {
            // A true return keeps the dialog open; false, or no listener, closes it.
            if (!onItemClickListener.onCancelClick()) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes mTextLists, which lines up with the adapter rows because every
        // changeDataSource call feeds both from the same list.
        SelectTagBean bean = mTextLists.get(position);
        if (onItemClickListener != null) {
            if (!onItemClickListener.onItemClick(mType, bean)) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    /**
     * 功能说明: item的点击事件监听
     */
    public interface OnItemClickListener {
        // 返回true不隐藏弹框
        boolean onItemClick(int type, SelectTagBean bean);

        /**
         * Same contract as onItemClick: true keeps the dialog open.
         */
        boolean onCancelClick();
    }
}
