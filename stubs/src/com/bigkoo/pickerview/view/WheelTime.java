// Stand-in for the Android-PickerView library (not served): the date wheels of a TimePickerView,
// here three android.widget.NumberPickers (year, month, day) kept inside the picker's range.
// Hours, minutes and seconds are not shown: they keep the values of the date the wheels opened on.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WheelTime {
    /** The format of getTime(). */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private final LinearLayout mView;
    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Calendar mInitial;

    WheelTime(Context context, Calendar startDate, Calendar endDate, int textColorCenter) {
        mStart = startDate != null ? (Calendar) startDate.clone() : newCalendar(1900, 0, 1, 0, 0, 0);
        mEnd = endDate != null ? (Calendar) endDate.clone() : newCalendar(2100, 11, 31, 23, 59, 59);
        if (mEnd.before(mStart)) {
            mEnd.setTimeInMillis(mStart.getTimeInMillis());
        }
        mInitial = clamp(Calendar.getInstance());

        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER);
        mYearPicker = addPicker(context, textColorCenter);
        mMonthPicker = addPicker(context, textColorCenter);
        mDayPicker = addPicker(context, textColorCenter);

        mYearPicker.setMinValue(mStart.get(Calendar.YEAR));
        mYearPicker.setMaxValue(mEnd.get(Calendar.YEAR));
        mYearPicker.setValue(mInitial.get(Calendar.YEAR));
        updateMonthRange(mInitial.get(Calendar.MONTH) + 1);
        updateDayRange(mInitial.get(Calendar.DAY_OF_MONTH));

        mYearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            updateMonthRange(mMonthPicker.getValue());
            updateDayRange(mDayPicker.getValue());
        });
        mMonthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDayRange(mDayPicker.getValue()));
    }

    private NumberPicker addPicker(Context context, int textColorCenter) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (textColorCenter != 0 && Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(textColorCenter);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mView.addView(picker, lp);
        return picker;
    }

    private void updateMonthRange(int month) {
        int year = mYearPicker.getValue();
        int min = year == mStart.get(Calendar.YEAR) ? mStart.get(Calendar.MONTH) + 1 : 1;
        int max = year == mEnd.get(Calendar.YEAR) ? mEnd.get(Calendar.MONTH) + 1 : 12;
        setRange(mMonthPicker, min, max, month);
    }

    private void updateDayRange(int day) {
        int year = mYearPicker.getValue();
        int month = mMonthPicker.getValue();
        int min = 1;
        int max = newCalendar(year, month - 1, 1, 0, 0, 0).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == mStart.get(Calendar.YEAR) && month == mStart.get(Calendar.MONTH) + 1) {
            min = mStart.get(Calendar.DAY_OF_MONTH);
        }
        if (year == mEnd.get(Calendar.YEAR) && month == mEnd.get(Calendar.MONTH) + 1) {
            max = mEnd.get(Calendar.DAY_OF_MONTH);
        }
        setRange(mDayPicker, min, max, day);
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        // Widen first so the new bounds never cross the old ones.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    private Calendar clamp(Calendar calendar) {
        if (calendar.before(mStart)) {
            calendar.setTimeInMillis(mStart.getTimeInMillis());
        } else if (calendar.after(mEnd)) {
            calendar.setTimeInMillis(mEnd.getTimeInMillis());
        }
        return calendar;
    }

    private static Calendar newCalendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    LinearLayout getView() {
        return mView;
    }

    /** The picked date, kept inside the range. */
    Date getDate() {
        int year = mYearPicker.getValue();
        int month = mMonthPicker.getValue() - 1;
        int maxDay = newCalendar(year, month, 1, 0, 0, 0).getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(mDayPicker.getValue(), maxDay);
        Calendar picked = newCalendar(year, month, day, mInitial.get(Calendar.HOUR_OF_DAY),
                mInitial.get(Calendar.MINUTE), mInitial.get(Calendar.SECOND));
        return clamp(picked).getTime();
    }

    /** The picked date in dateFormat, e.g. "2024-05-01 09:30:00". */
    public String getTime() {
        return dateFormat.format(getDate());
    }
}
