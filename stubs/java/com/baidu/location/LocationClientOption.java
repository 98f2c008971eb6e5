package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served; see README): replaces its
 * {@code com.baidu.location.LocationClientOption}. The stand-in client makes no fix, so the
 * options have nothing to steer and are not kept.
 */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
