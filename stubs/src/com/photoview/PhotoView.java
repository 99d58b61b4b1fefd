// Stand-in for the PhotoView library (not served): a small zoomable ImageView. The photo is fitted
// into the view (centred); a double tap steps the zoom 1 -> medium -> maximum -> 1 around the
// tapped point, two fingers pinch-zoom between 1 and the maximum, and a zoomed photo can be
// dragged (the parent, e.g. a ViewPager, gets the touch back while the photo is not zoomed). A
// single tap on the photo goes to the OnPhotoTapListener. Padding is not allowed for.
package com.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MIN_SCALE = 1f;

    private float mMediumScale = 1.75f;
    private float mMaximumScale = 3f;
    private OnPhotoTapListener mPhotoTapListener;

    /** Fits the drawable into the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and drag on top of mBaseMatrix. */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(PhotoView.this,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target;
                if (scale < mMediumScale - 0.01f) {
                    target = mMediumScale;
                } else if (scale < mMaximumScale - 0.01f) {
                    target = mMaximumScale;
                } else {
                    target = MIN_SCALE;
                }
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= MIN_SCALE + 0.01f) {
                    return false;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float target = Math.max(MIN_SCALE, Math.min(mMaximumScale, scale * detector.getScaleFactor()));
                zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMaximumScale(float maximumScale) {
        mMaximumScale = maximumScale;
    }

    public void setMediumScale(float mediumScale) {
        mMediumScale = mediumScale;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /** The zoom on top of the fitted photo (1: not zoomed). */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** The scale type is always MATRIX here; the photo is fitted by the view itself. */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed the drag is the photo's; otherwise the parent may page.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f
                    || event.getPointerCount() > 1);
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void resetMatrix() {
        if (mSuppMatrix == null) {
            return;     // called by ImageView's constructor, before this view's fields are set
        }
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        int viewW = getWidth();
        int viewH = getHeight();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed photo covering the view where it can, then shows it. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewW = getWidth();
            float viewH = getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= viewW) {
                dx = (viewW - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewW) {
                dx = viewW - rect.right;
            }
            if (rect.height() <= viewH) {
                dy = (viewH - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewH) {
                dy = viewH - rect.bottom;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /** Where the photo is shown, in the view's content coordinates; null without a photo. */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mRect);
        return mRect;
    }
}
