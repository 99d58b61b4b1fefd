/*
 * Collects a recipient name, phone, postal code, detailed address, area code and province/city for
 * a given SIM number, then submits them as a SIM data update. The constructor records the SIM
 * number and the screen. builder() inflates the form, wires every clickable view to this class and
 * starts loading the area-code list, and show() then displays it. All input gathers in the single
 * shared mContactAddress bean: the area-code and province/city pickers write into it as selections
 * arrive, and submitSimUpdate() copies the text fields in, validates them and sends the bean. On
 * success the form closes and the returned messages appear in a follow-up dialog.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.AreaCodeBean;
import com.brinelio.hotelmobile.triproaming.bean.ContactAddressBean;
import com.brinelio.hotelmobile.triproaming.bean.SimUpdateResultBean;
import com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog.CommonBottomTextSelectDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog.SelectTagBean;
import com.brinelio.hotelmobile.triproaming.commons.widget.citydialog.ProvinceCityDialog;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.KeyboardEventUtils;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SIM卡数据更新dialog
 *
 */

public class SimCardUpdateDialog implements View.OnClickListener, CommonBottomTextSelectDialog.OnItemClickListener, ProvinceCityDialog.ProvinceCityListener {


    /**
     * Used only to size the card to a fraction of the screen width.
     */
    private Display display;
    private Dialog dialog;
    private BaseActivity mActivity;
    private EditText mNameEt;
    private EditText mPhoneEt;
    private EditText mPostalEt;
    private EditText mAddressEt;
    private ProvinceCityDialog mProvinceCityDialog;
    private TextView mCityTv;
    /**
     * Shared request bean: sim comes from the constructor, area and province/city/district from
     * picker callbacks, and the text fields are copied in at submit time.
     */
    private ContactAddressBean mContactAddress = new ContactAddressBean();
    /**
     * Null until the area-code request succeeds with a non-empty list; showAreaCodeDialog() does
     * nothing while it is null or empty.
     */
    private List<AreaCodeBean> mAreaCodeList;
    private TextView mAreaCodeTv;
    /**
     * Four spaces placed between a region name and its code in picker labels; only the code itself
     * goes into SelectTagBean.content for matching back.
     */
    public final String AREA_SPERATOR = "    ";

    /**
     * The SIM number is not shown in the form; it is kept in the bean and only checked for
     * emptiness at submit.
     */
    public SimCardUpdateDialog(BaseActivity activity, String sim) {
        this.mActivity = activity;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mContactAddress.sim = sim;
    }

