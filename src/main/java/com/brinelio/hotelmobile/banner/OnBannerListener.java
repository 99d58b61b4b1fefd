/*
 * Callback a banner uses to report the position of the clicked item.
 */
package com.brinelio.hotelmobile.banner;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
