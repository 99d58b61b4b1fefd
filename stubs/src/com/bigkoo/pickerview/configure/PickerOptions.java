// Stand-in for the Android-PickerView library (not served): the settings a TimePickerBuilder
// (or an OptionsPickerBuilder) collects and the TimePickerView (or OptionsPickerView) is built
// from.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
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

    // The options picker's settings (OptionsPickerBuilder / OptionsPickerView).

    public OnOptionsSelectListener optionsSelectListener;

    /** Texts of the confirm and cancel buttons and of the title (null: OK, Cancel, no title). */
    public String textContentConfirm;
    public String textContentCancel;
    public String textContentTitle;

    /** Text sizes in sp: the two buttons, the title and the wheels' values (0: the default). */
    public int textSizeSubmitCancel;
    public int textSizeTitle;
    public int textSizeContent;

    /** Colours (0: the default) of the title, the two buttons, the title bar and the wheels' area. */
    public int textColorTitle;
    public int textColorConfirm;
    public int textColorCancel;
    public int bgColorTitle;
    public int bgColorWheel;

    /**
     * Colour of the values above and below the selected one. Kept for the builder: the stand-in's
     * wheels are number pickers, which draw all values in one colour (textColorCenter).
     */
    public int textColorOut;

    /**
     * Kept for the builder: the stand-in shows no unit labels, so there is nothing to centre.
     */
    public boolean isCenterLabel;

    /** Whether each of the three wheels wraps around from its last value to its first. */
    public boolean cyclic1;
    public boolean cyclic2;
    public boolean cyclic3;

    /**
     * true: a wheel goes back to its first value when the wheel before it changes; false: it keeps
     * its place (as far as the new values reach).
     */
    public boolean restoreItem;

    /** The values selected when the picker opens. */
    public int option1;
    public int option2;
    public int option3;
}
