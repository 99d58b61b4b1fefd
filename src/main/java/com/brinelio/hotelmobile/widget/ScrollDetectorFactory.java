package com.brinelio.hotelmobile.widget;

import android.view.View;

/**
 * Lets each target view obtain its own ScrollDetector from a pluggable source.
 */
public interface ScrollDetectorFactory {
    /**
     * Returns a ScrollDetector for the given view.
     */
    ScrollDetectors.ScrollDetector newScrollDetector(View target);
}
