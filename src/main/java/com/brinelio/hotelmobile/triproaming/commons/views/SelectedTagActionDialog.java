/*
 * Shows a dialog for choosing or typing a tag: an edit box sits above a grid of tag strings, and
 * the two are kept in sync through SimTagAdapter. builder() must run first, because it inflates
 * the layout, finds the views, hooks this object up as the delete-icon click handler, the grid
 * item listener and the text watcher, and creates the Dialog. Picking a grid item writes it into
 * the edit box. Every text change, from typing, a pick or the delete icon, passes the full text to
 * the adapter as its selected item and switches the edit border between blue and gray. Confirm and
 * cancel report the final text through EditDialogListener.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.module.simcardtag.SimTagAdapter;

import java.util.List;

public class SelectedTagActionDialog implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextWatcher {
    /**
     * Used for inflation, resources and creating the Dialog.
     */
    private Context context;
    private Display display;
    /**
     * Null until builder() runs; setCancelable() uses it without a null check.
     */
    private Dialog dialog;

    private LinearLayout mContainerView;

    private TextView mTitleTv;
    private Button mCancelBtn, mConfirmBtn;
    /**
     * Divider shown and hidden together with the cancel button.
     */
    private View img_line;
    private LinearLayout mEditLinear;
    private ImageView mDeleteIv;
    private EditText mEditEt;
    /**
     * Created in builder() and null before it, so setSelectTagItemList() is ignored until then.
     */
    private SimTagAdapter mAdapter;

    public SelectedTagActionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("InflateParams")
    public SelectedTagActionDialog builder() {
        // 获取本窗口的layout
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_common_action_selected_tag, null);

        mContainerView = (LinearLayout) view.findViewById(R.id.std_container);
        mTitleTv = (TextView) view.findViewById(R.id.std_title_tv);
        mCancelBtn = (Button) view.findViewById(R.id.std_cancel_btn);
        mConfirmBtn = (Button) view.findViewById(R.id.std_confirm_btn);
        img_line = view.findViewById(R.id.img_line);
        mEditLinear = (LinearLayout) view.findViewById(R.id.std_edit_linear);
        mEditEt = (EditText) view.findViewById(R.id.std_edit_et);
        // The watcher is attached before any text is set, so later setText calls in
        // setInputEdit(), onItemClick() and the delete handler all run afterTextChanged().
        mEditEt.addTextChangedListener(this);
        mDeleteIv = (ImageView) view.findViewById(R.id.std_edit_delete_iv);
        mDeleteIv.setOnClickListener(this);

        GridView gridView=view.findViewById(R.id.dialog_selecttag_gv);
        mAdapter=new SimTagAdapter(context,true);
        gridView.setAdapter(mAdapter);
        // This object handles grid taps in onItemClick().
        gridView.setOnItemClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(context,
                R.style.AlertDialogStyle);
        // Once the content is set, the container gets 80% of the display width, for example 864 px
        // on a 1080 px screen, and a wrap-content height.
        dialog.setContentView(view);

        // 调整dialog背景大小
        mContainerView.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * 设置Title
     *
     * @param title Title
     */
    public SelectedTagActionDialog setTitle(String title) {

        // A null or empty title hides the title view.
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
            mTitleTv.setVisibility(View.VISIBLE);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }

        return this;

    }

    /**
     * 设置Title颜色
     *
     * @param color Title颜色值
     */
    public SelectedTagActionDialog setTitleColor(int color) {
        // Passed straight to setTextColor, so this is a resolved color value, not a resource id.
        mTitleTv.setTextColor(color);
        return this;
    }

    /**
     * 设置输入框模式
     *
     * @param text     文本
     * @param hint     提示文本
     * @param listener 点击监听
     */
    public SelectedTagActionDialog setInputEdit(String text, String hint, final EditDialogListener listener) {
        // Shows the edit row and fills the text and hint; the cursor goes to the end, for example
        // 3 for "abc".
        mEditLinear.setVisibility(View.VISIBLE);
        mEditEt.setText(text);
        mEditEt.setHint(hint);
        if (text != null) {
            mEditEt.setSelection(text.length());
        }
        // The preceding setText has already passed the same text to the adapter through
        // afterTextChanged; this repeats it and refreshes the grid.
        mAdapter.setSelectItem(text);
        mAdapter.notifyDataSetChanged();

        // 确定键监听器
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons hand the current edit text to the listener and then always dismiss;
                // with a null listener they only dismiss.
                if (listener != null) {
                    listener.onPostiveBtnClick(mEditEt.getText().toString());
                }
                dismiss();
            }
        });

        // This makes the cancel button and divider visible, but a later setDialogButton() call
        // with "" hides them again, so call order matters.
        img_line.setVisibility(View.VISIBLE);
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNegativeBtnClick(mEditEt.getText().toString());
                }
                dismiss();
            }
        });

        return this;
    }

    /**
     * 更新Data
     */
    public SelectedTagActionDialog setSelectTagItemList(List<String> dataSource) {
        // Before builder() the adapter is null and the data is dropped without error.
        if (mAdapter != null){
            mAdapter.changeDataSource(dataSource);
        }
        return this;
    }

    /**
     * 设置输入框最大长度
     *
     * @param length 最大输入长度
     */
    public SelectedTagActionDialog setEditMaxLength(int length) {
        // Replaces any existing filters with a single length limit.
        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(length);// 限制字符长度
        mEditEt.setFilters(inputFilter);
        return this;
    }

    /**
     * 设置dialog是否可以取消
     *
     * @param messageEditCancel 是否可以取消dialog
     */
    public SelectedTagActionDialog setCancelable(boolean messageEditCancel) {
        // Needs builder() to have created the dialog first.
        dialog.setCancelable(messageEditCancel);
        return this;
    }

    /**
     * 设置确认按钮的颜色
     *
     * @param color 颜色值
     */
    public SelectedTagActionDialog setPositiveTextColor(int color) {
        mConfirmBtn.setTextColor(color);
        return this;
    }

    /**
     * 设置取消按钮的颜色
     *
     * @param color 颜色值
     */
    public SelectedTagActionDialog setNegativeTextColor(int color) {
        mCancelBtn.setTextColor(color);
        return this;
    }

    /**
     * 设置确定按钮和取消按钮的文字
     *
     * @param posText 确定按钮的文本
     * @param negText 取消按钮的文本
     */
    public SelectedTagActionDialog setDialogButton(String posText, String negText) {
        // 处理确定按钮
        if ("".equals(posText)) {
            //设置默认的字符
            mConfirmBtn.setText(context.getResources().getString(R.string.str_bt_confirm));
        } else {
            // Only an exact "" falls back to the default confirm label; any other value, including
            // null, is used as given.
            mConfirmBtn.setText(posText);
        }
        //处理取消按钮，negText为空时不显示
        if ("".equals(negText)) {
            // Only an exact "" hides cancel and its divider; a null negText goes to the else
            // branch and shows the button with null text.
            img_line.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.GONE);
            //设置默认的字符,如果要隐藏取消按钮，之前设置的字体无效
            mCancelBtn.setText(R.string.str_bt_cancel);
        } else {
            img_line.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setText(negText);
        }
        return this;
    }

    /**
     * Returns false before builder() as well as when the dialog is hidden.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Does nothing unless the dialog exists and is showing.
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // Only the delete icon is handled. Clearing the text also fires afterTextChanged with
        // empty text, which switches the border back to gray.
        switch (v.getId()) {
            case R.id.std_edit_delete_iv:
                mEditEt.setText(null);
                mAdapter.setSelectItem(null);
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped tag into the edit box and moves the cursor to its end, for example to
        // 5 for a 5-character tag; setText also runs afterTextChanged, which selects the same
        // item.
        String selectItem = mAdapter.getItem(position);
        mEditEt.setText(selectItem);
        mEditEt.setSelection(selectItem.length());

        mAdapter.setSelectItem(selectItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The border is blue whenever the box has at least one character and gray when it is
        // empty.
        if (editable.length() > 0) {
            mEditLinear.setBackgroundResource(R.drawable.shape_bluestroke_corner4_bg);
        } else {
            mEditLinear.setBackgroundResource(R.drawable.shape_gray_stroke_corner4_bg);
        }

        // Every edit, including a partly typed tag, passes the whole current text to the adapter
        // as the selected item.
        if (mAdapter != null) {
            mAdapter.setSelectItem(editable.toString());
            mAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Both callbacks receive the edit box text as it is when the button is pressed.
     */
    public interface EditDialogListener {
        void onPostiveBtnClick(String content);

        void onNegativeBtnClick(String content);
    }

}
