/*
 * Wraps Dialog so that show and dismiss are skipped when the owning Activity is finishing, and any
 * exception they throw is caught and printed. It also adds a free-form tag slot for callers.
 */
package com.brinelio.hotelmobile.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class CommonBaseDialog extends Dialog {

    private Context mCtx;

    private  Object mTag;

    public CommonBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mCtx = context;
    }

    public CommonBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mCtx = context;
    }

    public CommonBaseDialog(Context context) {
        super(context);
        mCtx = context;
    }

    @Override
    public void dismiss() {
        try {
            // With an Activity context, dismiss checks only that the Activity is not finishing.
            // With any other context, it dismisses only a dialog that is showing.
            if (mCtx instanceof Activity) {
                if (!((Activity) mCtx).isFinishing()) {
                    super.dismiss();
                }
            } else if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

    }

    @Override
    public void show() {
        try {
            if(mCtx instanceof Activity) {
                // Show also requires the Activity to still have a window.
                if(!((Activity) mCtx).isFinishing() && ((Activity)mCtx).getWindow() != null) {
                    super.show();
                }
            } else {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog never reads the tag itself; it only holds an object for callers.
     */
    public void setTag(Object obj) {
        mTag = obj;
    }

    public Object getTag() {
        return mTag;
    }
}
