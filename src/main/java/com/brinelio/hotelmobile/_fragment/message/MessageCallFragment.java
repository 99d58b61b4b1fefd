/*
 * A dialling keypad. onCreateView inflates its own layout, bypassing BaseFragment's getLayoutId
 * path, and onViewCreated finds the number view, wires the delete, dial and hide views to onClick,
 * and builds the twelve key views into the grid. The typed number lives only in mNumber: key
 * clicks, delete and long press edit it and then copy it into mNumberTv. call() turns it into a
 * tel: Uri and chooses between calling directly and opening the dialer according to the CALL_PHONE
 * permission.
 */
package com.brinelio.hotelmobile._fragment.message;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.CallFragmentEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The message screen's keypad: keys 0-9, * and # type a number, the delete key takes back the last
 * character (a long press clears it), the call button calls the number (straight away when the app
 * may make calls, else through the phone's dialer; an empty number is refused) and the hide button
 * asks the message screen to put the keypad away (CallFragmentEvent TYPE_CALL_FRAGMENT_HIDE).
 */
public class MessageCallFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The grid fills in this order, giving the rows 1-2-3, 4-5-6, 7-8-9 and *-0-# when three keys
     * fit per row.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    private TextView mNumberTv;
    /**
     * The single source of the typed number; the text view only mirrors it after each edit.
     */
    private final StringBuilder mNumber = new StringBuilder();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_call, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNumberTv = view.findViewById(R.id.message_call_number_tv);
        View deleteView = view.findViewById(R.id.message_call_delete_iv);
        deleteView.setOnClickListener(this);
        deleteView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mNumber.setLength(0);
                mNumberTv.setText(mNumber);
                // Returning true consumes the long press, so no click follows and the
                // single-character delete does not also run.
                return true;
            }
        });
        view.findViewById(R.id.message_call_dial_tv).setOnClickListener(this);
        view.findViewById(R.id.message_call_hide_tv).setOnClickListener(this);
        initKeys((GridLayout) view.findViewById(R.id.message_call_keys_gl));
    }

    private void initKeys(GridLayout keysLayout) {
        // Each key is a third of the screen width and 60dp tall; for example, a 1080 px wide
        // screen at density 3.0 gives keys of 360 x 180 px.
        int keyWidth = getResources().getDisplayMetrics().widthPixels / 3;
        int keyHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // key is final, so each listener appends its own label.
        for (final String key : KEYS) {
            TextView keyTv = new TextView(getActivity());
            keyTv.setText(key);
            // The plain setTextSize takes scaled pixels (sp).
            keyTv.setTextSize(26);
            keyTv.setTextColor(0xFF222222);
            keyTv.setGravity(Gravity.CENTER);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = keyWidth;
            params.height = keyHeight;
            keyTv.setLayoutParams(params);
            keyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNumber.append(key);
                    mNumberTv.setText(mNumber);
                }
            });
            keysLayout.addView(keyTv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_call_delete_iv:
                // The guard keeps deleteCharAt from throwing StringIndexOutOfBoundsException on an
                // empty number.
                if (mNumber.length() > 0) {
                    mNumber.deleteCharAt(mNumber.length() - 1);
                    mNumberTv.setText(mNumber);
                }
                break;
            case R.id.message_call_dial_tv:
                call();
                break;
            case R.id.message_call_hide_tv:
                // This fragment only posts the event; whatever subscribes to CallFragmentEvent
                // does the hiding.
                CallFragmentEvent event = new CallFragmentEvent();
                event.mType = CallFragmentEvent.TYPE_CALL_FRAGMENT_HIDE;
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }

    private void call() {
        if (mNumber.length() == 0) {
            showToast(R.string.str_input_contact_phone);
            return;
        }
        // Uri.encode escapes '#', which would otherwise begin a URI fragment and be cut from the
        // number, while '*' passes through; for example, "*21#" becomes "tel:*21%23".
        Uri uri = Uri.parse("tel:" + Uri.encode(mNumber.toString()));
        // ACTION_CALL without CALL_PHONE throws SecurityException, so without the permission the
        // code falls back to ACTION_DIAL, which needs none; the permission is never requested
        // here.
        boolean mayCall = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        startActivity(new Intent(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, uri));
    }
}
