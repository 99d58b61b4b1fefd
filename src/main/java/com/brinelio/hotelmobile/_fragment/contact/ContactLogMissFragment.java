/*
 * Shows only the missed-call entries of the device call history, read through the parent
 * fragment's activity, or a text message when there are none. initList reloads the full history
 * and copies the entries whose type equals one fixed label into mContactLogInfos. It then builds a
 * new adapter over that list, with each tap leading to a confirm dialog that dials the number. The
 * load runs when the view is created and whenever the fragment is shown again after being hidden.
 * All steps use getParentFragment(), so the fragment must sit inside a parent fragment attached to
 * an activity.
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

import java.util.ArrayList;
import java.util.List;

/**
 * The filtered list is created once and reused: initList clears and refills the same instance on
 * every load.
 */
public class ContactLogMissFragment extends BaseFragment {
    // 未接来电列表
    private List<ContactLogBean> mContactLogInfos = new ArrayList<>();
    private ListView mContactLogList;
    private ContactLogListAdapter mContactListAdapter;
    private TextView mCommonErrorView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_log_miss, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContactLogList = (ListView)view.findViewById(R.id.contact_log_miss_list);
        mCommonErrorView = (TextView)view.findViewById(R.id.contact_log_miss_error_view);
        initList();
    }


    private void initList() {
        ContentResolver cr = getParentFragment().getActivity().getContentResolver();
        List<ContactLogBean> contactLogInfos = ContactUtil.getCallHistoryList(getParentFragment().getActivity(), cr);
        // Clearing first means entries from an earlier load never remain; a null or empty history
        // leaves the list empty, so the error text shows.
        mContactLogInfos.clear();
        if (contactLogInfos != null && !contactLogInfos.isEmpty()) {
            // 未接电话过滤
            for (int i = 0; i < contactLogInfos.size(); i++) {
                // Only entries whose type equals this exact label are kept, in their original
                // order; of five history entries with two carrying the label, two are shown.
                if ("\u672a\u63a5".equals(contactLogInfos.get(i).getType())) {
                    mContactLogInfos.add(contactLogInfos.get(i));
                }
            }
        }
        if (mContactLogInfos != null && !mContactLogInfos.isEmpty()) {
            mCommonErrorView.setVisibility(View.GONE);
            // A new adapter is set on each load, always over the same list instance.
            mContactListAdapter = new ContactLogListAdapter(getParentFragment().getActivity(), mContactLogInfos);
            mContactLogList.setAdapter(mContactListAdapter);
            mContactListAdapter.setOnContactListItemClickListener(new ContactLogListAdapter.OnContactListItemClickListener() {
                @Override
                public void OnItemClick(final String number) {
                    showMessageOKCancel(getResources().getString(R.string.call_desc_string, number),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dials directly only when CALL_PHONE is granted; without it,
                            // confirming does nothing and no permission is requested.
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
     * The positive button runs okListener; cancel has no listener and only closes the themed
     * dialog.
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
     * Reloads and refilters each time the fragment is shown again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initList();
        }
    }
}
