package com.brinelio.hotelmobile.view.observablescrollview;

/**
 * Told by an ObservableScrollView about its scrolling.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * The scroll position changed.
     *
     * @param scrollY     current vertical scroll position, in pixels
     * @param firstScroll true for the first change after the finger went down
     * @param dragging    true while the finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * A finger went down on the view.
     */
    void onDownMotionEvent();

    /**
     * The finger was lifted (or the gesture cancelled), with the direction of the last scroll.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
