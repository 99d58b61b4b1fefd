/*
 * Shows the device call history read through the parent fragment's activity, or a text message
 * when there is none. initList loads the history, builds a fresh adapter, and wires each tap to a
 * confirm dialog whose call button dials the number. It runs when the view is created and again
 * whenever the fragment is shown after being hidden, so the list picks up new calls. Every step
 * goes through getParentFragment(), so this fragment must be nested in a parent fragment attached
 * to an activity.
 */
package com.brinelio.hotelmobile._fragment.contact;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile.adapter.ContactLogListAdapter;
import com.brinelio.hotelmobile.bean.ContactLogBean;
import com.brinelio.hotelmobile.utils.ContactUtil;

import java.util.List;

/**
 * 通话记录列表
 */

public class ContactLogAllFragment extends BaseFragment {
    // 通话记录列表
    private List<ContactLogBean> mContactLogInfos;
    private ListView mContactLogList;
    private ContactLogListAdapter mContactListAdapter;
    /**
     * Plain text shown instead of the list when the history is empty.
     */
    private TextView mCommonErrorView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_log_all, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContactLogList = (ListView)view.findViewById(R.id.contact_log_all_list);
        mCommonErrorView = (TextView)view.findViewById(R.id.contact_log_list_error_view);
        initList();
    }


    /**
     * Replaces mContactLogInfos with a new list on each call; a null or empty result only makes
     * the error text visible, and the ListView keeps any adapter set earlier.
     */
    private void initList() {
        ContentResolver cr = getParentFragment().getActivity().getContentResolver();
        mContactLogInfos = ContactUtil.getCallHistoryList(getParentFragment().getActivity(), cr);
        if (mContactLogInfos != null && !mContactLogInfos.isEmpty()) {
            mCommonErrorView.setVisibility(View.GONE);
            mContactListAdapter = new ContactLogListAdapter(getParentFragment().getActivity(), mContactLogInfos);
            mContactLogList.setAdapter(mContactListAdapter);
            mContactListAdapter.setOnContactListItemClickListener(new ContactLogListAdapter.OnContactListItemClickListener() {
                @Override
                public void OnItemClick(final String number) {
                    showMessageOKCancel(getResources().getString(R.string.call_desc_string, number),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_CALL dials directly, so it is started only when
                                    // CALL_PHONE is already granted; otherwise confirming does
                                    // nothing, and no permission is requested here.
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + number));
                                    if (ActivityCompat.checkSelfPermission(getParentFragment().getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        startActivity(intent);
                                    }

                                }
                            });
                }
            });
        } else {
            mCommonErrorView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds a themed two-button dialog: the positive button runs okListener, and cancel has no
     * listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(new ContextThemeWrapper(getParentFragment().getActivity(), R.style.AlertDialogCustom))
                .setMessage(message)
                .setPositiveButton(R.string.location_share_call, okListener)
                .setNegativeButton(R.string.str_bt_cancel, null)
                .create()
                .show();
    }


    /**
     * Reloads the history each time the fragment is shown again, but not when it is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initList();
        }
    }
}
