/*
 * Displays a chat-history list in which each ChatHistory entry becomes one of six row kinds: text,
 * share card, image, location, sent voice or received voice. getItemViewType picks the kind from
 * the entry's type string, its ext flags and its align value. onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder hands the entry to that holder's setUpView.
 * Every holder aligns the shared nickname line left or right and fills it with date and nickname.
 * Each kind then sets its own content and click action: opening an activity, dispatching an event,
 * or handing voice playback to ChatHistoryVoicePlayClickListener along with this adapter.
 */
package com.brinelio.hotelmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.APhotoActivity;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.map.MapLocationActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleDetailActivity;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.ChatHistory;
import com.brinelio.hotelmobile.bean.GroupMember;
import com.brinelio.hotelmobile.bean.RequestBusinessDetailInfoBean;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.listener.ChatHistoryVoicePlayClickListener;
import com.brinelio.hotelmobile.utils.EventHandleUtils;

/**
 * 聊天记录recyclerview适配器
 */

public class ChatHistoryRecyclerAdapter extends BaseRecyclerViewAdapter<ChatHistory, ChatHistoryRecyclerAdapter.BaseHistoryViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct so each row kind keeps its own layout and holder class.
     */
    private static final int ITEM_TEXT = 0;
    private static final int ITEM_IMAGE = 1;
    private static final int ITEM_LOCATION = 2;
    private static final int ITEM_SEND_VOICE = 3;
    private static final int ITEM_RECEIVE_VOICE = 4;

    private static final int ITEM_SHARE = 5;//分享信息

    /**
     * Kept as an Activity rather than a Context because the voice holders pass it on to
     * ChatHistoryVoicePlayClickListener, which takes an Activity; the other holders only need it
     * as a Context.
     */
    private Activity mContext;

    /**
     * Built once from the activity in the constructor and reused for every holder that
     * onCreateViewHolder creates.
     */
    private final LayoutInflater mInflater;

    public ChatHistoryRecyclerAdapter(Activity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }





    /**
     * Reads the entry from the base class's mDataList and maps its type string to a row kind. A
     * "txt" entry with a non-null ext whose share flag is set becomes ITEM_SHARE; otherwise it is
     * plain text. For "audio", align "left" (in any letter case) gives ITEM_RECEIVE_VOICE, and any
     * other align, including null, gives ITEM_SEND_VOICE. Unknown types fall back to ITEM_TEXT, so
     * they render through the text holder using the entry's msg.
     */
    @Override
    public int getItemViewType(int position) {
        ChatHistory item = mDataList.get(position);
        String type = item.getType();
        int num;
        switch (type) {
            case "txt":
                ChatHistory.ExtendMessageBean ext = item.getExt();
                if(ext != null && ext.isMessage_share()){
                    num = ITEM_SHARE;
                }else{
                    num = ITEM_TEXT;
                }
                break;
            case "img":
                num = ITEM_IMAGE;
                break;
            case "loc":
                num = ITEM_LOCATION;
                break;
            case "audio":
                if ("left".equalsIgnoreCase(item.getAlign())) {
                    num = ITEM_RECEIVE_VOICE;
                } else {
                    num = ITEM_SEND_VOICE;
                }
                break;
            default:
                num = ITEM_TEXT;
        }
        return num;
    }

    /**
     * Has one case for each of the six ids getItemViewType can return, so every row it produces
     * gets a holder. Each layout is inflated with attachToRoot false, which leaves RecyclerView to
     * add the view itself. The two voice holders also get this adapter, which they pass to the
     * playback listener.
     */
    @Override
    public BaseHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHistoryViewHolder baseHistoryVH = null;
        switch (viewType) {
            case ITEM_TEXT:
                View textView = mInflater.inflate(R.layout.item_chat_text, parent, false);
                baseHistoryVH = new TextVH(mContext, textView);
                break;
            case ITEM_IMAGE:
                View imageView = mInflater.inflate(R.layout.item_chat_image, parent, false);
                baseHistoryVH = new ImageVH(mContext, imageView);
                break;
            case ITEM_LOCATION:
                View locationView = mInflater.inflate(R.layout.item_chat_loaction, parent, false);
                baseHistoryVH = new LocationVH(mContext, locationView);
                break;
            case ITEM_SEND_VOICE:
                View sendVoiceView = mInflater.inflate(R.layout.item_chat_send_voice, parent, false);
                baseHistoryVH = new SendVoiceVH(mContext, this, sendVoiceView);
                break;
            case ITEM_RECEIVE_VOICE:
                View receiveVoiceView = mInflater.inflate(R.layout.item_chat_receive_voice, parent, false);
                baseHistoryVH = new ReceiveVoiceVH(mContext, this, receiveVoiceView);
                break;
            case ITEM_SHARE:
                View shareView = mInflater.inflate(R.layout.item_chat_share, parent, false);
                baseHistoryVH = new ShareVH(mContext,shareView);
                break;
        }


        return baseHistoryVH;
    }

    /**
     * Null entries are skipped, so a recycled holder bound to a null entry keeps the content it
     * showed last.
     */
    @Override
    public void onBindViewHolder(BaseHistoryViewHolder holder, int position) {
        ChatHistory item = mDataList.get(position);
        if(item != null){
            holder.setUpView(item,position);
        }
    }

    //所有聊天记录条目的基类，持有昵称栏
    abstract static class BaseHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nicknameTv;

        /**
         * Every item layout is expected to contain chat_history_name_tv, because each subclass's
         * setUpView sets its gravity and text unconditionally.
         */
        public BaseHistoryViewHolder(View itemView) {
            super(itemView);
            nicknameTv = itemView.findViewById(R.id.chat_history_name_tv);
        }

        /**
         * Called from onBindViewHolder with a non-null entry. Because holders are recycled, an
         * implementation has to set every view state it changes in both branches, as the
         * visibility and gravity toggles below do.
         */
        public abstract void setUpView(ChatHistory item, int position);
    }

    //文本
    private static class TextVH extends BaseHistoryViewHolder {
        public TextView contentTv;
        public Context context;

        public TextVH(Context context, View itemView) {
            super(itemView);
            this.context = context;
            contentTv = itemView.findViewById(R.id.chat_text_content_tv);
        }

        /**
         * The checks run in a fixed order, and the first flag that is set wins. A tipping request
         * shows a fixed string, a system tip shows the ext content, and a conversation transfer
         * with a non-empty from_guide shows a formatted string. Anything else, including an entry
         * without ext, shows msg with emoji spans. For example, an entry flagged both tipping and
         * system-tip shows only the tipping text.
         */
        @Override
        public void setUpView(ChatHistory item, int position) {
            String align = item.getAlign();
            if ("left".equalsIgnoreCase(align)) {
                nicknameTv.setGravity(Gravity.LEFT);
                contentTv.setGravity(Gravity.LEFT);
            } else {
                nicknameTv.setGravity(Gravity.RIGHT);
                contentTv.setGravity(Gravity.RIGHT);
            }
            // Header format is date, two spaces, then sender nickname, e.g. "2:30  Anna"; the same
            // format is used by every row kind.
            nicknameTv.setText(item.getDate() + "  " + item.getFrom_nickname());
            ChatHistory.ExtendMessageBean extend = item.getExt();
            if(extend != null){
                if(extend.isMessage_tipping()){
                    contentTv.setText(R.string.str_send_request_tipping);
                }else if(extend.isMessage_system_tips()){
                    contentTv.setText(extend.getContent());
                }else if(extend.isMessage_trans_conversation() && !TextUtils.isEmpty(extend.getFrom_guide())){
                    String content = String.format(context.getString(R.string.str_trans_guide_content),extend.getFrom_guide(),extend.getNick_name());
                    contentTv.setText(content);
                } else {
                    // BufferType.SPANNABLE keeps the emoji spans produced by EaseSmileUtils when
                    // the text is set.
                    contentTv.setText(EaseSmileUtils.getSmiledText(context, item.getMsg()), TextView.BufferType.SPANNABLE);
                }
            }else{
                contentTv.setText(EaseSmileUtils.getSmiledText(context, item.getMsg()), TextView.BufferType.SPANNABLE);
            }
        }
    }

    //分享
    private static class ShareVH extends BaseHistoryViewHolder{
        public RelativeLayout shareRelative;
        public TextView titleTv;
        public TextView contentTv;
        public TextView tagTv;
        public ImageView imageIv;
        public View divider;

        public TextView tripGroupTv;//关联组团

        public Context context;

        public ShareVH(Context context, View itemView) {
            super(itemView);
            this.context = context;
            shareRelative = itemView.findViewById(R.id.chat_history_share_rl);
            titleTv = itemView.findViewById(R.id.chat_history_title_tv);
            contentTv = itemView.findViewById(R.id.chat_history_content_tv);
            tagTv = itemView.findViewById(R.id.chat_history_tag_tv);
            imageIv = itemView.findViewById(R.id.chat_history_image_iv);
            divider = itemView.findViewById(R.id.chat_history_divider);

            tripGroupTv = itemView.findViewById(R.id.chat_history_tripgroup_tv);
        }

        /**
         * The alignment test is written negated, but the result matches the other holders: only
         * "left" aligns left, and null or any other value aligns right.
         */
        @Override
        public void setUpView(ChatHistory item, int position) {
            String align = item.getAlign();
            if(!"left".equalsIgnoreCase(align)){
                nicknameTv.setGravity(Gravity.RIGHT);
                shareRelative.setGravity(Gravity.RIGHT);
            }else{
                nicknameTv.setGravity(Gravity.LEFT);
                shareRelative.setGravity(Gravity.LEFT);
            }
            nicknameTv.setText(item.getDate() + "  " + item.getFrom_nickname());
            ChatHistory.ExtendMessageBean extend = item.getExt();
            // ext is non-null here, because getItemViewType only assigns ITEM_SHARE to entries
            // whose ext exists and carries the share flag.
            final ShareBean shareBean = extend.getData();

            if(shareBean != null){
                titleTv.setText(shareBean.getTitle());
                contentTv.setText(shareBean.getContent());
                // The thumbnail is shown and loaded only for a non-empty image URL; GONE collapses
                // its space otherwise.
                if(!TextUtils.isEmpty(shareBean.getImg())){
                    imageIv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(shareBean.getImg(),imageIv);
                }else{
                    imageIv.setVisibility(View.GONE);
                }
                // The divider and the tag label are toggled together, so the divider appears only
                // when there is a tag to separate.
                if(!TextUtils.isEmpty(shareBean.getTag())){
                    divider.setVisibility(View.VISIBLE);
                    tagTv.setVisibility(View.VISIBLE);
                    tagTv.setText(shareBean.getTag());
                }else{
                    divider.setVisibility(View.GONE);
                    tagTv.setVisibility(View.GONE);
                }
                ScheduleListItemBean scheduleItem = shareBean.getScheduleBean();
                // A trip-group share with a schedule attached gets a two-line summary to make room
                // for the extra tripGroupTv line. Every other share gets three lines and hides
                // that line. Both branches set the line count because the holder may be reused
                // across kinds of share.
                if("trip_group".equals(shareBean.getType()) && scheduleItem != null){
                    contentTv.setLines(2);
                    tripGroupTv.setVisibility(View.VISIBLE);
                    // Fills the place-count template with the schedule's getNum and getNum2
                    // values, in that order.
                    tripGroupTv.setText(String.format(context.getString(R.string.str_chatrow_tripgroup_place),scheduleItem.getNum(),scheduleItem.getNum2()));
                }else{
                    contentTv.setLines(3);
                    tripGroupTv.setVisibility(View.GONE);
                }


                // The listener is replaced on each bind and captures the final shareBean, so a
                // click always acts on the data of the current binding and not that of an earlier
                // one.
                shareRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null type returns early. Because the switch has no default, unknown
                        // type strings also do nothing.
                        if(shareBean == null || shareBean.getType() == null)return;
                        switch (shareBean.getType()){
                            case "web":      //Web  WebViewActivity
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("url",shareBean.getUrl());
                                intent.putExtra("share_from_userid",shareBean.getShareFromUserId());//分享人Id
                                // The same extra value 7 under "type" is also sent to
                                // APhotoActivity by image rows.
                                intent.putExtra("type",7);
                                context.startActivity(intent);
                                break;

                            case "coupon":   //优惠卷详情

                                // Coupon clicks open no activity here; the coupon id and sharer id
                                // are wrapped in a BannerEvent and routed through EventHandleUtils
                                // under the key "coupon".
                                BannerEvent couponEvent = new BannerEvent();
                                couponEvent.couponId = shareBean.getCouponId();
                                couponEvent.shareFromUserId = shareBean.getShareFromUserId();

                                EventHandleUtils.handleEvent(context,"coupon",couponEvent);
                                break;

                            case "business":  //商家详情
                                if(shareBean.getBusinessInfoBean() != null){

                                    // Only classid, id and name_cn are copied from the shared
                                    // detail bean into a new BusinessInfoBean; every other field
                                    // keeps its default before the event is dispatched under
                                    // "business".
                                    RequestBusinessDetailInfoBean detailBean = shareBean.getBusinessInfoBean();
                                    BusinessInfoBean businessBean = new BusinessInfoBean();
                                    businessBean.setClassid(detailBean.getClassid());
                                    businessBean.setId(detailBean.getId());
                                    businessBean.setName_cn(detailBean.getName_cn());

                                    BannerEvent businessEvent = new BannerEvent();
                                    businessEvent.businessInfo = businessBean;
                                    businessEvent.shareFromUserId = shareBean.getShareFromUserId();

                                    EventHandleUtils.handleEvent(context,"business",businessEvent);
                                }

                                break;
                            case "trip_group":  //组团行程详情  ScheduleDetailActivity

                                // Opens the schedule detail with the shared schedule and the
                                // source tag "other"; nothing happens if the share has no schedule
                                // attached.
                                if(shareBean.getScheduleBean() != null){
                                    ScheduleDetailActivity.startScheduleDetailActivity(context,shareBean.getScheduleBean(), "other");
                                }

                                break;
                        }
                    }
                });
            }
        }
    }



    //图片
    private static class ImageVH extends BaseHistoryViewHolder {
        public ImageView imageIv;
        public Context context;

        public ImageVH(Context context, View itemView) {
            super(itemView);
            this.context = context;
            imageIv = itemView.findViewById(R.id.chat_img_iv);
        }

        /**
         * The cast assumes the image's parent is a LinearLayout. Setting the gravity on the
         * existing params and then calling setLayoutParams again is what makes the new gravity
         * take effect for left or right alignment.
         */
        @Override
        public void setUpView(final ChatHistory item, int position) {
            String align = item.getAlign();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageIv.getLayoutParams();
            if ("left".equalsIgnoreCase(align)) {
                nicknameTv.setGravity(Gravity.LEFT);
                params.gravity = Gravity.LEFT;
                imageIv.setLayoutParams(params);
            } else {
                nicknameTv.setGravity(Gravity.RIGHT);
                params.gravity = Gravity.RIGHT;
                imageIv.setLayoutParams(params);
            }
            nicknameTv.setText(item.getDate() + "  " + item.getFrom_nickname());

            // Loads the image from item.getUrl() through the shared ImageLoader instance; the
            // click below opens APhotoActivity with that same URL.
            ImageLoader.getInstance().displayImage(item.getUrl(), imageIv);

            imageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, APhotoActivity.class);
                    intent.putExtra("imgurl", item.getUrl());
                    intent.putExtra("type", 7);
                    context.startActivity(intent);
                }
            });
        }
    }

    //位置
    private static class LocationVH extends BaseHistoryViewHolder {
        public TextView locationTv;
        public Context context;

        public LocationVH(Context context, View itemView) {
            super(itemView);
            this.context = context;
            locationTv = itemView.findViewById(R.id.chat_location_tv);
        }

        /**
         * Aligns the address label the same way ImageVH aligns its image, by changing the gravity
         * in the label's LinearLayout params.
         */
        @Override
        public void setUpView(final ChatHistory item, int position) {
            String align = item.getAlign();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) locationTv.getLayoutParams();
            if ("left".equalsIgnoreCase(align)) {
                nicknameTv.setGravity(Gravity.LEFT);
                params.gravity = Gravity.LEFT;
                locationTv.setLayoutParams(params);
            } else {
                nicknameTv.setGravity(Gravity.RIGHT);
                params.gravity = Gravity.RIGHT;
                locationTv.setLayoutParams(params);
            }

            nicknameTv.setText(item.getDate() + "  " + item.getFrom_nickname());

            locationTv.setText(item.getAddr());
            locationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a GroupMember from the sender's username and nickname and from the
                    // message's address, latitude and longitude, leaving the image null. It is
                    // then passed as the Parcelable "member_info" to the map screen.
                    GroupMember loc = new GroupMember();
                    loc.setUsername(item.getFrom());
                    loc.setImage(null);
                    loc.setNickname(item.getFrom_nickname());
                    loc.setLocation_str(item.getAddr());
                    loc.setLat(item.getLat());
                    loc.setLng(item.getLng());

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("member_info", loc);
                    MapLocationActivity.startMapLocationActivity(context, bundle);
                }
            });
        }
    }

    //接收语音
    private static class ReceiveVoiceVH extends BaseHistoryViewHolder {
        public LinearLayout chatVoiceLinear;
        public TextView durationTv;
        public ImageView voiceIv;
        public ProgressBar progressBar;
        public Activity context;
        public ChatHistoryRecyclerAdapter adapter;

        public ReceiveVoiceVH(Activity context, ChatHistoryRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.context = context;
            this.adapter = adapter;
            chatVoiceLinear = itemView.findViewById(R.id.chat_voice_ll);
            voiceIv = itemView.findViewById(R.id.iv_voice);
            durationTv = itemView.findViewById(R.id.chat_voice_duration_tv);
            progressBar = itemView.findViewById(R.id.chat_voice_pb);
        }

        /**
         * The duration is shown as the length followed by an apostrophe, e.g. 5 becomes "5'". The
         * progress bar is visible only while the audio status equals AUDIO_STATUS_DOWNLOADING, and
         * it is hidden for every other status.
         */
        @Override
        public void setUpView(final ChatHistory item, int position) {
            durationTv.setText(item.getLength() + "'");
            String align = item.getAlign();
            if ("left".equalsIgnoreCase(align)) {
                nicknameTv.setGravity(Gravity.LEFT);
            } else {
                nicknameTv.setGravity(Gravity.RIGHT);
            }
            if (item.getAudioStatus() == ChatHistory.AUDIO_STATUS_DOWNLOADING) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            nicknameTv.setText(item.getDate() + "  " + item.getFrom_nickname());
            chatVoiceLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh ChatHistoryVoicePlayClickListener is built on each tap from this
                    // entry, the voice icon, the adapter and the activity, and its onClick is
                    // called directly with a null view.
                    new ChatHistoryVoicePlayClickListener(item, voiceIv, adapter, context).onClick(null);
                }
            });
        }
    }

    //发送语音
    private static class SendVoiceVH extends BaseHistoryViewHolder {
        public LinearLayout chatVoiceLinear;
        public TextView durationTv;
        public ImageView voiceIv;
        public ProgressBar progressBar;
        public Activity context;
        public ChatHistoryRecyclerAdapter adapter;

        public SendVoiceVH(Activity context, ChatHistoryRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.context = context;
            this.adapter = adapter;
            chatVoiceLinear = itemView.findViewById(R.id.chat_voice_ll);
            voiceIv = itemView.findViewById(R.id.iv_voice);
            durationTv = itemView.findViewById(R.id.chat_voice_duration_tv);
            progressBar = itemView.findViewById(R.id.chat_voice_pb);
        }

        /**
         * Binds exactly like ReceiveVoiceVH; the two kinds differ only in the layout that
         * onCreateViewHolder inflates for them.
         */
        @Override
        public void setUpView(final ChatHistory item, int position) {
            durationTv.setText(item.getLength() + "'");
            String align = item.getAlign();
            if ("left".equalsIgnoreCase(align)) {
                nicknameTv.setGravity(Gravity.LEFT);
            } else {
                nicknameTv.setGravity(Gravity.RIGHT);
            }
            if (item.getAudioStatus() == ChatHistory.AUDIO_STATUS_DOWNLOADING) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            nicknameTv.setText(item.getDate() + "  " + item.getFrom_nickname());
            chatVoiceLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ChatHistoryVoicePlayClickListener(item, voiceIv, adapter, context).onClick(null);
                }
            });
        }
    }
}
