/*
 * Turns a configured action type string and its BannerEvent payload into an action. handleEvent
 * switches on the type. Some branches start an activity or web page directly; others post a
 * HomePageEvent on the default EventBus so a subscriber on the home page can act. Many branches
 * also record an analytics event first. Phone calls go through call, which checks the CALL_PHONE
 * permission. The guide-service branch goes from loadGuideService, which ensures a chat login or
 * sends the user to the login screen, to requestGuideAccount, which fetches a guide account for
 * the current city and opens a chat with it.
 */
package com.brinelio.hotelmobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.AppCenterActivity;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.ChatActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.MomentDynamicActivity;
import com.brinelio.hotelmobile._activity.TranslationActivity;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.business.BusinessDetailActivity;
import com.brinelio.hotelmobile._activity.business.BusinessProductListActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponDetailActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponNearbyListActivity;
import com.brinelio.hotelmobile._activity.map.MapBusinessListActivity;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleListActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile._fragment.main.NewHomePageFragment;
import com.brinelio.hotelmobile.bean.BrowseHistory;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.easehx.EMManagerUtils;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 事件类型的处理类
 */

public class EventHandleUtils {
    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private EventHandleUtils() {
    }

    //允许配置的类型有：电话、
    public static final String TYPE_TEL = "tel";
    /**
     * TYPE_WEBVIEW, TYPE_WEB, TYPE_TRAFFIC and TYPE_AR are handled identically and open
     * WebViewActivity with a "type" extra of 7.
     */
    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_WEB = "web";
    //    上网卡
    public static final String TYPE_SIM = "sim";
    //    wifi
    public static final String TYPE_WIFI = "wifi";
    //    紧急呼叫
    public static final String TYPE_EMERGENCY_CALL = "emergency_call";
    //    发现-翻译
    public static final String TYPE_TRANSLATION = "translation";
    //    发现-扫一扫
    public static final String TYPE_SCAN_QRCODE = "scan_code";
    //    发现-哈啰出行/现在再来
    public static final String TYPE_TRAFFIC = "traffic";
    //    发现-AR
    public static final String TYPE_AR = "ar";
    //    发现-APP中心
    public static final String TYPE_APP_CENTER = "center";
    //    发现-附近资讯
    public static final String TYPE_NEARBY = "near";
    //    发现-地图
    public static final String TYPE_NEARBY_RECOMMEND = "nearby_recommend";
    //    发现-向导
    public static final String TYPE_GUIDE_SERVICE = "guide_service";
    //    发现-聊天type=1
    public static final String TYPE_CHAT_USER = "chat_user";
    //    发现-行程,打开日程界面
    public static final String TYPE_MY_SCHEDULE = "my_tourist";
    //    首页-wifi
    public static final String TYPE_NET_SERVICE = "net_service";
    //    带参数的网页url，参数在url的body里面,例如图形验证码的请求
    public static final String TYPE_WEB_WITH_PARAM = "web_param";
    //    商户
    public static final String TYPE_BUSINESS = "business";
    //    优惠券
    public static final String TYPE_COUPON = "coupon";
    //    弹出一个蒙层，需要配合弹出的内容
    public static final String TYPE_POP_GUIDE_WINDOW = "pop_guide_window";

