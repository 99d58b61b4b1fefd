/*
 * Builds a full-width dialog anchored to the bottom of the screen that lists groups of tags. Each
 * group becomes a bold heading followed by a FlowLayout of fixed-width tag views. builder() must
 * be called first, since it creates the Dialog and the container that setCancelable,
 * changeDataSource and setTitle use. changeDataSource() rebuilds every tag view from the given
 * list. Tag taps and the cancel button are reported through OnBottomGroupListener, and the cancel
 * button also dismisses the dialog.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.bottomgroupdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.commons.views.FlowLayout;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.List;

public class CommonBottomGroupTagDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Display display;
    private View mDialogView;
    private TextView mTitleTv;
    private TextView mCancelTv;
    private LinearLayout mContainerLinear;
    private List<BottomGroupDataBean> mGroupData;
    private OnBottomGroupListener onBottomGroupListener;

    public CommonBottomGroupTagDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is read once here; builder() later uses its width as the content's minimum
        // width.
        display = wm.getDefaultDisplay();
    }

    /**
     * 创建对话框
     */
    public CommonBottomGroupTagDialog builder() {
        dialog = new Dialog(context, R.style.BottomSelectTagDialogStyle);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Bottom gravity with a MATCH_PARENT width makes the window a full-width sheet along the
        // bottom edge.
        lp.gravity = Gravity.BOTTOM;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tourist_guide, null);
        mTitleTv = (TextView) mDialogView.findViewById(R.id.sim_list_dialog_title);
        mContainerLinear = (LinearLayout) mDialogView.findViewById(R.id.bottomselect_container_linear);
        dialog.setContentView(mDialogView);
        // 最小宽度为屏幕宽度
        mDialogView.setMinimumWidth(display.getWidth());
        mCancelTv = (TextView) mDialogView.findViewById(R.id.bottomselect_cancle_tv);
        mCancelTv.setOnClickListener(this);
        return this;
    }

    /**
     * A null or empty title hides the title view. Before builder(), mTitleTv is null and the call
     * changes nothing.
     */
    public CommonBottomGroupTagDialog setTitle(String title) {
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
     * Clears the container first, so repeated calls replace the views rather than append to them.
     * A null or empty list leaves the container empty.
     */
    private void bindGroupTagItem() {
        mContainerLinear.removeAllViews();
        if (mGroupData == null || mGroupData.isEmpty()) {
            return;
        }
        for (BottomGroupDataBean bean : mGroupData) {
            TextView titleTv = new TextView(context);
            titleTv.setText(bean.getTitle());
            titleTv.setTypeface(Typeface.DEFAULT_BOLD);
            titleTv.setTextColor(context.getResources().getColor(R.color.common_black_22));
            titleTv.setTextSize(16f);
            // Adds 10 dp below each heading to separate it from its tags.
            titleTv.setPadding(0, 0, 0, DensityUtil.dip2px(context, 10f));
            mContainerLinear.addView(titleTv);

            FlowLayout flowLayout = new FlowLayout(context);
            flowLayout.setRowSpacing(DensityUtil.dip2px(context, 10f));
            flowLayout.setChildSpacing(DensityUtil.dip2px(context, 10f));
            flowLayout.setPadding(0, 0, 0, DensityUtil.dip2px(context, 14));
            mContainerLinear.addView(flowLayout);
            for (BottomGroupDataBean.TagItem tag : bean.getTagList()) {
                TextView tagTv = new TextView(context);
                // Each tag is a fixed 150 dp wide and wraps its height, so the FlowLayout fits as
                // many per row as the width allows.
                ViewGroup.LayoutParams tagParam = new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
                tagTv.setLayoutParams(tagParam);
                tagTv.setText(tag.getName());
                tagTv.setTextSize(14f);
                tagTv.setGravity(Gravity.CENTER);
                tagTv.setBackgroundResource(R.drawable.shape_grayf2_corner6_bg);
                tagTv.setTextColor(context.getResources().getColor(R.color.common_black_22));
                // The listener field is read at click time, so a listener set after
                // changeDataSource still receives taps. The dialog stays open after a tap, and the
                // boolean returned by onItemClick is ignored.
                tagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onBottomGroupListener != null) {
                            onBottomGroupListener.onItemClick(tag);
                        }
                    }
                });
                int padding = DensityUtil.dip2px(context, 9);
                tagTv.setPadding(0, padding, 0, padding);
                flowLayout.addView(tagTv);
            }
        }

    }

    /**
     * Must follow builder(), since the dialog is created there.
     */
    public CommonBottomGroupTagDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Before builder(), the listener is dropped without effect.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (dialog != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    public OnBottomGroupListener getOnBottomGroupListener() {
        return onBottomGroupListener;
    }

    public void setOnBottomGroupListener(OnBottomGroupListener onBottomGroupListener) {
        this.onBottomGroupListener = onBottomGroupListener;
    }

    /**
     * Keeps the caller's list reference and rebuilds at once. Later changes to the list show up
     * only when this is called again.
     */
    public void changeDataSource(List<BottomGroupDataBean> groupData) {
        mGroupData = groupData;
        bindGroupTagItem();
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

    /**
     * The listener's onCancelClick runs while the dialog is still showing; dismiss() follows,
     * which also fires any OnDismissListener that was set.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bottomselect_cancle_tv) {
            if (onBottomGroupListener != null) {
                onBottomGroupListener.onCancelClick();
            }
            dismiss();
        }
    }

    /**
     * Nothing in this class reads the boolean that onItemClick returns.
     */
    public interface OnBottomGroupListener {
        public boolean onItemClick(BottomGroupDataBean.TagItem tag);

        public void onCancelClick();
    }
}
