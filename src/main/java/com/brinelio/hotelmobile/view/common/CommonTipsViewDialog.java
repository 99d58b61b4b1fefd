/*
 * Shows a one-button notice dialog whose title and description default to the net-error strings
 * and whose button has a fixed default label. Tapping the button first calls the listener set with
 * setOnRefreshClickListener, then dismisses the dialog if it is still showing. Touching outside
 * also dismisses it, without calling the listener.
 */
package com.brinelio.hotelmobile.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

public class CommonTipsViewDialog extends CommonBaseDialog {

    public Context mContext;
    private TextView mTitle ;
    private TextView mDesc;
    private TextView mRefresh;

    private onRefreshClickListener mRefreshClickListener;

    public interface onRefreshClickListener {
        void onClick();
    }

    public CommonTipsViewDialog (Context context) {
        super(context, R.style.common_style_dialog);
        mContext = context;
        initUI();
    }

    private void initUI(){
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.common_tips_dialog_layout, null);
        mTitle = layoutView.findViewById(R.id.common_error_dialog_title);
        mDesc = layoutView.findViewById(R.id.common_error_dialog_detail);
        mRefresh =  layoutView.findViewById(R.id.common_error_dialog_retry);

        mTitle.setText(mContext.getApplicationContext().getResources().getString(R.string.common_toast_net_error));
        mDesc.setText(mContext.getApplicationContext().getResources().getString(R.string.common_toast_net_error_desc));
        // The label is a literal rather than a resource, and within this class only setmRefresh
        // can change it.
        mRefresh.setText("确定");
        mRefresh.setVisibility(View.VISIBLE);

        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshClickListener != null) {
                    mRefreshClickListener.onClick();
                }
                // The isShowing check lets the listener dismiss the dialog itself without a second
                // dismiss being sent.
                if(isShowing()) {
                    dismiss();
                }

            }
        });
        setContentView(layoutView);
        setCanceledOnTouchOutside(true);
    }


    /**
     * All three text setters ignore empty values, so the defaults set in initUI remain.
     */
    public void setmTitle (String title) {
        if(!StringUtil.isEmpty(title)){
            mTitle.setText(title);
        }

    }

    public void setmSubTitle (String subTitle) {
        if(!StringUtil.isEmpty(subTitle)){
            mDesc.setText(subTitle);
        }
    }

    public void setmRefresh (String text) {
        if(!StringUtil.isEmpty(text)){
            mRefresh.setText(text);
        }
    }

    public void setOnRefreshClickListener (onRefreshClickListener listener) {
        mRefreshClickListener = listener;
    }

}
