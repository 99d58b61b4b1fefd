/*
 * Connects the share sheet to the share library: it stores what to share in a ShareBean, shows the
 * sheet with itself as click listener, maps each click to a platform key and hands the bean's
 * fields to a OnekeyShare request. The same object also receives the library's result callbacks
 * and passes each platform name on to the OnShareActionListener given at construction. A
 * showShareDialog call has to come first, since it sets the context and bean that share reads.
 */
package com.brinelio.hotelmobile.triproaming.share;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.ShareBean;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;

import java.util.HashMap;

/**
 * 分享调用管理类
 * 弹出分享弹窗，点击后调用分享
 */

public class ShareManager implements ShareDialog.OnShareClickListenr, PlatformActionListener {

    /**
     * Created on the first show and reused afterwards, so it stays bound to the context passed in
     * that first call.
     */
    private ShareDialog mShareDialog;
    private ShareBean mShareBean;
    private Context mContext;
    private OnShareActionListener mOnShareActionListener;

    /**
     * The listener may be null; results are then only logged.
     */
    public ShareManager(OnShareActionListener listener) {
        mOnShareActionListener = listener;
    }

    public void showShareDialog(Context context, String img, String title, String subTitle, String url) {
        mContext = context;
        mShareBean = new ShareBean();
        mShareBean.setType("web");
        mShareBean.setUrl(url);
        mShareBean.setTitle(title);
        mShareBean.setContent(subTitle);
        mShareBean.setTag("网页链接");
        mShareBean.setImg(img);
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(context);
            mShareDialog.setOnShareClickListener(this);
        }
        mShareDialog.show();
    }

    public void showShareDialog(Context context, ShareBean shareBean) {
        mContext = context;
        // A null bean is ignored and no sheet appears; the previous bean, if any, is kept.
        if (shareBean != null) {
            mShareBean = shareBean;
            if (mShareDialog == null) {
                mShareDialog = new ShareDialog(context);
                mShareDialog.setOnShareClickListener(this);
            }
            mShareDialog.show();
        }
    }

    private void share(String platform) {
        // Without a platform key or a prepared bean nothing is shared.
        if (!TextUtils.isEmpty(platform) && mShareBean != null) {
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            oks.setPlatform(platform);

            // title标题
            oks.setTitle(mShareBean.getTitle());

            // text是分享文本
            oks.setText(mShareBean.getContent());
            // titleUrl是标题的网络链接
            oks.setTitleUrl(mShareBean.getUrl());
            oks.setImageUrl(mShareBean.getImg());

            // url是分享链接
            oks.setUrl(mShareBean.getUrl());
            oks.setComment("暂无评论");
            oks.setSite(mContext.getString(R.string.app_name));

            // siteUrl是分享此内容的网站地址
            oks.setSiteUrl(mShareBean.getUrl());
            // Result callbacks come back to this object's onComplete, onError and onCancel.
            oks.setCallback(this);

            // 启动分享GUI
            oks.show(mContext);
        }

    }

    /**
     * Each click handler only picks the platform key; the request itself is built in share.
     */
    @Override
    public void onClickWechatMoment() {
        share("WechatMoments");
    }

    @Override
    public void onClickWechat() {
        share("Wechat");
    }

    @Override
    public void onClickSina() {
        share("SinaWeibo");
    }

    @Override
    public void onClickQQ() {
        share("QQ");
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.log(i + "  on share complete ----------   " + hashMap.toString());
        if (mOnShareActionListener != null)
            mOnShareActionListener.onShareComplete(platform.getName());
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.log(i + "  on share error ----------   " + throwable);
        // A null throwable is reported to the listener as an empty message.
        if (mOnShareActionListener != null)
            mOnShareActionListener.onShareError(platform.getName(), throwable != null ? throwable.getMessage() : "");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        LogUtils.log(i + "  on share cancel -------------  " + platform.getName());
        if (mOnShareActionListener != null)
            mOnShareActionListener.onShareCancel(platform.getName());
    }

    public interface OnShareActionListener {

        /**
         * 取消了分享
         */
        void onShareCancel(String platformName);

        void onShareError(String platformName, String errorMsg);

        /**
         * 分享完成时回调
         */
        void onShareComplete(String platformName);
    }
}
