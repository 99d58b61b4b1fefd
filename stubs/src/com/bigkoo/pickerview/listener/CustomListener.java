// Stand-in for the Android-PickerView library (not served): called once with the view inflated
// from PickerOptions.layoutRes, after the wheels were put in, to adjust or wire it.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
