package com.brinelio.hotelmobile.view.observablescrollview;

/**
 * Direction of the last scroll when the finger is lifted: STOP (no scroll), UP (content moved up,
 * i.e. the user scrolled down the page) or DOWN.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
