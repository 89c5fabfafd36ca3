/*
 * Wraps Retrofit calls and WebView loads for one package key, recording each Retrofit request in
 * NetworkBridge.c under the identity hash of its Request object. The body-source wrapper looks
 * that table up under the identity hash of the ResponseBody and, on a hit, hands the source to
 * CreativeInfoManager.a with the entry's stored values. Only the enqueue, execute and loadUrl
 * wrappers check NetworkBridge.isNetworkEnabled; the body-source and page-finished wrappers always
 * run.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwitterNetworkBridge {

    /**
     * When disabled, nothing is recorded or enqueued and the callback never fires.
     */
    public static <T> void retrofitCall_enqueue(Call<T> call, Callback<T> responseCallback) {
        Logger.d("TwitterNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TwitterNetworkBridge;->retrofitCall_enqueue(Lretrofit2/Call;Lretrofit2/Callback;)V");
        if (NetworkBridge.isNetworkEnabled("com.twitter")) {
            try {
                Request request = call.request();
                // For example, passing the same Request object twice finds the first entry and
                // updates it through a(url) rather than adding a second one.
                int requestId = System.identityHashCode(request);
                NetworkBridge.RequestInfo requestInfo;
                requestInfo = NetworkBridge.c.get(requestId);
                String url = request.url().toString();
                if (requestInfo == null) {
                    requestInfo = new NetworkBridge.RequestInfo("com.twitter", url);
                } else {
                    requestInfo.a(url);
                }
                NetworkBridge.c.put(requestId, requestInfo);
                Logger.d("SafeDKNetwork", "retrofitCall_enqueue request id:" + requestId + ", RequestInfo:" + requestInfo);
            } catch (Throwable ignored) {
            }

            // Reached even when recording failed, because the catch above swallows every
            // Throwable.
            call.enqueue(responseCallback);
        }
    }

    /**
     * Records the request exactly as retrofitCall_enqueue does, then blocks on execute().
     */
    public static <T> Response<T> retrofitCall_execute(Call<T> call) throws IOException {
        Logger.d("TwitterNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TwitterNetworkBridge;->retrofitCall_execute(Lretrofit2/Call;)Lretrofit2/Response;");
        if (!NetworkBridge.isNetworkEnabled("com.twitter")) {
            // throw an IO exception to let the caller know the connection failed
            throw new IOException("Network access denied");
        }

        try {
            Request request = call.request();
            int requestId = System.identityHashCode(request);
            NetworkBridge.RequestInfo requestInfo;
            requestInfo = NetworkBridge.c.get(requestId);
            String url = request.url().toString();
            if (requestInfo == null) {
                requestInfo = new NetworkBridge.RequestInfo("com.twitter", url);
            } else {
                requestInfo.a(url);
            }
            NetworkBridge.c.put(requestId, requestInfo);

            Logger.d("SafeDKNetwork", "retrofitCall_execute request id:" + requestId + ", RequestInfo:" + requestInfo);
        } catch (Throwable ignored) {
        }

        return call.execute();
    }

    /**
     * Not gated: the real source is always read first, so a body is returned even while network
     * access is off.
     */
    public static BufferedSource retrofitExceptionCatchingRequestBody_source(ResponseBody requestBody) {
        Logger.d("TwitterNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TwitterNetworkBridge;->retrofitExceptionCatchingRequestBody_source(Lokhttp3/ResponseBody;)Lokio/BufferedSource;");

        BufferedSource result = requestBody.source();
        try {
            int responseBodyId = System.identityHashCode(requestBody);
            NetworkBridge.RequestInfo requestInfo;
            // Looked up by the body's own identity hash; a miss returns the unchanged source.
            requestInfo = NetworkBridge.c.get(responseBodyId);
            if (requestInfo != null) {
                // On a hit the source is replaced by what CreativeInfoManager.a returns for the
                // entry's a() and b() values and the id; if that throws, the catch keeps the
                // original source.
                result = CreativeInfoManager.a(requestInfo.a(), requestInfo.b(), result, responseBodyId);
                Logger.d("SafeDKNetwork", "retrofit|retrofitExceptionCatchingRequestBody_source found responseBodyId:" + responseBodyId + ", RequestInfo:" + requestInfo + ", returning Source: " + result);
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Disabled access skips both the logged record and the load.
     */
    public static void webviewLoadUrl(WebView webView, String url) {
        Logger.d("TwitterNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TwitterNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.twitter")) {
            Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
            NetworkBridge.logWebviewLoadURLRequest(webView, url);

            webView.loadUrl(url);
        }
    }

    /**
     * Always reports the finished page, whatever the network setting.
     */
    public static void webViewOnPageFinished(WebView webView, String url) {
        Logger.d("TwitterNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TwitterNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        NetworkBridge.logWebviewPageFinished(webView, url, "com.twitter");
    }
}
