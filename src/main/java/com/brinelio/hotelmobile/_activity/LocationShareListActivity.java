/*
 * Shows an expandable list of location-share groups passed in through the launching Intent, and
 * turns item taps into either a confirmed phone call or a map selection. The static starter packs
 * the caller's Bundle into the Intent and slides the screen up. initView reads the Bundle back,
 * builds a LocationShareListAdapter over the group list and wires its item listener. A position
 * tap posts the tapped LocationShareListItemInfo on the default EventBus and closes this screen,
 * so a subscriber elsewhere receives the selection.
 */
package com.brinelio.hotelmobile._activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.adapter.LocationShareListAdapter;
import com.brinelio.hotelmobile.bean.LocationShareListGroupInfo;
import com.brinelio.hotelmobile.bean.LocationShareListItemInfo;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationShareListActivity extends BaseActionBarActivity implements View.OnClickListener {
    CommonErrorView mCommonErrorView;
    CommonLoadingView mCommonLoadingView;
    private ImageView mCloseBtn;
    private ExpandableListView mLocationListGroupList;
    private boolean isLocationVisible = true;
    private List<LocationShareListGroupInfo> mLocationShareGroupInfos = new ArrayList<>();

    private LocationShareListAdapter mLocationListAdapter;

    /**
     * The context must be an Activity, since it is cast to one for the slide-up transition. The
     * Bundle should carry the group list under "locationShareList" and may carry an
     * "isLocationVisible" string, both read in initView.
     */
    public static void startLocationShareListActivity(Context context, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(context, LocationShareListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_up_from_bottom, R.anim.push_out_to_bottom);
    }

    @Override
    protected void initView() {
        super.initView();
        mCommonErrorView = (CommonErrorView) findViewById(R.id.share_list_error_view);
        mCommonLoadingView = (CommonLoadingView) findViewById(R.id.share_list_loading_view);
        setActionbarTitle(getResources().getString(R.string.location_share_list));
        setActionbarLeftClickable(false);
        setActionbarRightClickable(false);
        mLocationListGroupList = (ExpandableListView) findViewById(R.id.location_share_list_expandlist_group);
        mCloseBtn = (ImageView) findViewById(R.id.location_share_list_close);
        mCloseBtn.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // If extras exist but lack this key, the list becomes null instead of the empty
            // default and is handed to the adapter as null.
            mLocationShareGroupInfos = (List<LocationShareListGroupInfo>) bundle.getSerializable("locationShareList");
            // The string's value is never compared: any value that StringUtil.isEmpty rejects
            // hides locations, so "true" has the same effect as "false".
            if (!StringUtil.isEmpty(bundle.getString("isLocationVisible"))) {
                isLocationVisible = false;
            }
        }
        mLocationListAdapter = new LocationShareListAdapter(context, mLocationShareGroupInfos);
        mLocationListAdapter.setLocationVisible(isLocationVisible);
        mLocationListGroupList.setAdapter(mLocationListAdapter);
        mLocationListAdapter.setOnLocationListItemClickListener(new LocationShareListAdapter.OnLocationListItemClickListener() {
            @Override
            public void OnCallClick(final LocationShareListItemInfo info) {
                MobclickAgent.onEvent(context, "call-memberlist");
                // The dialog text and the tel: URI both use the city code and number joined with
                // no separator, e.g. "010" and "12345678" give "01012345678".
                showMessageOKCancel(getResources().getString(R.string.call_desc_string, info.getCitycode() + info.getPhonenumber()),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + info.getCitycode() + info.getPhonenumber());
                                intent.setData(data);
                                // ACTION_CALL dials directly, so without the CALL_PHONE grant the
                                // confirmed tap returns silently; no permission is requested here.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(intent);
                            }
                        });
            }

            @Override
            public void OnPosClick(LocationShareListItemInfo info) {
                MobclickAgent.onEvent(context, "map-memberlist");
                // The item itself is the event object, so subscribers take a
                // LocationShareListItemInfo parameter on the default bus.
                EventBus.getDefault().post(info);
                // Closing with no enter animation and push_out_to_bottom reverses the slide-up
                // used when the screen was started.
                finish();
                ((Activity) context).overridePendingTransition(0, R.anim.push_out_to_bottom);
            }
        });

        // Only the first group is expanded, and only when one exists; the null check covers extras
        // that lacked the list.
        if (mLocationShareGroupInfos != null && !mLocationShareGroupInfos.isEmpty()) {
            mLocationListGroupList.expandGroup(0);
        }

    }

    /**
     * Confirmation dialog whose call button runs okListener and whose cancel button only dismisses
     * it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        alertDialogBuilder.setMessage(message)
                .setPositiveButton(R.string.location_share_call, okListener)
                .setNegativeButton(R.string.str_bt_cancel, null)
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_share_list_close:
                finish();
                break;
            case 2:
                break;
        }
    }

    @Override
    protected void handleNetErrorDialogRefreshClick() {
        super.handleNetErrorDialogRefreshClick();
        // SnackbarUtil needs a view to anchor to, and the close button serves that role.
        SnackbarUtil.showNetError(context, mCloseBtn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getActivityKey() {
        return "memberlist";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_share_list;
    }
}
