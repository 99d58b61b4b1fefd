package com.brinelio.hotelmobile.triproaming.commons.widget.instructionsdialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseAlertDialog;

/**
 * Shows the data plan instructions, a rich text (HTML) from the homepage data, in a scrollable
 * dialog with a close button.
 */
public class DataplanInstructionDialog extends BaseAlertDialog implements View.OnClickListener {
    private TextView mInstructionsTv;
    private String mInstructionsStr;

    public DataplanInstructionDialog(Context context, String instructionsStr) {
        super(context);
        mInstructionsStr = instructionsStr;
    }

    @Override
    public DataplanInstructionDialog builder() {
        super.builder();
        return this;
    }

    @Override
    protected int getContentViewRid() {
        return R.layout.dialog_dataplan_instruction;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.dialog_instruction_close_iv).setOnClickListener(this);
        mInstructionsTv = view.findViewById(R.id.dialog_instruction_content_tv);
        // Links in the rich text can be tapped.
        mInstructionsTv.setMovementMethod(LinkMovementMethod.getInstance());
        setInstructionsStr(mInstructionsStr);
    }

    /**
     * Replaces the shown text. Null or empty shows nothing.
     */
    public void setInstructionsStr(String instructionsStr) {
        mInstructionsStr = instructionsStr;
        if (mInstructionsTv == null) {
            return;
        }
        if (TextUtils.isEmpty(instructionsStr)) {
            mInstructionsTv.setText(null);
        } else {
            mInstructionsTv.setText(Html.fromHtml(instructionsStr));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_instruction_close_iv) {
            dismiss();
        }
    }
}
