package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK (not served; see README): replaces its
 * {@code com.baidu.location.LocationClient}. Baidu's location service can't be had, so the
 * client starts and stops but never gets a fix: registered listeners are never called.
 */
public class LocationClient {
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void start() {
        // Only sets the flag; Baidu's client also starts locating and sends fixes to its
        // listeners.
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Asks for a fix now; none comes.
     */
    public void requestLocation() {
    }
}
