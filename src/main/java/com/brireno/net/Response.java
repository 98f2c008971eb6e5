/*
 * Parsed server envelope filled by FinalRequest, which also sets rawJson, and sets data when it is
 * present and a class is given.
 */
package com.brireno.net;

/**
 * 服务器的应答：{"result":int,"message":string,"data":...}
 */
public class Response<T> {
    /** 0 表示成功 */
    public int result;
    public String message;
    /** data 按请求给出的类解析后的对象 */
    public T data;
    /** data 的原始 JSON 文本 */
    public String dataJson;
    /** 整个应答的 JSON 文本 */
    public String rawJson;

    public Response(int result, String message, String dataJson) {
        this.result = result;
        this.message = message;
        this.dataJson = dataJson;
    }
}
