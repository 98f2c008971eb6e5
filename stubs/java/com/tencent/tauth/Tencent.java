package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for the QQ Connect SDK (not served; see README): replaces its
 * {@code com.tencent.tauth.Tencent}. The QQ client is not installed and the QQ open API can't be
 * reached, so sharing answers an error to the listener and so does an API request; no token is
 * made.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError());
    }

    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener,
            Object state) {
        listener.onIOException(new IOException("无法连接QQ开放平台"), state);
    }
}
