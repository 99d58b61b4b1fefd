package com.brinelio.hotelmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all of its rows, for a list placed inside a ScrollView: it takes the
 * full height of its content and leaves scrolling to the enclosing view.
 */
public class DefaultListView extends ListView {

    public DefaultListView(Context context) {
        super(context);
    }

    public DefaultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec can carry; AT_MOST makes the list
        // report the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
