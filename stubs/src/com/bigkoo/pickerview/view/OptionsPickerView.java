// Stand-in for the Android-PickerView library (not served): a small working options picker. A
// title bar (cancel, title, confirm) above one to three linked wheels (WheelOptions), shown in a
// Dialog at the bottom of the screen. A click on the view tagged "submit" gives the selected
// indexes to the OnOptionsSelectListener and closes the picker; one tagged "cancel" only closes
// it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> implements View.OnClickListener {
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    protected PickerOptions mPickerOptions;
    private final WheelOptions<T> wheelOptions;
    private final LinearLayout mContentView;
    private Dialog mDialog;

    public OptionsPickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        Context context = pickerOptions.context;
        wheelOptions = new WheelOptions<>(context, pickerOptions);

        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(pickerOptions.bgColorTitle != 0 ? pickerOptions.bgColorTitle : Color.WHITE);
        TextView cancel = addText(titleBar, pickerOptions.textContentCancel != null
                        ? pickerOptions.textContentCancel : context.getString(android.R.string.cancel),
                pickerOptions.textSizeSubmitCancel, pickerOptions.textColorCancel, 0);
        cancel.setTag(TAG_CANCEL);
        cancel.setOnClickListener(this);
        TextView title = addText(titleBar, pickerOptions.textContentTitle != null ? pickerOptions.textContentTitle : "",
                pickerOptions.textSizeTitle, pickerOptions.textColorTitle, 1);
        title.setGravity(Gravity.CENTER);
        TextView submit = addText(titleBar, pickerOptions.textContentConfirm != null
                        ? pickerOptions.textContentConfirm : context.getString(android.R.string.ok),
                pickerOptions.textSizeSubmitCancel, pickerOptions.textColorConfirm, 0);
        submit.setTag(TAG_SUBMIT);
        submit.setOnClickListener(this);
        mContentView.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = wheelOptions.getView();
        wheels.setBackgroundColor(pickerOptions.bgColorWheel != 0 ? pickerOptions.bgColorWheel : Color.WHITE);
        mContentView.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView addText(LinearLayout parent, String text, int sizeSp, int color, float weight) {
        Context context = parent.getContext();
        TextView view = new TextView(context);
        view.setText(text);
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        if (color != 0) {
            view.setTextColor(color);
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        parent.addView(view, new LinearLayout.LayoutParams(
                weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    /** One level of values. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /** Two levels: options2Items.get(i) are the values that go with optionsItems.get(i). */
    public void setPicker(List<T> optionsItems, List<List<T>> options2Items) {
        setPicker(optionsItems, options2Items, null);
    }

    /** Three levels: options3Items.get(i).get(j) go with options2Items.get(i).get(j). */
    public void setPicker(List<T> optionsItems, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        wheelOptions.setPicker(optionsItems, options2Items, options3Items);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        mPickerOptions.option3 = option3;
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mPickerOptions.context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mContentView);
            mDialog.setCanceledOnTouchOutside(true);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (TAG_SUBMIT.equals(tag)) {
            if (mPickerOptions.optionsSelectListener != null) {
                int[] items = wheelOptions.getCurrentItems();
                mPickerOptions.optionsSelectListener.onOptionsSelect(items[0], items[1], items[2], v);
            }
            dismiss();
        } else if (TAG_CANCEL.equals(tag)) {
            dismiss();
        }
    }
}
