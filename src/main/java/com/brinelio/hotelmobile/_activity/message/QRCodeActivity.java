/*
 * Shows a personal or group QR card: the intent's "type" picks the title, tip text and request
 * parameter, and its "data" string is sent to the QR endpoint. The response then fills the avatar,
 * name and QR image.
 */
package com.brinelio.hotelmobile._activity.message;

import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile.bean.QRCodeBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;

import cz.msebera.android.httpclient.Header;

/**
 * 二维码界面
 */

public class QRCodeActivity extends BaseActionBarActivity {

    public static int TYPE_PERSONAL_QR = 7;
    public static int TYPE_GROUP_QR = 17;
    private ImageView mAvatarIv;
    private TextView mNameTv;
    private ImageView mQRCodeIv;

    @Override
    protected void initView() {
        super.initView();
        // With no "type" extra the screen acts as a personal QR code.
        int type = getIntent().getIntExtra("type", TYPE_PERSONAL_QR);
        String data = getIntent().getStringExtra("data");
        setActionbarLeftDrawable(R.drawable.back);
        // Any type other than personal gets the group title, but the tip text below is set only
        // for the two known types.
        setActionbarTitle(type == TYPE_PERSONAL_QR ? R.string.str_my_qrcode : R.string.str_group_qrcode);
        mAvatarIv = (ImageView) findViewById(R.id.qrcode_avatar_iv);
        mNameTv = (TextView) findViewById(R.id.qrcode_name_tv);
        mQRCodeIv = (ImageView) findViewById(R.id.qrcode_qr_iv);
        TextView qrCodeTipsTv= (TextView) findViewById(R.id.qrcode_tips_tv);
        if(type==TYPE_PERSONAL_QR){
            qrCodeTipsTv.setText(R.string.str_scan_to_add_friend);
        }else
        if(type==TYPE_GROUP_QR){
            qrCodeTipsTv.setText(R.string.str_scan_to_add_group);
        }
        initQRData(type, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    /**
     * 初始化二维码相关数据
     */
    private void initQRData(int type, String content) {
        // Without "data" no request is sent and the views stay empty.
        if (content == null)
            return;
        RequestParams params = new RequestParams();
        params.put("content", content);
        // The type decides whether the content is sent as a username or a group id; any other type
        // sends no "type" parameter.
        if (type == TYPE_PERSONAL_QR) {
            params.put("type", "username");
        } else
        if (type == TYPE_GROUP_QR) {
            params.put("type", "groupid");
        }
        HotelClient.post("http://api.service.example/Chat/my_qrcode", params, new HttpResponseListener<QRCodeBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<QRCodeBean> bean) {
                QRCodeBean dataObj = bean.getDataObj(QRCodeBean.class);
                // The parsed bean can be null, which bindQRData handles by returning.
                bindQRData(dataObj);
            }

            @Override
            public void onFailed(int resultCode, String resultInfo) {
                showToast(resultInfo);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                showToast(R.string.network_error);
            }
        });
    }

    private void bindQRData(QRCodeBean bean) {
        // With null data nothing is loaded; otherwise both images load through the shared
        // ImageLoader and the title fills the name.
        if (bean == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(bean.getImage(), mAvatarIv);
        ImageLoader.getInstance().displayImage(bean.getQrcode_url(), mQRCodeIv);
        mNameTv.setText(bean.getTitle());
    }
}
