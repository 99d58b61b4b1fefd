/* Stand-in for the location SDK's LocationClientOption (not served): how a LocationClient reports.
 * A scan span under 1000 ms means one fix per start or requestLocation; from 1000 ms on, a fix every
 * span while started. */
package com.baidu.location;

public class LocationClientOption {

    private int mScanSpan = 0;
    private String mCoorType = "gcj02";
    private boolean mIsNeedAddress = false;
    private boolean mOpenGps = false;

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public int getScanSpan() {
        return mScanSpan;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public String getCoorType() {
        return mCoorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return mIsNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public boolean isOpenGps() {
        return mOpenGps;
    }
}
