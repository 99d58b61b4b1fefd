/*
 * Form screen that either creates a new recipient address or edits one passed in through the
 * intent extra "data", and whether that extra is null decides the title, the button label and
 * which network call is made. initView looks up the fields and prefills them from the passed
 * AddressBean. The district and area-code fields open picker dialogs that write the chosen text
 * back into those fields. The submit button runs initParams to validate and collect the form. On a
 * successful add or edit the activity sets RESULT_OK and finishes so the caller can reload, while
 * on failure or error it stays open and shows the message.
 */
package com.brinelio.hotelmobile.triproaming.module.address;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.AddressBean;
import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.commons.widget.citydialog.ProvinceCityDialog;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.cityarea.CountryAreaCodeDialog;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.KeyboardEventUtils;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements ProvinceCityDialog.ProvinceCityListener, View.OnClickListener, CountryAreaCodeDialog.OnAreaCodeSelectedListener {
    private EditText mNameTv, mPhoneEt, mPostalEt, mAddressEt;
    private TextView mDistrictTv, mAreaCodeTv;
    private ProvinceCityDialog mProvinceCityDialog;
    private CountryAreaCodeDialog mAreadialog;

    /**
     * Address being edited, read once in initView; null means add mode, and both onClick and
     * editAddress depend on it.
     */
    private AddressBean mAddressData;

    @Override
    protected void initView() {
        // Must be read before the title and button setup below, since both branch on whether an
        // address was passed.
        mAddressData = (AddressBean) getIntent().getParcelableExtra("data");
        Button submitBtn = (Button) findViewById(R.id.dialog_submit_btn);
        submitBtn.setOnClickListener(this);
        if(mAddressData==null){
            initActionBar(getString(R.string.str_add_address));
            submitBtn.setText(getString(R.string.str_finish));
        }else{
            initActionBar(getString(R.string.str_edit_address));
            submitBtn.setText(getString(R.string.save));
        }

        mNameTv = (EditText) findViewById(R.id.dialog_address_name_et);
        mAreaCodeTv = (TextView) findViewById(R.id.dialog_address_areacode_tv);
        mAreaCodeTv.setOnClickListener(this);
        mPhoneEt = (EditText) findViewById(R.id.dialog_address_phone_et);
        mPostalEt = (EditText) findViewById(R.id.dialog_address_postal_et);
        mAddressEt = (EditText) findViewById(R.id.dialog_address_address_et);
        mDistrictTv = (TextView) findViewById(R.id.dialog_address_city_tv);
        mDistrictTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProvinceCityDialog();
            }
        });
        // Runs after every field is looked up; called earlier, the setText calls in
        // bindAddressInfo would hit null views.
        bindAddressInfo();
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected int getLayoutRid() {
        return R.layout.layout_add_address;
    }

    @Override
    protected void initData() {
    }

    /**
     * Copies each stored field into its view; in add mode nothing is written, so the form keeps
     * the layout's initial contents.
     */
    private void bindAddressInfo() {
        if (mAddressData != null) {
            mNameTv.setText(mAddressData.getConsignee());
            mAreaCodeTv.setText(mAddressData.getArea());
            mPhoneEt.setText(mAddressData.getMobile());
            mPostalEt.setText(mAddressData.getPostcode());
            mDistrictTv.setText(mAddressData.getDistrict());
            mAddressEt.setText(mAddressData.getAddress());
        }
    }

    /**
     * Hides the soft keyboard first so it does not cover the picker. The dialog and its
     * province-city map are built on first use and then reused, so later opens skip reloading the
     * map.
     */
    private void showProvinceCityDialog() {
        KeyboardEventUtils.hideKeyboard(this);
        if (mProvinceCityDialog == null) {
            Map<String, Map<String, String>> cityMap = CommonModel.getProviceCityMap(this);
            mProvinceCityDialog = new ProvinceCityDialog(this, cityMap).builder();
            mProvinceCityDialog.setCitySelectListener(this);
        }
        mProvinceCityDialog.show();
    }

    @Override
    public void onProvinceCitySelect(String provice, String city, String county) {
        // The county may be empty, and then only two parts are joined: province P with city C and
        // no county gives "P C", and with county K it gives "P C K". This joined text is what
        // initParams sends as "district".
        if (TextUtils.isEmpty(county)) {
            mDistrictTv.setText(provice + " " + city);
        } else {
            mDistrictTv.setText(provice + " " + city + " " + county);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_submit_btn:
                // A null map means a check failed and its toast was already shown, so nothing is
                // submitted.
                Map<String, String> params = initParams();
                if (params != null) {
                    if(mAddressData!=null){ //编辑
                        editAddress(params);
                    }else{ //添加
                        addAddress(params);
                    }
                }
                break;
            case R.id.dialog_address_areacode_tv:
                showAreaCodeDialog();
                break;
            default: {
            }
        }
    }

    private void addAddress(Map<String, String> params) {
        UserModel.addAddress(this, params, new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String message, Object data) {
                showToast(message);
                // RESULT_OK tells the list screen that started this activity to fetch the list
                // again.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String message, Object data) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }

    private void editAddress(Map<String, String> params) {
        // Edit requests add the id and the existing default flag from the passed address to the
        // form fields, so the default flag is sent back unchanged.
        params.put("address_id",String.valueOf(mAddressData.getAddressId()));
        params.put("is_default",String.valueOf(mAddressData.getIsDefault()));
        UserModel.editAddress(this, params, new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String message, Object data) {
                showToast(message);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String message, Object data) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }

    /**
     * Reads every field as text and checks them in a fixed order, stopping at the first failure
     * with a toast and returning null. The phone must have at least six characters, and the other
     * fields only need to be non-empty, so whitespace-only input passes.
     */
    private Map<String, String> initParams() {
        String name = mNameTv.getText().toString();
        String areaCode = mAreaCodeTv.getText().toString();
        String phone = mPhoneEt.getText().toString();
        String postal = mPostalEt.getText().toString();
        String city = mDistrictTv.getText().toString();
        String address = mAddressEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.str_input_recipient_name);
            return null;
        }
        if (TextUtils.isEmpty(areaCode)) {
            showToast(R.string.str_select_province_city);
            return null;
        }
        if (phone.length() < 6) {
            showToast(R.string.str_input_right_email_format);
            return null;
        }
        if (TextUtils.isEmpty(postal)) {
            showToast(R.string.str_input_address_code);
            return null;
        }
        if (TextUtils.isEmpty(city)) {
            showToast(R.string.str_select_province_city);
            return null;
        }
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.str_input_detail_address);
            return null;
        }
        // Keys are the request parameter names; editAddress puts two more keys into this same map
        // before sending it.
        Map<String, String> params = new HashMap<>();
        params.put("consignee",name);
        params.put("area",areaCode);
        params.put("mobile",phone);
        params.put("postcode",postal);
        params.put("district",city);
        params.put("address",address);
        return params;
    }


    /**
     * Built on first use and reused, like the province-city dialog, but this one does not hide the
     * keyboard first.
     */
    private void showAreaCodeDialog(){
        if (mAreadialog == null) {
            mAreadialog = new CountryAreaCodeDialog(this).builder();
            mAreadialog.setOnAreaCodeSelectedListener(this);
        }
        mAreadialog.show();
    }

    @Override
    public void onAreaCodeSelected(CountryCodeListBean.CountryAreaBean bean) {
        // Only the prefix of the chosen country entry is shown, and initParams sends that text as
        // "area".
        mAreaCodeTv.setText(bean.getPrefix());
    }

}
