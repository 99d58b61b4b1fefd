// Stand-in for the Android-PickerView library (not served): told the chosen indexes when the
// options picker's confirm button (tag "submit") is clicked; v is that button. A level the picker
// does not show is given as 0.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
