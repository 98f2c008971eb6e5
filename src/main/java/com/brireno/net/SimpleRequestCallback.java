/*
 * Base listener with empty hooks and default toasts for failures, leaving only onResponseSucceed
 * abstract for subclasses.
 */
package com.brireno.net;

import android.content.Context;
import android.text.TextUtils;

import com.brireno.R;
import com.brireno.ui.ToastUtils;

/**
 * 只需实现 onResponseSucceed 的回调；失败和出错时默认提示用户。context 可以是任意 Context 或 null（不提示）。
 */
public abstract class SimpleRequestCallback<T> implements FinalRequestListener<Response<T>> {
    private final Context mCallbackContext;

    public SimpleRequestCallback(Context ctx) {
        mCallbackContext = ctx;
    }

    @Override
    public void beforeRequestStart() {
    }

    @Override
    public void onLoading(long count, long current) {
    }

    @Override
    public void onResponseFailure(Response<T> result) {
        // A failure without a message stays silent.
        if (!TextUtils.isEmpty(result.message)) {
            ToastUtils.showToast(mCallbackContext, result.message);
        }
    }

    @Override
    public void onRequestError(int errorCode, String errorMessage) {
        // -9 shows the timeout string; -1 shows the text FinalRequest supplied, which is already
        // the network_error string or the exception text.
        if (errorCode == -9) {
            ToastUtils.showToast(mCallbackContext, R.string.req_time_out);
        } else if (errorCode == -1) {
            ToastUtils.showToast(mCallbackContext, errorMessage);
        } else {
            // Any other code falls back to the generic network_error string.
            ToastUtils.showToast(mCallbackContext, R.string.network_error);
        }
    }

    @Override
    public void onRequestCancelled() {
    }

    @Override
    public void afterResponseEnd() {
    }
}
