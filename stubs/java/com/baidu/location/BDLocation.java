package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served; see README): replaces its
 * {@code com.baidu.location.BDLocation}, a location fix. The stand-in client makes none.
 */
public class BDLocation {
    private String city;

    public String getCity() {
        return city;
    }
}
