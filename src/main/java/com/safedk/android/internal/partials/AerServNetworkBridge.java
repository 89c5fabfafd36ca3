/*
 * Wraps network calls made for one fixed package key. Most wrappers first ask
 * NetworkBridge.isNetworkEnabled. When access is allowed, they make the real call, pass its start
 * time and URL to NetworkBridge.monitorRequest, and in some cases route data or streams through
 * CreativeInfoManager. When access is denied, connection calls throw IOException("Network access
 * denied."), status checks return null or false, and WebView loads are skipped silently.
 * urlConnectionGetInputStream and httpUrlConnectionDisconnect share the map NetworkBridge.b: the
 * first stores a wrapped stream under its HttpURLConnection, and the second removes that entry and
 * calls a() on the stream before disconnecting.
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

public class AerServNetworkBridge {
    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager connectivityManager) {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            return connectivityManager.getActiveNetworkInfo();
        } else {
            // getActiveNetworkInfo returns null when there is no active network, so denied access
            // looks the same to the caller as being offline.
            return null;
        }
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection httpURLConnection) {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            try {
                // This remove pairs with the put in urlConnectionGetInputStream. A connection
                // whose stream was never stored yields null and is skipped.
                f stream = NetworkBridge.b.remove(httpURLConnection);

                if (stream != null) {
                    stream.a();
                }
            } catch (Throwable e) {
            }
            // Any failure while releasing the stored stream is swallowed so that the real
            // disconnect still runs. When access is off, neither step happens and the connection
            // is left untouched.
            httpURLConnection.disconnect();
        }
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection httpURLConnection)
            throws IOException {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            // The start time is taken before getResponseCode, which sends the request if it has
            // not been sent yet, so the time passed to monitorRequest covers the whole round trip.
            long started = System.currentTimeMillis();
            int responseCode = httpURLConnection.getResponseCode();
            URL url = httpURLConnection.getURL();
            NetworkBridge.monitorRequest("com.aerserv.sdk", started, url.toString());
            // The URL is also handed to CreativeInfoManager, and the response code is returned
            // unchanged.
            CreativeInfoManager.a("com.aerserv.sdk", url.toString());
            return responseCode;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static boolean networkInfoIsConnectedOrConnecting(NetworkInfo networkInfo) {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->networkInfoIsConnectedOrConnecting(Landroid/net/NetworkInfo;)Z");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            // When access is off, this reports not connected, which matches
            // connectivityManagerGetActiveNetworkInfo returning null in the same state.
            return networkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    public static void urlConnectionConnect(URLConnection urlConnection)
            throws IOException {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            long started = System.currentTimeMillis();
            urlConnection.connect();
            URL url = urlConnection.getURL();
            // The report is only sent if connect succeeds; an IOException from connect skips it
            // and reaches the caller.
            NetworkBridge.monitorRequest("com.aerserv.sdk", started, url.toString());
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection)
            throws IOException {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            long started = System.currentTimeMillis();
            URL url = urlConnection.getURL();
            Map<String, List<String>> headers = urlConnection.getHeaderFields();
            // Headers are read before getInputStream, which is called inside the argument list.
            // The stream returned to the caller is whatever CreativeInfoManager.a produces,
            // possibly a wrapper around the connection's own stream.
            InputStream is = CreativeInfoManager.a("com.aerserv.sdk", url.toString(), urlConnection.getInputStream(), headers);
            NetworkBridge.monitorRequest("com.aerserv.sdk", started, url.toString());
            // Only HTTP connections whose stream came back as an f are stored in the map. The
            // entry lets httpUrlConnectionDisconnect find and release the stream later, and
            // stream.a(conn) passes the connection to the stream.
            if (urlConnection instanceof HttpURLConnection && is instanceof f) {
                Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + is);
                f stream = (f) is;
                HttpURLConnection conn = (HttpURLConnection) urlConnection;
                NetworkBridge.b.put(conn, stream);
                stream.a(conn);
            }
            return is;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConnection)
            throws IOException {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            long started = System.currentTimeMillis();
            boolean isConnected = (Boolean) g.a(urlConnection, "connected");
            OutputStream originalStream = urlConnection.getOutputStream();
            URL url = urlConnection.getURL();
            // The caller gets whatever CreativeInfoManager.a makes of the original output stream
            // for this URL.
            OutputStream os = CreativeInfoManager.a("com.aerserv.sdk", url.toString(), originalStream);
            NetworkBridge.monitorRequest("com.aerserv.sdk", started, url.toString());
            return os;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static URLConnection urlOpenConnection(URL url)
            throws IOException {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            // Opening a connection is gated too, so with access off the failure comes here, before
            // any of the other connection wrappers are reached.
            return url.openConnection();
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static void webViewOnPageFinished(WebView webView, String url) {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");

        // Unlike the load wrappers, this callback is always reported, with no isNetworkEnabled
        // check.
        NetworkBridge.logWebviewPageFinished(webView, url, "com.aerserv.sdk");
    }

    public static void webviewLoadData(WebView webview, String data, String mimeType, String encoding) {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->webviewLoadData(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            webview.loadData(data, mimeType, encoding);
        }
    }

    public static void webviewLoadDataWithBaseURL(WebView webview, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            // The page data, base URL and the WebView's string form go to CreativeInfoManager
            // before the load starts. In this overload the package key is the last argument, not
            // the first.
            CreativeInfoManager.a(baseUrl, data, webview.toString(), "com.aerserv.sdk");
            webview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public static void webviewLoadUrl(WebView webview, String url) {
        Logger.d("AerServNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AerServNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");

        if (NetworkBridge.isNetworkEnabled("com.aerserv.sdk")) {
            Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
            // The load request is logged against the WebView before loadUrl. When access is off,
            // the whole call is a silent no-op, as in the other load methods.
            NetworkBridge.logWebviewLoadURLRequest(webview, url);
            webview.loadUrl(url);
        }
    }
}
