/*
 * Shows a network-error dialog preset with the net-error title, description and retry label from
 * string resources, plus an icon and a close button. The close button just dismisses. The retry
 * button only calls the listener set with setOnRefreshClickListener and leaves the dialog open, so
 * closing it after a retry is up to the caller. Touching outside also dismisses it. The setters
 * change the preset content only when given a non-empty value.
 */
package com.brinelio.hotelmobile.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

public class CommonNetErrorDialog extends CommonBaseDialog {

    public Context mContext;
    private TextView mTitle;
    private TextView mDesc;
    private ImageView mIcon;
    private TextView mRefresh;
    private ImageView mCloseBtn;

    private onRefreshClickListener mRefreshClickListener;

    public interface onRefreshClickListener {
        void onClick();
    }

    public CommonNetErrorDialog(Context context) {
        super(context, R.style.common_style_dialog);
        mContext = context;
        initUI();
    }

    private void initUI() {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.common_error_dialog_layout, null);
        mTitle = layoutView.findViewById(R.id.common_error_dialog_title);
        mDesc = layoutView.findViewById(R.id.common_error_dialog_detail);
        mIcon = layoutView.findViewById(R.id.common_error_dialog_icon);
        mCloseBtn = layoutView.findViewById(R.id.common_error_dialog_close);
        mRefresh = layoutView.findViewById(R.id.common_error_dialog_retry);

        // The texts come from the application context's resources, so the defaults are in place
        // before any setter runs.
        mTitle.setText(mContext.getApplicationContext().getResources().getString(R.string.common_toast_net_error));
        mDesc.setText(mContext.getApplicationContext().getResources().getString(R.string.common_toast_net_error_desc));
        mRefresh.setText(mContext.getApplicationContext().getResources().getString(R.string.common_toast_refresh_again));
        mRefresh.setVisibility(View.VISIBLE);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshClickListener != null) {
                    mRefreshClickListener.onClick();
                }
            }
        });
        setContentView(layoutView);
        setCanceledOnTouchOutside(true);
    }

    public void setmTitle(String title) {
        if (!StringUtil.isEmpty(title)) {
            mTitle.setText(title);
        }

    }

    public void setmSubTitle(String subTitle) {
        if (!StringUtil.isEmpty(subTitle)) {
            mDesc.setText(subTitle);
        }
    }

    public void setmRefresh(String text) {
        if (!StringUtil.isEmpty(text)) {
            mRefresh.setText(text);
        }
    }

    /**
     * A null drawable is ignored, so the icon from the layout stays.
     */
    public void setmIcon(Drawable drawable) {
        if (drawable != null) {
            mIcon.setImageDrawable(drawable);
        }
    }

    public void setIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden icon also gives up its space in the layout.
        mIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stores the listener; the retry button reads this field when clicked, so with a null
     * listener a retry tap does nothing.
     */
    public void setOnRefreshClickListener(onRefreshClickListener listener) {
        mRefreshClickListener = listener;
    }

}
