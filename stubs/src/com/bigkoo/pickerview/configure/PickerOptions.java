// Stand-in for the Android-PickerView library (not served): the settings a TimePickerBuilder
// collects and the TimePickerView is built from.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;

    /**
     * Custom layout (0: a built-in one with Cancel/Confirm buttons). The date wheels go into its
     * ViewGroup tagged "timepicker" (android:tag="timepicker"), or at the end of its root when
     * there is none. Buttons tagged "submit" and "cancel" confirm and cancel.
     */
    public int layoutRes;
    public CustomListener customListener;

    /** true: shown as a centred dialog; false: at the bottom of the screen. */
    public boolean isDialog;

    /**
     * Kept for the builder; the stand-in's wheels are number pickers, which always show three
     * rows at their own spacing.
     */
    public int itemsVisibleCount;
    public float lineSpacingMultiplier;

    /** Colour of the selected values (0: the theme's); used where the platform allows it. */
    public int textColorCenter;

    /** The range that can be picked; null ends are open (years 1900 to 2100). */
    public Calendar startDate;
    public Calendar endDate;
}
