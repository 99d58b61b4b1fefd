/*
 * Shows a full-width contact dialog with up to three phone rows, an app-contact row and a customer
 * row, all filled from one contact bean. initView finds and keeps the views, so it must have run
 * before setContactusBean, which writes into them. Row taps go to an optional
 * OnContactItemClickListener. The two copy icons put a number on the clipboard, and the close icon
 * dismisses the dialog.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseAlertDialog;
import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;

import java.util.List;

public class ContactUsInfoDialog extends BaseAlertDialog implements View.OnClickListener{
    private RelativeLayout mChinaRl;
    private TextView mChinaNameTv;
    private TextView mChinaPhoneTv;
    private RelativeLayout mHongKongRl;
    private TextView mHongKongNameTv;
    private TextView mHongKongPhoneTv;
    private RelativeLayout mMacauRl;
    private TextView mMacauNameTv;
    private TextView mMacauPhoneTv;
    private TextView mWhatsAppNameTv;
    private TextView mWhatsAppPhoneTv;
    private RelativeLayout mWechatRl;
    private TextView mWechatNameTv;
    private TextView mWechatPhoneTv;
    private TextView mContactWechatTv;
    private ImageView mWechatCopyIv;

    /**
     * Stays null until setContactusBean is called. onClick checks for null so that copy taps
     * before then do nothing.
     */
    private HomePageBean.ContactusBean contactusBean;
    private OnContactItemClickListener onContactItemClickListener;

    public ContactUsInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewRid() {
        return R.layout.dialog_contact_us_info;
    }

    @Override
    protected float getDialogWidthRate() {
        return 1f;
    }

    @Override
    protected void initView(View decorView) {
        LinearLayout dialogContactusLinear = decorView.findViewById(R.id.dialog_contactus_linear);
        // The background image is picked once, when the views are built. A language change after
        // that does not change it.
        if(TriproamingApplication.getInstance().isEnglishLanguage()){
            dialogContactusLinear.setBackgroundResource(R.mipmap.popup_contact_bg_en_empty);
        }else{
            dialogContactusLinear.setBackgroundResource(R.mipmap.popup_contact_bg_empty);
        }
        mChinaRl = decorView.findViewById(R.id.dialog_contactus_china_rl);
        mChinaNameTv = decorView.findViewById(R.id.dialog_contactus_china_tv);
        mChinaPhoneTv = decorView.findViewById(R.id.dialog_contactus_china_phone_tv);
        mHongKongRl = decorView.findViewById(R.id.dialog_contactus_hongkong_rl);
        mHongKongNameTv = decorView.findViewById(R.id.dialog_contactus_hongkong_tv);
        mHongKongPhoneTv = decorView.findViewById(R.id.dialog_contactus_hongkong_phone_tv);
        mMacauRl = decorView.findViewById(R.id.dialog_contactus_macau_rl);
        mMacauNameTv = decorView.findViewById(R.id.dialog_contactus_macau_tv);
        mMacauPhoneTv = decorView.findViewById(R.id.dialog_contactus_macau_phone_tv);
        // Only this click is needed for the app copy icon, so no field keeps a reference to it.
        decorView.findViewById(R.id.dialog_contactus_whatsapp_copy).setOnClickListener(this);
        mWhatsAppNameTv = decorView.findViewById(R.id.dialog_contactus_whatsapp_tv);
        mWhatsAppPhoneTv = decorView.findViewById(R.id.dialog_contactus_whatsapp_phone_tv);
        mWechatRl = decorView.findViewById(R.id.dialog_contactus_wechat_rl);
        mWechatNameTv = decorView.findViewById(R.id.dialog_contactus_wechat_tv);
        mWechatPhoneTv = decorView.findViewById(R.id.dialog_contactus_wechat_phone_tv);
        mContactWechatTv = decorView.findViewById(R.id.dialog_contactus_contact_wechat);
        mWechatCopyIv = decorView.findViewById(R.id.dialog_contactus_wechat_copy);
        mWechatCopyIv.setOnClickListener(this);

        decorView.findViewById(R.id.dialog_contactus_close_iv).setOnClickListener(this);
    }

    public HomePageBean.ContactusBean getContactusBean() {
        return contactusBean;
    }

    /**
     * Stores the bean and binds it into the views at once. A null bean is stored but leaves every
     * view as it was. Each later call binds again over the earlier values.
     */
    public void setContactusBean(HomePageBean.ContactusBean contactusBean) {
        this.contactusBean = contactusBean;
        if(contactusBean != null){
            // Positions 0, 1 and 2 of the tel list feed the China, Hong Kong and Macau rows in
            // that order. A row with no entry keeps its layout defaults and gets no click handler.
            bindMobileData(mChinaRl,0,mChinaNameTv,mChinaPhoneTv);
            bindMobileData(mHongKongRl,1,mHongKongNameTv,mHongKongPhoneTv);
            bindMobileData(mMacauRl,2,mMacauNameTv,mMacauPhoneTv);
            if(contactusBean.getApp() != null){
                mWhatsAppNameTv.setText(contactusBean.getApp().getName());
                mWhatsAppPhoneTv.setText(contactusBean.getApp().getNumber());
            }
            if(contactusBean.getCustomer() != null){
                // A non-empty kf_url swaps the name, number and copy icon for one contact label.
                // The whole row then forwards the customer bean to the listener. The listener is
                // read at tap time, so it may be set after this call.
                if(!TextUtils.isEmpty(contactusBean.getCustomer().getKf_url())){
                    mWechatNameTv.setVisibility(View.GONE);
                    mWechatPhoneTv.setVisibility(View.GONE);
                    mWechatCopyIv.setVisibility(View.GONE);
                    mContactWechatTv.setVisibility(View.VISIBLE);
                    mWechatRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onContactItemClickListener != null){
                                onContactItemClickListener.onContactItemClick(contactusBean.getCustomer());
                            }
                        }
                    });
                }else{
                    mWechatNameTv.setVisibility(View.VISIBLE);
                    mWechatPhoneTv.setVisibility(View.VISIBLE);
                    mWechatCopyIv.setVisibility(View.VISIBLE);
                    mContactWechatTv.setVisibility(View.GONE);
                    // Clears any handler left by an earlier binding that had a kf_url.
                    // setOnClickListener makes the view clickable even with a null listener, so
                    // clickable is turned off after it.
                    mWechatRl.setOnClickListener(null);
                    mWechatRl.setClickable(false);
                    mWechatNameTv.setText(contactusBean.getCustomer().getName());
                    mWechatPhoneTv.setText(contactusBean.getCustomer().getNumber());
                }
            }
        }
    }

    public OnContactItemClickListener getOnContactItemClickListener() {
        return onContactItemClickListener;
    }

    public void setOnContactItemClickListener(OnContactItemClickListener onContactItemClickListener) {
        this.onContactItemClickListener = onContactItemClickListener;
    }

    /**
     * Binds the tel entry at the given position, or does nothing if the list is null or too short.
     * For example, with two entries, position 2 (Macau) is skipped. The click handler keeps the
     * item it was bound with.
     */
    private void bindMobileData(RelativeLayout parentRl, int position, TextView nameTv, TextView phoneTv){
        List<HomePageBean.ContactusBean.ContactItemBean> tels = contactusBean.getTel();
        if(tels != null && position < tels.size()){
            HomePageBean.ContactusBean.ContactItemBean item = tels.get(position);
            nameTv.setText(item.getName());
            phoneTv.setText(item.getNumber());
            parentRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onContactItemClickListener != null){
                        onContactItemClickListener.onContactItemClick(item);
                    }
                }
            });
        }
    }

    /**
     * Each copy reads the number from the stored bean at tap time and shows a short success toast.
     * A missing bean or sub-bean makes the tap do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_contactus_whatsapp_copy:
                if(contactusBean != null && contactusBean.getApp() != null){
                    ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(contactusBean.getApp().getNumber());
                    Toast.makeText(mContext, R.string.str_copy_success, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialog_contactus_wechat_copy:
                if(contactusBean != null && contactusBean.getCustomer() != null){
                    ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(contactusBean.getCustomer().getNumber());
                    Toast.makeText(mContext, R.string.str_copy_success, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialog_contactus_close_iv:
                dismiss();
                break;
        }
    }

    /**
     * Receives either a tel entry or the customer bean, depending on which row was tapped.
     */
    public interface OnContactItemClickListener{
        void onContactItemClick(HomePageBean.ContactusBean.ContactItemBean item);
    }
}
