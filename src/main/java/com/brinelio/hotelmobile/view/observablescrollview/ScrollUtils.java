package com.brinelio.hotelmobile.view.observablescrollview;

/**
 * Helpers for effects that follow the scroll position.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * The colour baseColor with its alpha replaced by alpha (0 transparent .. 1 opaque; values
     * outside are clamped), e.g. a toolbar background that becomes opaque as the page scrolls.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }
}
