/*
 * Shows short-lived Snackbars on the given view with a shared translucent background taken from a
 * colour resource. The single-string form uses the Snackbar's own message, while the two-line
 * forms start from an empty Snackbar and insert an inflated view_snackbar layout whose two
 * TextViews hold a title and a description. The network-error and server-error helpers repeat that
 * two-line construction with fixed string resources, and the resource-ID overload resolves its
 * strings and delegates to the two-string form.
 */
package com.brinelio.hotelmobile.utils;

import android.content.Context;
import android.content.res.Resources;
import com.google.android.material.snackbar.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;

public class SnackbarUtil {
    public static void show(Context context, View view, String desc) {
        final Snackbar snackbar = Snackbar.make(view, desc, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        // The colour is looked up through the application context's resources; alpha 0.8 makes the
        // bar 80% opaque so content beneath shows through.
        snackbarView.setBackgroundColor(context.getApplicationContext().getResources().getColor
                (R.color.common_bg_color_snackbar));
        snackbarView.setAlpha(0.8f);
        snackbar.show();
    }

    public static void show(Context context, View view, String desc1, String desc2) {
        // The text is empty because the visible content comes from the inflated layout added
        // below.
        final Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(context.getApplicationContext().getResources().getColor
                (R.color.common_bg_color_snackbar));
        snackbarView.setAlpha(0.8f);
        // The cast relies on Snackbar.getView() returning its SnackbarLayout, which is the
        // container the custom view is added to.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarView;
        // Inflating with a null root drops any layout params from the XML root, which is why
        // explicit params are built before addView.
        View snackbarAddView = LayoutInflater.from(snackbarView.getContext()).inflate(R.layout
                .view_snackbar, null);
        TextView desc1text = snackbarAddView.findViewById(R.id.snackbar_desc1);
        TextView desc2text = snackbarAddView.findViewById(R.id.snackbar_desc2);
        desc1text.setText(desc1);
        desc2text.setText(desc2);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT,FrameLayout
                .LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Index 0 places the custom view before the Snackbar's built-in message and action views,
        // filling the layout and centred vertically.
        snackbarLayout.addView(snackbarAddView, 0, lp);
        snackbar.show();
    }

    public static void show(Context context, View view, int desc1RID, int desc2RID) {
        // Strings come from the passed context's resources, and an unknown ID throws
        // Resources.NotFoundException before any Snackbar is created.
        Resources resources = context.getResources();
        show(context, view, resources.getString(desc1RID), resources.getString(desc2RID));
    }

    public static void showNetError(Context context, View view){
        // Only a null context is checked; it returns before the view is touched, so nothing is
        // shown.
        if (context==null) return;
        final Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(context.getApplicationContext().getResources().getColor
                (R.color.common_bg_color_snackbar));
        snackbarView.setAlpha(0.8f);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarView;
        View snackbarAddView = LayoutInflater.from(snackbarView.getContext()).inflate(R.layout
                .view_snackbar, null);
        TextView desc1text = snackbarAddView.findViewById(R.id.snackbar_desc1);
        TextView desc2text = snackbarAddView.findViewById(R.id.snackbar_desc2);
        desc1text.setText(context.getApplicationContext().getResources().getString(R.string.common_toast_net_error));
        desc2text.setText(context.getApplicationContext().getResources().getString(R.string.common_toast_net_error_desc));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT,FrameLayout
                .LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        snackbarLayout.addView(snackbarAddView, 0, lp);
        snackbar.show();
    }

    public static void showServerError(Context context, View view){
        // Unlike showNetError, context is dereferenced without a null check, so it must be
        // non-null.
        final Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(context.getApplicationContext().getResources().getColor
                (R.color.common_bg_color_snackbar));
        snackbarView.setAlpha(0.8f);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarView;
        View snackbarAddView = LayoutInflater.from(snackbarView.getContext()).inflate(R.layout
                .view_snackbar, null);
        TextView desc1text = snackbarAddView.findViewById(R.id.snackbar_desc1);
        desc1text.setText(context.getApplicationContext().getResources().getString(R.string.common_toast_server_error));
        TextView desc2text = snackbarAddView.findViewById(R.id.snackbar_desc2);
        desc2text.setText(context.getApplicationContext().getResources().getString(R.string.common_toast_server_error_desc));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT,FrameLayout
                .LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        snackbarLayout.addView(snackbarAddView, 0, lp);
        snackbar.show();
    }
}
