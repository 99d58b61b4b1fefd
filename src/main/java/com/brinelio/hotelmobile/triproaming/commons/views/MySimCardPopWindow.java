/*
 * Shows a popup that lists SIM numbers from SimCardBean items as tappable text rows, or a tip
 * message in their place. bindMySimCardView builds one row per item and records in mHasSimCard
 * whether any were built. setTipsMsg reads that flag when the message is cleared, to decide
 * between the default header and hiding everything. The constructor binds the initial list, and
 * setSimCardData rebuilds the rows and then resets the tip. A tap on a row reports that row's
 * number to the optional listener.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.SimCardBean;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.List;

public class MySimCardPopWindow extends PopupWindow {

    private LayoutInflater mInflater;

    private TextView mTipsTv;
    private final LinearLayout mSimCardLinear;

    private List<SimCardBean> mDataList;
    private OnSimCardClickListener onSimCardClickListener;
    private Activity mContext;
    /**
     * This flag is written on every bind and read by setTipsMsg(null), so it must be updated
     * before the tip is reset.
     */
    private boolean mHasSimCard;

    public MySimCardPopWindow(Activity mContext, List<SimCardBean> mDataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDataList = mDataList;

        View view = mInflater.inflate(R.layout.popup_my_simcard, null);

        mTipsTv = (TextView) view.findViewById(R.id.popup_tips_tv);
        mSimCardLinear = view.findViewById(R.id.popup_simcard_linear);

        // The views are found on the inflated tree before it becomes the content view, so the rows
        // can be built first.
        bindMySimCardView();

        setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setSimCardData(List<SimCardBean> mDataList) {
        this.mDataList = mDataList;
        // Old rows are removed so they do not pile up, and setTipsMsg(null) then shows the default
        // header, or hides everything if the new list is empty.
        mSimCardLinear.removeAllViews();
        bindMySimCardView();
        setTipsMsg(null);
    }

    public List<SimCardBean> getSimCardData() {
        return mDataList;
    }

    private void bindMySimCardView() {
        // A null or empty list hides both the tip and the list container and adds no rows.
        if (mDataList == null || mDataList.isEmpty()) {
            mHasSimCard = false;
            mTipsTv.setVisibility(View.GONE);
            mSimCardLinear.setVisibility(View.GONE);
            return;
        }
        mHasSimCard = true;
        mSimCardLinear.setVisibility(View.VISIBLE);
        // The 6 dp padding is converted to pixels once, before the loop, and reused for the top
        // and bottom of every row.
        final int padding = DensityUtil.dip2px(mContext, 6);
        // simCard is final so each anonymous click listener captures its own item and reports that
        // row's number.
        for (final SimCardBean simCard : mDataList) {
            TextView simCardTv = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            simCardTv.setLayoutParams(layoutParams);
            simCardTv.setTextColor(mContext.getResources().getColor(R.color.common_black_22));
            simCardTv.setTextSize(16);
            simCardTv.setPadding(0, padding, 0, padding);
            simCardTv.setText(simCard.getSim_number());
            simCardTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after the rows
                    // were built still gets the clicks.
                    if (onSimCardClickListener != null) {
                        onSimCardClickListener.onSimCardClick(simCard.getSim_number());
                    }
                }
            });
            mSimCardLinear.addView(simCardTv);
        }
    }

    public OnSimCardClickListener getOnSimCardClickListener() {
        return onSimCardClickListener;
    }

    public void setOnSimCardClickListener(OnSimCardClickListener onSimCardClickListener) {
        this.onSimCardClickListener = onSimCardClickListener;
    }

    public void setTipsMsg(String msg) {
        // A non-null message hides the list and shows the text in red, even when cards are bound.
        if (msg != null) {
            mSimCardLinear.setVisibility(View.GONE);
            mTipsTv.setVisibility(View.VISIBLE);
            mTipsTv.setText(msg);
            mTipsTv.setTextColor(mContext.getResources().getColor(R.color.common_red_f9));
        } else {
            // Clearing the message brings back the list with the grey default header only if cards
            // exist; otherwise both views stay hidden.
            if (mHasSimCard) {
                mSimCardLinear.setVisibility(View.VISIBLE);
                mTipsTv.setVisibility(View.VISIBLE);
                mTipsTv.setTextColor(mContext.getResources().getColor(R.color.common_gray_99));
                mTipsTv.setText(R.string.str_my_sim_card);
            } else {
                mTipsTv.setVisibility(View.GONE);
                mSimCardLinear.setVisibility(View.GONE);
            }
        }
    }

    public interface OnSimCardClickListener {
        void onSimCardClick(String simCardNumber);
    }
}
