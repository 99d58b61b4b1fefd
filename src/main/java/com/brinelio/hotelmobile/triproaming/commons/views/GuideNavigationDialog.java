/*
 * Shows a dialog with two text fields, a current location and a target location, and forwards the
 * user's actions to a registered listener. The constructor only captures the context and the
 * default display. builder() must run next: it inflates the layout, wires the four clickable views
 * to this object and creates the Dialog, and setCancelable uses that dialog without a null check.
 * Taps on the map and point-of-interest icons log an analytics event and notify the listener,
 * while a submit tap validates both fields before passing their texts on. A hint view stays
 * visible only while the current-location field is empty.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;

/**
 * 地图导航Dialog
 */

public class GuideNavigationDialog implements View.OnClickListener, TextWatcher {

    private Context context;
    private Dialog dialog;
    private Display display;

    public static final int REQUESTCODE_NAVIGATION_INTENT = 78;

    private EditText mCurrentLocationEt, mTargetLocationEt;
    private TextView mNavigationTipsTv;

    private GudieNavigationListener navigationListener;

    /**
     * Callbacks for the dialog's actions. The map and target-POI taps carry no data. Submit
     * receives this dialog and both field texts, and only after both are non-empty. The dialog is
     * not dismissed on submit, so the receiver decides whether to close it.
     */
    public interface GudieNavigationListener {

        void onNavigationMapClick();

        void onTargetPoiClick();

        void onNavigationSubmit(GuideNavigationDialog navigationDialog, String currentLocation,
                String targetLocation);
    }

    public GuideNavigationDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public GuideNavigationDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_navigation, null);
        RelativeLayout mContentRl = view.findViewById(R.id.dialog_navigation_relative);

        //关闭
        view.findViewById(R.id.dialog_navigation_close_iv).setOnClickListener(this);

        //地图选点
        view.findViewById(R.id.dialog_navigation_map_iv).setOnClickListener(this);

        view.findViewById(R.id.dialog_navigation_submit_tv).setOnClickListener(this);

        view.findViewById(R.id.dialog_navigation_poi_iv).setOnClickListener(this);

        mNavigationTipsTv = view.findViewById(R.id.dialog_navigation_tips_tv);

        //当前位置
        mCurrentLocationEt = view.findViewById(R.id.dialog_current_location_et);

        //目标位置
        mTargetLocationEt = view.findViewById(R.id.dialog_target_location_et);
        // Only the current-location field is watched, so the hint view reacts to that field alone,
        // including text set through setMapCurrentLocation.
        mCurrentLocationEt.addTextChangedListener(this);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The content view is sized to 87% of the display width with wrap-content height; on a
        // 1080-pixel-wide display that is 939 pixels (1080 * 0.87 = 939.6, truncated by the int
        // cast).
        mContentRl.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.87),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * 设置地图当前位置
     */
    public void setMapCurrentLocation(String address) {
        // Before builder() the field is null and the address is dropped rather than stored.
        if (mCurrentLocationEt != null) {
            mCurrentLocationEt.setText(address);
        }
    }

    public GuideNavigationDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void setNavigationListener(GudieNavigationListener listener) {
        this.navigationListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_navigation_close_iv:
                this.dismiss();
                break;
            case R.id.dialog_navigation_map_iv:
                MobClickUtilsOld.onEvent("A01050201");
                if (null != navigationListener) {
                    navigationListener.onNavigationMapClick();
                }
                break;
            case R.id.dialog_navigation_poi_iv:
                MobClickUtilsOld.onEvent("A01050204");
                if (navigationListener != null) {
                    navigationListener.onTargetPoiClick();
                }
                break;
            case R.id.dialog_navigation_submit_tv:
                // The submit event is logged before validation, so it is counted even when a field
                // is empty and the listener is not called.
                MobClickUtilsOld.onEvent("A01050203");
                if (!checkLocationInfo()) {
                    return;
                }
                if (null != navigationListener) {
                    String currentLocation = mCurrentLocationEt.getText().toString();
                    String targetLocation = mTargetLocationEt.getText().toString();
                    navigationListener.onNavigationSubmit(this, currentLocation, targetLocation);
                }
                break;
        }
    }

    /**
     * 检查键入信息
     */
    private boolean checkLocationInfo() {
        // The current location is checked first, so with both fields empty only its prompt is
        // shown. TextUtils.isEmpty tests length only, so a value made of spaces passes.
        String currentLocation = mCurrentLocationEt.getText().toString();
        String targetLocation = mTargetLocationEt.getText().toString();

        if (TextUtils.isEmpty(currentLocation)) {
            Toast.makeText(context, R.string.str_pls_enter_current_location, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(targetLocation)) {
            Toast.makeText(context, R.string.str_pls_enter_destination, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Typing "A" gives length 1 and hides the hint; clearing the field back to length 0 shows
        // it again.
        mNavigationTipsTv.setVisibility(editable.length() > 0 ? View.GONE : View.VISIBLE);
    }

    public void setTargetInfo(String info) {
        if (mTargetLocationEt != null) {
            mTargetLocationEt.setText(info);
        }
    }


}
