package com.brinelio.hotelmobile.widget;

import android.view.View;

/**
 * Tells whether a view can still scroll, for a container that must know whether a drag belongs
 * to its child. A ScrollDetectorFactory can be plugged in to answer for particular views; without
 * one (or when it gives no detector) the view's own canScrollVertically answers.
 */
public final class ScrollDetectors {

    /**
     * Answers for one view.
     */
    public interface ScrollDetector {
        /**
         * @param direction negative for up (towards the top), positive for down
         */
        boolean canScrollVertical(View view, int direction);
    }

    private static ScrollDetectorFactory sFactory;

    private ScrollDetectors() {
    }

    public static void setScrollDetectorFactory(ScrollDetectorFactory factory) {
        sFactory = factory;
    }

    public static boolean canScrollVertical(View view, int direction) {
        ScrollDetector detector = sFactory == null ? null : sFactory.newScrollDetector(view);
        if (detector != null) {
            return detector.canScrollVertical(view, direction);
        }
        return view.canScrollVertically(direction);
    }
}
