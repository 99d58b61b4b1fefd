/*
 * Shows a confirm dialog with a title, a description and left and right text buttons, built once
 * in initUI from a layout. Either button first closes the dialog if it is showing, then tells the
 * listener set with setOnRefreshClickListener which side was tapped. Touching outside also closes
 * it, without calling the listener.
 */
package com.brinelio.hotelmobile.view.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

public class CommonConfirmViewDialog extends CommonBaseDialog {

    public Context mContext;
    private TextView mTitle ;
    private TextView mDesc;
    private TextView mLeftTv;
    private TextView mRightTv;

    private OnButtonClickListener mRefreshClickListener;

    public interface OnButtonClickListener {
        public void onLeftTvClick();

        void onRightTvClick();
    }

    public CommonConfirmViewDialog (Context context) {
        super(context, R.style.common_style_dialog);
        mContext = context;
        initUI();
    }

    private void initUI(){
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.common_logout_dialog_layout, null);
        mTitle = layoutView.findViewById(R.id.common_error_dialog_title);
        mDesc = layoutView.findViewById(R.id.common_error_dialog_detail);
        mLeftTv =  layoutView.findViewById(R.id.common_dialog_left_tv);
        mRightTv = layoutView.findViewById(R.id.common_dialog_right_tv);
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs after the dialog is
                // already closed.
                if(isShowing()) {
                    dismiss();
                }
                if (mRefreshClickListener != null) {
                    mRefreshClickListener.onRightTvClick();
                }
            }
        });
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()) {
                    dismiss();
                }
                if (mRefreshClickListener != null) {
                    mRefreshClickListener.onLeftTvClick();
                }
            }
        });
        setContentView(layoutView);
        setCanceledOnTouchOutside(true);
    }


    public void setmTitle (String title) {
        // A title that StringUtil.isEmpty rejects leaves the text already in the layout, and the
        // same rule applies to the subtitle.
        if(!StringUtil.isEmpty(title)){
            mTitle.setText(title);
        }

    }

    public void setmSubTitle (String subTitle) {
        if(!StringUtil.isEmpty(subTitle)){
            mDesc.setText(subTitle);
        }
    }

    /**
     * Unlike setmTitle and setmSubTitle, the button setters apply any text, including an empty
     * one.
     */
    public void setmRightTv (String text) {
        mRightTv.setText(text);
    }

    public void setRightTv(String text,String color) {
        // Color.parseColor accepts forms such as "#FF6600" and throws IllegalArgumentException on
        // an unknown string, in which case the text is not changed.
        mRightTv.setTextColor(Color.parseColor(color));
        mRightTv.setText(text);
    }

    public void setLeftTv(String content) {
        mLeftTv.setText(content);
    }

    public void setOnRefreshClickListener (OnButtonClickListener refreshClickListener) {
        mRefreshClickListener = refreshClickListener;
    }

}
