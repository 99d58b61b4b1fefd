/*
 * Draws letter section headers for the area list and keeps the current section's header pinned at
 * the top. Position 0 and each position whose section differs from the previous entry's get a
 * header. getItemOffsets reserves mSectionHeight above those rows, and onDraw paints a white band
 * with the section text and a line into that space. onDrawOver paints the first visible row's
 * header over the top of the list, pushing it up as the next section arrives. The list is replaced
 * through setData, and positions index it directly, so it must match the rows the adapter shows.
 */
package com.brinelio.hotelmobile.triproaming.module.cityarea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.List;

public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Indexed by layout position; a null or empty list draws no headers and reserves no space.
     */
    private List<CountryCodeListBean.CountryAreaBean> mData;

    /**
     * The same height is used for the reserved gap and the drawn band, so the band exactly fills
     * the offset.
     */
    private int mSectionHeight; // 悬浮栏和分组栏的高度
    private int mTextColor; // 分组栏字体颜色
    private Paint mBgPaint, mLinePaint; // 绘制悬浮栏以及分组栏的背景颜色和线条颜色
    private int mBgColor; // 分组栏背景颜色
    private TextPaint mTextPaint; // 绘制分组栏字体的颜色画笔
    private Rect mBounds; // 获取分组栏字体高度
    private Context mContext;
    private int mTextSize;

    public SectionItemDecoration(Context context, List<CountryCodeListBean.CountryAreaBean> data) {
        mContext = context;
        mData = data;
        // 初始化所需的数据和实例
        mSectionHeight = DensityUtil.dip2px(context, 42);
        mBgColor = Color.parseColor("#ffffff");
        mTextColor = Color.parseColor("#222222");
        mTextSize = DensityUtil.sp2px(context, 16);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(mBgColor);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#ffa2a2a2"));

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mBounds = new Rect();
    }

    public void setData(List<CountryCodeListBean.CountryAreaBean> data) {
        this.mData = data;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            final int position = params.getViewLayoutPosition();
            // Rows whose position falls outside the current list are ignored.
            if (mData == null || mData.isEmpty() || position > mData.size() - 1 || position < 0) {
                continue;
            }
            if (position == 0) { // 0位置绘制分组栏
                // 当是首个item的时候就直接绘制
                drawSection(canvas, left, right, view, params, position);
            } else { // 否则判断当前的item的title与前一个item的title是否相同
                // A null section, or the same section as the previous row, gets no header. Two
                // rows both in section C share one header, while a row in D following one in C
                // starts a new header.
                if (mData.get(position).getSection(mContext) == null || mData.get(position).getSection(mContext)
                        .equals(mData.get(position - 1).getSection(mContext))) {
                    // 不同，则绘制。否则不绘制
                    continue;
                }
                // 绘制分组栏
                drawSection(canvas, left, right, view, params, position);
            }
        }
    }

    // 在onDarw中绘制分组头开始

    /**
     * 绘制分组栏
     *
     * @param canvas   canvas
     * @param left     recyclerView的paddingLeft值
     * @param right    recyclerView的右边值，其值等于width-paddingRight
     * @param child    每一个item的view
     * @param params   item对应的params
     * @param position item的位置
     */
    private void drawSection(Canvas canvas, int left, int right, View child,
                             RecyclerView.LayoutParams params, int position) {

        // 绘制背景
        canvas.drawRect(left, child.getTop() - params.topMargin - mSectionHeight, right,
                child.getTop() - params.topMargin, mBgPaint);

        // Baseline is the row top minus (half band minus half text height). With a 126px band and
        // 40px text this is 43px above the row, so the glyphs span 83 to 43px above it, centred in
        // the band.
        mTextPaint.getTextBounds(mData.get(position).getSection(mContext), 0,
                mData.get(position).getSection(mContext).length(), mBounds);
        // Text and line are inset 16dp from the list's left edge, not from its padding.
        int paddingLeft = DensityUtil.dip2px(mContext, 16);
        // 绘制文字
        canvas.drawText(mData.get(position).getSection(mContext), paddingLeft, child.getTop()
                        - params.topMargin
                        - (mSectionHeight / 2 - mBounds.height() / 2),
                mTextPaint);

        // 绘制底部线条
        int pointY = child.getTop() - params.topMargin;
        // The line runs from 1dp above the row top on the left to the row top on the right.
        canvas.drawLine(paddingLeft,
                pointY - DensityUtil.dip2px(mContext, 1),
                right - paddingLeft, pointY,
                mLinePaint);
    }

    // 在onDarw中绘制分组头结束

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // 当前的child的title
        String childTitle;
        // 下一个的child的title，用于比较并绘制
        String nextTitle = "";

        // Relies on the LinearLayoutManager the dialog sets; a position of -1 means no rows are
        // laid out, so nothing is drawn.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        final int firstPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstPosition < 0) {
            return;
        }

        if (mData == null || mData.isEmpty())
            return;

        // The first visible row's section decides which header is pinned.
        childTitle = mData.get(firstPosition).getSection(mContext);

        final View viewHolderByPosition = parent.findViewHolderForLayoutPosition(
                firstPosition).itemView;

        // Bottom edge of the first visible row in list coordinates, used to push the pinned
        // header.
        final int childHeight = viewHolderByPosition.getHeight()
                + viewHolderByPosition.getTop();
        boolean isChanged = false;

        // When the next row starts another section and the first row's bottom is above
        // mSectionHeight, the canvas shifts up. Example: height 126px and row bottom 50px shift by
        // -76px. The pinned band then ends at 50px and the next header drawn by onDraw takes its
        // place.
        if (firstPosition + 1 < mData.size()) {
            nextTitle = mData.get(firstPosition + 1).getSection(mContext);
            if (childTitle != null && !childTitle.equals(nextTitle) && childHeight
                    < mSectionHeight) {
                // save is paired with the restore below only when a shift happened, so the
                // translation does not leak into later drawing.
                c.save();
                isChanged = true;
                c.translate(0, childHeight - mSectionHeight);
            }
        }

        // 绘制背景
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight()
                        - parent.getPaddingRight(),
                parent.getPaddingTop() + mSectionHeight, mBgPaint);

        // 绘制文字
        int paddingLeft = DensityUtil.dip2px(mContext, 16);
        mTextPaint.getTextBounds(childTitle, 0, childTitle.length(), mBounds);
        // Baseline is centred in the band the same way as in drawSection.
        c.drawText(childTitle, paddingLeft, parent.getPaddingTop()
                        + mSectionHeight
                        - (mSectionHeight / 2 - mBounds.height() / 2),
                mTextPaint);

        // 绘制悬浮栏底部线条
        int pointY = parent.getPaddingTop() + mSectionHeight;
        c.drawLine(paddingLeft, pointY - DensityUtil.dip2px(mContext, 1),
                parent.getRight() - paddingLeft, pointY, mLinePaint);

        if (isChanged) {
            c.restore();
        }
    }

    // 在onDarwover中绘制悬浮栏结束

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Must follow the same rule as onDraw; otherwise bands would cover rows or leave blank
        // gaps.
        super.getItemOffsets(outRect, view, parent, state);

        final int position = ((RecyclerView.LayoutParams) view
                .getLayoutParams()).getViewLayoutPosition();
        if (mData == null || mData.isEmpty() || position > mData.size() - 1 || position < 0)
            return;
        if (position == 0) {
            outRect.set(0, mSectionHeight, 0, 0);
        } else {
            // Entries with a null section reserve no header space.
            if (mData.get(position).getSection(mContext) == null)
                return;
            if (!mData.get(position).getSection(mContext).equals(
                    mData.get(position - 1).getSection(mContext))) {
                outRect.set(0, mSectionHeight, 0, 0);
            }
        }

    }
}
