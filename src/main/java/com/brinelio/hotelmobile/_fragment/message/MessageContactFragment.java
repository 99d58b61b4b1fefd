/*
 * The call log page of the message screen. onViewCreated collects the two tab labels (index 0 for
 * all calls, 1 for missed calls), wires the clicks, asks for READ_CALL_LOG if it is missing and
 * shows tab 0 at once. showTab swaps child fragments in one transaction and looks each child up by
 * a tag built from its index, so children restored by the child fragment manager are reused
 * instead of being added twice. mCurrentTab records which tab is shown: it blocks repeated
 * switches and gates the reload in onRequestPermissionsResult, which detaches and reattaches the
 * shown child so that it rebuilds its view. The keypad button logs an analytics click and posts an
 * event.
 */
package com.brinelio.hotelmobile._fragment.message;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.CallFragmentEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile._fragment.contact.ContactLogAllFragment;
import com.brinelio.hotelmobile._fragment.contact.ContactLogMissFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The message screen's call log page: two tabs over the phone's call log, all calls
 * (ContactLogAllFragment) and missed calls (ContactLogMissFragment), and a keypad button that asks
 * the message screen to bring up the keypad (CallFragmentEvent TYPE_CALL_FRAGMENT_SHOW). Reading
 * the call log needs READ_CALL_LOG: it is asked for when the page opens, and the shown tab reloads
 * once it is granted.
 */
public class MessageContactFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this fragment's request.
     */
    private static final int REQUEST_READ_CALL_LOG = 78;
    /**
     * The tab index is appended to this prefix: "message_contact_tab_0" is the all-calls list and
     * "message_contact_tab_1" the missed-calls list.
     */
    private static final String TAG_TAB = "message_contact_tab_";

    private TextView[] mTabTvs;
    /**
     * -1 means no tab is shown yet, so the first showTab(0) is not skipped and the permission
     * reload does nothing before any tab exists.
     */
    private int mCurrentTab = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabTvs = new TextView[]{view.findViewById(R.id.message_contact_all_tv),
                view.findViewById(R.id.message_contact_miss_tv)};
        for (TextView tab : mTabTvs) {
            tab.setOnClickListener(this);
        }
        view.findViewById(R.id.message_contact_dial_tv).setOnClickListener(this);
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            // Fragment.requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult, while showTab below runs without waiting for it.
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, REQUEST_READ_CALL_LOG);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_contact_all_tv:
                showTab(0);
                break;
            case R.id.message_contact_miss_tv:
                showTab(1);
                break;
            case R.id.message_contact_dial_tv:
                addClickedEvent("dailboard_massage");
                CallFragmentEvent event = new CallFragmentEvent();
                event.mType = CallFragmentEvent.TYPE_CALL_FRAGMENT_SHOW;
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }

    private Fragment tab(int index) {
        // An instance that is not found by its tag is new and unattached; it enters the manager
        // only when showTab adds it under that tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_TAB + index);
        if (fragment == null) {
            fragment = index == 0 ? new ContactLogAllFragment() : new ContactLogMissFragment();
        }
        return fragment;
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == mCurrentTab) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only the chosen child is added or shown, and the others are hidden if already added; for
        // example, the first showTab(0) adds tab 0 and ignores the fresh, unadded tab 1, and a
        // later showTab(1) hides tab 0 and adds tab 1.
        for (int i = 0; i < mTabTvs.length; i++) {
            Fragment fragment = tab(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.message_contact_container_fl, fragment, TAG_TAB + i);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            // The labels follow the selection: the selected tab turns green and the other turns
            // gray.
            mTabTvs[i].setSelected(i == index);
            mTabTvs[i].setTextColor(getResources().getColor(i == index
                    ? R.color.common_theme_green : R.color.common_color_gray_text_a6));
        }
        // Unlike commit, this does not throw if it runs after the state was saved, but the change
        // can then be lost when the fragment is restored.
        transaction.commitAllowingStateLoss();
        mCurrentTab = index;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The reload runs only for this request, only when the permission was granted and only
        // once a tab exists.
        if (requestCode == REQUEST_READ_CALL_LOG && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mCurrentTab >= 0) {
            // The shown list is made again, so that it reads the call log now that it may.
            Fragment current = tab(mCurrentTab);
            if (current.isAdded()) {
                // Detaching destroys the child's view and attaching builds it again; commitNow
                // makes the detach finish before the attach starts.
                getChildFragmentManager().beginTransaction().detach(current).commitNowAllowingStateLoss();
                getChildFragmentManager().beginTransaction().attach(current).commitNowAllowingStateLoss();
            }
        }
    }
}
