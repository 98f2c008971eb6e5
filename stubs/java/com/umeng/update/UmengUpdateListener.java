package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (not served): replaces
 * {@code com.umeng.update.UmengUpdateListener}. Status 0 = update, 1 = no update, 2 = no Wi-Fi,
 * 3 = timeout.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
