package com.brinelio.hotelmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch. A listener can be either CompoundButton's or this class's own
 * {@link OnCheckedChangeListener}, which receives the SwitchButton itself. The NoEvent setters
 * change the state from code (e.g. to show a state reported by the server) without telling
 * either listener.
 */
public class SwitchButton extends SwitchCompat {

    /**
     * Told when the user (or setChecked) changes the state.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private CompoundButton.OnCheckedChangeListener mCompoundListener;
    private OnCheckedChangeListener mListener;
    private boolean mNoEvent;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One inner listener hands each change on to whichever listener is set.
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mNoEvent) {
                    return;
                }
                if (mCompoundListener != null) {
                    mCompoundListener.onCheckedChanged(buttonView, isChecked);
                }
                if (mListener != null) {
                    mListener.onCheckedChanged(SwitchButton.this, isChecked);
                }
            }
        });
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCompoundListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * Changes the state, with the thumb animation, without calling the listeners.
     */
    public void setCheckedNoEvent(boolean checked) {
        mNoEvent = true;
        setChecked(checked);
        mNoEvent = false;
    }

    /**
     * Changes the state at once, without the thumb animation and without calling the listeners.
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        setCheckedNoEvent(checked);
        // Ends a running thumb animation, so the thumb jumps to its final place.
        jumpDrawablesToCurrentState();
    }
}
