/*
 * Base activity that sends requests through FinalRequest to the server a subclass names in
 * getRequestServerInfo. Requests without a callback report to this activity as the
 * FinalRequestListener, so their data type must be the class parameter T. Requests with a
 * SimpleRequestCallback may use any type X. Each call builds a new FinalRequest, so no request
 * state is shared between calls. On failure, the server message is toasted and nothing else
 * happens; cancellation is ignored.
 */
package com.brireno;

import android.text.TextUtils;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.brireno.net.FinalRequest;
import com.brireno.net.FinalRequestListener;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;

/**
 * 能发网络请求的 Activity：自己的请求（数据类型 T）回调到本 Activity 的方法上，
 * 带 SimpleRequestCallback 的请求回调到该 callback 上（callback 可以为 null）。
 */
public abstract class NetworkRequestBaseActivity<T> extends SherlockFragmentActivity
        implements FinalRequestListener<Response<T>> {

    /** 没有明确给出时，请求是否显示加载对话框 */
    protected boolean isShowLoadingDialog = true;

    /** 是否第一次加载：子类把它传给第一个请求，收到结果后清掉 */
    protected boolean firstLoading = true;

    /** 请求发往的服务器 */
    public abstract ServerInfo getRequestServerInfo();

    /**
     * Reads isShowLoadingDialog at call time, so a subclass can change the field before sending.
     */
    public void doRequest(Request req, Class<T> clazz) {
        doRequest(req, clazz, isShowLoadingDialog);
    }

    public void doRequest(Request req, Class<T> clazz, boolean showLoadingDialog) {
        new FinalRequest<Request, T>(this, getRequestServerInfo()).doRequest(req, clazz, this, showLoadingDialog);
    }

    public <X> void doRequest(Request req, Class<X> clazz, SimpleRequestCallback<X> callback) {
        doRequest(req, clazz, callback, isShowLoadingDialog);
    }

    public <X> void doRequest(Request req, Class<X> clazz, SimpleRequestCallback<X> callback,
            boolean showLoadingDialog) {
        new FinalRequest<Request, X>(this, getRequestServerInfo()).doRequest(req, clazz, callback, showLoadingDialog);
    }

    @Override
    public void onResponseFailure(Response<T> result) {
        // A null or empty message shows no toast, so such a failure stays silent.
        if (!TextUtils.isEmpty(result.message)) {
            ToastUtils.showToast(this, result.message);
        }
    }

    @Override
    public void onRequestCancelled() {
    }

    /** 没有滑动返回手势；调用者只是开关它 */
    public void setSwipeBackEnable(boolean enable) {
    }
}
