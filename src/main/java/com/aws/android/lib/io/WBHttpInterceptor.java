/*
 * An OkHttp interceptor that passes each request on unchanged and reports failures to Firebase
 * Crashlytics and the app log. A response outside the 2xx range is described through
 * Http.toErrorJson with its URL, status code and body, recorded, and then returned as is. An
 * IOException or any other exception is described with an enum ordinal as its code plus the
 * exception message, recorded, and rethrown so callers still receive it.
 */
package com.aws.android.lib.io;

import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.exception.WBException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WBHttpInterceptor implements Interceptor {

    public static final String TAG = WBHttpInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Taken before proceeding so that the catch blocks can also report which URL failed.
        String url = chain.request().url().toString();
        try {
            Response response = chain.proceed(chain.request());
            if (!response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                // peekBody() reads a copy of the body, so callers of an unsuccessful response can
                // still read its body.
                String errorJson = Http.toErrorJson(url, response.code(), responseBody != null ?
                        response.peekBody(Long.MAX_VALUE).string() : "");
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log(errorJson);
                crashlytics.recordException(new Exception(errorJson));
                LogImpl.getLog().d(TAG + " intercept " + errorJson);
            }
            return response;
        } catch (IOException ioException) {
            LogImpl.getLog().d(TAG + " intercept " + ioException.getMessage());
            // The code here is the ordinal of ERROR_CODE_HTTP_IO, not an HTTP status, so
            // reordering that enum changes the reported codes.
            String errorJson = Http.toErrorJson(url, WBException.ErrorCode.ERROR_CODE_HTTP_IO.ordinal(), ioException.getMessage());
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(errorJson);
            crashlytics.recordException(ioException);
            LogImpl.getLog().d(TAG + " intercept Exception " + errorJson);
            // Rethrown unchanged; the interceptor only observes the failure and does not recover
            // from it.
            throw ioException;
        } catch (Exception exception) {
            LogImpl.getLog().d(TAG + " intercept " + exception.getMessage());
            // Other exceptions get the ERROR_CODE_HTTP_OPERATIONS ordinal so they can be told
            // apart from I/O failures in the reports.
            String errorJson = Http.toErrorJson(url, WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS.ordinal(), exception.getMessage());
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(errorJson);
            crashlytics.recordException(exception);
            LogImpl.getLog().d(TAG + " intercept Exception " + errorJson);
            throw exception;
        }
    }
}
