package com.easemob;

/**
 * Stand-in for the Easemob chat SDK 2.x (not served; see README): replaces its
 * {@code com.easemob.EMCallBack}, the result callback of login and logout.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
