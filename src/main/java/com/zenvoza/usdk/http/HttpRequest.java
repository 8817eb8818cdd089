/*
 * Describes one HTTP call for HttpExecutor: URL, method, headers, client parameters, POST entity
 * and query string.
 */
package com.zenvoza.usdk.http;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * http请求链接抽象。
 */
public interface HttpRequest {

    static final int METHOD_GET = 1;

    /**
     * Keys of getParams; their values must be Integer millisecond timeouts.
     */
    static final String KEY_CONNECTION_TIME = "conn-timeout";

    static final String KEY_SOCKET_TIME = "socket-timeout";

    /**
     * 请求的链接
     *
     * @return
     */
    String getUrl();

    /**
     * 获取请求类型。
     *
     * @return
     */
    int getMethod();

    Hashtable<String, String> getHeaders();

    Hashtable<String, Object> getParams();

    HttpEntity getEntity();

    String getQueryString();
}
