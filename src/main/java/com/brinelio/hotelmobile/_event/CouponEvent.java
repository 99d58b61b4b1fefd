package com.brinelio.hotelmobile._event;

import android.content.Context;

import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;

import java.io.Serializable;

/**
 * @descripiton: 优惠券事件
 */
public class CouponEvent implements Serializable {

    public final static String TYPE_COUPON_REPLY_REFRESH = "coupon_reply_refresh";
    public final static String TYPE_COUPON_RED_POINT = "coupon_red_point";
    public final static String TYPE_COUPON_DETAIL = "coupon_detail";
    public final static String TYPE_PUSH_REPLY = "reply_push";
    private final static String SP_KEY_COUPON_UNREAD = "sp_key_coupon_unread";

    public String id;
    public String content;
    public String status; //优惠券处理状态
    public String isRead;
    public String type;

    //保存未读的评论个数
    public static void saveUnreadCount(Context context, String unCount){
        SharedPreferencesUtils.saveString(context, SP_KEY_COUPON_UNREAD, unCount);
    }

    //清除未读个数
    public static void clearUnreadCount(Context context){
        saveUnreadCount(context, "0");
    }

    //获取未读个数
    public static String getUnreadCountStr(Context context) {
        // Falls back to "0" when nothing has been stored yet.
        return SharedPreferencesUtils.getString(context, SP_KEY_COUPON_UNREAD, "0");
    }

    //获取未读个数
    public static int getUnreadCount(Context context) {
        // Integer.parseInt throws NumberFormatException if the stored text is not a plain integer,
        // for example "" or "3.0".
        return Integer.parseInt(getUnreadCountStr(context));
    }

    //改变未读个数
    public static void changUnreadCount(Context context){
        // There is no floor at zero, so calling this at 0 stores "-1". isShowRedPoint still
        // returns false for negative counts.
        int count = getUnreadCount(context);
        saveUnreadCount(context, (count - 1) + "");
    }

    //是否显示点开新回复的小红点
    public static boolean isShowRedPoint(Context context) {
        return getUnreadCount(context) > 0;
    }

}
