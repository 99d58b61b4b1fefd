/*
 * Provides an in-page error or empty-state panel with an icon, a title, a detail line and a retry
 * button, inflated once into this LinearLayout. Each show method fills those child views for one
 * case, decides which of them are visible, wires the retry button and makes the panel visible.
 * hideErrorView removes the panel from layout with GONE. Every retry click goes through the single
 * listener set with setonRefreshClickListener, which is read at click time, so it may be set
 * before or after a show call. All show methods share the same child views, so each call leaves
 * behind any property it does not set itself.
 */
package com.brinelio.hotelmobile.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

/**
 * 错误视图容器
 */
public class CommonErrorView extends LinearLayout {
    public View mRootView;
    public ImageView mErrorIv;
    public TextView mErrorTitleTv;
    public TextView mErrorDetailTv;
    public TextView mRetryBtn;
    /**
     * The retry button of every show method calls this listener; it may stay null, in which case a
     * retry tap does nothing.
     */
    public onRefreshClickListener mRefreshClickListener;

    public interface onRefreshClickListener {
        void onClick();
    }
    public CommonErrorView(Context context) {
        this(context, null);
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        // Inflating with this view as the parent attaches the layout's views directly inside it,
        // so mRootView is this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.common_error_layout, this);
        mErrorIv = mRootView.findViewById(R.id.common_error_icon);
        mErrorTitleTv = mRootView.findViewById(R.id.common_error_title);
        mErrorDetailTv = mRootView.findViewById(R.id.common_error_detail);
        mRetryBtn = mRootView.findViewById(R.id.common_error_retry);

        // Setting even a null click listener makes the view clickable, so taps on the panel are
        // consumed here instead of reaching views behind it.
        this.setOnClickListener(null);
    }

    public void hideErrorView() {
        setVisibility(GONE);
    }

    //数据为空
    public void showDataEmptyView () {
        mErrorIv.setImageDrawable(getResources().getDrawable(R.drawable.common_scheduled_empty_icon));
        // The title is hidden here. Some other show methods set title text without making it
        // visible again.
        mErrorTitleTv.setVisibility(GONE);
        mErrorDetailTv.setText(getResources().getString(R.string.common_toast_data_empty_desc));
        mErrorDetailTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_c6));
        // The data-empty case uses its own retry label and the lighter c6 detail color. It is the
        // only show method that sets a background color, and the others leave that color as it is.
        mRetryBtn.setVisibility(VISIBLE);
        mRetryBtn.setText(getResources().getString(R.string.common_toast_data_empty_refresh_again));
        mRetryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshClickListener != null) {
                    mRefreshClickListener.onClick();
                }
            }
        });
        setBackgroundColor(getResources().getColor(R.color.common_bg_color_gray));
        setVisibility(VISIBLE);
    }
    /**
     * 网络错误视图
     */
    public void showNetErrorView () {
        // Icon, texts and retry button are set, and title and detail are made visible.
        mErrorIv.setImageDrawable(getResources().getDrawable(R.drawable.common_error_icon));
        mErrorTitleTv.setText(getResources().getString(R.string.common_toast_net_error));
        mErrorTitleTv.setVisibility(VISIBLE);
        mErrorDetailTv.setVisibility(VISIBLE);
        mErrorDetailTv.setText(getResources().getString(R.string.common_toast_net_error_desc));
        // The color is set again here because showDataEmptyView changes it to c6.
        mErrorDetailTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
        mRetryBtn.setVisibility(VISIBLE);
        mRetryBtn.setText(getResources().getString(R.string.common_toast_refresh_again));
        mRetryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshClickListener != null) {
                    mRefreshClickListener.onClick();
                }
            }
        });
        setVisibility(VISIBLE);
    }

    /**
     * 服务器错误视图
     */
    public void showServerErrorView () {
        mErrorIv.setImageDrawable(getResources().getDrawable(R.drawable.common_error_icon));
        mErrorTitleTv.setVisibility(VISIBLE);
        mErrorDetailTv.setVisibility(VISIBLE);
        mErrorTitleTv.setText(getResources().getString(R.string.common_toast_server_error));
        mErrorDetailTv.setText(getResources().getString(R.string.common_toast_server_error_desc));
        mErrorDetailTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
        mRetryBtn.setVisibility(VISIBLE);
        mRetryBtn.setText(getResources().getString(R.string.common_toast_refresh_again));
        // Each call replaces the previous click listener with a new one, so the button never holds
        // more than one.
        mRetryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshClickListener != null) {
                    mRefreshClickListener.onClick();
                }
            }
        });

        setVisibility(VISIBLE);
    }

    /**
     * Variant for a message from the caller. A non-empty text becomes the title and hides the
     * detail line, while an empty one falls back to the default server-error title and detail.
     * Example: ("Room sold out", false) shows that title alone with no retry button.
     */
    public void showServerErrorView (String text, boolean hasRetry) {
        mErrorIv.setImageDrawable(getResources().getDrawable(R.drawable.common_error_icon));
        mErrorTitleTv.setText(getResources().getString(R.string.common_toast_server_error));
        mErrorDetailTv.setText(getResources().getString(R.string.common_toast_server_error_desc));
        mErrorDetailTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));

        if(!StringUtil.isEmpty(text)) {
            mErrorTitleTv.setText(text);
            mErrorDetailTv.setVisibility(GONE);
        } else {
            mErrorTitleTv.setText(getResources().getString(R.string.common_toast_server_error));
            mErrorDetailTv.setText(getResources().getString(R.string.common_toast_server_error_desc));
            mErrorDetailTv.setVisibility(VISIBLE);
        }

        if(hasRetry) {
            mRetryBtn.setVisibility(VISIBLE);
            mRetryBtn.setText(getResources().getString(R.string.common_toast_refresh_again));
            mRetryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRefreshClickListener != null) {
                        mRefreshClickListener.onClick();
                    }
                }
            });
        } else {
            // With hasRetry false the button is hidden; its earlier click listener stays attached
            // but cannot be tapped.
            mRetryBtn.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    /**
     * An empty title or detail hides that view. A non-empty one sets the text and shows that view.
     * retryText is used only when hasRetry is true.
     */
    public void showCustomErrorView (Drawable errorIcon, String errorTitle, String errorDetail, boolean hasRetry, String retryText) {
        // The icon is set as given, so a null drawable clears the image.
        mErrorIv.setImageDrawable(errorIcon);
        if (!StringUtil.isEmpty(errorTitle)) {
            mErrorTitleTv.setText(errorTitle);
            mErrorTitleTv.setVisibility(VISIBLE);
        } else {
            mErrorTitleTv.setVisibility(GONE);
        }
        if (!StringUtil.isEmpty(errorDetail)) {
            mErrorDetailTv.setText(errorDetail);
            mErrorDetailTv.setVisibility(VISIBLE);
        } else {
            mErrorDetailTv.setVisibility(GONE);
        }

        mErrorDetailTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));

        if (hasRetry) {
            mRetryBtn.setVisibility(VISIBLE);
            // retryText is applied as given, so a null or empty value leaves the button with no
            // label.
            mRetryBtn.setText(retryText);
            mRetryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRefreshClickListener != null) {
                        mRefreshClickListener.onClick();
                    }
                }
            });
        } else {
            mRetryBtn.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Only stores the listener; the retry buttons read this field when clicked.
     */
    public void setonRefreshClickListener(onRefreshClickListener listener) {
        mRefreshClickListener = listener;
    }
}
