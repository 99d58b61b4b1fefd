/*
 * Bottom-anchored dialog that shows a parcel's carrier name, tracking number and a timeline list
 * of trace steps. initView, driven by the base dialog with the layout from getContentViewRid,
 * finds the views and sets up the list with its adapter and timeline decoration.
 * setExpressTraceData then fills those views, so it depends on initView having run first. The copy
 * control puts the stored tracking number on the clipboard, and the close icon dismisses the
 * dialog.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.expresstracedialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseAlertDialog;
import com.brinelio.hotelmobile.triproaming.bean.ExpressTraceBean;

public class ExpressTraceBottomDialog extends BaseAlertDialog implements View.OnClickListener{
    private TextView mExpressNameTv;
    private TextView mExpressIdTv;
    private TextView mCopyTv;
    private ExpressTraceListAdapter mAdapter;
    /**
     * Kept only so the copy click can read the tracking number later.
     */
    private ExpressTraceBean mExpressTraceData;
    public ExpressTraceBottomDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        view.findViewById(R.id.dialog_express_close_iv).setOnClickListener(this);
        mCopyTv = view.findViewById(R.id.dialog_express_copy_tv);
        mExpressNameTv = view.findViewById(R.id.dialog_express_name_tv);
        mExpressIdTv = view.findViewById(R.id.dialog_express_num_tv);

        RecyclerView recyclerView = view.findViewById(R.id.dialog_express_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new TimeLineItemDecoration());

        mAdapter = new ExpressTraceListAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
    }


    public void setExpressTraceData(ExpressTraceBean bean) {
        if (bean != null) {
            mExpressTraceData  = bean;
            // The copy listener is attached only once data is stored, so a copy click always has a
            // bean to read.
            mCopyTv.setOnClickListener(this);
            mExpressNameTv.setText(mContext.getString(R.string.str_express_company, bean.getKdName()));
            mExpressIdTv.setText(mContext.getString(R.string.str_express_order_num, bean.getKdNo()));
            // Hands the step list to the adapter, which replaces whatever rows it showed before.
            mAdapter.changeDataSource(bean.getSteps());
        } else {
            // A null bean removes the copy listener but leaves the texts and list from any earlier
            // call on screen.
            mCopyTv.setOnClickListener(null);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_express_close_iv:
                dismiss();
            break;
            case R.id.dialog_express_copy_tv:
                // The success toast is shown before the clipboard write, so it appears even if
                // that write throws.
                Toast.makeText(mContext, R.string.str_copy_success, Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mExpressTraceData.getKdNo());
            break;
            default:
            break;
        }
    }

    @Override
    protected int getContentViewRid() {
        return R.layout.dialog_express_trace;
    }
}
