package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served; see README): replaces its
 * {@code com.baidu.location.BDLocationListener}, with the one method the app implements.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
