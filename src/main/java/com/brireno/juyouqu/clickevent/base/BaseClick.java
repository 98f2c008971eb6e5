/*
 * Base for click listeners that send network requests. The constructor keeps the context, its
 * Activity cast and one LoadingDialog. doRequest wraps an optional caller callback so every
 * request event is forwarded to it, and the shared dialog is shown at start when asked and
 * dismissed on success, end, cancel, error or failure. Subclasses call doRequest from their
 * onClick.
 */
package com.brireno.juyouqu.clickevent.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brireno.net.FinalRequest;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.LoadingDialog;

public abstract class BaseClick implements View.OnClickListener {
    protected Context context; 
    protected Activity mActivity;
    private LoadingDialog loadingDialog;
    public BaseClick(Context context) {
        this.context = context;
        // The context must be an Activity; any other Context throws ClassCastException here, when
        // the listener is built.
        mActivity = (Activity) context;
        // One dialog per listener, reused by every doRequest call made through it.
        loadingDialog = new LoadingDialog(this.context);
    }
    
    public <T> void doRequest(Request req,
            final Class<T> respClzz, 
            final SimpleRequestCallback<T> callback,
            final boolean showLoading) {
        // Each call builds a new FinalRequest bound to the fixed host on port 80.
        FinalRequest<Request, T> request = new FinalRequest<Request, T>(mActivity, new ServerInfo(
                "api.example", 80));
        // callback may be null; every override checks it before forwarding.
        SimpleRequestCallback<T> wrapCallback =  new SimpleRequestCallback<T>(mActivity) {
            
            @Override
            public void beforeRequestStart() {
                super.beforeRequestStart();
                if (callback != null) {
                    callback.beforeRequestStart();
                }
                if (showLoading) {
                    loadingDialog.show();
                }
            }
            
            @Override
            public void onResponseSucceed(final Response<T> result) {
                if (callback != null) {
                    callback.onResponseSucceed(result);
                }
                
                // Several handlers try to dismiss, and the dialog is never shown when showLoading
                // is false, so the isShowing check turns the extra dismiss calls into no-ops.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            
            @Override
            public void afterResponseEnd() {
                super.afterResponseEnd();
                if (callback != null) {
                    callback.afterResponseEnd();
                }
                if ( loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            
            @Override
            public void onRequestCancelled() {
                super.onRequestCancelled();
                if (callback != null) {
                    callback.onRequestCancelled();
                }
                if ( loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }
            
            @Override
            public void onRequestError(int errorCode, String errorMessage) {
                super.onRequestError(errorCode, errorMessage);
                if (callback != null) {
                    callback.onRequestError(errorCode, errorMessage);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            
            @Override
            public void onResponseFailure(Response<T> result) {
                super.onResponseFailure(result);
                if (callback != null) {
                    callback.onResponseFailure(result);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };
        request.doRequest(req, respClzz, wrapCallback);
    }
}
