package com.zenvoza.usdk.http;

/**
 * HttpCallback：处理HttpRequest请求结果。
 */
public interface HttpCallback<T> {

    /**
     * 请求结果返回。
     *
     * @param data
     */
    void onBytes(byte[] data);

    /**
     * 请求结果的对象返回。
     *
     * @param data
     */
    void onResult(T data);

    /**
     * 用于请求错误时调用，提供错误信息message。
     *
     * @param request
     * @param message
     */
    void onError(HttpRequest request, String message);
}
