// Stand-in for the ShareSDK's one-key share (not served): collects what is to be shared and, on
// show(), shares it on the chosen platform. There is no share service behind it: the callback is
// told that the share was cancelled (onCancel, on the main thread); nothing leaves the device.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String mPlatform;
    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mImageUrl;
    private String mUrl;
    private String mComment;
    private String mSite;
    private String mSiteUrl;
    private boolean mDisableSSO;
    private PlatformActionListener mCallback;

    /** Sign in through the web page rather than the platform's app. */
    public void disableSSOWhenAuthorize() {
        mDisableSSO = true;
    }

    /** The platform's name, e.g. Wechat.NAME; without one, the share is cancelled. */
    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        ShareSDK.share(ShareSDK.getPlatform(mPlatform == null ? "" : mPlatform), mCallback);
    }
}
