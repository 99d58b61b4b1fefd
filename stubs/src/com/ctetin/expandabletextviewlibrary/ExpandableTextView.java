// Stand-in for the ExpandableTextView library (not served): a TextView that shows its content
// collapsed to a few lines (android:maxLines from the layout, 2 when not set) ending in
// "… Expand", and in full ending in " Collapse" once expanded. Tapping the link, or
// setCurrStatus(null), toggles; text that fits shows plainly. setContent starts collapsed.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final int DEFAULT_COLLAPSED_LINES = 2;
    private static final String ELLIPSIS = "\u2026 ";
    private static final String EXPAND_LABEL = "Expand";
    private static final String COLLAPSE_LABEL = "Collapse";

    /** Whether the content shows in full or collapsed. */
    public enum StatusType {
        STATUS_EXPAND, STATUS_CONTRACT
    }

    private final int mCollapsedLines;
    private CharSequence mContent = "";
    private StatusType mStatus = StatusType.STATUS_CONTRACT;
    private int mLaidOutWidth;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int maxLines = getMaxLines();
        mCollapsedLines = maxLines > 0 && maxLines < Integer.MAX_VALUE ? maxLines : DEFAULT_COLLAPSED_LINES;
        // Line counting is done here; the view itself shows every line of what it is given.
        setMaxLines(Integer.MAX_VALUE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /** Shows content, collapsed. */
    public void setContent(String content) {
        mContent = content == null ? "" : content;
        mStatus = StatusType.STATUS_CONTRACT;
        render();
    }

    /** STATUS_EXPAND or STATUS_CONTRACT shows that way; null switches to the other one. */
    public void setCurrStatus(StatusType status) {
        if (status == null) {
            mStatus = mStatus == StatusType.STATUS_EXPAND ? StatusType.STATUS_CONTRACT : StatusType.STATUS_EXPAND;
        } else {
            mStatus = status;
        }
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != mLaidOutWidth) {
            // The width decides where the collapsed text is cut.
            post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
    }

    private void render() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        mLaidOutWidth = getWidth();
        if (width <= 0) {
            // Not measured yet: show it all for now; onSizeChanged renders again.
            setText(mContent);
            return;
        }
        if (lineCount(mContent, width) <= mCollapsedLines) {
            setText(mContent);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (mStatus == StatusType.STATUS_EXPAND) {
            text.append(mContent).append(' ');
            appendToggle(text, COLLAPSE_LABEL);
        } else {
            String tail = ELLIPSIS + EXPAND_LABEL;
            Layout full = makeLayout(mContent, width);
            int end = full.getLineEnd(mCollapsedLines - 1);
            CharSequence cut = mContent.subSequence(0, end);
            while (end > 0 && lineCount(trimEnd(cut) + tail, width) > mCollapsedLines) {
                end--;
                cut = mContent.subSequence(0, end);
            }
            text.append(trimEnd(cut)).append(ELLIPSIS);
            appendToggle(text, EXPAND_LABEL);
        }
        setText(text);
    }

    private static String trimEnd(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end).toString();
    }

    private void appendToggle(SpannableStringBuilder text, String label) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                setCurrStatus(null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getLinkTextColors() != null ? getLinkTextColors().getDefaultColor() : Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private int lineCount(CharSequence text, int width) {
        return makeLayout(text, width).getLineCount();
    }

    @SuppressWarnings("deprecation")
    private Layout makeLayout(CharSequence text, int width) {
        if (Build.VERSION.SDK_INT >= 23) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding())
                    .build();
        }
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
