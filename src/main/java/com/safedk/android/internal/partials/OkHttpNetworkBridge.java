/*
 * Gates and measures network use attributed to the "okhttp3" key. Each gated method checks
 * NetworkBridge.isNetworkEnabled before touching the network. On denial it throws the exception
 * type the wrapped call could itself throw, UnknownHostException for lookups and IOException
 * otherwise, so callers take their normal error path. Calls that perform a request pass their
 * start time and URL to NetworkBridge.monitorRequest. Response streams go through
 * CreativeInfoManager, which may wrap them. urlConnectionGetInputStream stores a wrapping f
 * against its HttpURLConnection in NetworkBridge.b, and httpUrlConnectionDisconnect removes that
 * entry and calls its a() before disconnecting.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.g;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;

import okhttp3.ResponseBody;

import okio.BufferedSource;

public class OkHttpNetworkBridge {

    public static InetAddress[] getAllByName(String host) throws UnknownHostException {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->getAllByName(Ljava/lang/String;)[Ljava/net/InetAddress;");
        if(NetworkBridge.isNetworkEnabled("okhttp3")){
            return InetAddress.getAllByName(host);
        }else{
            // No message is set; callers see a plain UnknownHostException, as if resolution had
            // failed.
            throw new UnknownHostException();
        }
    }

    public static InetAddress getByName(String host) throws UnknownHostException {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->getByName(Ljava/lang/String;)Ljava/net/InetAddress;");
        if(NetworkBridge.isNetworkEnabled("okhttp3")){
            return InetAddress.getByName(host);
        }else{
            throw new UnknownHostException();
        }
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection conn) {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        // When network is denied, disconnect does nothing at all, including the tracker cleanup.
        if(NetworkBridge.isNetworkEnabled("okhttp3")){
            // Errors during tracker cleanup are swallowed so that conn.disconnect() below still
            // runs.
            try{
                // remove rather than get, so the pairing made in urlConnectionGetInputStream is
                // dropped, and a second disconnect finds nothing to call.
                f streamTracker = (f)NetworkBridge.b.remove(conn);
                if(streamTracker != null){
                    streamTracker.a();
                }
            }catch(Throwable ignored){}

            conn.disconnect();
        }
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection urlConn) throws IOException {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        if(!NetworkBridge.isNetworkEnabled("okhttp3")){
            throw new IOException("Network access denied.");
        }

        // The start time is taken before getResponseCode, which may perform the request. If
        // getResponseCode throws, neither monitorRequest nor CreativeInfoManager.a runs.
        long startTime = System.currentTimeMillis();
        int result = urlConn.getResponseCode();

        String url = urlConn.getURL().toString();
        NetworkBridge.monitorRequest("okhttp3",startTime, url);
        CreativeInfoManager.a("okhttp3",url);

        return result;
    }

    public static String httpUrlConnectionGetResponseMessage(HttpURLConnection urlConn) throws IOException {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->httpUrlConnectionGetResponseMessage(Ljava/net/HttpURLConnection;)Ljava/lang/String;");
        if(!NetworkBridge.isNetworkEnabled("okhttp3")){
            throw new IOException("Network access denied.");
        }

        long startTime = System.currentTimeMillis();

        // g.a reads the connection's "connected" field before the call. The request is monitored
        // only when it was not yet connected, that is, when getResponseMessage itself may have
        // performed it.
        boolean isConnected = (boolean) g.a(urlConn, "connected");

        String result = urlConn.getResponseMessage();

        if(!isConnected){
            NetworkBridge.monitorRequest("okhttp3",startTime, urlConn.getURL().toString());
        }

        return result;
    }

    public static BufferedSource retrofitExceptionCatchingRequestBody_source(ResponseBody rb) {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->retrofitExceptionCatchingRequestBody_source(Lokhttp3/ResponseBody;)Lokio/BufferedSource;");
        // source() is called first, and that source is returned unchanged when no RequestInfo is
        // registered or any later step throws.
        BufferedSource result = rb.source();
        try {
            // NetworkBridge.c is keyed by identity hash, so the entry must have been stored under
            // System.identityHashCode of this same ResponseBody object.
            int responseBodyId = System.identityHashCode(rb);
            NetworkBridge.RequestInfo requestInfo = (NetworkBridge.RequestInfo) NetworkBridge.c.get(responseBodyId);
            if (requestInfo != null){
                // Replaces the source with CreativeInfoManager's result, built from the request
                // info's a() and b(), the original source and the same id.
                result = CreativeInfoManager.a(requestInfo.a(), requestInfo.b(), result,responseBodyId);
                Logger.d("SafeDKNetwork", "retrofit|retrofitExceptionCatchingRequestBody_source found responseBodyId:"+responseBodyId+ ", RequestInfo:"+requestInfo + ", returning Source: "+result);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    public static void socketConnect(Socket socket, SocketAddress remoteAddr, int timeout) throws IOException {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->socketConnect(Ljava/net/Socket;Ljava/net/SocketAddress;I)V");
        if(NetworkBridge.isNetworkEnabled("okhttp3")){
            socket.connect(remoteAddr, timeout);
        }else{
            throw new IOException("Network access denied.");
        }
    }

    public static Socket socketCtor(Proxy proxy) throws IllegalArgumentException{
        // Not gated, since constructing an unconnected Socket does no network work. The gate
        // applies when it is connected through socketConnect.
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->socketCtor(Ljava/net/Proxy;)Ljava/net/Socket;");
        return new Socket(proxy);
    }

    public static Socket socketFactoryCreateSocket(SocketFactory sf) throws IOException {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;)Ljava/net/Socket;");
        if(NetworkBridge.isNetworkEnabled("okhttp3")){
            return sf.createSocket();
        }else{
            throw new IOException("Network access denied");
        }
    }

    public static void urlConnectionConnect(URLConnection urlConn) throws IOException {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");
        if(!NetworkBridge.isNetworkEnabled("okhttp3")){
            throw new IOException("Network access denied.");
        }

        long startTime = System.currentTimeMillis();
        // monitorRequest runs only after connect returns, so a failed connect throws past it and
        // is not recorded.
        urlConn.connect();

        NetworkBridge.monitorRequest("okhttp3",startTime, urlConn.getURL().toString());
    }

    public static InputStream urlConnectionGetInputStream(URLConnection urlConn) throws IOException {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        if(!NetworkBridge.isNetworkEnabled("okhttp3")){
            throw new IOException("Network access denied.");
        }

        long startTime = System.currentTimeMillis();
        final String url = urlConn.getURL().toString();

        // Get the response headers map
        Map<String, List<String>> headersMap = urlConn.getHeaderFields();

        InputStream originalInputStream = urlConn.getInputStream();

        // Let CreativeInfoManager wrap the response stream
        InputStream inputStream = CreativeInfoManager.a("okhttp3",url, originalInputStream, headersMap);
        NetworkBridge.monitorRequest("okhttp3",startTime, url);

        // Pair HttpURLConnection with its f
        if (urlConn instanceof HttpURLConnection && inputStream instanceof f) {
            Logger.d("SafeDKNetwork","following HttpURLConnection:"+urlConn+" and stream: "+inputStream);
            f fTracker = (f) inputStream;
            HttpURLConnection httpURLConn = (HttpURLConnection) urlConn;
            // httpUrlConnectionDisconnect later removes this pair and calls fTracker.a(). Here
            // fTracker.a(httpURLConn) also hands the stream its connection.
            NetworkBridge.b.put(httpURLConn, fTracker);
            fTracker.a(httpURLConn);
        }

        return inputStream;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConn) throws IOException {
        Logger.d("OkHttpNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OkHttpNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        if(!NetworkBridge.isNetworkEnabled("okhttp3")){
            throw new IOException("Network access denied.");
        }

        // The start time precedes getOutputStream, which can open the connection, so it marks the
        // request's start for monitorRequest.
        long startTime = System.currentTimeMillis();

        boolean isConnected = (boolean) g.a(urlConn, "connected");

        OutputStream originalOutputStream = urlConn.getOutputStream();

        // Let CreativeInfoManager wrap the request stream
        final String url = urlConn.getURL().toString();
        OutputStream outputStream = CreativeInfoManager.a("okhttp3",url, originalOutputStream);

        NetworkBridge.monitorRequest("okhttp3",startTime, url);

        return outputStream;
    }
}
