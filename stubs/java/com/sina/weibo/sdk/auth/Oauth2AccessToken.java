package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.auth.Oauth2AccessToken}, an OAuth token and its expiry time.
 */
public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    /**
     * @param expiresIn seconds from now, as the authorization answer gives it
     */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }
}
