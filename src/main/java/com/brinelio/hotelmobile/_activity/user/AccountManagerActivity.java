/*
 * Shows which QQ, Wechat and SinaWeibo accounts are linked to the logged-in user, and links or
 * unlinks each one. On start it fetches the server's bind list, marks the matching rows as bound
 * and records their platform names in mBindList; only then do the three bind buttons get click
 * listeners. A tap reads the button's tag, a platform NAME constant, and checks it against
 * mBindList to choose between unbinding and binding. Each successful server reply updates
 * mBindList and the row through setBindViewState, which keeps the two in step. A progress dialog
 * covers every server round trip.
 */
package com.brinelio.hotelmobile._activity.user;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile.bean.ThirdPartLoginBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.ThirdPartLoginShareManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 账号管理界面
 */
public class AccountManagerActivity extends BaseActionBarActivity implements View.OnClickListener {

    private TextView mAccountNicknameTv;
    private TextView mQQNicknameTv;
    private TextView mQQBindTv;
    private TextView mWXNicknameTv;
    private TextView mWXBindTv;
    private TextView mSinaNicknameTv;
    private TextView mSinaBindTv;

    /**
     * Platform NAME values that the server reports as linked. bindOrUnbindPlatform reads it to
     * choose bind or unbind, and it changes only after a successful server reply.
     */
    private List<String> mBindList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle(getString(R.string.str_account_manager));

        mAccountNicknameTv = (TextView) findViewById(R.id.account_yyb_nickname_tv);
        // The app account's username is wrapped in full-width parentheses: username guest shows as
        // "（guest）". It is set once and is not refreshed.
        mAccountNicknameTv.setText("（" + HotelApplication.getInstance().getUserInfo().getUsername() + "）");

        //QQ
        mQQNicknameTv = (TextView) findViewById(R.id.account_qq_nickname_tv);
        // Every row starts as not bound; initBindListData switches the rows that the server
        // reports as linked.
        mQQNicknameTv.setText("（" + getString(R.string.str_not_bind) + "）");

        mQQBindTv = (TextView) findViewById(R.id.account_qq_bind_tv);
        // The tag holds the platform NAME that onClick reads back, so it has to match the NAME
        // checks in setBindViewState.
        mQQBindTv.setTag(QQ.NAME);

        //WEI xin
        mWXNicknameTv = (TextView) findViewById(R.id.account_wx_nickname_tv);
        mWXNicknameTv.setText("（" + getString(R.string.str_not_bind) + "）");

        mWXBindTv = (TextView) findViewById(R.id.account_wx_bind_tv);
        mWXBindTv.setTag(Wechat.NAME);

        //Sina Weibo
        mSinaNicknameTv = (TextView) findViewById(R.id.account_sina_nickname_tv);
        mSinaNicknameTv.setText("（" + getString(R.string.str_not_bind) + "）");

        mSinaBindTv = (TextView) findViewById(R.id.account_sina_bind_tv);
        mSinaBindTv.setTag(SinaWeibo.NAME);

