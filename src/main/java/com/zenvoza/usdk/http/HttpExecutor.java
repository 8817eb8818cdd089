/*
 * Runs an HttpRequest with Apache HttpClient and reports the outcome through an HttpCallback. Each
 * attempt builds a fresh client in createClient (timeouts) and a fresh GET or POST in buildRequest
 * (URL, headers, User-Agent). The body of a 2xx-range response goes to onBytes. Any other status
 * or exception becomes onError, plus a rethrow once attempts run out. The connection manager is
 * shut down after every attempt, so no connection is reused between calls.
 */
package com.zenvoza.usdk.http;

import android.text.TextUtils;

import com.zenvoza.usdk.util.LogUtil;

import java.util.Hashtable;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HttpExecutor 是org.apache.http.client.HttpClient的包装类。执行构建好的HttpRequest链接。
 */
public class HttpExecutor {

    /**
     * Delegates with retry enabled; failures still surface as onError followed by the thrown
     * exception.
     */
    public static void execute(final HttpRequest request, final HttpCallback<Object> callback) throws Exception {
        executeWithRetry(request, callback, true);
    }

    public static void executeWithRetry(final HttpRequest request, final HttpCallback<Object> callback, final boolean retry) throws Exception {
        // 当创建好HttpRequest 后，屏蔽请求的真实情况。
        // 在异常、状态无效的情况下进行相应的返回提示。
        HttpClient httpClient = null;
        // With retryTimes at 1, the first failure raises executedTimes to 1, which is not below 1,
        // so the exception is rethrown at once. The sleep-and-retry branch and the retry flag only
        // matter if this count is raised.
        final int retryTimes = 1;
        int executedTimes = 0;
        do {
            try {
                httpClient = createClient(request);
                final HttpResponse response = httpClient.execute(buildRequest(request));
                final int statusCode = response.getStatusLine().getStatusCode();
                // Accepts 200 through 206 only; a redirect or error status becomes an
                // IllegalStateException so it takes the same onError path as network failures.
                if (statusCode >= HttpStatus.SC_OK && statusCode <= HttpStatus.SC_PARTIAL_CONTENT) {
                    if (callback != null) {
                        // An exception from onBytes is caught here, so a failing callback neither
                        // triggers onError nor counts as a failed attempt.
                        try {
                            callback.onBytes(EntityUtils.toByteArray(response.getEntity()));
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    final StringBuilder error = new StringBuilder();
                    error.append("error statusCode(").append(statusCode).append(")");
                    throw new IllegalStateException(error.toString());
                }
                break;
            } catch (final Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    try {
                        callback.onError(request, e.getMessage());
                    } catch (final Exception e1) {
                        e1.printStackTrace();
                    }
                }
                executedTimes++;
                if (executedTimes < retryTimes) {
                    // 睡眠指定的时间后重试
                    try {
                        Thread.sleep(1000);
                    } catch (final InterruptedException ie) {
                    }
                } else {
                    throw e;
                }
            } finally {
                // Runs after success, failure and rethrow alike, closing the per-attempt client.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                httpClient = null;
            }
        } while (retry && executedTimes < retryTimes);
    }

    /**
     * 构建网络链接。
     *
     * @param request
     * @return
     */
    private static HttpClient createClient(final HttpRequest request) {
        final DefaultHttpClient client = new DefaultHttpClient();
        final HttpParams params = client.getParams();
        // Disables Expect: 100-continue so POST bodies are sent without waiting for an interim
        // server reply.
        params.setParameter("http.protocol.expect-continue", false);
        final Hashtable<String, Object> reqParams = request.getParams();
        if (reqParams != null) {
            if (reqParams.containsKey(HttpRequest.KEY_CONNECTION_TIME)) {
                // Values under the timeout keys must be Integer because they are cast directly; a
                // missing key leaves the HttpClient default.
                final int connectionTimeout = (Integer) reqParams.get(HttpRequest.KEY_CONNECTION_TIME);
                HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
            }
            if (reqParams.containsKey(HttpRequest.KEY_SOCKET_TIME)) {
                final int socketTimeout = (Integer) reqParams.get(HttpRequest.KEY_SOCKET_TIME);
                HttpConnectionParams.setSoTimeout(params, socketTimeout);
            }
        }
        return client;
    }

    /**
     * 构建网络请求信息。
     *
     * @param request
     * @return
     * @throws Exception
     */
    private static HttpUriRequest buildRequest(final HttpRequest request) throws Exception {
        final String host = request.getUrl();
        final String queryStr = request.getQueryString();
        String url = host;
        // The query string is joined with & when the URL already has a query and with ? otherwise:
        // host a?x=1 and query y=2 give a?x=1&y=2. An empty URL is left as is.
        if (!TextUtils.isEmpty(host)) {
            if (host.contains("?")) {
                url = new StringBuilder(host).append("&").append(queryStr).toString();
            } else {
                url = new StringBuilder(host).append("?").append(queryStr).toString();
            }
        }
        LogUtil.debug("MyHttpClient", url);
        HttpUriRequest reqRequest = null;
        if (HttpRequest.METHOD_GET == request.getMethod()) {
            reqRequest = new HttpGet(url);
        } else {
            // POST is built from the bare URL and carries the entity instead of the appended
            // query; any method value other than METHOD_GET is treated as POST.
            reqRequest = new HttpPost(host);
            ((HttpPost) reqRequest).setEntity(request.getEntity());
        }
        final Hashtable<String, Object> params = request.getParams();
        if (params != null && params.containsKey(HttpRequest.KEY_SOCKET_TIME)) {
            final int socketTimeout = (Integer) params.get(HttpRequest.KEY_SOCKET_TIME);
            HttpConnectionParams.setSoTimeout(reqRequest.getParams(), socketTimeout);
        }
        final Hashtable<String, String> headers = request.getHeaders();
        if (headers != null && headers.size() > 0) {
            final Iterator<String> iterator = headers.keySet().iterator();
            String tmpName = null;
            while (iterator.hasNext()) {
                tmpName = iterator.next();
                // Caller-supplied Connection and User-Agent headers are skipped,
                // case-insensitively, since both are set to fixed values right after the loop.
                if (!HTTP.CONN_DIRECTIVE.equalsIgnoreCase(tmpName)
                        && !HTTP.USER_AGENT.equalsIgnoreCase(tmpName)) {
                    reqRequest.setHeader(tmpName, headers.get(tmpName));
                }
            }
        }
        // 控制长连接常开
        reqRequest.setHeader(HTTP.CONN_DIRECTIVE, "Keep-Alive");
        reqRequest.setHeader(HTTP.USER_AGENT, getUserAgent());
        return reqRequest;
    }

    /**
     * user_agent
     */
    public static String getUserAgent() {
        return "Android";
    }
}
