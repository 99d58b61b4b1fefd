/*
 * Draws a bitmap marker under the selected pager tab and slides it toward the next tab as the
 * pager scrolls. The tab navigator passes tab bounds in through onPositionDataProvide, and each
 * onPageScrolled call moves a destination rectangle between the current and next tab, then
 * redraws. The marker's width and height come from the bitmap unless replaced by the setters.
 * onDraw paints the whole bitmap scaled into that rectangle, so a new size stretches the image
 * instead of cropping it.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.pagerindicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.DrawableRes;

import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class IconPagerIndicator extends View implements IPagerIndicator{
    private Paint mPaint;
    private Bitmap mBitmap;
    private Path mPath;
    private RectF mDesRect;
    private Rect mSrcRect;
    /**
     * Size of the drawn marker, taken from the bitmap in init.
     */
    private int mTriangleHeight;
    private int mTriangleWidth;
    private float mYOffset;
    private float mAnchorX;
    private boolean mReverse;
    private List<PositionData> mPositionDataList;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    public IconPagerIndicator(Context context, @DrawableRes int resId) {
        super(context);
        mPath = new Path();
        init(context, resId);
    }

    private void init(Context context, int tag) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The resource must be a bitmap drawable, because any other drawable type fails this cast.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(tag);
        mBitmap = drawable.getBitmap();
        mTriangleWidth = mBitmap.getWidth();
        mTriangleHeight = mBitmap.getHeight();
        // Source rect covering the whole bitmap, fixed at load time. It stays the same when the
        // triangle size is later changed.
        mSrcRect = new Rect(0, 0, mTriangleWidth, mTriangleHeight);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, mSrcRect, mDesRect, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        PositionData current = FragmentContainerHelper.getImitativePositionData(mPositionDataList, position);
        PositionData next = FragmentContainerHelper.getImitativePositionData(mPositionDataList, position + 1);
        // Centres the marker under a tab using integer math, so odd differences round toward zero.
        // Example: tab left 100, width 200, marker width 40 gives start left 180. With a next tab
        // at left 300, width 100, end left is 330, and at offset 0.5 with linear interpolation the
        // left edge is 255.
        float startLeft = current.mLeft + (current.width() - mTriangleWidth) / 2;
        float endLeft = next.mLeft + (next.width() - mTriangleWidth) / 2;
        float startRight = current.mLeft + (current.width() + mTriangleWidth) / 2;
        float endRight = next.mLeft + (next.width() + mTriangleWidth) / 2;

        // A new rect is made on every scroll call, and until the first call it is null.
        mDesRect = new RectF();

        mDesRect.left = startLeft + (endLeft - startLeft) * mStartInterpolator.getInterpolation(positionOffset);
        mDesRect.right = startRight + (endRight - startRight) * mEndInterpolator.getInterpolation(positionOffset);
        // The marker's bottom sits mYOffset above the view's bottom. Example: view height 50,
        // marker height 10, offset 4 gives top 36 and bottom 46.
        mDesRect.top = getHeight() - mTriangleHeight - mYOffset;
        mDesRect.bottom = getHeight() - mYOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public int getTriangleHeight() {
        return mTriangleHeight;
    }

    public void setTriangleHeight(int mTriangleHeight) {
        this.mTriangleHeight = mTriangleHeight;
    }

    public int getTriangleWidth() {
        return mTriangleWidth;
    }

    public void setTriangleWidth(int mTriangleWidth) {
        this.mTriangleWidth = mTriangleWidth;
    }

    public Interpolator getStartInterpolator() {
        return mStartInterpolator;
    }

    /**
     * A null interpolator falls back to linear, so the interpolation in onPageScrolled always has
     * an object to call.
     */
    public void setStartInterpolator(Interpolator mStartInterpolator) {
        this.mStartInterpolator = mStartInterpolator;
        if (mStartInterpolator == null) {
            this.mStartInterpolator = new LinearInterpolator();
        }

    }

    public boolean isReverse() {
        return mReverse;
    }

    public void setReverse(boolean mReverse) {
        this.mReverse = mReverse;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float mYOffset) {
        this.mYOffset = mYOffset;
    }
}
