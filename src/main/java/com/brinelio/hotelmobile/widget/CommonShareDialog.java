/*
 * Builds a bottom-anchored share dialog whose rows are added one at a time by the caller.
 * builder() inflates the frame with a title, a content container and a cancel row; addItemView()
 * then appends one row per share target, each wired to its own OnShareClickListener. Cancel
 * dismisses the dialog. The listener kept in mListener is only stored and returned by its getter
 * and setter, while row taps use the per-row listener.
 */
package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

public class CommonShareDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private View mShareDialogView;
    private Display display;
    private LinearLayout mShareDialogCancel;
    private LinearLayout mShareDialogContent;
    private TextView mShareDialogTitle;
    private OnShareClickListener mListener;
    public static final String LANGUAGE_SIMPLIFIED = "simplified_chinese";
    public static final String LANGUAGE_TRADITIONAL = "traditional_chinese";

    public CommonShareDialog(Context context) {
        this.context = context;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
    }

    /**
     * Must run before addItemView(), setCancelable() or show(), which all rely on the dialog and
     * views created here; sizing is 94% of the screen width plus a 12 dp bottom margin, applied
     * after setContentView gives the view its params.
     */
    public CommonShareDialog builder() {
        dialog = new Dialog(context, R.style.LanguageSettingDialogStyle);
        dialog.getWindow().setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置

        mShareDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        mShareDialogTitle = mShareDialogView.findViewById(R.id.share_dialog_title);
        mShareDialogContent = mShareDialogView.findViewById(R.id.share_dialog_content);
        mShareDialogCancel = mShareDialogView.findViewById(R.id.share_dialog_cancel);
        mShareDialogCancel.setOnClickListener(this);
        dialog.setContentView(mShareDialogView);

        mShareDialogView.setMinimumWidth((int) (display.getWidth() * 0.94));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mShareDialogView.getLayoutParams();
        params.setMargins(0, 0, 0, DensityUtil.dip2px(context, 12));
        mShareDialogView.setLayoutParams(params);

        return this;
    }

    public CommonShareDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public boolean isShowing() {
        return !(dialog == null || !dialog.isShowing());
    }


    public void show() {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        if (this.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 添加分享选项
     *
     * @param inflater    布局加载器
     * @param desc        描述
     * @param icon        icon
     * @param listener    按钮监听
     */
    public void addItemView(LayoutInflater inflater, String desc,
                            int icon, final OnShareClickListener listener) {
        // The row is inflated against the content container without attaching it, so it takes that
        // container's layout params before being appended; rows appear in the order addItemView is
        // called.
        View view = inflater.inflate(R.layout.dialog_share_item, mShareDialogContent, false);
        TextView languageDesc = view.findViewById(R.id.item_share_dialog_desc);
        ImageView languageIcon = view.findViewById(R.id.item_share_dialog_img);
        languageDesc.setText(desc);
        languageIcon.setImageResource(icon);
        mShareDialogContent.addView(view);
        // Each row calls only the listener passed with it and does nothing if that was null; a tap
        // does not dismiss the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShareItemClick();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the cancel row is routed here, and it just closes the dialog.
        if (view.getId() == R.id.share_dialog_cancel) {
            dismiss();
        }
    }

    public OnShareClickListener getOnLanguageChangeListener() {
        return this.mListener;
    }

    public void setOnLanguageChangeListener(OnShareClickListener listener) {
        this.mListener = listener;
    }

    public interface OnShareClickListener {
        void onShareItemClick();
    }
}
