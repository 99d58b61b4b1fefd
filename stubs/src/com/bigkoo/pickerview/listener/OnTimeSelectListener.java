// Stand-in for the Android-PickerView library (not served): told the chosen date when the
// picker's confirm button (tag "submit") is clicked; v is that button.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
