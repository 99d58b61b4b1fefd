/*
 * Measures the grid with an unbounded-style height so it reports the full height of all its rows.
 * This lets it sit inside a scrolling parent without scrolling itself.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DefaultGridView extends GridView {
    public DefaultGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultGridView(Context context) {
        super(context);
    }

    public DefaultGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //let the grid take the full height of all its rows
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the top two bits, so shifting Integer.MAX_VALUE right by
        // 2 gives the largest size (536870911) that fits in the remaining bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
