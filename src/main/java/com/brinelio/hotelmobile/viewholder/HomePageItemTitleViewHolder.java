/*
 * Binds a section header that shows a title plus either a search icon or a "more" link, chosen per
 * item by ItemTitleConfig. The config's single click listener goes on whichever of the two is
 * shown. The Umeng event is sent during binding, when the more link is set up.
 */
package com.brinelio.hotelmobile.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.umeng.analytics.MobclickAgent;

public class HomePageItemTitleViewHolder extends CommonViewHolder<HomePageItemTitleViewHolder.ItemTitleConfig> {
    private TextView mTitleBigTv;
    private View moreView;
    private TextView moreTv;
    private ImageView searchIv;
    private Context mContext;

    public HomePageItemTitleViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        mTitleBigTv = view.findViewById(R.id.homepage_infotitle_tv);
        moreTv = view.findViewById(R.id.homepage_info_right_tv);
        moreView = view.findViewById(R.id.homepage_infotitle_more_ll);
        searchIv = view.findViewById(R.id.homepage_infotitle_search_iv);
    }

    @Override
    public void onBindViewHolder(int position, ItemTitleConfig data) {
        mTitleBigTv.setText(data.title);
        // In search mode rightText is ignored, and a null listener leaves the icon showing with no
        // click action.
        if (data.isShowSearch) {
            moreView.setVisibility(View.GONE);
            searchIv.setVisibility(View.VISIBLE);
            searchIv.setOnClickListener(data.onMoreClickListener);
        } else {
            searchIv.setVisibility(View.GONE);
            moreTv.setText(data.rightText);
            // A null listener means there is no more link: the view is hidden rather than shown as
            // an inert target.
            if (data.onMoreClickListener != null) {
                MobclickAgent.onEvent(mContext, "morediscounts_home");
                moreView.setOnClickListener(data.onMoreClickListener);
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Per-header settings read on each bind; rightText is used only when isShowSearch is false.
     */
    public static class ItemTitleConfig {
        public String title;
        public String rightText;
        public boolean isShowSearch;
        public View.OnClickListener onMoreClickListener;

        public ItemTitleConfig(String title, String rightText, boolean isShowSearch, View.OnClickListener onMoreClickListener) {
            this.title = title;
            this.rightText = rightText;
            this.isShowSearch = isShowSearch;
            this.onMoreClickListener = onMoreClickListener;
        }
    }
}
