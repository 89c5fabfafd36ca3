/*
 * Rewrites outgoing requests that carry the marker header needsAuthentication=true. Their query
 * parameters are moved into a map, optionally joined by an appInstanceId, and passed with the HTTP
 * verb, decoded path and body text to UrlUtils.addAuthenticationParameters. The map's entries are
 * then appended back onto the URL. The marker headers needsAuthentication and needsAppInstanceId
 * are removed before the request proceeds. If any step throws, the original request, markers
 * included, is sent unchanged.
 */
package com.aws.android.lib.io;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.security.UrlUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class WBAuthInterceptor implements Interceptor {

    /**
     * Reads the whole body into memory as UTF-8 text. A null body and a write failure both yield
     * an empty string, so the signing step sees "" in either case.
     */
    public final String bodyToString(final RequestBody requestBody) {
        try {
            final Buffer buffer = new Buffer();
            if (requestBody != null)
                requestBody.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "";
        }
    }

    /**
     * Copies each parameter name with its first value into the map and removes every value of it
     * from the builder. A repeated parameter such as a=1&a=2 therefore comes back as only a=1.
     */
    public final Map<String, String> extractQueryParameters(HttpUrl url, HttpUrl.Builder builder) {
        Map<String, String> queryParams = new HashMap<>();
        if (null != url.queryParameterNames()) {
            for (String it : url.queryParameterNames()) {
                queryParams.put(it, url.queryParameter(it));
                builder.removeAllQueryParameters(it);
            }
        }
        return queryParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request requestOld = chain.request();
        Request requestNew = requestOld;
        String req = null;
        if (null != requestOld) {
            req = bodyToString(requestOld.body());
            HttpUrl httpUrl = requestOld.url();
            // parseBoolean gives false for a missing header, so unmarked requests only lose the
            // marker headers and keep their URL.
            Boolean needsAuthentication = Boolean.parseBoolean(requestOld.header("needsAuthentication"));
            try {
                HttpUrl.Builder urlWithAuthBuilder = requestOld.url().newBuilder();
                if (needsAuthentication) {
                    // The path is decoded before signing, e.g. /a%20b becomes "/a b".
                    String urlPath = URLDecoder.decode(httpUrl.encodedPath(), "UTF-8");
                    String verb = requestOld.method();
                    //extract query parameters
                    Map<String, String> queryParams = extractQueryParameters(httpUrl, urlWithAuthBuilder);
                    Boolean needsAppInstanceId = Boolean.parseBoolean(requestOld.header("needsAppInstanceId"));
                    if (needsAppInstanceId) {
                        queryParams.put("appInstanceId", EntityManager.getOrCreateDeviceId(DataManager.getManager().getContext()));
                    }
                    // The loop below appends whatever the map holds after this call, in HashMap
                    // iteration order.
                    UrlUtils.addAuthenticationParameters(verb, urlPath, req, queryParams, true);
                    for (String key : queryParams.keySet())
                        urlWithAuthBuilder.addQueryParameter(key, queryParams.get(key));
                }
                HttpUrl urlWithAuth = urlWithAuthBuilder.build();
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("WBAuthInterceptor: " + urlWithAuth.toString());
                }
                Request.Builder requestNewBuilder = requestOld.newBuilder();
                requestNewBuilder.removeHeader("needsAuthentication");
                requestNewBuilder.removeHeader("needsAppInstanceId");
                requestNew = requestNewBuilder.url(urlWithAuth).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chain.proceed(requestNew);
    }
}