    /**
     * Returns true for every recognised type except TYPE_POP_GUIDE_WINDOW, and false for a null or
     * unknown type. Matching in the switch is exact and case-sensitive, so "WEB" falls through to
     * false. The context must be an Activity for the TYPE_TEL, TYPE_GUIDE_SERVICE and
     * login-for-result paths.
     */
    public static boolean handleEvent(Context context, String type, BannerEvent bannerEvent) {
        // A switch on a null String throws NullPointerException, so null is rejected first.
        if(type == null) {
            return false;
        }
        switch (type) {
            case TYPE_BUSINESS:
                if (bannerEvent != null && bannerEvent.businessInfo != null) {
                    BusinessInfoBean businessInfoBean = bannerEvent.businessInfo;

                    // An empty id or "0" means no single business is selected, so the product list
                    // for the class is opened instead. For example, id "0" with classid "5" opens
                    // the list for class 5, and no browse history is posted.
                    if (TextUtils.isEmpty(businessInfoBean.getId()) || "0".equals(businessInfoBean.getId())) {
                        BusinessProductListActivity.startBusinessProductListActivity(context, businessInfoBean.getClassid());
                        return true;
                    }

                    BrowseHistory browseHistory = new BrowseHistory();
                    browseHistory.setClassid(businessInfoBean.getClassid());
                    browseHistory.setPartnerid(businessInfoBean.getId());
                    browseHistory.setName(businessInfoBean.getName_cn());
                    browseHistory.setThumb(businessInfoBean.getThumb());
                    // The browse entry is posted before the detail screen starts, so the home
                    // page's recent-browse subscriber receives it even if the user never returns.
                    EventBus.getDefault().post(new HomePageEvent("recent_browse", browseHistory));
                    //for umeng event
                    MobclickAgent.onEvent(context, "class" + businessInfoBean.getClassid() + "_home");

                    // The analytics event just above is named from the class id; classid "3" gives
                    // "class3_home".
                    BusinessDetailActivity.startBusinessDetailActivity(context, businessInfoBean.getClassid(),
                            businessInfoBean.getId(), businessInfoBean.getName_cn(), bannerEvent.shareFromUserId);
                }
                // Returns true even when bannerEvent or businessInfo is null and nothing was
                // opened.
                return true;
            case TYPE_COUPON:
                // A missing, empty or "0" couponId opens the nearby coupon list with a null
                // argument; any other id opens that coupon's detail along with the sharing user.
                if (bannerEvent != null && !TextUtils.isEmpty(bannerEvent.couponId) && !"0".equals(bannerEvent.couponId)) {
                    //for umeng event
                    MobclickAgent.onEvent(context, "discountsitem_home");
                    CouponDetailActivity.startCouponDetailActivity(context, bannerEvent.couponId, bannerEvent.shareFromUserId);
                } else {
                    //for umeng event
                    MobclickAgent.onEvent(context, "morediscounts_home");
                    CouponNearbyListActivity.startCouponNearbyListActivity(context, null);
                }
                return true;
            // These six types fall through to one branch that opens a URL in WebViewActivity.
            case TYPE_SIM:
                //no break
            case TYPE_WEB_WITH_PARAM:
                //no break
            case TYPE_WEBVIEW:
                //no break
            case TYPE_WEB:
                //no break
            case TYPE_TRAFFIC:
                //no break
            case TYPE_AR:
                if (bannerEvent != null) {
                    String url = null;
                    // bannerEvent.url takes precedence over toolBean's URL. Analytics are only
                    // recorded on the toolBean path, and they are keyed by toolBean's own type,
                    // not by the type argument.
                    if (!TextUtils.isEmpty(bannerEvent.url)) {
                        url = bannerEvent.url;
                    } else if (bannerEvent.toolBean != null && !TextUtils.isEmpty(bannerEvent.toolBean.getUrl())) {
                        url = bannerEvent.toolBean.getUrl();
                        //for umeng event
                        switch (bannerEvent.toolBean.getType()) {
                            case EventHandleUtils.TYPE_AR:
                                MobclickAgent.onEvent(context, "ARtool_discover");
                                break;
                            case EventHandleUtils.TYPE_TRAFFIC:
                                MobclickAgent.onEvent(context, "traffic_discover");
                                break;
                            default:
                                break;
                        }
                    }
                    // If neither source supplies a URL, nothing starts, but the method still
                    // returns true.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", url);
                        // "type" extra: 7 for webview, web, traffic and ar; 8 for sim; and no
                        // extra at all for web_param.
                        if (!EventHandleUtils.TYPE_WEB_WITH_PARAM.equalsIgnoreCase(type) &&
                                !EventHandleUtils.TYPE_SIM.equalsIgnoreCase(type))
                            intent.putExtra("type", 7);
                        else if (EventHandleUtils.TYPE_SIM.equalsIgnoreCase(type)) {
                            intent.putExtra("type", 8);
                        }
                        context.startActivity(intent);
                    }
                }
                return true;

            case TYPE_TEL:
                // The phone number is carried in bannerEvent.url. The context is cast to Activity
                // because the permission request needs one.
                if (!TextUtils.isEmpty(bannerEvent.url)) {
                    Activity activity = (Activity) context;
                    call(activity, bannerEvent.url);
                }
                return true;
            // wifi, emergency_call and net_service start nothing here. They only post a
            // HomePageEvent keyed by a string for the home page to handle.
            case TYPE_WIFI:
                MobclickAgent.onEvent(context, "wifi_home");
                EventBus.getDefault().post(new HomePageEvent("wifi"));
                return true;
            case TYPE_EMERGENCY_CALL:
                MobclickAgent.onEvent(context, "emergencycall_discover");
                EventBus.getDefault().post(new HomePageEvent("emergency_call"));
                return true;
            case TYPE_NET_SERVICE:
                MobclickAgent.onEvent(context, "network_home");
                EventBus.getDefault().post(new HomePageEvent("net_service"));
                return true;
            case TYPE_TRANSLATION:
                MobclickAgent.onEvent(context, "translate_discover");
                context.startActivity(new Intent(context, TranslationActivity.class));
                return true;
            case TYPE_SCAN_QRCODE:
                context.startActivity(new Intent(context, CaptureActivity.class));
                return true;
            case TYPE_APP_CENTER:
                MobclickAgent.onEvent(context, "appstore_discover");
                context.startActivity(new Intent(context, AppCenterActivity.class));
                return true;
            case TYPE_NEARBY: {
                MobclickAgent.onEvent(context, "nearbynews_discover");
                // If the user is logged in, the nearby screen opens. Otherwise, login is started
                // for a result with request code 0 and the tag "my_nearby", but only if context is
                // an Activity; for any other context nothing opens.
                if (HotelApplication.getInstance().isLogin()) {
                    context.startActivity(new Intent(context, MomentDynamicActivity.class));
                } else {
                    if (context instanceof Activity) {
                        LoginActivity.startLoginActivityForResult((Activity) context,
                                0, "my_nearby");
                    }
                }
                return true;
            }
            case TYPE_NEARBY_RECOMMEND: {
                MobclickAgent.onEvent(context, "allshopmap_home");
                Bundle bundle = new Bundle();
                bundle.putString("class_id", "");
                MapBusinessListActivity.startMapNearbyBusinessActivity(context, bundle);
                return true;
            }
            case TYPE_GUIDE_SERVICE:
                MobclickAgent.onEvent(context, "onlineguide_home");
                // Guide loading proceeds only when checkLogin returns true.
                if (HotelApplication.getInstance().checkLogin(context)) {
                    loadGuideService(context, bannerEvent);
                }
                return true;
            case TYPE_CHAT_USER:
                // Chat needs both the app login and a prior chat-client login. If either is
                // missing, the app session is logged out and the login screen opens instead of the
                // chat.
                if (!HotelApplication.getInstance().isLogin() ||
                        !EMClient.getInstance().isLoggedInBefore()) {
                    HotelApplication.getInstance().logout(context, false);
                    LoginActivity.startLoginActivity(context);
                    return true;
                }
                // Without a user whose username is non-empty, nothing opens, but the method still
                // returns true.
                if (bannerEvent != null && bannerEvent.userInfo != null &&
                        !TextUtils.isEmpty(bannerEvent.userInfo.getUsername())) {
                    MobclickAgent.onEvent(context, "chat_massage");
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("nick_name", bannerEvent.userInfo.getNickname());
                    intent.putExtra("userId", bannerEvent.userInfo.getUsername());
                    intent.putExtra("chatType", 1);
                    // The avatar extra is only added when an image is present.
                    if (!TextUtils.isEmpty(bannerEvent.userInfo.getImage())) {
                        intent.putExtra("avatar", bannerEvent.userInfo.getImage());
                    }
                    context.startActivity(intent);
                }
                return true;
            case TYPE_MY_SCHEDULE:
                if (HotelApplication.getInstance().isLogin()) {
                    MobclickAgent.onEvent(context, "mytrip_home");
                    ScheduleListActivity.startScheduleListActivity(context, null);
                } else {
                    // Mirrors the nearby branch, but with the tag "my_schedule".
                    if (context instanceof Activity) {
                        LoginActivity.startLoginActivityForResult((Activity) context,
                                0, "my_schedule");
                    }
                }
                return true;
            case TYPE_POP_GUIDE_WINDOW:
                // guideTips is posted with the event for the home page to display in its overlay.
                EventBus.getDefault().post(new HomePageEvent("pop_guide_window",
                        bannerEvent.guideTips));
                // Unlike the other handled types, this branch returns false.
                return false;
        }
        // Reached only for a type that matches no case.
        return false;
    }

    //拨打电话
    private static void call(Activity activity, String phoneNumber) {
        // Without CALL_PHONE, a toast is shown when a rationale is due; otherwise the permission
        // is requested with request code 0. In both of these cases no call is placed during this
        // invocation.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                Toast.makeText(activity, R.string.str_open_permission, Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 0);
            }
        } else {
            // The number is prefixed with the tel scheme; for example, "123" becomes "tel:123".
            // ACTION_CALL places the call directly rather than opening the dialer.
            Uri data = Uri.parse("tel:" + phoneNumber);
            activity.startActivity(new Intent(Intent.ACTION_CALL,data));
        }
    }

    //向导
    public static final int REQUESTCODE_GUIDE_LOGIN = 12;
    /**
     * Chooses one of three paths. If the chat client is already logged in, it asks for a guide
     * account. If the user is not logged into the app and the device has a stored chat account, it
     * shows a progress dialog and logs into chat with that account. Otherwise, it logs out and
     * starts login for a result. Both non-chat paths do nothing when bannerEvent is null. context
     * must be a BaseActionBarActivity.
     */
    private static void loadGuideService(Context context, BannerEvent bannerEvent) {
        BaseActionBarActivity activity = (BaseActionBarActivity) context;
        if (!EMClient.getInstance().isLoggedInBefore()) {
            if (!HotelApplication.getInstance().isLogin() && EMManagerUtils.getInstance().hasDeviceHXAccount()) {
                if (bannerEvent == null)
                    return;
                // A null context casts to a null activity, so the dialog is skipped in that case.
                if (activity != null)
                    activity.showProgressDialog(R.string.str_config_im_setting);

                SimpleContactsInfoBean bean = EMManagerUtils.getInstance().getDeviceHXAccount();
                // The event's sourceId is passed along with the device account's credentials.
                EMManagerUtils.loginHx(bean.getUsername(), bean.getPwd(), bannerEvent.sourceId);
            } else {
                if (bannerEvent == null)
                    return;
                HotelApplication.getInstance().logout(activity, false);
                LoginActivity.startLoginActivityForResult(activity,
                        REQUESTCODE_GUIDE_LOGIN, bannerEvent.sourceId);
            }
        } else
            requestGuideAccount(activity);
    }

    private static void requestGuideAccount(BaseActionBarActivity activity) {
        // Nothing happens, not even the progress dialog, until the home page's config item is
        // available.
        if (NewHomePageFragment.configItem == null) {
            return;
        }
        // Each callback below closes this dialog, so it does not stay on screen after the request
        // ends.
        activity.showProgressDialog(activity.getString(R.string.str_customer_service_loading));
        RequestParams params = new RequestParams();
        params.put("city_id", HotelApplication.getInstance().getCityId());
        HotelClient.post("https://api3.travel-app.example/Index/guide", params, new HttpResponseListener<SimpleContactsInfoBean>() {

            // Receives the HTTP-level failure (status, headers, body and throwable) and only
            // closes the dialog, showing no message.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (activity != null)
                    activity.closeProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<SimpleContactsInfoBean> responseBean) {
                if (activity == null)
                    return;
                activity.closeProgressDialog();
                SimpleContactsInfoBean account = responseBean.getDataObj(SimpleContactsInfoBean.class);
                // When the response has no account or its username is empty, no chat opens; the
                // dialog has already been closed.
                if (account != null && !TextUtils.isEmpty(account.getUsername())) {

                    // A user who is not logged into the app chats as the device's stored chat
                    // account, so that account is set as the current chat user with its nickname.
                    if (!HotelApplication.getInstance().isLogin()) {
                        if (EMManagerUtils.getInstance().hasDeviceHXAccount()) {
                            SimpleContactsInfoBean deviceAccount = EMManagerUtils.getInstance().getDeviceHXAccount();
                            EaseUser user = new EaseUser(deviceAccount.getUsername());
                            user.setNickname(deviceAccount.getNickname());
                            EaseUI.getInstance().setCurrentUser(user);
                        }
                    }

                    // The guide's username is the chat target. Its uid, nickname, score and type 6
                    // travel as extras to ChatActivity.
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("nick_name", account.getNickname());
                    intent.putExtra("id", account.getUid());
                    intent.putExtra("type", 6);
                    intent.putExtra("userId", account.getUsername());
                    intent.putExtra("chatType", 1);
                    intent.putExtra("score", account.getScore());
                    ArrayList<String> guideList = account.getGuide_list();
                    // A non-empty guide_list switches the chat into multi-chat mode and hands over
                    // the list.
                    if (guideList != null && !guideList.isEmpty()) {
                        intent.putExtra("multi_chat_flag", true);
                        intent.putExtra("multi_chat_list", guideList);
                    }
                    if (!TextUtils.isEmpty(account.getImage())) {
                        intent.putExtra("avatar", account.getImage());
                    }
                    if (!TextUtils.isEmpty(account.getTips())) {
                        intent.putExtra("tips", account.getTips());
                    }
                    activity.startActivity(intent);
                }
            }

            // Receives an error code with a message from the response and shows that message after
            // closing the dialog.
            @Override
            public void onFailed(int error_code, String info) {
                if (activity != null) {
                    activity.closeProgressDialog();
                    activity.showToast(info);
                }
            }
        });
    }
}
