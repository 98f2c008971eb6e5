package com.tencent.tauth;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for the QQ Connect SDK (not served; see README): replaces its
 * {@code com.tencent.tauth.IRequestListener}, the answer of an open API request.
 */
public interface IRequestListener {

    void onComplete(JSONObject response, Object state);

    void onIOException(IOException e, Object state);
}
