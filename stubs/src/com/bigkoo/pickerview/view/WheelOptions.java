// Stand-in for the Android-PickerView library (not served): the wheels of an OptionsPickerView,
// here up to three android.widget.NumberPickers side by side. Level 2 shows the values that
// belong to the level-1 value, level 3 those of the level-1/level-2 pair; a level without values
// is hidden. Values are shown with toString().
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class WheelOptions<T> {
    private final PickerOptions mOptions;
    private final LinearLayout mView;
    private final NumberPicker mPicker1;
    private final NumberPicker mPicker2;
    private final NumberPicker mPicker3;

    private List<T> mItems1;
    private List<List<T>> mItems2;
    private List<List<List<T>>> mItems3;

    WheelOptions(Context context, PickerOptions options) {
        mOptions = options;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER);
        mPicker1 = addPicker(context);
        mPicker2 = addPicker(context);
        mPicker3 = addPicker(context);

        mPicker1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            updateLevel2(mOptions.restoreItem ? 0 : mPicker2.getValue());
            updateLevel3(mOptions.restoreItem ? 0 : mPicker3.getValue());
        });
        mPicker2.setOnValueChangedListener((picker, oldVal, newVal) ->
                updateLevel3(mOptions.restoreItem ? 0 : mPicker3.getValue()));
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 29) {
            if (mOptions.textColorCenter != 0) {
                picker.setTextColor(mOptions.textColorCenter);
            }
            if (mOptions.textSizeContent > 0) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        mOptions.textSizeContent, context.getResources().getDisplayMetrics()));
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mView.addView(picker, lp);
        return picker;
    }

    void setPicker(List<T> items1, List<List<T>> items2, List<List<List<T>>> items3) {
        mItems1 = items1;
        mItems2 = items2;
        mItems3 = items3;
        setItems(mPicker1, items1, mOptions.option1, mOptions.cyclic1);
        updateLevel2(mOptions.option2);
        updateLevel3(mOptions.option3);
    }

    void setCurrentItems(int option1, int option2, int option3) {
        setItems(mPicker1, mItems1, option1, mOptions.cyclic1);
        updateLevel2(option2);
        updateLevel3(option3);
    }

    private void updateLevel2(int select) {
        setItems(mPicker2, itemAt(mItems2, selected(mPicker1)), select, mOptions.cyclic2);
    }

    private void updateLevel3(int select) {
        setItems(mPicker3, itemAt(itemAt(mItems3, selected(mPicker1)), selected(mPicker2)), select,
                mOptions.cyclic3);
    }

    private static <E> E itemAt(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** The picker's value, or -1 while it is hidden. */
    private static int selected(NumberPicker picker) {
        return picker.getVisibility() == View.VISIBLE ? picker.getValue() : -1;
    }

    private void setItems(NumberPicker picker, List<T> items, int select, boolean cyclic) {
        if (items == null || items.isEmpty()) {
            picker.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        // The old texts go first, so the range and the texts never disagree.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.max(0, Math.min(texts.length - 1, select)));
        picker.setWrapSelectorWheel(cyclic);
        picker.setVisibility(View.VISIBLE);
    }

    LinearLayout getView() {
        return mView;
    }

    /** The selected index of each level; 0 for a level that is not shown. */
    int[] getCurrentItems() {
        return new int[] {Math.max(0, selected(mPicker1)), Math.max(0, selected(mPicker2)),
                Math.max(0, selected(mPicker3))};
    }
}
