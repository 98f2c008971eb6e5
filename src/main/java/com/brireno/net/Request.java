/*
 * Mutable parameter holder that FinalRequest.buildBody reads directly. All maps keep insertion
 * order, so fields are sent in the order they were added, and reusing a name replaces the earlier
 * value.
 */
package com.brireno.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求：服务器上的路径和参数。文本参数以表单发送；有文件或字节参数时以 multipart/form-data 发送。
 */
public class Request {
    final String urlPath;
    final Map<String, String> bizParams = new LinkedHashMap<String, String>();
    final Map<String, String> fileParams = new LinkedHashMap<String, String>();
    final Map<String, byte[]> bytesParams = new LinkedHashMap<String, byte[]>();

    public Request(String urlPath) {
        this.urlPath = urlPath;
    }

    /** 值为 null 的参数不发送 */
    public void addBizParam(String name, String value) {
        if (value != null) {
            bizParams.put(name, value);
        }
    }

    public void addBizParam(String name, int value) {
        // Numbers are always sent, as their decimal text, unlike null strings.
        bizParams.put(name, String.valueOf(value));
    }

    public void addBizParam(String name, long value) {
        bizParams.put(name, String.valueOf(value));
    }

    /** 本地文件路径，作为文件部分上传 */
    public void addFileParam(String name, String localFilePath) {
        // The path is only checked when the body is built; a path that is not a file goes out as
        // text.
        fileParams.put(name, localFilePath);
    }

    public void addBytesParam(String name, byte[] data) {
        bytesParams.put(name, data);
    }
}
