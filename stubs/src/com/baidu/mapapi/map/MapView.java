/* Stand-in for the map SDK's MapView (not served): a plain FrameLayout that holds a BaiduMap (see
 * there); it draws no map. It passes touches to the map's OnMapTouchListener and keeps the control
 * settings that the code gives it. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);
    private boolean mScaleControlShown = true;
    private boolean mZoomControlsShown = true;
    private LogoPosition mLogoPosition = LogoPosition.logoPostionleftBottom;
    private boolean mResumed = false;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final BaiduMap getMap() {
        return mMap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mMap.onViewAttached();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMap.onTouch(event);
        return true;
    }

    public final void onResume() {
        mResumed = true;
    }

    public final void onPause() {
        mResumed = false;
    }

    public final void onDestroy() {
        mResumed = false;
        mMap.destroy();
    }

    /** Stand-in: between onResume and onPause. */
    public final boolean isResumed() {
        return mResumed;
    }

    public void showScaleControl(boolean show) {
        mScaleControlShown = show;
    }

    public boolean isScaleControlShown() {
        return mScaleControlShown;
    }

    public void showZoomControls(boolean show) {
        mZoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return mZoomControlsShown;
    }

    public void setLogoPosition(LogoPosition position) {
        mLogoPosition = position;
    }

    public LogoPosition getLogoPosition() {
        return mLogoPosition;
    }
}
