/*
 * Fills a dialog with one tappable row per way to reach a group member and starts the matching
 * screen when a row is tapped. bindCallInfo clears the rows, then adds a voice row only if the
 * member has a username, and one dialer row for each non-empty phone number. addPhoneItem builds
 * each number's display text, and addItem inflates the row. Every row's tap closes the dialog
 * before starting its activity.
 */
package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.message.VoiceCallActivity;
import com.brinelio.hotelmobile.bean.GroupMember;

/**
 * The ways to call a group member (layout popup_emergency_call, one item_emergency_call row each):
 * an in-app voice call, and the member's phone numbers (tel and tel2, each with its zone) that open
 * the phone's dialer. bindCallInfo fills the rows for a member; a row's tap closes the dialog.
 */
public class FriendCallDialog extends Dialog {

    /**
     * Holds the call rows; each bindCallInfo empties it first.
     */
    private final LinearLayout mItemLinear;

    public FriendCallDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_emergency_call, null);
        mItemLinear = view.findViewById(R.id.emergency_item_linear);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dialog width is 82% of the screen, truncated: a 1080 px wide screen gives 885 px.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.82f);
            window.setAttributes(lp);
        }
    }

    public FriendCallDialog bindCallInfo(final GroupMember member) {
        // Clearing first means a second bind replaces the rows rather than adding to them.
        mItemLinear.removeAllViews();
        // The username is what VoiceCallActivity receives, so without one there is no voice row;
        // the row shows the nickname.
        if (!TextUtils.isEmpty(member.getUsername())) {
            addItem(getContext().getString(R.string.chat_call_voice), member.getNickname(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent(getContext(), VoiceCallActivity.class);
                    intent.putExtra("username", member.getUsername());
                    intent.putExtra("isComingCall", false);
                    getContext().startActivity(intent);
                }
            });
        }
        addPhoneItem(getContext().getString(R.string.chat_call_phone), member.getTel_zone(), member.getTel());
        addPhoneItem(getContext().getString(R.string.chat_call_phone2), member.getTel2_zone(), member.getTel2());
        return this;
    }

    private void addPhoneItem(String name, String zone, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // Any plus signs in the zone are stripped before one is prefixed: zone "+44" with number
        // "2071234567" gives "+44 2071234567"; an empty zone leaves the number as is.
        final String fullNumber = TextUtils.isEmpty(zone) ? number : "+" + zone.replace("+", "") + " " + number;
        addItem(name, fullNumber, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Spaces are removed for the URI ("tel:+442071234567"), and ACTION_DIAL only fills
                // in the dialer without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fullNumber.replace(" ", "")));
                getContext().startActivity(intent);
            }
        });
    }

    private void addItem(String name, String value, View.OnClickListener listener) {
        // Inflating against mItemLinear without attaching gives the row that layout's params; it
        // is added at the end of this method.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_emergency_call, mItemLinear, false);
        ((TextView) item.findViewById(R.id.emergency_name_tv)).setText(name);
        ((TextView) item.findViewById(R.id.emergency_num_tv)).setText(value);
        item.setOnClickListener(listener);
        mItemLinear.addView(item);
    }
}
