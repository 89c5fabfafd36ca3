/*
 * Wraps the network calls made by code under the com.appnexus package so that each one first asks
 * NetworkBridge.isNetworkEnabled for that package. When access is refused, connectivity queries
 * answer null or false, connection and URL calls throw IOException, and WebView loads are dropped
 * without an error. Calls that do reach the network note a start time before the underlying call
 * and pass it with the URL to NetworkBridge.monitorRequest after the call returns. Several of them
 * also hand URLs, content or streams to CreativeInfoManager, and the stream-returning methods give
 * the caller whatever CreativeInfoManager returns in place of the connection's own stream.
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

public class AppNexusNetworkBridge {

    /**
     * Key this class passes to NetworkBridge and CreativeInfoManager so that checks and records
     * are tied to this library.
     */
    private static final String AN_LIB_PACKAGE_NAME = "com.appnexus";
    
  
    /**
     * When access is off this returns null, which ConnectivityManager also returns when there is
     * no active network, so callers treat it as being offline.
     */
    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager connManager) {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
        return NetworkBridge.isNetworkEnabled(AN_LIB_PACKAGE_NAME) ? connManager.getActiveNetworkInfo() : null;
    }

    /**
     * Same gate as above, but for one network type; networkType is passed through unchanged.
     */
    public static NetworkInfo connectivityManagerGetNetworkInfo(ConnectivityManager connManager, int networkType) {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->connectivityManagerGetNetworkInfo(Landroid/net/ConnectivityManager;I)Landroid/net/NetworkInfo;");
        return NetworkBridge.isNetworkEnabled(AN_LIB_PACKAGE_NAME) ? connManager.getNetworkInfo(networkType) : null;
    }

    /**
     * The gate runs before getResponseCode, so a denied call never starts the request through this
     * path. If getResponseCode throws, monitorRequest and CreativeInfoManager are never reached.
     */
    public static int httpUrlConnectionGetResponseCode(HttpURLConnection httpUrlConn) throws IOException {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        if (!NetworkBridge.isNetworkEnabled(AN_LIB_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }
        // start is taken before the blocking call, so the span given to monitorRequest covers the
        // whole wait for the response.
        long start = System.currentTimeMillis();
        int responseCode = httpUrlConn.getResponseCode();
        String url = httpUrlConn.getURL().toString();
        NetworkBridge.monitorRequest(AN_LIB_PACKAGE_NAME, start, url);
        CreativeInfoManager.a(AN_LIB_PACKAGE_NAME, url);

        return responseCode;
    }

    /**
     * Reports not connected whenever access is off, whatever the real state; when access is on,
     * networkInfo must not be null.
     */
    public static boolean networkInfoIsConnected(NetworkInfo networkInfo) {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");
        return NetworkBridge.isNetworkEnabled(AN_LIB_PACKAGE_NAME) ? networkInfo.isConnected() : false;
    }

    /**
     * connect is ignored by URLConnection if the connection is already open, but each call here
     * still reaches monitorRequest.
     */
    public static void urlConnectionConnect(URLConnection urlConn) throws IOException {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");

        if (!NetworkBridge.isNetworkEnabled(AN_LIB_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }
        long start = System.currentTimeMillis();
        urlConn.connect();
        NetworkBridge.monitorRequest(AN_LIB_PACKAGE_NAME, start, urlConn.getURL().toString());
    }

    /**
     * The order matters. The gate runs before getHeaderFields, which can start an HTTP request.
     * getInputStream is evaluated as an argument, so any IOException it throws, for example on an
     * HTTP error status, propagates before monitoring.
     */
    public static InputStream urlConnectionGetInputStream(URLConnection urlConn) throws IOException {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if (!NetworkBridge.isNetworkEnabled(AN_LIB_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }

        long start = System.currentTimeMillis();
        String url = urlConn.getURL().toString();
        Map<String, List<String>> headers = urlConn.getHeaderFields();
        // The caller gets the stream CreativeInfoManager.a returns, which need not be the
        // connection's own stream.
        InputStream stream = CreativeInfoManager.a(AN_LIB_PACKAGE_NAME, url, urlConn.getInputStream(), headers);
        NetworkBridge.monitorRequest(AN_LIB_PACKAGE_NAME, start, url);

        // The pair is stored in NetworkBridge.b and linked through a only when the connection is
        // HTTP and the returned stream is of type f. Any other stream is returned as is.
        if( urlConn instanceof HttpURLConnection && stream instanceof f) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConn + " and stream: " + stream);
            f safeDKStream = (f)stream;
            HttpURLConnection httpURLConnection = (HttpURLConnection)urlConn;
            NetworkBridge.b.put(httpURLConnection, safeDKStream);
            safeDKStream.a(httpURLConnection);
        }
        return stream;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConn) throws IOException {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        if (!NetworkBridge.isNetworkEnabled(AN_LIB_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }

        long start = System.currentTimeMillis();
        ((Boolean) g.a(urlConn, "connected")).booleanValue();
        // The original output stream is obtained before monitoring, and the caller receives
        // CreativeInfoManager.a's result in its place.
        OutputStream orig = urlConn.getOutputStream();
        String url = urlConn.getURL().toString();
        OutputStream result = CreativeInfoManager.a(AN_LIB_PACKAGE_NAME, url, orig);
        NetworkBridge.monitorRequest(AN_LIB_PACKAGE_NAME, start, url);
        return result;
    }

    /**
     * Opening a URLConnection does no network work by itself. Refusing here stops the caller from
     * getting a connection at all.
     */
    public static URLConnection urlOpenConnection(URL url) throws IOException {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
        if (!NetworkBridge.isNetworkEnabled(AN_LIB_PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        } else {
            return url.openConnection();
        }
    }

    /**
     * There is no access check here, so page-finished events are logged even when network access
     * is off.
     */
    public static void webViewOnPageFinished(WebView webView, String url) {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        NetworkBridge.logWebviewPageFinished(webView, url, AN_LIB_PACKAGE_NAME);
    }

    /**
     * When access is off the load is skipped without an error, so the WebView keeps its current
     * content. The data goes to CreativeInfoManager.a before the load, with the WebView identified
     * by its toString.
     */
    public static void webviewLoadDataWithBaseURL(WebView webView, String baseURL, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled(AN_LIB_PACKAGE_NAME)) {
            CreativeInfoManager.a(baseURL, data, webView.toString(), AN_LIB_PACKAGE_NAME);
            webView.loadDataWithBaseURL(baseURL, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * This skips the load silently when access is off, as the method above does. Otherwise the
     * request is logged through NetworkBridge before loadUrl is called.
     */
    public static void webviewLoadUrl(WebView webView, String url) {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled(AN_LIB_PACKAGE_NAME)) {
            Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
            NetworkBridge.logWebviewLoadURLRequest(webView, url);
            webView.loadUrl(url);
        }
    }
}
