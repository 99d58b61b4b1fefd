/*
 * Builds the home page list from one NewHomePageBean. Position 0 is an image banner, position 1 a
 * tool bar with city, weather and up to five tool shortcuts, and position 2 an optional channel
 * image. After that come one row per coupon and a "more coupons" footer, or a single empty-state
 * row when there are no coupons. getItemCount works out where the coupons start and where the
 * footer sits and stores both in fields; getItemViewType and bindCouponData read those fields.
 * Clicks either start activities directly or pass a BannerEvent to EventHandleUtils.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.city.CityListActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponDetailActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponNearbyListActivity;
import com.brinelio.hotelmobile._bean.BannerEntity;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.banner.Banner;
import com.brinelio.hotelmobile.banner.OnBannerListener;
import com.brinelio.hotelmobile.bean.DiscountListBean;
import com.brinelio.hotelmobile.bean.HomePageChannelAdv;
import com.brinelio.hotelmobile.bean.HomePageCouponBean;
import com.brinelio.hotelmobile.bean.NewHomePageBean;
import com.brinelio.hotelmobile.bean.ToolBean;
import com.brinelio.hotelmobile.bean.Weather;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.triproaming.utils.WifiManageUtils;
import com.brinelio.hotelmobile.view.LabelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomePageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnBannerListener {
    private Context mContext;
    /**
     * Delay handed to the banner's setDelayTime between page turns.
     */
    private final int BANNER_PAGE_TIME = 3200;
    private LayoutInflater mInflater;
    private NewHomePageBean mHomePageBean;
    private DisplayImageOptions mImageOpts;
    private WifiManageUtils mWifiManager;

    /**
     * View type ids. They only need to be distinct, because onCreateViewHolder switches on them to
     * pick the holder class.
     */
    private final int ITEM_BANNER = 7;
    private final int ITEM_TOOL_BAR = 17;
    private final int ITEM_CHANNEL_IMAGE = 27;
    private final int ITEM_COUPON = 37;
    private final int ITEM_MORE_COUPON = 47;
    private final int ITEM_EMPTY_COUPON = 57;

    /**
     * Adapter position of the first coupon row: 2, or 3 when a channel image is shown. Both this
     * and the footer index are rewritten on every getItemCount call.
     */
    private int mCouponItemStartIndex;
    /**
     * Adapter position of the "more coupons" footer, or -1 when the coupon list is null or empty.
     */
    private int mMoreCouponItemIndex;

    public HomePageRecyclerAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        initDisplayOpts();
        // Used only to choose the wifi_on or wifi_off icon for a tool whose type is "wifi".
        mWifiManager = new WifiManageUtils(context,"","");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A view type outside these six falls through to return null.
        switch (viewType){
            case ITEM_BANNER:
                return new BannerViewHolder(mContext, mInflater.inflate(R.layout.item_homepage_banner,parent,false));
            case ITEM_TOOL_BAR:
                return new ToolBarViewHolder(mInflater.inflate(R.layout.item_homepage_toolbar,parent,false));
            case ITEM_CHANNEL_IMAGE:
                return new ChannelAdvViewHolder(mInflater.inflate(R.layout.item_homepage_channel_adv,parent,false));
            case ITEM_COUPON:
                return new CouponViewHolder(mInflater.inflate(R.layout.item_homepage_coupon,parent,false));
            case ITEM_MORE_COUPON:
                return new MoreCouponViewHolder(mContext, mInflater.inflate(R.layout.view_discover_list_footer,parent,false));
            case ITEM_EMPTY_COUPON:
                return new EmptyCouponViewHolder(mInflater.inflate(R.layout.layout_empty_data,parent,false));
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks for types only at positions below getItemCount, which is 0 while the
        // bean is null.
        HomePageChannelAdv channelAdv = mHomePageBean.getHotel_banner();
        // Same test that getItemCount uses, so position 2 is a channel row exactly when
        // getItemCount counted one.
        boolean hasBannerImage = channelAdv != null && !TextUtils.isEmpty(channelAdv.getImage());
        if(position == 0){
            return ITEM_BANNER;
        }else if(position == 1){
            return ITEM_TOOL_BAR;
        }else if(mMoreCouponItemIndex == position){
            return ITEM_MORE_COUPON;
        }else if(position == 2 && hasBannerImage){
            return ITEM_CHANNEL_IMAGE;
        }else if(mMoreCouponItemIndex == -1){
            return ITEM_EMPTY_COUPON;
        }else{
            return ITEM_COUPON;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer and empty holders set up everything in their constructors, so they need no
        // binding here.
        if(holder instanceof BannerViewHolder){
            bindBannerData((BannerViewHolder)holder);
        }else if(holder instanceof ToolBarViewHolder){
            bindToolBarData((ToolBarViewHolder)holder);
        }else if(holder instanceof ChannelAdvViewHolder){
            bindChannelAdvData((ChannelAdvViewHolder)holder);
        }else if(holder instanceof CouponViewHolder){
            bindCouponData(position, (CouponViewHolder)holder);
        }
    }

    private void bindCouponData(int position, CouponViewHolder holder) {
        int startIndex = mCouponItemStartIndex;
        // Converts the adapter position to a list index; with a channel image the start is 3, so
        // position 3 maps to coupon 0.
        int couponIndex = position - startIndex;
        final HomePageCouponBean coupon = (HomePageCouponBean) mHomePageBean.getDiscount_list().getList().get(couponIndex);

        ImageLoader.getInstance().displayImage(coupon.getThumb(), holder.couponIv);
        holder.nameTv.setText(coupon.getPname());
        holder.priceTv.setText(coupon.getPrice());
        if(!TextUtils.isEmpty(coupon.getDesc())) {
            holder.descTv.setText(coupon.getDesc());
        }else{
            holder.descTv.setText(R.string.str_no_desc);
        }
        if(StringUtil.isEmpty(coupon.getClass_name())){
            // The fallback name is written back into the coupon bean itself, not just shown.
            coupon.setClass_name(mContext.getResources().getString(R.string.desc_other_desc));
        }
        // The tag reads "class distance | channel"; for example, class "Food", distance "1.2km"
        // and channel "Mall" give "Food 1.2km | Mall", and without a channel "Food 1.2km".
        StringBuilder tagBuilder = new StringBuilder(coupon.getClass_name());
        tagBuilder.append(" ").append(coupon.getDistance() == null ? "" : coupon.getDistance());
        if(!TextUtils.isEmpty(coupon.getChannel_name())) {
            if(!StringUtil.isEmpty(coupon.getDistance())) {
                tagBuilder.append(" | ");
            }
            tagBuilder.append(coupon.getChannel_name());
        }
        holder.tagTv.setText(tagBuilder);
        if(!StringUtil.isEmpty(coupon.getLabel())){
            holder.Lable.setVisibility(View.VISIBLE);
            holder.Lable.setText(coupon.getLabel());
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so rows with and without a label
            // line up.
            holder.Lable.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on each bind so it captures this row's coupon. An empty jump type
        // or "1" opens the detail page by pid, "2" opens the web view with jump_url and type 7,
        // and any other value does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(StringUtil.isEmpty(coupon.getJump_type())){
                    CouponDetailActivity.startCouponDetailActivity(mContext, coupon.getPid());
                }else if("1".equals(coupon.getJump_type())){
                    CouponDetailActivity.startCouponDetailActivity(mContext, coupon.getPid());
                }else if("2".equals(coupon.getJump_type())){
                    Intent intent = new Intent(mContext,WebViewActivity.class);
                    intent.putExtra("url",coupon.getJump_url());
                    intent.putExtra("type", 7);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void bindChannelAdvData(ChannelAdvViewHolder holder) {
        // mImageOpts shows the hotel placeholder icon while loading, for an empty URI and on
        // failure.
        ImageLoader.getInstance().displayImage(mHomePageBean.getHotel_banner().getImage(),holder.channelAdvIv,mImageOpts);
        holder.channelAdvIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click wraps the channel URL in a fresh BannerEvent and dispatches it under
                // the "web_param" key.
                BannerEvent event = new BannerEvent();
                event.url = mHomePageBean.getHotel_banner().getUrl();
                EventHandleUtils.handleEvent(mContext,"web_param",event);
            }
        });
    }

    private void bindToolBarData(ToolBarViewHolder holder) {

        // One listener shared by the city text, weather text and arrow, all opening the city list.
        View.OnClickListener cityListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CityListActivity.class);
                mContext.startActivity(intent);
            }
        };

        holder.cityTv.setText(mHomePageBean.getConfig().city);
        holder.cityTv.setOnClickListener(cityListener);

        Weather weather = mHomePageBean.getWeather();
        // With no weather the text is not touched on this bind.
        if(weather != null){
            holder.weatherTv.setText(weather.getWeather() + "  " + weather.getTemp());
        }
        holder.weatherTv.setOnClickListener(cityListener);
        holder.arrowIv.setOnClickListener(cityListener);

        List<ToolBean> toolList = mHomePageBean.getTop_list();
        if(toolList != null){
            // Bounded by both lists, so at most as many tools as there are slots (five) are shown
            // and extra entries are ignored.
            for(int index = 0; index < toolList.size() && index < holder.toolViewList.size(); index++){
                ToolBean tool = toolList.get(index);
                holder.toolViewList.get(index).setVisibility(View.VISIBLE);
                holder.toolTvList.get(index).setText(tool.getName());
                // A "wifi" tool, matched case-insensitively, gets a local icon chosen from the
                // hotspot state instead of a downloaded one.
                if("wifi".equalsIgnoreCase(tool.getType())){

                    holder.toolIvList.get(index).setImageResource(mWifiManager.isWifiApEnabled()?R.drawable.wifi_on:R.drawable.wifi_off);
                }else{
                    ImageLoader.getInstance().displayImage(tool.getIcon(),holder.toolIvList.get(index));
                }
                holder.toolViewList.get(index).setOnClickListener(new OnToolItemListener(mContext, tool));
            }

            int toolSize = toolList.size();
            // Unused slots are hidden; for example, three tools leave slots four and five GONE.
            // When the tool list is null, no slot is changed.
            if(toolSize < holder.toolViewList.size()){
                for(int index = toolSize; index < holder.toolViewList.size(); index++){
                    holder.toolViewList.get(index).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * RGB_565 uses two bytes per pixel. These options are shared by the banner and the channel
     * image, and they cache in both memory and disk.
     */
    private void initDisplayOpts() {
        mImageOpts = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon670_hotel)
                .showImageForEmptyUri(R.drawable.icon670_hotel)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.icon670_hotel)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    private void bindBannerData(BannerViewHolder holder) {
        List<String> imgPaths = BannerEntity.getImageList(mHomePageBean.getBanner());
        // An empty image list gets one local drawable URI, so the banner still shows the
        // placeholder page.
        if(imgPaths.isEmpty()) {
            imgPaths.add(new String("drawable://" + R.drawable.icon670_hotel));
        }
        // The adapter itself receives banner clicks through OnBannerClick with the page position.
        holder.banner.setImageOptions(mImageOpts).setImages(imgPaths)
                .setOnBannerListener(this)
                .setDelayTime(BANNER_PAGE_TIME)
                .start();
    }

    @Override
    public int getItemCount() {

        // No bean means no rows, so the other overrides are not reached before data arrives.
        if(mHomePageBean == null){
            return 0;
        }

        HomePageChannelAdv channelAdv = mHomePageBean.getHotel_banner();
        DiscountListBean couponList = mHomePageBean.getDiscount_list();
        // Banner and tool bar come first, then the optional channel image, then the coupons
        mCouponItemStartIndex = 2;

        // A channel image pushes the coupons down by one position.
        if(channelAdv != null && !TextUtils.isEmpty(channelAdv.getImage())){
            mCouponItemStartIndex++;
        }
        if((couponList != null && couponList.getList() != null&& !couponList.getList().isEmpty())) {
            // For example, with a channel image and four coupons the start is 3, the footer is at
            // 7 and the count is 8.
            mMoreCouponItemIndex = mCouponItemStartIndex + couponList.getList().size();
            return mMoreCouponItemIndex + 1;
        }else{
            mMoreCouponItemIndex = -1;
            // Without coupons one extra row is counted for the empty-state view.
            return mCouponItemStartIndex + 1;
        }
    }

    public void changeDataSource(NewHomePageBean entity) {
        mHomePageBean = entity;
        // Full refresh; the stored indexes are recomputed by the next getItemCount call.
        notifyDataSetChanged();
    }

    @Override
    public void OnBannerClick(int position) {
        List<BannerEntity> bannerDatas = mHomePageBean.getBanner();
        // The size check skips positions that have no matching entry in the banner list.
        if(bannerDatas.size() > position){
            // Records a "banner_home" analytics event before dispatching the banner's own event.
            MobclickAgent.onEvent(mContext,"banner_home");
            BannerEvent bannerEvent = bannerDatas.get(position).event;
            // Sets sourceId on the stored event object, which is then dispatched under its own
            // type key.
            bannerEvent.sourceId = "homepage_guide_im_login";
            EventHandleUtils.handleEvent(mContext,bannerEvent.type,bannerEvent);
        }
    }

    /**
     * Builds a fresh BannerEvent from the tool's URL and type on each click and dispatches it with
     * the type as the key.
     */
    private class OnToolItemListener implements View.OnClickListener{
        private Context context;
        private ToolBean tool;

        public OnToolItemListener(Context context, ToolBean tool) {
            this.context = context;
            this.tool = tool;
        }

        @Override
        public void onClick(View v) {
            BannerEvent bannerEvent = new BannerEvent();
            bannerEvent.url = tool.getUrl();
            bannerEvent.type = tool.getType();
            bannerEvent.sourceId = "homepage_guide_im_login";
            EventHandleUtils.handleEvent(context, tool.getType(), bannerEvent);
        }
    }

    /**
     * Holds only the inflated empty-data layout; nothing is bound to it.
     */
    private static class EmptyCouponViewHolder extends RecyclerView.ViewHolder {
        public EmptyCouponViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The footer's text and click are fixed in the constructor because they do not depend on the
     * bean; the click opens the nearby coupon list with a null argument.
     */
    private static class MoreCouponViewHolder extends RecyclerView.ViewHolder {
        public TextView moreCouponTv;
        public MoreCouponViewHolder(final Context context, View itemView) {
            super(itemView);
            moreCouponTv = (TextView)itemView.findViewById(R.id.discover_list_footer_tv);
            moreCouponTv.setText(R.string.str_more_coupon);

            moreCouponTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponNearbyListActivity.startCouponNearbyListActivity(context, null);
                }
            });
        }
    }

    /**
     * Caches the coupon row's views once per holder so binding does no lookups.
     */
    private static class CouponViewHolder extends RecyclerView.ViewHolder {
        public LabelView Lable;
        public ImageView couponIv;
        public TextView nameTv;
        public TextView descTv;
        public TextView priceTv;
        public TextView tagTv;
        public CouponViewHolder(View view) {
            super(view);
            Lable = (LabelView) view.findViewById(R.id.coupon_label);
            couponIv = (ImageView) view.findViewById(R.id.coupon_iv);
            nameTv = (TextView) view.findViewById(R.id.coupon_title_tv);
            descTv = (TextView) view.findViewById(R.id.coupon_desc_tv);
            priceTv = (TextView) view.findViewById(R.id.coupon_price_tv);
            tagTv = (TextView) view.findViewById(R.id.coupon_tag_tv);
        }
    }

    private static class ChannelAdvViewHolder extends RecyclerView.ViewHolder {
        private ImageView channelAdvIv;

        public ChannelAdvViewHolder(View itemView) {
            super(itemView);
            channelAdvIv = (ImageView)itemView.findViewById(R.id.homepage_channel_iv);
        }
    }

    /**
     * The three tool lists run in parallel: index i in each refers to the same slot.
     */
    private static class ToolBarViewHolder extends RecyclerView.ViewHolder {
        public TextView cityTv;
        public TextView weatherTv;
        public ImageView arrowIv;
        public List<View> toolViewList;
        public List<ImageView> toolIvList;
        public List<TextView> toolTvList;

        public ToolBarViewHolder(View itemView) {
            super(itemView);

            cityTv = (TextView)itemView.findViewById(R.id.toolbar_city_tv);
            weatherTv = (TextView)itemView.findViewById(R.id.toolbar_weather_tv);
            arrowIv = (ImageView)itemView.findViewById(R.id.toolbar_arrow_iv);

            toolViewList = new ArrayList<>();
            toolIvList = new ArrayList<>();
            toolTvList = new ArrayList<>();

            initToolView(itemView, R.id.homepage_tool_1);
            initToolView(itemView, R.id.homepage_tool_2);
            initToolView(itemView, R.id.homepage_tool_3);
            initToolView(itemView, R.id.homepage_tool_4);
            initToolView(itemView, R.id.homepage_tool_5);
        }

        /**
         * Appends in call order, so slot i follows homepage_tool_1 through homepage_tool_5.
         */
        private void initToolView(View root, int viewId){
            View view = root.findViewById(viewId);
            toolViewList.add(view);
            toolIvList.add((ImageView)view.findViewById(R.id.homepage_tool_iv));
            toolTvList.add((TextView)view.findViewById(R.id.homepage_tool_tv));
        }
    }

    private static class BannerViewHolder extends  RecyclerView.ViewHolder{

        private Banner banner;

        public BannerViewHolder(Context context, View itemView) {
            super(itemView);
            banner = (Banner)itemView.findViewById(R.id.homepage_banner);
            // The indicator sizes are given in dp and converted to pixels: 4 dp margin and height,
            // 16 dp width.
            banner.setIndicatorMargin(DensityUtil.dip2px(context,4));
            banner.setIndicatorHeight(DensityUtil.dip2px(context,4));
            banner.setIndicatorWidth(DensityUtil.dip2px(context,16));
        }
    }
}
