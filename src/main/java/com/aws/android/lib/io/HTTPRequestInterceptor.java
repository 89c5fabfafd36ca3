/*
 * An OkHttp interceptor that gives each outgoing request a fresh random X-RID header. It removes
 * the Authorization header when that header is empty or contains the text "null", then passes the
 * rebuilt request on down the chain.
 */
package com.aws.android.lib.io;

import android.text.TextUtils;

import com.aws.android.lib.device.LogImpl;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HTTPRequestInterceptor implements Interceptor {

    public static final String TAG = HTTPRequestInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origRequest = chain.request();
        // A new UUID is made on every call, so each pass through this interceptor sends a
        // different id.
        String xRID = UUID.randomUUID().toString();
        Request.Builder builder = origRequest.newBuilder()
                .header("X-RID", xRID);
        String auth = origRequest.header("Authorization");
        // Only whether the header exists is logged, never its value.
        LogImpl.getLog().d(TAG + " intercept authorization " + (TextUtils.isEmpty(auth) ? "absent" : "present"));

        if (TextUtils.isEmpty(auth) ||
                auth.contains("null") ||
                auth.trim().equalsIgnoreCase("Bearer ")) {
            builder.removeHeader("Authorization");
        }
        return chain.proceed(builder.build());
    }
}
