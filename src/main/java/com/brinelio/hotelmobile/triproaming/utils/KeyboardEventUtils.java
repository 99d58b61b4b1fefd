/*
 * Hides the soft keyboard by asking the InputMethodManager to close input for the window of the
 * focused view.
 */
package com.brinelio.hotelmobile.triproaming.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class KeyboardEventUtils {

    /**
     * 隐藏软键盘 (for the view that has the focus in the activity's window)
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view still carries the activity's window token, so
            // the call reaches the right window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
