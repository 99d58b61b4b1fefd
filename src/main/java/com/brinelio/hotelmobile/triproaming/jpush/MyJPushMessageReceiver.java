package com.brinelio.hotelmobile.triproaming.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.bean.PushBean;
import com.brinelio.hotelmobile.triproaming.constant.KeyConstant;
import com.brinelio.hotelmobile.triproaming.event.PushEvent;
import com.brinelio.hotelmobile.triproaming.module.dataplan.DataPlanOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.feedback.FeedbackDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.profile.ProfileFragment;
import com.brinelio.hotelmobile.triproaming.module.simcardorder.SimCardOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * JPush callbacks. When a notification arrives, the matching unread flag is set and a PushEvent is
 * posted. When one is opened, it routes to a screen and clears that flag.
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // The custom message body is rebroadcast as the "msg" extra; only receivers registered for
        // this action get it.
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        msgIntent.putExtra("msg", customMessage.message);
        context.sendBroadcast(msgIntent);

    }

    /**
     * Type "1" opens url in WebViewActivity, or feedback details when scene is "feedback" and
     * target is set. Type "2" opens an order by order_type. A push with neither a url nor a
     * feedback target opens MainActivity, which shows its title and content in a dialog.
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        try {
            // This is null when the extras are empty or not valid JSON, and then MainActivity is
            // opened instead, as it is for a push with nowhere else to go.
            PushBean pushBean = covertPushBean(message.notificationExtras);
            if (pushBean != null && (!TextUtils.isEmpty(pushBean.getUrl())
                    || "feedback".equalsIgnoreCase(pushBean.getScene()) && !TextUtils.isEmpty(pushBean.getTarget()))) {
                // 跳转的统一化
                if ("1".equals(pushBean.getType())) {
                    // 系统消息
                    if (!TextUtils.isEmpty(pushBean.getUrl())) {

                        // 打开一个url
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // NEW_TASK is required because a receiver's context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(KeyConstant.URL, pushBean.getUrl());
                        context.startActivity(intent);

                    } else {
                        // 打开指定页面
                        if ("feedback".equalsIgnoreCase(pushBean.getScene())) {
                            // 意见反馈的问题详情页面
                            if (!TextUtils.isEmpty(pushBean.getTarget())) {
                                Intent intent = new Intent(context, FeedbackDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(KeyConstant.ID, pushBean.getTarget());
                                context.startActivity(intent);
                            }
                        }
                    }
                } else if ("2".equals(pushBean.getType())) {
                    if (!TextUtils.isEmpty(pushBean.getUrl())) {
                        // Order codes match KeyConstant.TYPE_ORDER_DATAPLAN ("1") and
                        // TYPE_ORDER_SIMCARD ("0"); any other order_type opens nothing.
                        if ("1".equals(pushBean.getOrder_type())) {
                            // 打开数据套餐订单详情
                            Intent intent = new Intent(context, DataPlanOrderDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // For order messages, the url field carries the order id, passed on as
                            // KeyConstant.ID.
                            intent.putExtra(KeyConstant.ID, pushBean.getUrl());
                            context.startActivity(intent);
                        } else if ("0".equals(pushBean.getOrder_type())) {
                            // 打开SIM卡订单详情
                            Intent intent = new Intent(context, SimCardOrderDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(KeyConstant.ID, pushBean.getUrl());
                            context.startActivity(intent);
                        }
                    }
                }
            } else {
                // 启动MainActivity
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity to the front and finishes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (pushBean != null && TextUtils.isEmpty(pushBean.getUrl())) {
                    intent.putExtra(KeyConstant.ACTION, KeyConstant.ACTION_PUSH_MSG);
                    intent.putExtra(KeyConstant.DATA, pushBean);
                }
                context.startActivity(intent);
            }

            // This clears the flag set in onNotifyMessageArrived. It runs only after startActivity
            // returns; if that throws, the flag stays set.
            if (pushBean != null) {
                String type = pushBean.getType();
                if ("1".equals(type)) {
                    // 系统消息
                    ProfileFragment.SYSTEM_MESSAGE_UNREAD = false;
                } else if ("2".equals(type)) {
                    // 订单消息
                    ProfileFragment.ORDER_MESSAGE_UNREAD = false;
                }
            }

        } catch (Exception e) {
            // Routing failures are only printed; the notification open is otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * 解析推送消息内容
     */
    private PushBean covertPushBean(String notificationExtras) {
        // Returns null for null or empty extras, or for JSON that Gson cannot parse; parse errors
        // are swallowed.
        PushBean pushBean = null;
        try {
            if (!TextUtils.isEmpty(notificationExtras)) {
                pushBean = new Gson().fromJson(notificationExtras, PushBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushBean;
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Action extras are matched literally, and unknown values are only logged.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageArrived] " + message);
        LogUtils.log(TAG, "[MyReceiver] 接收到推送下来的通知");
        LogUtils.log(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + message.notificationId);
        PushBean pushBean = covertPushBean(message.notificationExtras);
        // Unparsable extras change no flag and post no event.
        if (pushBean != null) {
            String type = pushBean.getType();
            if ("1".equals(type)) {
                // 系统消息
                ProfileFragment.SYSTEM_MESSAGE_UNREAD = true;
            } else if ("2".equals(type)) {
                // 订单消息
                ProfileFragment.ORDER_MESSAGE_UNREAD = true;
            }

            // The unread flags are set before posting, so subscribers that read them see the new
            // value.
            PushEvent event = new PushEvent(PushEvent.TYPE_RECEIVE_PUSH_MSG);
            event.pushBean = pushBean;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registration_id) {
        Log.e(TAG, "[onRegister] " + registration_id);
        TriproamingApplication.getInstance().setRegisterId(registration_id);
    }

    @Override
    public void onConnected(Context context, boolean connected) {
        // The id is reread on every connection change, whatever connected is; an empty id is
        // skipped so a stored one is not overwritten.
        String registerId = JPushInterface.getRegistrationID(context);
        Log.e(TAG, "[onConnected]    registerId " + registerId);
        if (!TextUtils.isEmpty(registerId)) {
            TriproamingApplication.getInstance().setRegisterId(registerId);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult]   cmd message " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper handles the result before the superclass does, and the three methods below
        // follow the same order.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Superclass handling runs before the state is logged.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }
}
