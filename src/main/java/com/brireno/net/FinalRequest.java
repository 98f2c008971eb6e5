/*
 * Runs one HTTP POST per instance at a time through a shared OkHttpClient. doRequest builds a form
 * or multipart body, records the call as current on the main thread, and enqueues it. The
 * background callback parses the JSON envelope into a Response, and deliver posts the outcome back
 * to the main thread. mCall, mRunning, mListener and mLoadingDialog are written only on the main
 * thread. deliver ignores the result of any call that is no longer current or was cancelled, so a
 * newer request silences the older one's callbacks.
 */
package com.brireno.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brireno.R;
import com.brireno.log.Logger;
import com.brireno.ui.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * 发送一个请求（POST http://host:port + 路径），把应答解析成 Response 并在主线程上回调监听者。
 * 使用默认的 ProxySelector，所以 http.proxyHost/http.proxyPort 对它有效。
 */
public class FinalRequest<P extends Request, T> {
    private static final Logger LOG = Logger.getLogger(FinalRequest.class);
    /**
     * One client is shared by all instances, so they reuse its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final Gson GSON = new Gson();

    private final Context mContext;
    private final ServerInfo mServer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Call mCall;
    private FinalRequestListener<Response<T>> mListener;
    private LoadingDialog mLoadingDialog;
    private boolean mRunning;

    public FinalRequest(Context ctx, ServerInfo server) {
        mContext = ctx;
        mServer = server;
    }

    public void doRequest(P req, Class<T> clazz, FinalRequestListener<Response<T>> l) {
        doRequest(req, clazz, l, false);
    }

    /** showLoadingDialog 只在 context 是 Activity 时有效 */
    public void doRequest(P req, final Class<T> clazz, final FinalRequestListener<Response<T>> l,
            final boolean showLoadingDialog) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url("http://" + mServer.host + ":" + mServer.port + req.urlPath).post(buildBody(req));
        if (mServer.userAgent != null) {
            builder.header("User-Agent", mServer.userAgent);
        }
        final Call call = CLIENT.newCall(builder.build());
        // Off the main thread this is posted before enqueue, so it always runs before any deliver
        // runnable for this call, and mCall already matches by then.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCall = call;
                mListener = l;
                mRunning = true;
                if (showLoadingDialog && mContext instanceof Activity) {
                    mLoadingDialog = new LoadingDialog(mContext);
                    mLoadingDialog.show();
                }
                if (l != null) {
                    l.beforeRequestStart();
                }
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                LOG.e(req.urlPath, e);
                if (e instanceof SocketTimeoutException) {
                    // Timeouts get -9 with the exception text; other failures get -1 with the
                    // network_error string when a context exists, else the exception text.
                    deliver(call, null, -9, e.toString());
                } else {
                    deliver(call, null, -1, mContext != null ? mContext.getString(R.string.network_error) : e.toString());
                }
            }

            @Override
            public void onResponse(Call c, okhttp3.Response resp) {
                try {
                    // The body is read before the status check, so a non-2xx reply becomes an
                    // IOException and reaches onFailure as -1.
                    String body = resp.body().string();
                    if (!resp.isSuccessful()) {
                        throw new IOException("HTTP " + resp.code());
                    }
                    // A body that is not a JSON object, or one with no result field, throws here
                    // or below and is reported as a -1 error through onFailure.
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    JsonElement message = json.get("message");
                    JsonElement data = json.get("data");
                    boolean hasData = data != null && !data.isJsonNull();
                    Response<T> result = new Response<T>(json.get("result").getAsInt(),
                            message == null || message.isJsonNull() ? null : message.getAsString(),
                            hasData ? data.toString() : null);
                    result.rawJson = body;
                    // data is parsed only when it is present and a real target class is given;
                    // e.g. {"result":0,"data":null} leaves both data and dataJson null.
                    if (hasData && clazz != null && clazz != Void.class) {
                        result.data = GSON.fromJson(data, clazz);
                    }
                    deliver(call, result, 0, null);
                } catch (Exception e) {
                    onFailure(c, e instanceof IOException ? (IOException) e : new IOException(e));
                }
            }
        });
    }

    public boolean isRequestRunning() {
        return mRunning;
    }

    /** 取消后监听者只收到 onRequestCancelled 和 afterResponseEnd */
    public void cancelRequest() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!mRunning) {
                    return;
                }
                mCall.cancel();
                end();
                if (mListener != null) {
                    mListener.onRequestCancelled();
                    mListener.afterResponseEnd();
                }
            }
        });
    }

    private void deliver(final Call call, final Response<T> result, final int errorCode, final String errorMessage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Drops outcomes of a superseded call and of a call already cancelled or ended, so
                // each request reaches its listener at most once.
                if (call != mCall || !mRunning) {
                    return;
                }
                // end runs before the listener, so the dialog is already gone and isRequestRunning
                // is false inside the callbacks.
                end();
                FinalRequestListener<Response<T>> l = mListener;
                if (l == null) {
                    return;
                }
                if (result == null) {
                    l.onRequestError(errorCode, errorMessage);
                } else if (result.result == 0) {
                    l.onResponseSucceed(result);
                } else {
                    l.onResponseFailure(result);
                }
                l.afterResponseEnd();
            }
        });
    }

    private void end() {
        mRunning = false;
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    private void runOnMain(Runnable r) {
        // Runs inline on the main thread, so a doRequest called there has set up its state before
        // it returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    private static RequestBody buildBody(Request req) {
        // Without file or byte parts the body is a UTF-8 url-encoded form; otherwise every
        // parameter, text included, is sent as multipart.
        if (req.fileParams.isEmpty() && req.bytesParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder(Charset.forName("UTF-8"));
            for (Map.Entry<String, String> e : req.bizParams.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : req.bizParams.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : req.fileParams.entrySet()) {
            // The file part's name keeps printable ASCII only, so 照片.jpg is sent as __.jpg, and
            // the file content is streamed as octet-stream.
            File file = new File(e.getValue());
            // A path that is not an existing regular file is sent as a plain text field holding
            // the path itself.
            if (!file.isFile()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
                continue;
            }
            // 头部只能是 ASCII
            multipart.addFormDataPart(e.getKey(), file.getName().replaceAll("[^\\x20-\\x7e]", "_"),
                    RequestBody.create(OCTET_STREAM, file));
        }
        for (Map.Entry<String, byte[]> e : req.bytesParams.entrySet()) {
            // The parameter name doubles as the file name of a byte part.
            multipart.addFormDataPart(e.getKey(), e.getKey(), RequestBody.create(OCTET_STREAM, e.getValue()));
        }
        return multipart.build();
    }
}
