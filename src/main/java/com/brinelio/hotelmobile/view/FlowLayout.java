package com.brinelio.hotelmobile.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row-wrapping layout of the hotel screens: children go left to right and wrap to a new row at the
 * right edge. The gaps between children come from the children's own margins only (the callers
 * add right and bottom margins to each label), so the spacing of the shared flow layout is zero.
 */
public class FlowLayout extends com.brinelio.hotelmobile.triproaming.commons.views.FlowLayout {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildSpacing(0);
        setRowSpacing(0);
    }
}
