/*
 * Shows a message on a partly transparent full-size overlay and hides it again. When no view is
 * passed in, the overlay is inflated and added to the activity's content. When the view from an
 * earlier call is passed back, it is made visible again and only its text is updated.
 * closeProgressDialog hides the view with GONE and leaves it attached, so callers keep the
 * returned view to show and hide the same overlay.
 */
package com.brinelio.hotelmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;

public class DialogUtils {

    /**
     * viewParent is the view returned by an earlier call, or null to create one. When it is null,
     * context must be an Activity because the new overlay is attached with addContentView.
     */
    public static View showProgressDialog(Context context, String msg, View viewParent) {
        if (context == null)
            return null;
        View layout = null;

        boolean isAdd = false;
        if (viewParent == null) {
            isAdd = true;
            LayoutInflater inflater = LayoutInflater.from(context);
            layout = inflater.inflate(R.layout.dialog_layout, null);
            LinearLayout layoutParent = (LinearLayout) layout.findViewById(R.id.parentLayout);
            // An alpha of 200 out of 255 makes the background partly transparent, so the screen
            // behind stays faintly visible.
            layoutParent.getBackground().setAlpha(200);
        } else {
            viewParent.setVisibility(View.VISIBLE);
            layout = viewParent;
        }
        TextView msgTextView = (TextView) layout.findViewById(R.id.msgTextView);
        msgTextView.setText(msg);
        LinearLayout.LayoutParams windowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Only a freshly inflated view is added, so showing a reused overlay again never attaches
        // a second copy.
        if (isAdd) {
            ((Activity) context).addContentView(layout, windowParams);
        }
        return layout;
    }

    public static View showProgressDialog(Context context, ViewGroup viewGroup, String msg, View viewParent) {
        if (context == null)
            return null;
        View layout = null;

        boolean isAdd = false;
        if (viewParent == null) {
            isAdd = true;
            LayoutInflater inflater = LayoutInflater.from(context);
            layout = inflater.inflate(R.layout.dialog_layout, null);
            LinearLayout layoutParent = (LinearLayout) layout.findViewById(R.id.parentLayout);
            layoutParent.getBackground().setAlpha(200);
        } else {
            viewParent.setVisibility(View.VISIBLE);
            layout = viewParent;
        }
        TextView msgTextView = (TextView) layout.findViewById(R.id.msgTextView);
        msgTextView.setText(msg);
        LinearLayout.LayoutParams windowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (isAdd) {
            ((Activity) context).addContentView(layout, windowParams);
        }

        return layout;
    }

    /**
     * Resolves the string resource msgId and then follows the same steps as the String overload.
     */
    public static View showProgressDialog(Context context, int msgId, View viewParent) {
        if (context == null)
            return null;
        String msg = context.getString(msgId);
        return showProgressDialog(context, msg, viewParent);
    }

    /**
     * GONE hides the overlay and removes its space from layout. The view stays in the hierarchy
     * and can be passed back to showProgressDialog. A null view is ignored.
     */
    public static void closeProgressDialog(View viewParent) {
        if (viewParent != null) {
            viewParent.setVisibility(View.GONE);
        }
    }


}
