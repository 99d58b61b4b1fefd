/*
 * Shows a shared item (web page, business, coupon or trip group) as a chat bubble and opens it on
 * tap. onSetUpView first parses the JSON in the message's data attribute into a ShareBean, kept in
 * mShareBean, and fills the title, content, image, tag and trip-group views from it. It then
 * updates the send status views or sends a read receipt. onBubbleClick later reads the same
 * mShareBean to decide where to navigate, so a row whose data failed to parse does nothing when
 * tapped.
 */
package com.brinelio.hotelmobile.chatrow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleDetailActivity;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.RequestBusinessDetailInfoBean;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.utils.EventHandleUtils;

/**
 * 分享消息,Item展示
 */
public class ShareChatRow extends EaseChatRow {

    /**
     * 标题
     */
    private TextView mTitleTv;

    private TextView mContentTv;

    private TextView mTagTv;

    private ImageView mImageIv;

    private View mDivider; //分割线，tag不为空时显示

    /**
     * Parsed share payload, written by initShareMessageData and read by onBubbleClick; it is null
     * until a share message parses.
     */
    private ShareBean mShareBean;

    /**
     * 组游信息
     */
    private TextView mTripGroupTv;

    /**
     * Unlike the other rows, this one passes the caller's username and nickname flag through to
     * the base row.
     */
    public ShareChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, String username, boolean showUserNick) {
        super(context, message, position, adapter, username, showUserNick);
    }

    @Override
    protected void onInflateView() {
        // Received and sent messages use different layouts; both must define the ids looked up in
        // onFindViewById.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.layout_receive_chatrow_share : R.layout.layout_send_chatrow_share, this);
    }

    @Override
    protected void onFindViewById() {
        mTitleTv = findViewById(R.id.cr_share_title_tv);
        mContentTv = findViewById(R.id.cr_share_content_tv);
        mTagTv = findViewById(R.id.cr_share_tag_tv);
        mImageIv = findViewById(R.id.cr_share_image_iv);
        mDivider = findViewById(R.id.cr_share_divider);
        mTripGroupTv = findViewById(R.id.cr_share_tripgroup_tv);
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        initShareMessageData();
        handleTextMessage();
    }

    private void initShareMessageData() {
        // Only messages flagged with message_share are parsed; for any other message every share
        // view stays as inflated.
        boolean isShareMsg = message.getBooleanAttribute("message_share", false);
        if(isShareMsg) {
            String messageData = message.getStringAttribute("data" ,"");
            Gson gson = new Gson();
            try{
                // Gson parses the data attribute; if the result is null, the views are left
                // unchanged.
                mShareBean = gson.fromJson(messageData, ShareBean.class);
                if(mShareBean != null) {
                    //设置标题和内容
                    mTitleTv.setText(mShareBean.getTitle());
                    mContentTv.setText(mShareBean.getContent());
                    //设置图片
                    if(!TextUtils.isEmpty(mShareBean.getImg())) {
                        mImageIv.setVisibility(VISIBLE);
                        ImageLoader.getInstance().displayImage(mShareBean.getImg(), mImageIv);
                    } else {
                        mImageIv.setVisibility(GONE);
                    }
                    //tag
                    if(!TextUtils.isEmpty(mShareBean.getTag())) {
                        mDivider.setVisibility(VISIBLE);
                        mTagTv.setVisibility(VISIBLE);
                        mTagTv.setText(mShareBean.getTag());
                    } else {
                        mDivider.setVisibility(GONE);
                        mTagTv.setVisibility(GONE);
                    }
                    //trip_group
                    ScheduleListItemBean tripGroupBean = mShareBean.getScheduleBean();
                    // A trip_group share with a schedule bean uses two content lines and shows the
                    // trip-group line, formatted from getNum and getNum2; every other share uses
                    // three lines with that line hidden.
                    if("trip_group".equals(mShareBean.getType()) && tripGroupBean != null) {
                        mContentTv.setLines(2);
                        mTripGroupTv.setVisibility(VISIBLE);
                        mTripGroupTv.setText(String.format(context.getString(R.string.str_chatrow_tripgroup_place),
                                tripGroupBean.getNum(), tripGroupBean.getNum2()));
                    } else {
                        mContentTv.setLines(3);
                        mTripGroupTv.setVisibility(GONE);
                    }
                }
            }catch(Exception e) {
                // Any failure, including a parse error, is only logged. The row then clears its
                // share and the share views.
                e.printStackTrace();
                mShareBean = null;
                mTitleTv.setText("");
                mContentTv.setText("");
                mImageIv.setVisibility(GONE);
                mDivider.setVisibility(GONE);
                mTagTv.setVisibility(GONE);
                mTripGroupTv.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onBubbleClick() {
        // Nothing happens without a parsed share and a type; unknown types fall through the switch
        // without action.
        if(mShareBean != null && mShareBean.getType() != null) {
            String type = mShareBean.getType();
            switch (type) {
                case "web":
                    Intent webIntent = new Intent(context, WebViewActivity.class);
                    // Opens the web page with its URL, the sharing user's id and a fixed type
                    // value of 7 as extras.
                    webIntent.putExtra("url", mShareBean.getUrl());
                    webIntent.putExtra("share_from_userid", mShareBean.getShareFromUserId());
                    webIntent.putExtra("type", 7);
                    context.startActivity(webIntent);
                    break;
                case "business":
                    //业务详情
                    if (mShareBean.getBusinessInfoBean() != null) {
                        // Copies only classid, id and name_cn from the request bean into a
                        // BusinessInfoBean, which is sent in a business event together with the
                        // sharing user's id.
                        RequestBusinessDetailInfoBean requestBusinessDetailInfoBean =
                                mShareBean.getBusinessInfoBean();
                        BusinessInfoBean businessInfoBean = new BusinessInfoBean();
                        businessInfoBean.setClassid(requestBusinessDetailInfoBean.getClassid());
                        businessInfoBean.setId(requestBusinessDetailInfoBean.getId());
                        businessInfoBean.setName_cn(requestBusinessDetailInfoBean.getName_cn());
                        BannerEvent businessEvent = new BannerEvent();
                        businessEvent.businessInfo = businessInfoBean;
                        businessEvent.shareFromUserId = mShareBean.getShareFromUserId();
                        EventHandleUtils.handleEvent(context, "business" ,businessEvent);
                    }
                    break;
                case "coupon":
                    // Coupon shares have no null check: the coupon id and the sharer's id are
                    // passed as they are in a coupon event.
                    BannerEvent couponEvent = new BannerEvent();
                    couponEvent.couponId = mShareBean.getCouponId();
                    couponEvent.shareFromUserId = mShareBean.getShareFromUserId();
                    EventHandleUtils.handleEvent(context, "coupon", couponEvent);
                    break;
                case "trip_group":
                    // Trip groups open the schedule detail screen only when a schedule bean is
                    // present, with "other" as the last argument.
                    if(mShareBean.getScheduleBean() != null) {
                        ScheduleDetailActivity.startScheduleDetailActivity(context,
                                mShareBean.getScheduleBean(), "other");
                    }
                    break;
            }
        }
    }

    protected void handleTextMessage() {
        // For sent messages, registers the inherited send callback and maps the send status to the
        // progress bar and status icon. The spinner shows only while in progress, the status icon
        // shows for created or failed, and both are hidden on success.
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);

                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        } else {
            // For received single-chat messages not yet acknowledged, sends a read receipt to the
            // sender; a failure is only logged, so the row still renders.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