    /**
     * Must run before setCancelable or show, since those work on the Dialog created here.
     */
    public SimCardUpdateDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_simcard_contact_address, null);
        CardView cardView = (CardView) view.findViewById(R.id.dialog_update_cardview);
        mNameEt = (EditText) view.findViewById(R.id.dialog_simupdate_name_et);
        mPhoneEt = (EditText) view.findViewById(R.id.dialog_simupdate_phone_et);
        mPostalEt = (EditText) view.findViewById(R.id.dialog_simupdate_postal_et);
        mAddressEt = (EditText) view.findViewById(R.id.dialog_simupdate_address_et);
        view.findViewById(R.id.dialog_simupdate_areacode_tv).setOnClickListener(this);
        mCityTv = (TextView) view.findViewById(R.id.dialog_simupdate_city_tv);
        mCityTv.setOnClickListener(this);
        view.findViewById(R.id.dialog_simupdate_neg).setOnClickListener(this);
        view.findViewById(R.id.dialog_simupdate_pos).setOnClickListener(this);
        mAreaCodeTv = (TextView) view.findViewById(R.id.dialog_simupdate_areacode_tv);

        dialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        // Back button and outside touch do not close the form unless the caller relaxes this with
        // setCancelable.
        dialog.setCancelable(false);
        // After the content is set, the card width is forced to 86% of the display width with
        // truncation, e.g. 1080 px gives 928 px.
        dialog.setContentView(view);
        //设置cardview兼容后大小和位置的问题
        cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.86), FrameLayout.LayoutParams.WRAP_CONTENT));

        // Runs last so mAreaCodeTv is already bound when the asynchronous result arrives.
        initAreaCodeData();
        return this;
    }

    /**
     * Works on the dialog built in builder(), so it needs builder() to have run first.
     */
    public SimCardUpdateDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Returns false instead of failing when builder() has not run yet.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 地区区号信息
     */
    private void initAreaCodeData() {
        // The request runs asynchronously; failures and errors are ignored, leaving the area code
        // text and mContactAddress.area empty.
        CommonModel.getAreaCode(mActivity, new MyObserver<List<AreaCodeBean>>(mActivity, false) {
            @Override
            public void onSuccess(int code, String message, List<AreaCodeBean> result) {
                // The null check on mAreaCodeTv covers a result arriving before the view is bound.
                if (result == null || result.isEmpty() || mAreaCodeTv == null) {
                    return;
                }
                mAreaCodeList = result;
                // The first entry becomes the default area code, so the user need not open the
                // picker.
                AreaCodeBean areaCodeBean = mAreaCodeList.get(0);
                mAreaCodeTv.setText(areaCodeBean.area);
                mContactAddress.area = areaCodeBean.area;
            }

            @Override
            public void onError(Throwable throwable, String message) {
            }

            @Override
            public void onFail(int code, String message, List<AreaCodeBean> list) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.dialog_simupdate_neg://取消
                dismiss();
                break;
            case R.id.dialog_simupdate_pos://提交
                submitSimUpdate();
                break;
            case R.id.dialog_simupdate_city_tv://选择地区，省市
                showProvinceCityDialog();
                break;
            case R.id.dialog_simupdate_areacode_tv://选择地区区号
                showAreaCodeDialog();
                break;
        }
    }

    /**
     * 提交SIM数据更新
     */
    private void submitSimUpdate() {
        // Text fields are read only here, so what is typed at the moment of submit is what gets
        // sent.
        mContactAddress.name = mNameEt.getText().toString();
        mContactAddress.mobile = mPhoneEt.getText().toString();
        mContactAddress.post_code = mPostalEt.getText().toString();
        mContactAddress.address = mAddressEt.getText().toString();
        // Checks run in a fixed order and stop at the first missing value with a single toast;
        // e.g. an empty name hides every later problem.
        if (TextUtils.isEmpty(mContactAddress.name)) {
            mActivity.showToast(R.string.str_input_recipient_name);
            return;
        }
        if (TextUtils.isEmpty(mContactAddress.sim)) {
            mActivity.showToast(R.string.str_input_simcard_num);
            return;
        }
        if (TextUtils.isEmpty(mContactAddress.area)) {
            mActivity.showToast(R.string.str_select_province_city);
            return;
        }
        if (TextUtils.isEmpty(mContactAddress.mobile)) {
            mActivity.showToast(R.string.str_input_contact_phone);
            return;
        }
        if (TextUtils.isEmpty(mContactAddress.address)) {
            mActivity.showToast(R.string.str_input_detail_address);
            return;
        }
        // Province and city are set only by onProvinceCitySelect, so this stops submission until
        // the user has used that picker at least once.
        if (TextUtils.isEmpty(mContactAddress.province) || TextUtils.isEmpty(mContactAddress.city)) {
            mActivity.showToast(R.string.str_select_province_city);
            return;
        }
        // On success the form is dismissed before the result dialog opens; on failure or error the
        // server message is toasted and the form stays open with its input intact.
        SimModel.simUpdate(mActivity, mContactAddress, new MyObserver<SimUpdateResultBean>(mActivity) {
            @Override
            public void onSuccess(int code, String message, SimUpdateResultBean result) {
                LogUtils.log("update success   "+message+"    result   "+result);
                SimCardUpdateDialog.this.dismiss();
                // A null result means nothing follows the dismissal.
                if (result != null) {
                    showMsgListDialog(result);
                }
            }

            @Override
            public void onFail(int code, String message, SimUpdateResultBean result) {
                mActivity.showToast(message);
            }

            @Override
            public void onError(Throwable throwable, String message) {
                mActivity.showToast(message);
            }
        });

    }

    /**
     * 消息列表提示弹窗
     *
     * @param result
     */
    private void showMsgListDialog(SimUpdateResultBean result) {
        // The positive button browses coupons and the negative one confirms; both close the
        // message dialog first.
        new MsgListActionDialog(mActivity)
                .builder()
                .setDialogButton(mActivity.getString(R.string.str_browse_coupon), mActivity.getString(R.string.str_new_user_confirm))
                .setTitle(mActivity.getString(R.string.str_tips_title))
                .setMsgActionListener(new MsgListActionDialog.MsgListActionListener() {
                    @Override
                    public void onPostiveBtnClick(MsgListActionDialog msgListActionDialog) {
                        msgListActionDialog.dismiss();
                        //跳转代金券列表
                        if(!TextUtils.isEmpty(result.coupon_url)){
                            Intent intent = new Intent(mActivity, WebViewActivity.class);
                            intent.putExtra("url",result.coupon_url);
                            mActivity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onNegativeBtnClick(MsgListActionDialog msgListActionDialog) {
                        msgListActionDialog.dismiss();
                    }
                }).setMsgList(result.msg).show();
    }

    /**
     * 显示省市选择弹窗
     */
    private void showProvinceCityDialog() {
        //隐藏软键盘
        KeyboardEventUtils.hideKeyboard(mActivity);
        // The province/city map is loaded and the dialog built only on first use; later taps reuse
        // the same instance.
        if (mProvinceCityDialog == null) {
            Map<String, Map<String, String>> provice = CommonModel.getProviceCityMap(mActivity);
            mProvinceCityDialog = new ProvinceCityDialog(mActivity, provice).builder();
            mProvinceCityDialog.setCitySelectListener(this);
        }
        mProvinceCityDialog.show();
    }

    /**
     * 显示区号列表弹窗
     */
    private void showAreaCodeDialog() {
        // Taps are ignored until the area-code list has loaded.
        if (mAreaCodeList == null || mAreaCodeList.isEmpty()) {
            return;
        }
        List<SelectTagBean> showList = new ArrayList<>();
        for (AreaCodeBean bean : mAreaCodeList) {
            // Label shows name and code joined by AREA_SPERATOR, e.g. name "X" with code "44"
            // reads "X    44"; content holds just "44" for matching in onItemClick.
            SelectTagBean tagBean = new SelectTagBean(bean.name + AREA_SPERATOR + bean.area);
            tagBean.content = bean.area;
            showList.add(tagBean);
        }
        mActivity.showOptionsDialog(showList, "", mActivity.getString(R.string.str_select_area_code), 0, this);
    }

    @Override
    public boolean onItemClick(int position, SelectTagBean tagBean) {
        // Looks the picked code up in the list by content rather than using the label; if several
        // entries share a code, each match writes the same value.
        if (tagBean != null) {
            for (AreaCodeBean bean : mAreaCodeList) {
                if(bean.area.equals(tagBean.content)){
                    mAreaCodeTv.setText(bean.area);
                    mContactAddress.area = bean.area;
                }
            }

        }
        return false;
    }

    @Override
    public boolean onCancelClick() {
        return false;
    }

    @Override
    public void onProvinceCitySelect(String province, String city, String district) {
        // Builds the display text "province city" or "province city district"; e.g. ("A", "B", "")
        // shows "A B" and stores district "-".
        StringBuilder builder = new StringBuilder(province);
        builder.append(" ").append(city);
        mContactAddress.province = province;
        mContactAddress.city = city;
        if (!TextUtils.isEmpty(district)) {
            builder.append(" ").append(district);
            mContactAddress.district = district;
        } else {
            // An empty district is stored as "-" rather than left null or empty.
            mContactAddress.district = "-";
        }
        mCityTv.setText(builder.toString());
    }
}
