package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK (not served; see README): replaces its
 * {@code com.tencent.tauth.UiError}, the error a QQ screen answers with.
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
