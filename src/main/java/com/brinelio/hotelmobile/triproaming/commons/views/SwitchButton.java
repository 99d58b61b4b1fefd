package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch that can also be set from code without telling its OnCheckedChangeListener, e.g.
 * to show a state reported by the system rather than chosen by the user.
 */
public class SwitchButton extends SwitchCompat {
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Kept so the NoEvent setters can detach and re-attach it.
        mOnCheckedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Changes the state, with the thumb animation, without calling the listener.
     */
    public void setCheckedNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Changes the state at once, without the thumb animation and without calling the listener.
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        setCheckedNoEvent(checked);
        // Ends a running thumb animation, so the thumb jumps to its final place.
        jumpDrawablesToCurrentState();
    }
}
