/*
 * Sends blocking HTTP GET, POST and DELETE requests with OkHttp and returns each response body as
 * a String, and can also download a zip archive and unpack it into a directory. Each network
 * method first checks connectivity through WBConnectivityManager and returns early when offline.
 * Failures are logged to Crashlytics as a JSON record built by toErrorJson; the GET methods also
 * report them to an ErrorHandler with a numeric code. A lazily built shared client (guarded by
 * lock, cleared by shutdown) serves the DELETE, GET and zip calls, while the POST methods build a
 * fresh client for each call. defaultErrorHandler keeps the most recent error message, which
 * getLastError reads.
 */
package com.aws.android.lib.io;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.BuildConfig;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.HttpListener;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.exception.WBException;
import com.aws.android.lib.helper.FileLog;
import com.aws.android.lib.network.WBConnectivityManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Http {
    public static final String TAG = Http.class.getSimpleName();
    /**
     * Built on first use by getClient and set back to null by shutdown. deleteData,
     * deleteDataOAuth, getAndExtractZip and both GET methods send through it; the POST methods do
     * not.
     */
    public static OkHttpClient client;
    /**
     * Built on first use by getAuthClient with WBAuthInterceptor as a network interceptor, and
     * cleared by shutdown.
     */
    public static OkHttpClient authClient;
    /**
     * One instance shared by every caller: getAsString passes it, getAsStringWithListener falls
     * back to it when given a null handler, and getAsString and getLastError both read its
     * message, so the latest failure from any thread overwrites earlier ones.
     */
    public static DefaultErrorHandler defaultErrorHandler = new DefaultErrorHandler();
    /**
     * Monitor held by getClient and getAuthClient while they build their clients.
     */
    public static Object lock = new Object();
    public static final FirebaseCrashlytics crashlytics  = FirebaseCrashlytics.getInstance();

    /**
     * Returns the response body on a 2xx status, and "" when offline, on any other status, or on
     * IOException; it never throws IOException to the caller. When contentType is null, a JSON
     * UTF-8 type is used.
     */
    public static String deleteData(String urlStr, String data, String contentType) {
        if (!WBConnectivityManager.isConnected(DataManager.getInstance().getContext())) {
            return "";
        }
        long start = System.currentTimeMillis();
        if(contentType == null) {
            contentType = "application/json; charset=utf-8";
        }
        RequestBody body = RequestBody.create(MediaType.parse(contentType), data);
        Request request = new Request.Builder()
                .url(urlStr)
                .delete(body)
                .build();
        // statusCode stays 0 if execute throws, so the debug log in finally then reports STATUS=0.
        ResponseBody responseBody = null;
        String result = "";
        int statusCode = 0;
        try{
            Response response = getClient().newCall(request).execute();
            statusCode = response.code();
            responseBody = response.body();
            // On a failed status the body is never read, so the caller gets "" rather than the
            // server's error text; the real HTTP status is passed to toErrorJson.
            if(response.isSuccessful() ) {
                if(responseBody != null) {
                    result = responseBody.string();
                }
            }else {
                String msg = "Http.deleteDataOKHTTP Host" + urlStr + " Status " + response.code() + " contentType " + contentType + " Data " + data;
                crashlytics.log(toErrorJson(urlStr, response.code(), msg));
                crashlytics.recordException(new Exception(msg));
            }
            // Closing the body returns the connection to the client's pool.
            if (responseBody != null) {
                responseBody.close();
            }
        }catch (IOException ex) {
            String msg = "Http.deleteDataOKHTTP Host" + urlStr + " IOException " + ex.getMessage() + " contentType " + contentType + " Data " + data;
            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_IO.ordinal(), msg));
            crashlytics.recordException(WBException.create(ex, msg, WBException.ErrorCode.ERROR_CODE_HTTP_IO));
            ex.printStackTrace();
        }finally {
            // Runs on both the success and the IOException path, so every call is timed in debug
            // builds.
            if (LogImpl.getLog().isDebug())
                LogImpl.getLog().d("Http.postDataOKHTTP: STATUS=" + statusCode
                        + " TIME=" + (System.currentTimeMillis() - start)
                        + " BODY=" + result);
        }
        return result;
    }

    /**
     * Same DELETE as deleteData with an added Bearer Authorization header, but an IOException is
     * reported and then rethrown. A failed status still returns "" without throwing.
     */
    public static String deleteDataOAuth(String urlStr, String data, String contentType,String accessToken) throws IOException {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d("Http.postDataOKHTTPOAuth  URL: " + urlStr + " Data: " + data);

        }
        Response response;

        if (!WBConnectivityManager.isConnected(DataManager.getInstance().getContext())) {
            return "";
        }

        String result = "";

        if(contentType == null) {
            contentType = "application/json; charset=utf-8";
        }

        RequestBody body = RequestBody.create(MediaType.parse(contentType), data );

        Request request = new Request.Builder()
                .url(urlStr)
                .header("Authorization", "Bearer " + accessToken)
                .delete(body)
                .build();

        // Logs the RequestBody object's toString, not the data it carries.
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(request.body().toString());

        try{
            response = getClient()
                    .newCall(request)
                    .execute();
            ResponseBody responseBody = response.body();

            // The body is read and closed only on a 2xx status; on other statuses it is neither
            // read nor closed here.
            if(response.isSuccessful() ){

                if(responseBody != null){
                    result = responseBody.string();
                    responseBody.close();
                }

                if (LogImpl.getLog().isDebug()){
                    LogImpl.getLog().d( "Http.postDataOKHTTPOAuth " + "response.isSuccessful(): " + response.isSuccessful());
                    LogImpl.getLog().d( "Http.postDataOKHTTPOAuth " + result);
                }

            }else{

                Exception exception = new Exception("OkHttpClient.newCall().execute() failed.");

                // Unlike deleteData, the error code sent to toErrorJson here is the
                // ERROR_CODE_HTTP_OPERATIONS ordinal, not the HTTP status.
                String errorMsg = TAG + "-postDataOKHTTPOAuth" + "() returned response code " + response.code() + " for url"  + urlStr;
                crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), errorMsg));
                crashlytics.recordException( WBException.create(exception, errorMsg, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));

                if (LogImpl.getLog().isDebug())
                    LogImpl.getLog().d("Http.postDataOKHTTPOAuth " + "response.isSuccessful(): false " + "Response Null");
            }
            return result;
        }catch (IOException ex){
            String errorMsg = "deleteDataOKHTTPOAuth Host" + urlStr + " IOException " + ex.getMessage() + " contentType " + contentType + " Data " + data;
            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_IO.ordinal(), errorMsg));
            crashlytics.recordException(WBException.create(ex, errorMsg, WBException.ErrorCode.ERROR_CODE_HTTP_IO));
            // Rethrows after reporting; the finally block still logs before the exception leaves
            // the method.
            throw(ex);
        }finally {
            // result starts as "" and is never set to null, so this log is always written and,
            // unlike the other logs, is not limited to debug mode.
            if (null != result)
                LogImpl.getLog().d("Http.postDataOKHTTPOAuth "+" URL: " + urlStr + " Response : \n" + result );
        }


    }

    /**
     * Replaces only spaces, each with '+'; for example "a b c" becomes "a+b+c". No other
     * characters are escaped.
     */
    public static String encodeSpaces(String url) {
        url = url.replaceAll(" ", "+");
        return url;
    }

    /**
     * Downloads a zip file from the URL and extracts its entries into the given directory.
     */
    public static boolean getAndExtractZip(@NonNull String urlStr, @NonNull String extractDirPath) {

        // The outer catch also traps failures from building the request, from execute, and from
        // the closes in the inner finally, so any of these makes the method return false.
        try {
            if (LogImpl.getLog().isDebug())
                LogImpl.getLog().d("Http URL: " + urlStr);
            if (!WBConnectivityManager.isConnected(DataManager.getInstance().getContext()))
                return false;

            Request request = new Request.Builder()
                    .url(urlStr)
                    .build();
            Response response = getClient()
                    .newCall(request)
                    .execute();

            ResponseBody body = response.body();

            // A non-2xx status is logged with its code and reason phrase, and the method returns
            // false before any extraction.
            if (!response.isSuccessful()) {
                String msg = "Http:getAndExtractZip Host " + urlStr + " Status " + response.code()  ;
                crashlytics.log(toErrorJson(urlStr, response.code(), msg));
                crashlytics.recordException(new Exception(msg));
                LogImpl.getLog().d("Http:getAndExtractZip: URL-" + urlStr+", CODE:"+response.code() + ", MESSAGE:"+response.message());
                return false;
            }

            // A missing body leaves zipStream null, which returns false.
            InputStream data = ( body != null ) ? body.byteStream() : null ;
            ZipInputStream zipStream = ( data != null ) ? new ZipInputStream(data): null ;

            if (zipStream == null) {
                return false;
            } else {

                FileOutputStream writer = null;

                try {
                    // Entries are read in archive order until getNextEntry returns null after the
                    // last one.
                    while (true) {
                        ZipEntry entry = zipStream.getNextEntry();
                        if (entry == null) {
                            break;
                        }


                        // Each entry is read fully into memory before anything is written; read
                        // returns -1 at the end of the current entry, not the end of the archive.
                        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                        byte[] bytes = new byte[1024];
                        int read = 0;

                        while ((read = zipStream.read(bytes)) != -1) {
                            byteStream.write(bytes, 0, read);
                        }

                        String fileName = entry.getName();
                        byte[] buffer = byteStream.toByteArray();

                        // The path is checked before any write. A rejected entry throws
                        // IOException, which the inner catch reports before the method returns
                        // false; files from earlier entries stay on disk.
                        File target = resolveZipEntry(extractDirPath, fileName);
                        // Directory entries only create the directory and write no file.
                        if (entry.isDirectory()) {
                            target.mkdirs();
                            continue;
                        }
                        // Parent directories are created here as well, because a file entry can
                        // appear without, or before, the directory entry for its folder.
                        File parent = target.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        // FileOutputStream replaces any existing file with the same name.
                        writer = new FileOutputStream(target);
                        writer.write(buffer);
                        writer.close();
                    }
                    // true is returned only after every entry has been written without an
                    // exception.
                    return true;
                } catch (Exception e) {
                    String errorMsg = "Http:getAndExtractZip: Host " + urlStr + " Exception " + e.getMessage();
                    crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), errorMsg));
                    crashlytics.recordException(WBException.create(e, errorMsg, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));
                    e.printStackTrace();
                } finally {
                    // Closing zipStream also closes the response's byte stream. If one of these
                    // closes throws, the outer catch turns even a completed extraction into false.
                    if (writer != null) {
                        writer.close();
                    }
                    if (zipStream != null) {
                        zipStream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the target File for an entry and throws IOException unless its canonical path lies
     * inside the extraction directory. Canonical paths resolve "." and ".." segments and symbolic
     * links. For example, with extractDirPath "/data/x", entry "sub/a.txt" resolves to
     * "/data/x/sub/a.txt" and is accepted, while "../y.txt" resolves to "/data/y.txt" and is
     * rejected.
     */
    private static File resolveZipEntry(String extractDirPath, String fileName) throws IOException {
        String dirPath = new File(extractDirPath + "/").getCanonicalPath();
        File target = new File(extractDirPath + "/" + fileName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/x2/f" from matching the prefix of
        // "/data/x".
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        if (!targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + fileName);
        }
        return target;
    }

    /**
     * Uses the shared defaultErrorHandler, so a caller can read any failure afterwards through
     * getLastError.
     */
    public static String getAsString(String urlStr) throws Exception {
        return getAsStringWithHandler(urlStr, defaultErrorHandler);
    }

    /**
     * Performs a GET and returns the body text. It returns "" when offline, the literal text "ERR
     * - URL is null" for a null URL, null for a malformed URL, and otherwise the body that was
     * read, which is "" when reading failed. Each failure also calls handler.setError with a
     * numeric code as chosen below.
     */
    public static String getAsStringWithListener(String urlStr, long timeout, HttpListener listener, ErrorHandler handler) {

        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d("Http URL: " + urlStr);

            if(BuildConfig.DEBUG) {
                FileLog.log("Http URL: " ,urlStr);
            }

            LogImpl.getLog().d("Http.getAsStringOKHTTP: " + urlStr);
        }
        // This check runs before the null-handler fallback, so an offline call with a null handler
        // records nothing, not even in defaultErrorHandler.
        if (!WBConnectivityManager.isConnected(DataManager.getInstance().getContext())) {
            if (handler != null)
                handler.setError(urlStr, "Network is not available", 1);
            return "";
        }
        ResponseBody body = null;
        String xml = "";

        long start = System.currentTimeMillis();
        Response response = null;

        // From here on the handler is never null, so the later null checks always pass.
        if (handler == null)
            handler = defaultErrorHandler;
        if (urlStr == null) {
            if (handler != null)
                handler.setError(urlStr, "ERR - URL is null", 3);

            return "ERR - URL is null";
        }

        urlStr = encodeSpaces(urlStr);
        URL url = null;
        // The URL is parsed only to check its form. A MalformedURLException reports code 3 and the
        // method returns null.
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            handler.setError(urlStr, "ERR - URL is malformed",
                    3);
            e.printStackTrace();
        }
        if (url == null)
            return null;
        // This fixed mobile-browser User-Agent is sent with every GET made by this method.
        String userAgent = "Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";

        Request request = new Request.Builder()
                .url(urlStr)
                .header("User-Agent", userAgent)
                .build();

        try {
            response = getClient()
                    .newCall(request)
                    .execute();

            // The body is read before the status is checked, so an error page's text reaches the
            // handler and is also returned.
            body = response.body();
            if (body != null) {
                xml = body.string();
            }

            // A non-2xx status reports code 6 with the response body as the message, sends a
            // Crashlytics report that includes the status and elapsed time, and returns the body.
            if (!response.isSuccessful()) {
                String msg = String.format(Locale.US,
                        "Http.getAsStringOKHTTP: URL=%s STATUS=%d TIME=%dms SIZE=%d OUTPUT=%s",
                        urlStr, response.code(), (System.currentTimeMillis() - start), xml.length(), xml);

                if (LogImpl.getLog().isDebug())
                    LogImpl.getLog().d(msg);

                if (handler != null) {
                    handler.setError(urlStr, xml, 6);
                }
                crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), msg));
                crashlytics.recordException(WBException.create(new Exception(msg), msg, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));
                return xml;

            } else {

                // A 2xx response with an empty body is still returned as "", but it is reported to
                // Crashlytics and to the handler with code 1.
                if (TextUtils.isEmpty(xml)) {
                    String msgTmp = "getAsStringOKHTTP ERR reading from " + urlStr;
                    crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), msgTmp));
                    crashlytics.recordException(WBException.create(new Exception(msgTmp), msgTmp, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));
                    handler.setError(urlStr, msgTmp,
                            1);
                }
            }

        } catch (Error e) {
            // Catches Errors, for example OutOfMemoryError while reading a large body, and reports
            // them with code 4 instead of letting them propagate.
            String msg = "getAsStringOKHTTP ERR " + e.getMessage()
                    + " from host " + urlStr;
            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), msg));
            crashlytics.recordException(WBException.create(new Exception(msg), msg, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));

            if (handler != null)
                handler.setError(urlStr, msg, 4);

            e.printStackTrace();
        } catch (IOException e) {
            // Connection, timeout and read failures report code 1; xml stays at whatever was read,
            // which is "" when the read failed.
            String msg = "getAsStringOKHTTP IOException: " + e.getMessage()
                    + " from host " + urlStr;
            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_IO.ordinal(), msg));
            crashlytics.recordException(WBException.create(new Exception(msg), msg, WBException.ErrorCode.ERROR_CODE_HTTP_IO));

            if(handler != null)
                handler.setError( urlStr, msg, 1);

            e.printStackTrace();
        } catch (Exception e) {

            // Any other exception reports code 2 when its message contains "Permission denied" at
            // an index above 0, and code 3 otherwise, including when the message is null.
            String errorMsg = e.getMessage();
            String msg = "getAsStringOKHTTP EXC: " + errorMsg + " from host " + urlStr;
            e.printStackTrace();

            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), msg));
            crashlytics.recordException(WBException.create(new Exception(msg), msg, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));

            if (handler != null) {
                if (errorMsg != null) {
                    if (errorMsg.indexOf("Permission denied") > 0)
                        handler.setError(urlStr, msg, 2);
                    else
                        handler.setError(urlStr, msg, 3);
                } else
                    handler.setError(urlStr, msg, 3);
            }
        } finally {

            // Exceptions from close are swallowed so they cannot replace the value being returned.
            if (body != null) {
                try {
                    body.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Logs the whole body; the auth variant below cuts it to 1000 characters.
        if (LogImpl.getLog().isDebug()) {

            LogImpl.getLog().d(String.format(Locale.US , "Http.getAsStringOKHTTP: TIME=%dms SIZE=%d OUTPUT=%s", (System.currentTimeMillis() - start), xml.length(), xml));
        }

        return xml;
    }

    /**
     * Uses a fixed timeout of 20000 and no listener; a null handler falls back to
     * defaultErrorHandler inside getAsStringWithListener.
     */
    public static String getAsStringWithHandler(String urlStr, ErrorHandler handler) throws Exception {
        return getAsStringWithListener(urlStr, 20000, null, handler);
    }

    /**
     * Gets a string from a call that requires authentication; the access token
     * is sent as a Bearer Authorization header.
     */
    public static String getAsStringAuth(String urlStr, long timeout, String accessToken, ErrorHandler handler) throws IOException {
        // Performs the same GET flow as getAsStringWithListener but sends a Bearer Authorization
        // header, and this handler is never replaced by a default.
        if (LogImpl.getLog().isDebug()){
            LogImpl.getLog().d( "Http URL: " + urlStr);
            LogImpl.getLog().d( "getAsStringOKHTTPAuth: " + urlStr);
        }


        if (!WBConnectivityManager.isConnected(DataManager.getInstance().getContext())) {
            if (handler != null)
                handler.setError(urlStr, "Network is not available", 1);
            return "";
        }
        Response response = null;
        ResponseBody body = null;
        String xml = "";
        long start = System.currentTimeMillis();

        urlStr = encodeSpaces(urlStr);
        // Used only to check the URL's form. Unlike the non-auth GET, a MalformedURLException is
        // an IOException and propagates to the caller.
        URL url = new URL(urlStr);

        Request request = new Request.Builder()
                .url(urlStr)
                .header("Authorization", "Bearer " + accessToken)
                .build();
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d( "request: " + request.toString());

        try {
            response = getClient()
                    .newCall(request)
                    .execute();
            body = response.body();

            if (body != null)
                xml = body.string();

            // For a failed status with a handler, a 401 reports code 2 and returns the body at
            // once, without a Crashlytics report. Other statuses report code 6 and are sent to
            // Crashlytics. With a null handler, a 401 is also sent to Crashlytics.
            if(!response.isSuccessful()) {
                String msg = String
                        .format(Locale.US, "Http.getAsStringOKHTTPAuth: URL=%s STATUS=%d TIME=%dms SIZE=%d OUTPUT=%s", urlStr,
                                response.code(), System.currentTimeMillis() - start, xml.length(), xml);
                if (LogImpl.getLog().isDebug())
                    LogImpl.getLog().d(msg);
                if(handler != null) {
                    if(response.code() == 401) {
                        handler.setError(urlStr, xml, 2);
                        return xml;
                    }else{
                        handler.setError(urlStr, xml, 6);
                    }
                }

                crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), msg));
                crashlytics.recordException(WBException.create(new Exception(msg), msg, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));
                return xml;

            }else{

                // An empty 2xx body reports code 1 to the handler only; unlike the non-auth GET,
                // nothing is sent to Crashlytics.
                if (TextUtils.isEmpty(xml)) {
                    String msg = "ERR reading from " + urlStr;
                    handler.setError(urlStr, msg, 1);
                }
            }
        } catch (Error e) {
            String msg = "getAsStringOKHTTPAuth ERR " + e.getMessage()
                    + " from host " + urlStr;

            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), msg));
            crashlytics.recordException(WBException.create(new Exception(msg), msg, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));

            // The Error, IOException and other-exception branches use the same codes 4, 1, and 2
            // or 3 as getAsStringWithListener.
            if (handler != null)
                handler.setError(urlStr, msg, 4);

            e.printStackTrace();
        } catch (IOException e) {
            String msg = "getAsStringOKHTTPAuth IOException: " + e.getMessage()
                    + " from host " + urlStr;

            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_IO.ordinal(), msg));
            crashlytics.recordException(WBException.create(new Exception(msg), msg, WBException.ErrorCode.ERROR_CODE_HTTP_IO));

            if(handler != null)
                handler.setError( urlStr, msg, 1);

            e.printStackTrace();
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            String msg = "getAsStringOKHTTPAuth EXC: " + errorMsg + " from host " + urlStr;
            e.printStackTrace();

            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), msg));
            crashlytics.recordException(WBException.create(new Exception(msg), msg, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));

            if (handler != null) {
                if (errorMsg != null) {
                    if (errorMsg.indexOf("Permission denied") > 0)
                        handler.setError(urlStr, msg, 2);
                    else
                        handler.setError(urlStr, msg, 3);
                } else
                    handler.setError(urlStr, msg, 3);
            }

        } finally {

            if (body != null) {
                try {
                    body.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        if (LogImpl.getLog().isDebug()) {
            // Logs at most the first 1000 characters; for example a 2500-character body logs
            // SIZE=2500 followed by its first 1000 characters.
            int displaySize = xml.length() <= 1000 ? xml.length() : 1000;
            String out = xml.substring(0, displaySize);
            LogImpl.getLog().d(String.format(Locale.US, "Http.getAsStringOKHTTPAuth: TIME=%dms SIZE=%d OUTPUT=%s", (System.currentTimeMillis() - start), xml.length(), out));

        }

        return xml;


    }

    /**
     * Serializes a WBHttpError holding the URL, code and message, plus the current connection type
     * and status, into JSON with Gson. Callers pass either a real HTTP status or a
     * WBException.ErrorCode ordinal as code. If building the JSON fails, the exception message is
     * logged and "" is returned.
     */
    public static String toErrorJson(String url, int code, String msg){
        String result = "";
        try {
            Gson gson = new Gson();

            WBHttpError httpError = new WBHttpError(url,code,msg);
            httpError.setConnectionType(WBConnectivityManager.getConnectionType(DataManager.getInstance().getContext()));
            httpError.setConnectionStatus(WBConnectivityManager.getConnectionStatus());

            result = gson.toJson(httpError);
        }catch (Exception ex){
            crashlytics.log(ex.getMessage());
        }
        return result;
    }

    /**
     * Loads the image synchronously through the ImageLoader singleton and blocks the calling
     * thread until it finishes; the result may be null, as the annotation states.
     */
    @Nullable
    public static Bitmap loadBitmap(@NonNull String src) {
        return  ImageLoader.getInstance().loadImageSync(src);
    }

    /**
     * Returns the message most recently stored in defaultErrorHandler by any caller. It is null
     * before any error has been recorded and after clearError.
     */
    public static String getLastError() {
        return defaultErrorHandler.message;
    }

    /**
     * The client is built lazily on the first call, with HTTPRequestInterceptor, the interceptors
     * from OkHttpInterceptorManager and a 20 s read timeout. shutdown sets it back to null, so
     * the next call builds a new one.
     */
    public static OkHttpClient getClient() {
        // The null check is made outside the lock, so after the first build, calls return the
        // existing client without synchronizing.
        if(client == null){
            synchronized (lock) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Added before configure runs, so HTTPRequestInterceptor comes first among the
                // application interceptors; OkHttp runs them in the order they were added.
                builder.addInterceptor(new HTTPRequestInterceptor());
                // The builder returned by configure is the one given the 20 s read timeout and
                // built.
                client = OkHttpInterceptorManager.getInstance().configure(builder)
                        .readTimeout(20000, TimeUnit.MILLISECONDS)
                        .build();
            }
        }
        return client;
    }

    /**
     * Built the same way as client, except that WBAuthInterceptor is added as a network
     * interceptor and the OkHttpInterceptorManager configuration is not applied. OkHttp runs
     * network interceptors once per network request, including each redirect.
     */
    public static OkHttpClient getAuthClient() {
        if(authClient == null){
            synchronized (lock) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(new HTTPRequestInterceptor());
                builder.addNetworkInterceptor(new WBAuthInterceptor())
                        .readTimeout(20000, TimeUnit.MILLISECONDS);

                authClient = builder.build();
            }
        }

        return authClient;
    }

    /**
     * Posts data and returns the response body, including the error body on a non-2xx status. It
     * returns "" when offline, when data is null, or on IOException, and never throws IOException.
     */
    public static String postData(String urlStr, String data, String contentType) {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d( "Http.postDataOKHTTP" + "  URL: " + urlStr + " Data: " + data);
        }

        if (!WBConnectivityManager.isConnected(DataManager.getInstance().getContext())) {
            return "";
        }

        long start = System.currentTimeMillis();
        if(contentType == null) {
            contentType = "application/json; charset=utf-8";
        }
        // Only this null check on data happens before any use of data. Later messages call
        // data.length(), which relies on it.
        if(data == null ) return "";
        RequestBody body = RequestBody.create(MediaType.parse(contentType), data);

        Request request = new Request.Builder()
                .url(urlStr)
                .post(body)
                .build();

        ResponseBody responseBody = null;
        String result = "";
        int statusCode = 0;
        // Host is used only in log and report text; it stays "" when the URL cannot be parsed.
        String Host = "";
        try {
            URL url = new URL(urlStr);
            Host = url.getHost();
        }catch (MalformedURLException e){
            e.printStackTrace();
        }

        try{
            // A new client is built for every call, so it uses only HTTPRequestInterceptor and a
            // 20 s read timeout. It shares neither the cached client's connection pool nor the
            // OkHttpInterceptorManager settings.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new HTTPRequestInterceptor());
            Response response = builder.readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(request)
                    .execute();
            responseBody = response.body();
            statusCode = response.code();

            // The body is read before the status check, so a failure report can include the
            // server's error text.
            if (responseBody != null) {
                result = responseBody.string();
            }

            if(!response.isSuccessful()) {
                if (LogImpl.getLog().isDebug()){
                LogImpl.getLog().d("Http.postDataOKHTTP: Url " + Host + " DataSize:" + data.length() + " STATUS=" + statusCode
                        + " TIME=" + (System.currentTimeMillis() - start)
                        + " BODY=" + result);}
               String msg = " DataSize: " + data.length() + " STATUS= " + statusCode
                       + " TIME=" + (System.currentTimeMillis() - start)
                       + " BODY= " + result;

                // Here the real HTTP status goes to toErrorJson, while the recorded exception is
                // tagged ERROR_CODE_POST_EVENTS.
                crashlytics.log(toErrorJson(urlStr, statusCode, msg));
                crashlytics.recordException(WBException.create(new Exception("Http.postDataOKHTTP Failed: " + Host), msg,  WBException.ErrorCode.ERROR_CODE_POST_EVENTS));
            }
            if (responseBody != null) {
                responseBody.close();
            }
        }catch (IOException ex) {
            // The full stack trace is turned into text so it can be included in the Crashlytics
            // log message.
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            String exceptionStr = errors.toString();


            String msg = "Http.postDataOKHTTP: " + "DataSize:"+data.length()+"STATUS=" + statusCode
                    + " TIME=" + (System.currentTimeMillis() - start)
                    + " BODY=" + result + " /n " + exceptionStr;

            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_IO.ordinal(), msg));
            crashlytics.recordException(WBException.create(new Exception("Post " + Host + " Request Failed." ), msg, WBException.ErrorCode.ERROR_CODE_HTTP_IO));

        }finally {
            if (LogImpl.getLog().isDebug()){
            LogImpl.getLog().d("Http.postDataOKHTTP: STATUS=" + statusCode
                    + " TIME=" + (System.currentTimeMillis() - start)
                    + " BODY=" + result);}
        }
        return result;
    }

    /**
     * Posts with a Bearer header on a new per-call client. It returns the body for a 2xx status or
     * any non-401 failure, a fixed denial message for a 401, "" when offline, and null when the
     * call throws before the body is read. Despite the throws clause, every exception is caught
     * and reported, not rethrown.
     */
    public static String postDataOAuth(String urlStr, String data, String contentType, String accessToken) throws IOException {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d( "Http.postDataOKHTTPOAuth" + "  URL: " + urlStr + " Data: " + data);
        }

        Response response;

        if (!WBConnectivityManager.isConnected(DataManager.getInstance().getContext())) {
            return "";
        }

        // Starts as null rather than "", which is what makes a failure before the body is read
        // return null.
        String result = null;

        if(contentType == null) {
            contentType = "application/json; charset=utf-8";
        }

        RequestBody body = RequestBody.create(MediaType.parse(contentType), data );

        Request request = new Request.Builder()
                .url(urlStr)
                .header("Authorization", "Bearer " + accessToken)
                .post(body)
                .build();

        // Logs the RequestBody object's toString, not the data it carries.
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(request.body().toString());

        try{
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new HTTPRequestInterceptor());

            response = builder.readTimeout(20000, TimeUnit.MILLISECONDS)
                      .build()
                      .newCall(request)
                      .execute();
            ResponseBody responseBody = response.body();

            // The body is read and closed on every status, before the status is checked.
            if(responseBody != null) {
                result = responseBody.string();
                responseBody.close();
            }

            if(!response.isSuccessful()) {

                String errorMsg = " postDataOKHTTPOAuth Host " + urlStr + " Data " + data + " Status Code " + response.code()  ;
                crashlytics.log(toErrorJson(urlStr, response.code(), errorMsg));
                crashlytics.recordException(new Exception(errorMsg));

                // The server's own 401 body is replaced by fixed text, so callers can compare
                // against that text.
                if(response.code() == 401) {
                    // the log in finally reports this message as the response
                    result = "Authorization has been denied for this request";
                    return result;
                }
            }

        }catch (IOException ex) {
            String errorMsg = " postDataOKHTTPOAuth Host " + urlStr + " Data " + data + " Exception " + ex.getMessage()  ;
            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_IO.ordinal(), errorMsg));
            crashlytics.recordException(WBException.create(ex, errorMsg, WBException.ErrorCode.ERROR_CODE_HTTP_IO));

        }catch(Exception ex){
            String errorMsg = " postDataOKHTTPOAuth Host " + urlStr + " Data " + data + " Exception " + ex.getMessage()  ;
            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), errorMsg));
            crashlytics.recordException(WBException.create(ex, errorMsg, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));

        }finally {

            if (null != result && LogImpl.getLog().isDebug())
                LogImpl.getLog().d( "Http.postDataOKHTTPOAuth" + "  URL: " + urlStr + " Response : \n" + result);
        }
        return result;
    }

    /**
     * Same POST flow as postData, but an IOException is reported and then rethrown. A non-2xx
     * status still returns the error body without throwing, and null data or being offline returns
     * "".
     */
    public static String postDataThrowsException(String urlStr, String data, String contentType) throws IOException {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d( "Http.postDataOKHTTPThrowsException" + "  URL: " + urlStr + " Data: " + data);
        }

        if (!WBConnectivityManager.isConnected(DataManager.getInstance().getContext())) {
            return "";
        }

        long start = System.currentTimeMillis();
        if(contentType == null) {
            contentType = "application/json; charset=utf-8";
        }
        if(data == null ) return "";
        RequestBody body = RequestBody.create(MediaType.parse(contentType), data);

        Request request = new Request.Builder()
                .url(urlStr)
                .post(body)
                .build();

        ResponseBody responseBody = null;
        String result = "";
        int statusCode = 0;
        String Host = "";
        try {
            URL url = new URL(urlStr);
            Host = url.getHost();
        }catch (MalformedURLException e){
            e.printStackTrace();
        }

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new HTTPRequestInterceptor());
            Response response = builder.readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(request)
                    .execute();
            responseBody = response.body();
            statusCode = response.code();

            if (responseBody != null) {
                result = responseBody.string();
            }

            if (!response.isSuccessful()) {

                if (LogImpl.getLog().isDebug()) {
                    LogImpl.getLog().d("Http.postDataOKHTTPThrowsException: Url " + Host + " DataSize:" + data.length() + " STATUS=" + statusCode
                            + " TIME=" + (System.currentTimeMillis() - start)
                            + " BODY=" + result);
                }

                String msg = "Http.postDataOKHTTPThrowsException Failed: " + "DataSize: " + data.length() + " STATUS= " + statusCode
                        + " TIME=" + (System.currentTimeMillis() - start)
                        + " BODY= " + result;
                // For a failed status, the ERROR_CODE_HTTP_OPERATIONS ordinal is passed to
                // toErrorJson rather than the HTTP status, while the recorded exception is tagged
                // ERROR_CODE_POST_EVENTS.
                crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), msg));
                crashlytics.recordException(WBException.create(new Exception("Http.postDataOKHTTPThrowsException Failed: " + Host), msg, WBException.ErrorCode.ERROR_CODE_POST_EVENTS));
            }
            if (responseBody != null) {
                responseBody.close();
            }
        } catch (IOException ex) {
            // The STATUS field of this message holds the ERROR_CODE_HTTP_OPERATIONS ordinal, not
            // an HTTP status.
            String msg = "Http.postDataOKHTTPThrowsException Failed: " + "DataSize: " + data.length() + " STATUS= " + WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal()
                    + " TIME=" + (System.currentTimeMillis() - start)
                    + " BODY= " + result;;
            crashlytics.log(toErrorJson(urlStr, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), msg));
            crashlytics.recordException(WBException.create(new Exception("Http.postDataOKHTTPThrowsException Failed: " + Host), msg, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));

            throw(ex);
        }
        // This log is reached only when no IOException was thrown.
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d("Http.postDataOKHTTPThrowsException: STATUS=" + statusCode
                    + " TIME=" + (System.currentTimeMillis() - start)
                    + " BODY=" + result);
        }
        return result;
    }


    /**
     * Closes each client's cache, if it has one, and shuts down its dispatcher executor, which
     * runs calls already submitted but accepts no new ones. It then clears both fields so the next
     * getClient or getAuthClient call builds a new client. If closing a cache throws, the method
     * exits before the fields are cleared.
     */
    public static void shutdown() throws IOException {
        LogImpl.getLog().d( TAG + " shutdown ");
        if (client != null) {

            if(client.cache() != null) {
                Cache cache = client.cache();
                if (cache != null)
                    cache.close();
            }
            client.dispatcher().executorService().shutdown();
        }

        if (authClient != null) {
            Cache cache = authClient.cache();
            if (cache != null)
                cache.close();

            authClient.dispatcher().executorService().shutdown();
        }

        client = null;
        authClient = null;

    }

    /**
     * Keeps only the latest message; the url and code passed to setError are discarded.
     */
    public static class DefaultErrorHandler implements ErrorHandler {
        public String message;

        /**
         * Overwrites any earlier message without synchronization.
         */
        @Override
        public void setError(String url, String msg, int code) {
            message = msg;
        }

        /**
         * Sets message back to null, so getLastError then returns null.
         */
        @Override
        public void clearError() {
            message = null;
        }
    }



}
