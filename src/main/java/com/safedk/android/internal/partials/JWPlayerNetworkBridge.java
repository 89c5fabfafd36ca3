/*
 * Static wrappers that stand in for network calls made on behalf of the package
 * "com.longtailvideo.jwplayer". Every wrapper logs its call, and all but the page-finished hook
 * first ask NetworkBridge.isNetworkEnabled for that package. When the answer is no, the throwing
 * wrappers raise IOException("Network access denied."), the getter returns null and the void
 * wrappers do nothing. When allowed, URL requests are timed from a wall-clock start and reported
 * to NetworkBridge.monitorRequest after the underlying call succeeds. The getInputStream wrapper
 * can register an HTTP connection and its stream through NetworkBridge.b.put, and the disconnect
 * wrapper takes that entry back out with remove before disconnecting.
 */
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.g;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class JWPlayerNetworkBridge {
    /**
     * Package key passed to every permission check and report in this class, so blocking decisions
     * and monitored requests are attributed to this package.
     */
    private final static String OWNER_PACKAGE_NAME = "com.longtailvideo.jwplayer";

    /**
     * No request is reported here, because URL.openConnection only builds the connection object;
     * traffic is reported by the connect, getInputStream, openStream, getResponseCode and
     * getResponseMessage wrappers.
     */
    public static URLConnection urlOpenConnection(final URL url) throws IOException {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");

        if (!NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }

        return url.openConnection();
    }

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager cm) {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");

        // When access is disabled, null is returned, which callers see the same way as the
        // platform's answer when there is no active network.
        if (NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            return cm.getActiveNetworkInfo();
        } else {
            return null;
        }
    }

    public static void urlConnectionConnect(final URLConnection urlConnection) throws IOException {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");

        if (!NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }

        // The start time is taken before connect so the reported duration includes connection
        // setup; if connect throws, the exception propagates and nothing is reported.
        long startTime = System.currentTimeMillis();
        urlConnection.connect();
        NetworkBridge.monitorRequest(OWNER_PACKAGE_NAME, startTime, urlConnection.getURL().toString());
    }

    public static InputStream urlConnectionGetInputStream(final URLConnection urlConnection) throws IOException {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if (!NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }

        // The clock starts before the header fields are read, because for HTTP connections reading
        // the headers can itself open the connection and wait for the response.
        long startTime = System.currentTimeMillis();
        String url = urlConnection.getURL().toString();
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
        // The caller receives whatever CreativeInfoManager.a returns for the package, URL, raw
        // stream and headers, not necessarily the connection's own stream.
        InputStream is = CreativeInfoManager.a(OWNER_PACKAGE_NAME, url, urlConnection.getInputStream(), headerFields);
        NetworkBridge.monitorRequest(OWNER_PACKAGE_NAME, startTime, url);
        // Registration happens only when the connection is HTTP and the returned stream is of type
        // f; in any other combination no entry is added, and httpUrlConnectionDisconnect later
        // finds nothing to remove.
        if (urlConnection instanceof HttpURLConnection && is instanceof f) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + is);
            f safeDKInputStream = (f) is;
            // The entry is keyed by the connection object so httpUrlConnectionDisconnect can look
            // up the same stream from the connection alone.
            NetworkBridge.b.put((HttpURLConnection) urlConnection, safeDKInputStream);
            safeDKInputStream.a((HttpURLConnection) urlConnection);
        }
        return is;
    }

    public static InputStream urlOpenStream(final URL url) throws IOException {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->urlOpenStream(Ljava/net/URL;)Ljava/io/InputStream;");

        if (!NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }

        // URL.openStream both connects and fetches the response, so a single report after it
        // returns covers the whole request.
        long startTime = System.currentTimeMillis();
        InputStream inputStream = url.openStream();
        NetworkBridge.monitorRequest(OWNER_PACKAGE_NAME, startTime, url.toString());

        return inputStream;
    }

    public static int httpUrlConnectionGetResponseCode(final HttpURLConnection httpUrlConnection) throws IOException {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        if (!NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }

        // The request is reported only after getResponseCode returns, and only then is the URL
        // passed to CreativeInfoManager.a; if the call throws, neither step runs.
        long startTime = System.currentTimeMillis();
        int responseCode = httpUrlConnection.getResponseCode();
        String url = httpUrlConnection.getURL().toString();
        NetworkBridge.monitorRequest(OWNER_PACKAGE_NAME, startTime, url);
        CreativeInfoManager.a(OWNER_PACKAGE_NAME, url);

        return responseCode;
    }

    public static String httpUrlConnectionGetResponseMessage(HttpURLConnection httpUrlConnection) throws IOException {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->httpUrlConnectionGetResponseMessage(Ljava/net/HttpURLConnection;)Ljava/lang/String;");

        if (!NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }

        long startTime = System.currentTimeMillis();
        // The connection's "connected" field is read through g.a before getResponseMessage, which
        // may connect implicitly. The request is reported only if it was not yet connected. For
        // example, after urlConnectionConnect has already run and reported, the field is true and
        // no second report is made.
        boolean isConnected = (Boolean) g.a(httpUrlConnection, "connected");
        String responseMessage = httpUrlConnection.getResponseMessage();
        if (!isConnected) {
            String url = httpUrlConnection.getURL().toString();
            NetworkBridge.monitorRequest(OWNER_PACKAGE_NAME, startTime, url);
        }
        return responseMessage;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection httpUrlConnection) {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        // When access is disabled, neither the registered entry is removed nor is the connection
        // disconnected.
        if (NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            try {
                // Removing the entry before disconnect keeps the connection-to-stream
                // registrations from outliving the connection. Any Throwable from the lookup or
                // from inputStream.a() is swallowed so disconnect still runs.
                f inputStream = NetworkBridge.b.remove(httpUrlConnection);
                if (null != inputStream) {
                    inputStream.a();
                }
            } catch (Throwable e) {
            }

            httpUrlConnection.disconnect();
        }
    }

    public static void webviewLoadUrl(WebView wv, String url) {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");

        // Only this overload also writes the URL to the "SafeDKNetwork" log. Both overloads record
        // the request with NetworkBridge before handing the URL to the WebView.
        if (NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
            NetworkBridge.logWebviewLoadURLRequest(wv, url);
            wv.loadUrl(url);
        }

    }

    public static void webviewLoadUrl(WebView wv, String url, Map<String, String> additionalHttpHeaders) {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/Map;)V");

        if (NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            NetworkBridge.logWebviewLoadURLRequest(wv, url);
            wv.loadUrl(url, additionalHttpHeaders);
        }

    }

    public static void webviewLoadData(WebView wv, String data, String mimeType, String encoding) {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->webviewLoadData(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        // Inline data is gated but, unlike loadDataWithBaseURL, is neither logged to NetworkBridge
        // nor passed to CreativeInfoManager.
        if (NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            wv.loadData(data, mimeType, encoding);
        }

    }

    public static void webviewLoadDataWithBaseURL(WebView wv, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        if (NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            // The base URL, markup and the WebView's string form go to CreativeInfoManager.a
            // before the content is loaded.
            CreativeInfoManager.a(baseUrl, data, wv.toString(), OWNER_PACKAGE_NAME);
            wv.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);

        }

    }

    public static void webviewPostUrl(WebView wv, String url, byte[] postData) {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->webviewPostUrl(Landroid/webkit/WebView;Ljava/lang/String;[B)V");

        if (NetworkBridge.isNetworkEnabled(OWNER_PACKAGE_NAME)) {
            // The POST is gated only; no request logging is done for it.
            wv.postUrl(url, postData);
        }
    }

    public static void webViewOnPageFinished(WebView wv, String url) {
        Logger.d("JWPlayerNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JWPlayerNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");

        // This hook has no permission check, so page completion is always logged for this package.
        NetworkBridge.logWebviewPageFinished(wv, url, OWNER_PACKAGE_NAME);

    }
}
