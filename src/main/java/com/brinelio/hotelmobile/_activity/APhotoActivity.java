/*
 * Shows a photo full size with an optional caption and QR code, all read from the intent extras in
 * initView, which the base screen calls once this layout sits under its action bar.
 */
package com.brinelio.hotelmobile._activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.QRCodeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One photo full size (extra "imgurl"), with the text shared with it ("sharecontent") and the QR code of its link
 * ("qrcode_url") where the caller gives them.
 */
public class APhotoActivity extends BaseActionBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotel_photo;
    }

    @Override
    protected void initView() {
        setActionbarLeftDrawable(R.drawable.back);
        ImageView photoIv = findViewById(R.id.photo_iv);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgurl"), photoIv);
        TextView contentTv = findViewById(R.id.photo_content_tv);
        String content = getIntent().getStringExtra("sharecontent");
        contentTv.setText(content);
        // An absent or empty caption hides the text view entirely, so the layout keeps no room for
        // it.
        contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        ImageView qrcodeIv = findViewById(R.id.photo_qrcode_iv);
        String qrcodeUrl = getIntent().getStringExtra("qrcode_url");
        if (TextUtils.isEmpty(qrcodeUrl)) {
            qrcodeIv.setVisibility(View.GONE);
        } else {
            // The QR bitmap is built from the link each time the screen starts; an absent or empty
            // link hides the view instead.
            qrcodeIv.setImageBitmap(QRCodeUtil.createQRImage(qrcodeUrl, 400, null));
        }
    }
}
