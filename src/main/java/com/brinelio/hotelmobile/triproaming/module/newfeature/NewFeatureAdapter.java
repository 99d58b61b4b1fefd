/*
 * Supplies the onboarding pages for a ViewPager from a fixed list of four entries, each holding a
 * title string, a description string and an image resource. Each page view is inflated once,
 * filled in with its texts and an image loaded through Glide, then cached in pagerViewList at its
 * page position. A page the pager destroys and later recreates reuses that cached view instead of
 * being inflated again.
 */
package com.brinelio.hotelmobile.triproaming.module.newfeature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.NewFeatureBean;

import java.util.ArrayList;
import java.util.List;

public class NewFeatureAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Built page views indexed by page position; slots for pages never built stay null.
     */
    private List<View> pagerViewList = new ArrayList<>();
    private List<NewFeatureBean> mDataList;

    public NewFeatureAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = new ArrayList<>();

        mDataList.add(new NewFeatureBean(R.string.str_travel_world, R.string.str_global_support, R.mipmap.onboarding_1));
        mDataList.add(new NewFeatureBean(R.string.str_reuseful, R.string.str_reuseful_desc, R.mipmap.onboarding_2));
        mDataList.add(new NewFeatureBean(R.string.str_convenient, R.string.str_convenient_desc, R.mipmap.onboarding_3));
        mDataList.add(new NewFeatureBean(R.string.str_good_service, R.string.str_good_service_desc, R.mipmap.onboarding_4));
    }

    @Override
    public int getCount() {
        // Fixed at four entries; the activity treats index count - 1 as the last page.
        return mDataList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view;
        // A cached view is found by list index, which always equals the page position; slots for
        // pages not yet built hold null.
        if(position < pagerViewList.size() && pagerViewList.get(position) != null) {
            view = pagerViewList.get(position);
        } else {
            view = mInflater.inflate(R.layout.item_newfeature, container, false);
            TextView titleTv = (TextView) view.findViewById(R.id.newfeature_title_tv);
            TextView subscriptTv = (TextView) view.findViewById(R.id.newfeature_subscript_tv);
            ImageView imageIv = (ImageView) view.findViewById(R.id.newfeature_image_iv);

            NewFeatureBean bean = mDataList.get(position);
            titleTv.setText(bean.getTitleRid());
            subscriptTv.setText(bean.getSubscriptRid());
            Glide.with(mContext)
                    .load(bean.getImageRid())
                    .into(imageIv);
            // Pads with nulls so set can place the view at its own index even when pages are built
            // out of order, e.g. building page 2 first grows the list to [null, null, view].
            while (pagerViewList.size() <= position) {
                pagerViewList.add(null);
            }
            pagerViewList.set(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Pages are matched by identity because instantiateItem returns the page view itself as
        // the key object.
        return view == object;
    }
}
