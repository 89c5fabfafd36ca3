// Stand-in for SafeDK's network bridge (SafeDK's runtime is not served): network is allowed; requests are only logged.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NetworkBridge {
    /** Tracked input streams by their connection. */
    public static final Map<HttpURLConnection, f> b = new ConcurrentHashMap<>();
    /** Request info by the identity hash of the request. */
    public static final Map<Integer, RequestInfo> c = new ConcurrentHashMap<>();

    private NetworkBridge() {
    }

    public static boolean isNetworkEnabled(String sdk) {
        return true;
    }

    public static void monitorRequest(String sdk, long startTime, String url) {
        Logger.d("SafeDKNetwork", sdk + " " + url + " " + (System.currentTimeMillis() - startTime) + "ms");
    }

    public static void logWebviewLoadURLRequest(WebView webView, String url) {
        Logger.d("SafeDKNetwork", "webview load " + url);
    }

    public static void logWebviewPageFinished(WebView webView, String url, String sdk) {
        Logger.d("SafeDKNetwork", sdk + " webview finished " + url);
    }

    /** The SDK and the URL of one request. */
    public static class RequestInfo {
        private final String sdk;
        private String url;

        public RequestInfo(String sdk, String url) {
            this.sdk = sdk;
            this.url = url;
        }

        public String a() {
            return sdk;
        }

        public String b() {
            return url;
        }

        public void a(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return sdk + " " + url;
        }
    }
}
