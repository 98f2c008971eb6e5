/*
 * Host and port are fixed per instance; userAgent may be changed later and is read for each
 * request.
 */
package com.brireno.net;

/**
 * 服务器地址；请求发往 http://host:port + 请求路径。
 */
public class ServerInfo {
    final String host;
    final int port;
    /** 不为 null 时作为 User-Agent 发送 */
    public String userAgent;

    public ServerInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
