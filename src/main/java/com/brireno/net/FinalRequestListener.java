/*
 * Callback contract driven by FinalRequest; for each delivered request, exactly one outcome method
 * runs between the start and end hooks.
 */
package com.brireno.net;

/**
 * 请求过程的回调，都在主线程上：beforeRequestStart，然后 onResponseSucceed / onResponseFailure /
 * onRequestError / onRequestCancelled 中的一个，最后 afterResponseEnd。
 */
public interface FinalRequestListener<R> {
    void beforeRequestStart();

    void onLoading(long count, long current);

    /** result == 0 */
    void onResponseSucceed(R result);

    /** result != 0 */
    void onResponseFailure(R result);

    /** 请求没有得到应答：-9 超时，-1 其它错误（errorMessage 可以提示给用户） */
    void onRequestError(int errorCode, String errorMessage);

    /**
     * Called only by cancelRequest, in place of any outcome.
     */
    void onRequestCancelled();

    void afterResponseEnd();
}
