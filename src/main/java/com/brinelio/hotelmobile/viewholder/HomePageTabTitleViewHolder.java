/*
 * Binds a category tab header from a TabTitleConfig made of resource ids and a class id. Tapping
 * the "more" area logs a Umeng event whose name embeds the class id, then opens the business
 * product list for that class.
 */
package com.brinelio.hotelmobile.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.business.BusinessProductListActivity;
import com.umeng.analytics.MobclickAgent;

public class HomePageTabTitleViewHolder extends CommonViewHolder<HomePageTabTitleViewHolder.TabTitleConfig> {
    private Context mContext;
    private ImageView mTabImageIv;
    private TextView mTabTitleTv;
    private TextView mTabSubTitleTv;
    private View mMoreView;

    public HomePageTabTitleViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        mTabImageIv = view.findViewById(R.id.homepage_tab_iv);
        mTabTitleTv = view.findViewById(R.id.homepage_tab_title_tv);
        mTabSubTitleTv = view.findViewById(R.id.homepage_tab_desc_tv);
        mMoreView = view.findViewById(R.id.homepage_tab_more_linear);
    }

    @Override
    public void onBindViewHolder(int position, TabTitleConfig data) {
        // The image, title and subtitle are resource ids, so they are resolved from resources; a
        // value that is not a valid id throws Resources.NotFoundException.
        mTabImageIv.setImageResource(data.tabImageRid);
        mTabTitleTv.setText(data.title);
        mTabSubTitleTv.setText(data.subTitle);
        mMoreView.setOnClickListener(v -> {
            // The event name is built per class; for example, classId "3" gives "moreclass3_home".
            MobclickAgent.onEvent(mContext, "moreclass" + data.classId + "_home");
            BusinessProductListActivity.startBusinessProductListActivity(mContext, data.classId);
        });
    }

    public static class TabTitleConfig {
        public int tabImageRid;
        public int title;
        public int subTitle;
        public String classId;

        public TabTitleConfig(int tabImageRid, int title, int subTitle, String classId) {
            this.tabImageRid = tabImageRid;
            this.title = title;
            this.subTitle = subTitle;
            this.classId = classId;
        }
    }
}
