/*
 * Turns the XRecyclerView arrow header into a fixed 46dp header that shows only its status text.
 * It sets its own release-to-refresh label and makes the pull move faster than the finger.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

public class ProgressBarRefreshHeader extends ArrowRefreshHeader {

    private TextView mStateTv;
    private View mArrowView;

    public ProgressBarRefreshHeader(Context context) {
        super(context);
        initRefreshViewState();
    }

    public ProgressBarRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRefreshViewState();
    }

    /**
     * Hides the time, arrow and progress views and pins the content height. mMeasuredHeight gets
     * the same value, so the header's full height matches the pinned layout height.
     */
    private void initRefreshViewState() {
        mStateTv = (TextView) findViewById(R.id.refresh_status_textview);
        findViewById(R.id.header_refresh_time_container).setVisibility(GONE);
        mArrowView = findViewById(R.id.listview_header_arrow);
        mArrowView.setVisibility(GONE);
        findViewById(R.id.listview_header_progressbar).setVisibility(GONE);
        int height = DensityUtil.dip2px(getContext(), 46);
        ((RelativeLayout) findViewById(R.id.listview_header_content)).getLayoutParams().height =
                height;
        mMeasuredHeight = height;
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        // The arrow is hidden again after every state change, so it stays invisible whatever super
        // changed.
        mArrowView.setVisibility(GONE);
        if (state == STATE_RELEASE_TO_REFRESH) {
            mStateTv.setText(getResources().getString(R.string.str_release_to_refresh));
        }
    }

    @Override
    public void onMove(float offSet) {
        // The pull distance is multiplied by 3/1.6 = 1.875, so a 16px drag moves the header 30px.
        super.onMove(3 * offSet / 1.6f);
    }
}