        initBindListData();
    }

    private void initBindListData() {
        showProgressDialog(R.string.str_loadding);
        // Sends no parameters; this screen passes no user id, only the request itself.
        HotelClient.post("http://api.app.example/Pub/get_bind_list", null, new HttpResponseListener<ThirdPartLoginBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
                showToast(R.string.network_error);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<ThirdPartLoginBean> responseBean) {
                closeProgressDialog();

                //设置OnClick
                mQQBindTv.setOnClickListener(AccountManagerActivity.this);
                // These listeners, together with the QQ one just above, are attached only after
                // the list has loaded. Taps before then do nothing, and after a failed load the
                // buttons stay inert for the rest of this screen's life.
                mWXBindTv.setOnClickListener(AccountManagerActivity.this);
                mSinaBindTv.setOnClickListener(AccountManagerActivity.this);

                // A null list leaves every row not bound. Each returned entry marks its row bound
                // with the server's nickname and adds its platform to mBindList.
                List<ThirdPartLoginBean> dataList = responseBean.getDataList(ThirdPartLoginBean.class);
                if (dataList != null) {
                    for (ThirdPartLoginBean thirdPartBean : dataList) {
                        setBindViewState(thirdPartBean.platform, thirdPartBean.nickname, true);
                        mBindList.add(thirdPartBean.platform);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                closeProgressDialog();
                showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.account_qq_bind_tv || vId == R.id.account_sina_bind_tv
                || vId == R.id.account_wx_bind_tv) {
            String platform = (String) v.getTag();
            bindOrUnbindPlatform(platform);
        }
    }

    private void bindOrUnbindPlatform(String platform) {
        // If the server listed the QQ NAME at load time, tapping the QQ button unbinds; otherwise
        // the same tap starts the SDK bind flow.
        if (mBindList.contains(platform)) {
            unBindOauthAccount(platform);
        } else {
            bindOauthAccount(platform);
        }
    }

    /**
     * 解绑第三方账号
     *
     * @param platform 平台名称
     */
    private void unBindOauthAccount(final String platform) {
        showProgressDialog(R.string.str_loadding);
        // The SDK's local authorization is dropped before the server request is sent, so it is
        // removed whatever the server answers.
        ThirdPartLoginShareManager.oauthUnbind(platform);

        RequestParams rp = new RequestParams();
        rp.put("platform", platform);

        HotelClient.post("http://api.app.example/Pub/unbind_third_account", rp, new HttpResponseListener<String>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
                showToast(R.string.network_error);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<String> responseBean) {
                closeProgressDialog();
                showToast(responseBean.getInfo());

                // The list and the row change only on server success; both failure paths leave
                // them as they were.
                mBindList.remove(platform);
                setBindViewState(platform, null, false);
            }

            @Override
            public void onFailed(int code, String msg) {
                closeProgressDialog();
                showToast(msg);
            }
        });
    }


    /**
     * 绑定第三方账号
     */
    private void bindOauthAccount(String platform) {
        // onStartBind opens the progress dialog rather than this method. On SDK success the dialog
        // stays open through requestAccountBind until the server replies, and onError or onCancel
        // close it.
        ThirdPartLoginShareManager.oauthBind(this, new ThirdPartLoginShareManager.ThirdPartBindListener() {

            @Override
            public void onStartBind() {
                showProgressDialog(R.string.str_loadding);
            }

            @Override
            public void onError(int error) {
                closeProgressDialog();
                showToast(getString(R.string.network_error));
            }

            @Override
            public void onSuccess(ThirdPartLoginBean thirdPartBean) {
                requestAccountBind(thirdPartBean);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                closeProgressDialog();
                showToast(getString(R.string.str_cancel_bind));
            }
        }, platform);
    }

    /**
     * 将绑定信息发送给服务器
     */
    private void requestAccountBind(final ThirdPartLoginBean data) {
        RequestParams rp = new RequestParams();
        rp.put("userID", data.userID);
        rp.put("icon", data.icon);
        rp.put("expiresTime", data.expiresTime);
        rp.put("nickname", data.nickname);
        rp.put("platform_token", data.token);
        rp.put("platform", data.platform);
        // A null or empty unionid is sent as an empty string, so the server always receives the
        // field.
        if (TextUtils.isEmpty(data.unionid)) {
            rp.put("unionid", "");
        } else {
            rp.put("unionid", data.unionid);
        }

        HotelClient.post("http://api.app.example/Pub/bind_third_account", rp, new HttpResponseListener<String>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
                showToast(R.string.network_error);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<String> responseBean) {
                closeProgressDialog();
                showToast(responseBean.getInfo());

                // platform and nickname come from the SDK result, not from the tapped button's
                // tag, so the row that updates is the one that matches data.platform.
                mBindList.add(data.platform);
                setBindViewState(data.platform, data.nickname, true);
            }

            @Override
            public void onFailed(int code, String msg) {
                closeProgressDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Picks a row by comparing the platform name with the three NAME constants, ignoring case; a
     * name that matches none leaves every row unchanged. Bound rows get the gray unbind button and
     * the nickname, and unbound rows get the blue bind button and the not-bound label.
     */
    private void setBindViewState(String platform, String nickName, boolean isBind) {
        TextView bindTv = null;
        TextView nicknameTv = null;

        if (Wechat.NAME.equalsIgnoreCase(platform)) {
            bindTv = mWXBindTv;
            nicknameTv = mWXNicknameTv;
        } else if (QQ.NAME.equalsIgnoreCase(platform)) {
            bindTv = mQQBindTv;
            nicknameTv = mQQNicknameTv;
        } else if (SinaWeibo.NAME.equalsIgnoreCase(platform)) {
            bindTv = mSinaBindTv;
            nicknameTv = mSinaNicknameTv;
        }

        if (bindTv != null) {
            if (isBind) {
                bindTv.setBackgroundResource(R.drawable.common_shape_fill_gray_e2_corner);
                bindTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_6e));
                bindTv.setText(R.string.str_unbind);
                nicknameTv.setText("（" + nickName + "）");
            } else {
                bindTv.setBackgroundResource(R.drawable.common_shape_fill_blue_corner);
                bindTv.setTextColor(Color.WHITE);
                bindTv.setText(R.string.str_bind);
                nicknameTv.setText("（" + getString(R.string.str_not_bind) + "）");
            }
        }
    }
}
