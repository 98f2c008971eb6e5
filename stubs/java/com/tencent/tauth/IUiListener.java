package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ Connect SDK (not served; see README): replaces its
 * {@code com.tencent.tauth.IUiListener}, with the signature the app implements
 * ({@code onComplete(JSONObject)}).
 */
public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
