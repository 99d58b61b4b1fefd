/*
 * Shows two images, a card cover and a flow cover, from a BottomSheetDataBean.Extra, plus a close
 * icon. initView() gets the content view from the base class, wires the images to onClick() and
 * the close icon to dismiss(). A tap on either image opens WebViewActivity with that image's link
 * only when checkLogin returns true, data has been set and the link is not empty.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseAlertDialog;
import com.brinelio.hotelmobile.triproaming.bean.BottomSheetDataBean;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;

public class SimCardActionDialog extends BaseAlertDialog implements View.OnClickListener {

    private ImageView mCardIv, mFlowIv;
    /**
     * Null until setSimData() is called; while null, image taps are ignored.
     */
    private BottomSheetDataBean.Extra mSimData;

    public SimCardActionDialog(Context context) {
        super(context);
    }

    /**
     * Looks up the views in the content view passed in, which belongs to the layout returned by
     * getContentViewRid().
     */
    @Override
    protected void initView(View contentView) {
        mCardIv = (ImageView) contentView.findViewById(R.id.chatrow_sim_card_iv);
        mFlowIv = (ImageView) contentView.findViewById(R.id.chatrow_sim_flow_iv);

        mCardIv.setOnClickListener(this);
        mFlowIv.setOnClickListener(this);

        contentView.findViewById(R.id.dialog_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Passing null stores null but leaves any images already loaded on screen.
     */
    public void setSimData(BottomSheetDataBean.Extra simData) {
        mSimData = simData;
        if (mSimData != null) {
            ImageLoader.getInstance().displayImage(mSimData.getCard_cover(), mCardIv);
            ImageLoader.getInstance().displayImage(mSimData.getFlow_cover(), mFlowIv);
        }
    }


    /**
     * Login is checked first on every image tap; a false result or missing data ends the handler
     * without acting on the tap.
     */
    @Override
    public void onClick(View view) {
        // 检查登陆
        if (UserManager.getInstance().checkLogin(mContext) && mSimData != null) {
            switch (view.getId()) {
                case R.id.chatrow_sim_card_iv:
                    // An empty card link leaves the dialog open and logs nothing; otherwise the
                    // link goes in the "url" extra, an event is logged and the dialog closes.
                    if (!TextUtils.isEmpty(mSimData.getCard())) {
                        MobClickUtilsOld.onEvent("A01230301");

                        Intent mIntent = new Intent(mContext, WebViewActivity.class);
                        mIntent.putExtra("url", mSimData.getCard());
                        mContext.startActivity(mIntent);
                        dismiss();
                    }
                    break;
                case R.id.chatrow_sim_flow_iv:
                    // Same flow for the flow image, using its own link and event.
                    if (!TextUtils.isEmpty(mSimData.getFlow())) {
                        MobClickUtilsOld.onEvent("A01230302");

                        Intent mIntent = new Intent(mContext, WebViewActivity.class);
                        mIntent.putExtra("url", mSimData.getFlow());
                        mContext.startActivity(mIntent);
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getContentViewRid() {
        return R.layout.dialog_simcard_action;
    }
}
