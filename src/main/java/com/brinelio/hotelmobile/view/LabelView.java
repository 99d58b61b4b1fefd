package com.brinelio.hotelmobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brinelio.hotelmobile.R;

/**
 * Corner mark: a coloured band drawn diagonally across one corner of this view, with its text
 * written along the band. Placed over a corner of an image. The band starts label_distance from
 * the corner and is label_height wide; the corner is chosen with label_orientation (attributes of
 * the LabelView styleable; text, colours and sizes can also be set from code).
 */
public class LabelView extends View {

    public static final int LEFT_TOP = 1;
    public static final int RIGHT_TOP = 2;
    public static final int LEFT_BOTTOM = 3;
    public static final int RIGHT_BOTTOM = 4;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private String mText;
    private float mDistance;
    private float mBandHeight;
    private int mOrientation;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        mText = a.getString(R.styleable.LabelView_label_text);
        mDistance = a.getDimension(R.styleable.LabelView_label_distance, dp(8));
        mBandHeight = a.getDimension(R.styleable.LabelView_label_height, dp(16));
        mOrientation = a.getInt(R.styleable.LabelView_label_orientation, LEFT_TOP);
        mBgPaint.setColor(a.getColor(R.styleable.LabelView_label_bgColor, 0xFFF94A4A));
        mTextPaint.setColor(a.getColor(R.styleable.LabelView_label_textColor, Color.WHITE));
        mTextPaint.setTextSize(a.getDimension(R.styleable.LabelView_label_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics())));
        a.recycle();
        mBgPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    /**
     * Colour of the band, as a colour int (e.g. from Color.parseColor).
     */
    public void setBgColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(float px) {
        mTextPaint.setTextSize(px);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapped, the view is just large enough to hold the band.
        int size = (int) Math.ceil(mDistance + mBandHeight);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float d = mDistance;
        float e = mDistance + mBandHeight;
        // Centre of the band, on the diagonal through the corner.
        float c = (d + mBandHeight / 2f) / 2f;
        float cx;
        float cy;
        float angle;
        mPath.reset();
        switch (mOrientation) {
            case RIGHT_TOP:
                mPath.moveTo(w - d, 0);
                mPath.lineTo(w, d);
                mPath.lineTo(w, e);
                mPath.lineTo(w - e, 0);
                cx = w - c;
                cy = c;
                angle = 45;
                break;
            case LEFT_BOTTOM:
                mPath.moveTo(0, h - d);
                mPath.lineTo(d, h);
                mPath.lineTo(e, h);
                mPath.lineTo(0, h - e);
                cx = c;
                cy = h - c;
                angle = 45;
                break;
            case RIGHT_BOTTOM:
                mPath.moveTo(w - d, h);
                mPath.lineTo(w, h - d);
                mPath.lineTo(w, h - e);
                mPath.lineTo(w - e, h);
                cx = w - c;
                cy = h - c;
                angle = -45;
                break;
            case LEFT_TOP:
            default:
                mPath.moveTo(0, d);
                mPath.lineTo(d, 0);
                mPath.lineTo(e, 0);
                mPath.lineTo(0, e);
                cx = c;
                cy = c;
                angle = -45;
                break;
        }
        mPath.close();
        canvas.drawPath(mPath, mBgPaint);

        if (mText == null || mText.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.rotate(angle, cx, cy);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Baseline that centres the text vertically on (cx, cy).
        float baseline = cy - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mText, cx, baseline, mTextPaint);
        canvas.restore();
    }
}
