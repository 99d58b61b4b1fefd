/*
 * Shows a dialog with an optional title, a list of message rows and a positive and a negative
 * button. The constructor only stores the context and the display, and builder() inflates the
 * layout, finds the views and creates the Dialog. So every setter that touches a view or the
 * dialog must run after builder(), or it dereferences a null field. Button clicks are passed to an
 * optional listener together with this object, so the listener decides whether to dismiss. show(),
 * isShowing() and dismiss() check for a dialog that has not been built yet.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;

import java.util.List;

public class MsgListActionDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private Display display;
    private LinearLayout mMsgListLinear;

    private MsgListActionListener msgActionListener;
    private Button btn_neg, btn_pos;

    public MsgListActionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is kept only to size the dialog background in builder().
        display = windowManager.getDefaultDisplay();
    }

    public MsgListActionDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_msg_list, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        mMsgListLinear = (LinearLayout) view.findViewById(R.id.dialog_msg_list_linear);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        // Both buttons share this object's onClick, which tells them apart by view id.
        btn_pos.setOnClickListener(this);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setOnClickListener(this);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public MsgListActionDialog setTitle(String title) {
        // A null or empty title hides the title view instead of showing a blank line.
        if (!TextUtils.isEmpty(title)) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
        } else {
            txt_title.setVisibility(View.GONE);
        }
        return this;
    }

    public MsgListActionDialog setTitleColor(int color) {
        txt_title.setTextColor(color);
        return this;
    }

    public MsgListActionListener getMsgActionListener() {
        return msgActionListener;
    }

    public MsgListActionDialog setMsgActionListener(MsgListActionListener msgActionListener) {
        this.msgActionListener = msgActionListener;
        return this;
    }

    public MsgListActionDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MsgListActionDialog setMsgList(List<String> msgList) {
        // A null list leaves the existing rows in place, while an empty list falls through and
        // clears them.
        if (msgList == null) {
            return this;
        }
        // Clearing first makes a repeated call replace the rows instead of adding to them.
        mMsgListLinear.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        for (String msg : msgList) {
            // Inflating with attachToRoot false lets the item's layout params be resolved against
            // the list container, and addView below attaches it once.
            View item_view = mInflater.inflate(R.layout.item_msg_blue_point, mMsgListLinear, false);
            TextView txt_msg = (TextView) item_view.findViewById(R.id.item_msg_tv);
            txt_msg.setText(msg);
            mMsgListLinear.addView(item_view);
        }
        return this;
    }


    public MsgListActionDialog setPositiveTextColor(int color) {
        btn_pos.setTextColor(color);
        return this;
    }

    public MsgListActionDialog setNegativeTextColor(int color) {
        btn_neg.setTextColor(color);
        return this;
    }

    public MsgListActionDialog setDialogButton(String posBtnStr, String negBtnStr) {
        btn_pos.setText(posBtnStr);
        btn_neg.setText(negBtnStr);
        return this;
    }

    public boolean isShowing() {
        // Returns false before builder() has created the dialog.
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Going through isShowing() avoids a null dialog and skips dismissing one that is not on
        // screen.
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing, and the dialog is never dismissed
        // automatically here.
        switch (v.getId()) {
            case R.id.btn_pos:
                if (msgActionListener != null) msgActionListener.onPostiveBtnClick(this);
                break;
            case R.id.btn_neg:
                if (msgActionListener != null) msgActionListener.onNegativeBtnClick(this);
                break;
        }
    }


    /**
     * Each callback receives the dialog so the implementation can dismiss it or read its state.
     */
    public interface MsgListActionListener {

        void onPostiveBtnClick(MsgListActionDialog dialog);

        void onNegativeBtnClick(MsgListActionDialog dialog);
    }
}
