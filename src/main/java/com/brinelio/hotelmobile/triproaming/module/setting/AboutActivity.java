/*
 * Shows the About screen, with a title, the installed version name and a protocol sentence in
 * which two phrases become blue tappable links. Each link opens WebViewActivity with a URL from
 * the application's shared config. The protocol text is built once, as a SpannableString whose
 * offsets come from looking up the phrase strings inside the full sentence.
 */
package com.brinelio.hotelmobile.triproaming.module.setting;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CommonConfigBean;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;

public class AboutActivity extends BaseActivity {


    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_about_us));
        TextView tv = findViewById(R.id.about_version_tv);
        // The version name gets a " v" prefix after the localized label, so a version name of
        // 2.1.0 shows as label + " v2.1.0".
        tv.setText(getString(R.string.str_version) + " v" + AppUtils.getVerName(this));
        initProtocolTv();
    }

    private void initProtocolTv() {
        String str = getString(R.string.str_about_protocol);
        String protocolStr = getString(R.string.login_protocol_effective);
        // This is the offset of the first occurrence of the agreement phrase inside the sentence.
        // Both spans below cover exactly the phrase's length from there.
        int start = str.indexOf(protocolStr);
        SpannableString spanString = new SpannableString(str);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), start, start + protocolStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 去掉下划线
            }

            @Override
            public void onClick(View view) {
                // The URL is read from the shared config when the link is tapped, not when the
                // text is built. If the config is null, the tap does nothing.
                CommonConfigBean configBean = TriproamingApplication.getInstance().getCommonConfig();
                if (configBean != null) {
                    Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                    intent.putExtra("url", configBean.getUser_agreement());
                    startActivity(intent);
                }
            }
        }, start, start + protocolStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The privacy spans run from the privacy phrase to the end of the whole sentence, not just
        // the phrase length. Any trailing characters after the phrase, such as a final period, are
        // coloured and clickable too.
        int privacyStart = str.indexOf(getString(R.string.login_protocol_privacy));
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), privacyStart, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 去掉下划线
            }

            @Override
            public void onClick(View view) {
                CommonConfigBean configBean = TriproamingApplication.getInstance().getCommonConfig();
                if (configBean != null) {
                    Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                    intent.putExtra("url", configBean.getPrivacy_agreement());
                    startActivity(intent);
                }
            }
        }, privacyStart, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = findViewById(R.id.about_protocol_tv);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background that would otherwise flash over a pressed
        // link.
        tv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tv.setText(spanString);
    }


    @Override
    protected void initData() {

    }


    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_about;
    }
}
