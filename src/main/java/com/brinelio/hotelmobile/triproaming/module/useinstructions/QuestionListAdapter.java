/*
 * Feeds an ExpandableListView with questions. Each group shows a title and has exactly one child,
 * which renders the same question's content from HTML. mSelectedList records the group positions
 * toggled through setGroupItemClick, and getGroupView reads it to choose the unfold or more arrow.
 * Data arrives through changeDataSource, and until then the group count is zero. Images in the
 * HTML load through Glide and replace a placeholder in place.
 */
package com.brinelio.hotelmobile.triproaming.module.useinstructions;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.QuestionListBean;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseExpandableListAdapter {

    private List<QuestionListBean.QuestionBean> mDataList;
    private Context mcontext;
    /**
     * Positions of groups whose arrow shows as unfolded, kept in insertion order, with each
     * position present at most once.
     */
    public List<Integer> mSelectedList = new ArrayList<>();

    public QuestionListAdapter(Context context) {
        // This context is also cast to Activity when an image loads, so it must be an Activity.
        mcontext = context;
    }

    @Override
    public int getGroupCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every question has exactly one child, its answer, so the child position is never used to
        // pick data.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return mDataList.get(i).getTitle();
    }

    public void setGroupItemClick(int position) {
        if (mSelectedList.contains(position)) {
            // Removes by the index that indexOf finds. remove(position) on its own would call the
            // int overload and drop whatever sits at that index. For example, with the list [3, 5]
            // and a click on group 5, indexOf gives 1 and 5 is removed, while remove(5) would be
            // out of range.
            mSelectedList.remove(mSelectedList.indexOf(position));
        } else {
            mSelectedList.add(position);
        }
        // Redraws the groups so each arrow icon follows the new toggle state.
        notifyDataSetChanged();
    }

    public void changeDataSource(
        List<QuestionListBean.QuestionBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int i, int i1) {
        return mDataList.get(i).getContent();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_question_group, viewGroup, false);
            holder = new GroupViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.label_group_normal);
            holder.arrowIv = (ImageView) view.findViewById(R.id.item_group_arrow_iv);
            holder.divider = view.findViewById(R.id.item_question_group_divider);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        holder.tvTitle.setText(mDataList.get(i).getTitle());
        if (mSelectedList.contains(i)) {
            holder.arrowIv.setImageResource(R.mipmap.guide_icon_unfold);
        } else {
            holder.arrowIv.setImageResource(R.mipmap.guide_icon_more);
        }
        // The first group shows no divider above it; every later group does.
        if (i == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }


    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_question_answer, viewGroup, false);
            holder = new ChildViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.question_answer_tv);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        String detail = mDataList.get(i).getContent();
        if (!TextUtils.isEmpty(detail)) {
            holder.tvTitle.setText(
                Html.fromHtml(detail, new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String s) {
                        // Html needs a Drawable immediately, so this returns a LevelListDrawable
                        // holding the placeholder at level 0, sized to the placeholder. The loaded
                        // image is added later as level 1.
                        final LevelListDrawable drawable = new LevelListDrawable();
                        Drawable placeHolder =
                            mcontext.getResources().getDrawable(R.mipmap.icon_loading_dialog);
                        drawable.addLevel(0, 0, placeHolder);
                        drawable.setBounds(0, 0, placeHolder.getIntrinsicWidth(),
                            placeHolder.getIntrinsicHeight());
                        Glide.with(mcontext).load(s).into(new SimpleTarget<Drawable>() {

                            @Override
                            public void onResourceReady(Drawable resource,
                                Transition<? super Drawable> transition) {
                                drawable.addLevel(1, 1, resource);
                                // The width is capped at the screen width minus 26dp, and
                                // otherwise the image's own width is kept; the height stays
                                // intrinsic. For example, on a 1080px screen where 26dp is 78px
                                // the cap is 1002, so an 800px image stays 800 wide and a 1200px
                                // image is set to 1002.
                                int bothPadding = DensityUtil.dip2px(mcontext, 26);
                                int realWidth =
                                    DensityUtil.getPhoneWidthPx((Activity) mcontext) - bothPadding;
                                if (realWidth >= resource.getIntrinsicWidth()) {
                                    realWidth = resource.getIntrinsicWidth();
                                }
                                drawable.setBounds(0, 0, realWidth, resource.getIntrinsicHeight());
                                drawable.setLevel(1);
                                // Setting the same text again makes the TextView lay out anew, so
                                // the new level and bounds show without rebinding the row.
                                holder.tvTitle.setText(holder.tvTitle.getText());
                            }
                        });
                        return drawable;
                    }
                }, null));
        } else {
            // Clears any text left over from a recycled view when the content is empty.
            holder.tvTitle.setText(null);
        }

        return view;
    }

    static class GroupViewHolder {

        TextView tvTitle;
        ImageView arrowIv;
        View divider;
    }

    static class ChildViewHolder {

        TextView tvTitle;
    }
}
