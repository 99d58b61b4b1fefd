/*
 * A GridView that always measures its height against an effectively unbounded AT_MOST limit, so it
 * grows to show every row instead of fitting the height its parent offers. Its constructors only
 * pass through.
 */
package com.brinelio.hotelmobile._widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FullGridView extends GridView {

	public FullGridView(Context context) {
		super(context);
	}

	public FullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Largest size a MeasureSpec can hold, so the grid measures all of its rows
		int heightSpec = Integer.MAX_VALUE >> 2;

		heightSpec = MeasureSpec.makeMeasureSpec(heightSpec,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}
