/*
 * Each wrapped network operation either runs or is refused, depending on
 * NetworkBridge.isNetworkEnabled for one fixed package key, and operations that run are recorded.
 * Refusal takes three forms: blocking calls throw IOException, status queries return null or
 * false, and void calls are skipped. Calls that go out are timed and passed to
 * NetworkBridge.monitorRequest, and their URLs, streams or HTML go to CreativeInfoManager. Two
 * shared tables link calls: urlConnectionGetInputStream stores its returned stream in
 * NetworkBridge.b under the connection for httpUrlConnectionDisconnect to take back out, and both
 * Retrofit wrappers keep an entry per Request object in NetworkBridge.c.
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static wrappers that stand in for Taboola's own network calls, each gated by
 * NetworkBridge.isNetworkEnabled for "com.cyratra.android" before the real call runs.
 */
public class TaboolaNetworkBridge {
    /**
     * When access is disabled this returns null without querying the ConnectivityManager, so
     * callers see the device as having no active network.
     */
    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager connMgr) {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
        if (NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            return connMgr.getActiveNetworkInfo();
        } else {
            return null;
        }
    }

    /**
     * Disabled access makes this a no-op: the connection is neither disconnected nor removed from
     * NetworkBridge.b.
     */
    public static void httpUrlConnectionDisconnect(HttpURLConnection urlConnection) {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        if (NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            try {
                // Takes out the stream that urlConnectionGetInputStream stored for this
                // connection, so the table drops it; null means none was recorded, for example
                // when the stream was never read or was not an f.
                f stream = NetworkBridge.b.remove(urlConnection);
                if (stream != null) {
                    stream.a();
                }
            } catch (Throwable ex) {
            }
            // Runs even if the lookup or a() threw, because the catch above swallows every
            // Throwable, so bookkeeping never blocks the disconnect.
            urlConnection.disconnect();
        }
    }

    /**
     * Throws rather than returning a made-up code, so callers take their usual I/O failure path
     * when access is off.
     */
    public static int httpUrlConnectionGetResponseCode(HttpURLConnection urlConnection) throws IOException {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        if (!NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            throw new IOException("Network access denied.");
        }
        // Taken before getResponseCode so the time passed to monitorRequest covers the blocking
        // request; if getResponseCode throws, nothing is reported.
        long startTime = System.currentTimeMillis();
        int result = urlConnection.getResponseCode();
        String url = urlConnection.getURL().toString();
        NetworkBridge.monitorRequest("com.cyratra.android", startTime, url);
        CreativeInfoManager.a("com.cyratra.android", url);
        return result;
    }

    /**
     * Returns false when disabled without touching networkInfo, matching
     * connectivityManagerGetActiveNetworkInfo returning null in the same state.
     */
    public static boolean networkInfoIsConnected(NetworkInfo networkInfo) {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");
        if (NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Same bookkeeping as retrofitCall_enqueue but on the blocking path; denied access surfaces as
     * an IOException from this wrapper before the call is touched.
     */
    public static <T> Response<T> retrofitCall_execute(Call<T> call) throws IOException {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->retrofitCall_execute(Lretrofit2/Call;)Lretrofit2/Response;");
        if (!NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            throw new IOException("Network access denied");
        }
        try {
            Request request = call.request();
            // Keys the entry by the Request object's identity, not its contents: passing the same
            // Request object again finds the earlier entry and only calls a(url) on it.
            int requestId = System.identityHashCode(request);
            NetworkBridge.RequestInfo requestInfo;
            requestInfo = NetworkBridge.c.get(requestId);
            String url = request.url().toString();
            if (requestInfo == null) {
                requestInfo = new NetworkBridge.RequestInfo("com.cyratra.android", url);
            } else {
                requestInfo.a(url);
            }
            // Stores a new entry, or rewrites the same mapping when the entry already came from
            // the table.
            NetworkBridge.c.put(requestId, requestInfo);
            Logger.d("SafeDKNetwork", "retrofitCall_execute request id:" + requestId + ", RequestInfo:" + requestInfo);
        } catch (Throwable ignored) {
        }
        // Reached whether or not the bookkeeping above threw, since any failure there is
        // swallowed.
        return call.execute();
    }

    /**
     * When access is disabled nothing is recorded, the call is never enqueued and responseCallback
     * is never invoked, unlike retrofitCall_execute, which throws.
     */
    public static <T> void retrofitCall_enqueue(Call<T> call, Callback<T> responseCallback) {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->retrofitCall_enqueue(Lretrofit2/Call;Lretrofit2/Callback;)V");
        if (NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            try {
                Request request = call.request();
                int requestId = System.identityHashCode(request);
                NetworkBridge.RequestInfo requestInfo;
                requestInfo = NetworkBridge.c.get(requestId);
                String url = request.url().toString();
                if (requestInfo == null) {
                    requestInfo = new NetworkBridge.RequestInfo("com.cyratra.android", url);
                } else {
                    requestInfo.a(url);
                }
                NetworkBridge.c.put(requestId, requestInfo);
                Logger.d("SafeDKNetwork", "retrofitCall_enqueue request id:" + requestId + ", RequestInfo:" + requestInfo);
            } catch (Throwable ignored) {
            }
            call.enqueue(responseCallback);
        }
    }

    /**
     * Times connect() and reports it to monitorRequest; unlike getResponseCode, the URL is not
     * passed to CreativeInfoManager here.
     */
    public static void urlConnectionConnect(URLConnection urlConnection) throws IOException {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");
        if (!NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            throw new IOException("Network access denied.");
        }
        long startTime = System.currentTimeMillis();
        urlConnection.connect();
        String url = urlConnection.getURL().toString();
        NetworkBridge.monitorRequest("com.cyratra.android", startTime, url);
    }

    /**
     * Headers are read before getInputStream, then the stream goes through CreativeInfoManager.a
     * before monitorRequest; an exception from any of these propagates and skips the report.
     */
    public static InputStream urlConnectionGetInputStream(URLConnection connection) throws IOException {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        if (!NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            throw new IOException("Network access denied.");
        }
        long startTime = System.currentTimeMillis();
        String url = connection.getURL().toString();
        Map<String, List<String>> headers = connection.getHeaderFields();
        InputStream result = CreativeInfoManager.a("com.cyratra.android", url, connection.getInputStream(), headers);
        NetworkBridge.monitorRequest("com.cyratra.android", startTime, url);
        // Only an HttpURLConnection whose returned stream is an f gets tracked;
        // httpUrlConnectionDisconnect removes this entry, so a connection read but never
        // disconnected stays in NetworkBridge.b.
        if (connection instanceof HttpURLConnection && result instanceof f) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + connection + " and stream: " + result);
            f stream = (f) result;
            HttpURLConnection urlConnection = (HttpURLConnection) connection;
            NetworkBridge.b.put(urlConnection, stream);
            // Gives the stream its connection as well, so the link runs both ways.
            stream.a(urlConnection);
        }
        return result;
    }

    /**
     * The caller receives the stream returned by CreativeInfoManager.a, not the raw connection
     * stream; startTime is taken first and monitorRequest runs only after both streams are
     * obtained.
     */
    public static OutputStream urlConnectionGetOutputStream(URLConnection connection) throws IOException {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        if (!NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            throw new IOException("Network access denied.");
        }
        long startTime = System.currentTimeMillis();
        ((Boolean) g.a(connection, "connected")).booleanValue();
        OutputStream result = connection.getOutputStream();
        String url = connection.getURL().toString();
        result = CreativeInfoManager.a("com.cyratra.android", url, result);
        NetworkBridge.monitorRequest("com.cyratra.android", startTime, url);
        return result;
    }

    /**
     * Only gates opening; nothing is timed or reported until connect, getResponseCode or a stream
     * getter runs on the returned connection.
     */
    public static URLConnection urlOpenConnection(URL url) throws IOException {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
        if (!NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            throw new IOException("Network access denied.");
        }
        return url.openConnection();
    }

    /**
     * Disabled access drops the load and the HTML is not reported; when enabled, the content goes
     * to CreativeInfoManager.a, with view.toString() naming the view, before the WebView receives
     * it.
     */
    public static void webviewLoadDataWithBaseURL(final WebView view, String baseUrl, final String rawHtmlData, String mimeType, String encoding, String historyUrl) {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            CreativeInfoManager.a(baseUrl, rawHtmlData, view.toString(), "com.cyratra.android");
            view.loadDataWithBaseURL(baseUrl, rawHtmlData, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Logs the request with NetworkBridge before loading, so the record exists even if loadUrl
     * fails; disabled access skips both.
     */
    public static void webviewLoadUrl(WebView view, String url) {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.cyratra.android")) {
            Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
            NetworkBridge.logWebviewLoadURLRequest(view, url);

            view.loadUrl(url);
        }
    }

    /**
     * Not gated: page completion is reported for this package key even while network access is
     * off.
     */
    public static void webViewOnPageFinished(WebView webView, String url) {
        Logger.d("TaboolaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TaboolaNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        NetworkBridge.logWebviewPageFinished(webView, url, "com.cyratra.android");
    }
}
