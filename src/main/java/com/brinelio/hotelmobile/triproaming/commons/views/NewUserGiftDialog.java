/*
 * Shows a gift dialog on top of BaseAlertDialog, which takes its layout from getContentViewRid and
 * its width factor from getDialogWidthRate and calls initView to set up the views. initView loads
 * a gift image chosen by the app language through Glide and wires a close button that dismisses
 * the dialog.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseAlertDialog;

public class NewUserGiftDialog extends BaseAlertDialog implements View.OnClickListener {

    public NewUserGiftDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        ImageView mGiftContain = view.findViewById(R.id.dialog_newuser_contain_iv);
        int imgRid;
        // An English app language picks the _en image, and any other language gets the default
        // image.
        if (TriproamingApplication.getInstance().isEnglishLanguage()) {
            imgRid = R.mipmap.popup_pic_gift_en;
        } else {
            imgRid = R.mipmap.popup_pic_gift;
        }
        Glide.with(mContext).load(imgRid).into(mGiftContain);
        view.findViewById(R.id.dialog_newuser_close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view wired to this handler, and it just dismisses the
        // dialog.
        switch (v.getId()) {
            case R.id.dialog_newuser_close_btn:
                dismiss();
                break;
        }
    }

    @Override
    protected int getContentViewRid() {
        return R.layout.dialog_new_user_gift;
    }

    @Override
    protected float getDialogWidthRate() {
        // This width factor of 0.82 is handed to BaseAlertDialog, which applies it when sizing the
        // dialog.
        return 0.82f;
    }
}
