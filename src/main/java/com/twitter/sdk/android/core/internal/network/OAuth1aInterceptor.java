/*
 * Signs each outgoing OkHttp request with an OAuth 1.0a Authorization header. intercept takes the
 * chain's request and rebuilds its URL with every query name and value percent-encoded. It then
 * builds the header from the session token, the auth config, the method, that re-encoded URL and,
 * for POST form bodies, the form fields, and sends the new request on through the chain. Every
 * okhttp3 call goes through a static wrapper that logs, checks DexBridge.isSDKEnabled("okhttp3")
 * and times the real call with StartTimeStats; when the check fails the wrapper skips the call and
 * returns null, 0 or a DexBridge-built empty string. The header is computed from the request whose
 * URL was already re-encoded, so the URL step must run first.
 */
package com.twitter.sdk.android.core.internal.network;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.internal.oauth.OAuth1aHeaders;

import io.fabric.sdk.android.services.network.UrlUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OAuth1aInterceptor implements Interceptor {
    /**
     * Passed unchanged to OAuth1aHeaders as the consumer side of each signature.
     */
    final TwitterAuthConfig authConfig;
    /**
     * Its token is read on every request rather than cached here, so a token replaced in the
     * session takes effect on the next call.
     */
    final Session<? extends TwitterAuthToken> session;

    public OAuth1aInterceptor(Session<? extends TwitterAuthToken> session, TwitterAuthConfig authConfig) {
        this.session = session;
        this.authConfig = authConfig;
    }

    // SafeDK-instrumented okhttp3 calls: each one logs, returns an empty value when okhttp3 is disabled,
    // and measures the time of the real call otherwise.

    public static String formBodyEncodedName(FormBody body, int i) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/FormBody;->encodedName(I)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            // With okhttp3 off, the name comes from DexBridge.generateEmptyObject for the String
            // type and encodedName is never called.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        // The measure is opened just before and closed just after the real call, so only the
        // library call itself is timed.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/FormBody;->encodedName(I)Ljava/lang/String;");
        String s = body.encodedName(i);
        instance.stopMeasure("Lokhttp3/FormBody;->encodedName(I)Ljava/lang/String;");
        return s;
    }

    public static int formBodySize(FormBody body) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/FormBody;->size()I");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            // A size of zero makes the loop in getFormParameters run no passes.
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/FormBody;->size()I");
        int size = body.size();
        instance.stopMeasure("Lokhttp3/FormBody;->size()I");
        return size;
    }

    public static String formBodyValue(FormBody body, int i) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/FormBody;->value(I)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/FormBody;->value(I)Ljava/lang/String;");
        // value(i) gives the decoded field value, while formBodyEncodedName gives the
        // still-encoded name.
        String s = body.value(i);
        instance.stopMeasure("Lokhttp3/FormBody;->value(I)Ljava/lang/String;");
        return s;
    }

    public static HttpUrl.Builder urlBuilderAddEncodedQueryParameter(HttpUrl.Builder builder, String name, String value) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl$Builder;->addEncodedQueryParameter(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/HttpUrl$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            // Returns null in place of the builder and adds no parameter when okhttp3 is off.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3",
                "Lokhttp3/HttpUrl$Builder;->addEncodedQueryParameter(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/HttpUrl$Builder;");
        HttpUrl.Builder result = builder.addEncodedQueryParameter(name, value);
        instance.stopMeasure("Lokhttp3/HttpUrl$Builder;->addEncodedQueryParameter(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/HttpUrl$Builder;");
        return result;
    }

    public static HttpUrl urlBuilderBuild(HttpUrl.Builder builder) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl$Builder;->build()Lokhttp3/HttpUrl;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/HttpUrl$Builder;->build()Lokhttp3/HttpUrl;");
        HttpUrl url = builder.build();
        instance.stopMeasure("Lokhttp3/HttpUrl$Builder;->build()Lokhttp3/HttpUrl;");
        return url;
    }

    public static HttpUrl.Builder urlBuilderQuery(HttpUrl.Builder builder, String query) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl$Builder;->query(Ljava/lang/String;)Lokhttp3/HttpUrl$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3",
                "Lokhttp3/HttpUrl$Builder;->query(Ljava/lang/String;)Lokhttp3/HttpUrl$Builder;");
        // A null query clears every existing query parameter; encodeQueryParameters relies on this
        // before re-adding them.
        HttpUrl.Builder result = builder.query(query);
        instance.stopMeasure("Lokhttp3/HttpUrl$Builder;->query(Ljava/lang/String;)Lokhttp3/HttpUrl$Builder;");
        return result;
    }

    public static HttpUrl.Builder urlNewBuilder(HttpUrl url) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl;->newBuilder()Lokhttp3/HttpUrl$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/HttpUrl;->newBuilder()Lokhttp3/HttpUrl$Builder;");
        // The new builder starts as a copy of the url's parts; the url itself is immutable and
        // stays unchanged.
        HttpUrl.Builder builder = url.newBuilder();
        instance.stopMeasure("Lokhttp3/HttpUrl;->newBuilder()Lokhttp3/HttpUrl$Builder;");
        return builder;
    }

    public static String urlQueryParameterName(HttpUrl url, int i) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl;->queryParameterName(I)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/HttpUrl;->queryParameterName(I)Ljava/lang/String;");
        // OkHttp returns the decoded name here, which is why encodeQueryParameters encodes it
        // again.
        String s = url.queryParameterName(i);
        instance.stopMeasure("Lokhttp3/HttpUrl;->queryParameterName(I)Ljava/lang/String;");
        return s;
    }

    public static String urlQueryParameterValue(HttpUrl url, int i) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl;->queryParameterValue(I)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/HttpUrl;->queryParameterValue(I)Ljava/lang/String;");
        String s = url.queryParameterValue(i);
        instance.stopMeasure("Lokhttp3/HttpUrl;->queryParameterValue(I)Ljava/lang/String;");
        return s;
    }

    public static int urlQuerySize(HttpUrl url) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl;->querySize()I");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/HttpUrl;->querySize()I");
        // Counts each name=value pair, repeated names included.
        int querySize = url.querySize();
        instance.stopMeasure("Lokhttp3/HttpUrl;->querySize()I");
        return querySize;
    }

    public static String urlToString(HttpUrl url) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl;->toString()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/HttpUrl;->toString()Ljava/lang/String;");
        // This string form of the URL is what the signature covers in getAuthorizationHeader.
        String s = url.toString();
        instance.stopMeasure("Lokhttp3/HttpUrl;->toString()Ljava/lang/String;");
        return s;
    }

    /**
     * Chain.proceed declares IOException but this wrapper declares nothing.
     */
    public static Response chainProceed(Interceptor.Chain chain, Request request) {
        try {
            Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Interceptor$Chain;->proceed(Lokhttp3/Request;)Lokhttp3/Response;");
            if (!DexBridge.isSDKEnabled("okhttp3")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("okhttp3",
                    "Lokhttp3/Interceptor$Chain;->proceed(Lokhttp3/Request;)Lokhttp3/Response;");
            Response response = chain.proceed(request);
            instance.stopMeasure("Lokhttp3/Interceptor$Chain;->proceed(Lokhttp3/Request;)Lokhttp3/Response;");
            return response;
        } catch (Throwable undeclared$) {
            // Any throwable, checked ones included, leaves unchanged through rethrow$, so
            // intercept's callers still see the original IOException.
            throw rethrow$(undeclared$);
        }
    }

    public static Request chainRequest(Interceptor.Chain chain) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Interceptor$Chain;->request()Lokhttp3/Request;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/Interceptor$Chain;->request()Lokhttp3/Request;");
        // Reads the request as it reached this interceptor, before any rewriting here.
        Request request = chain.request();
        instance.stopMeasure("Lokhttp3/Interceptor$Chain;->request()Lokhttp3/Request;");
        return request;
    }

    public static Request requestBuilderBuild(Request.Builder builder) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
        Request request = builder.build();
        instance.stopMeasure("Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
        return request;
    }

    public static Request.Builder requestBuilderHeader(Request.Builder builder, String name, String value) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3",
                "Lokhttp3/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/Request$Builder;");
        // header() replaces any header of the same name rather than adding a second one.
        Request.Builder result = builder.header(name, value);
        instance.stopMeasure("Lokhttp3/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/Request$Builder;");
        return result;
    }

    public static Request.Builder requestBuilderUrl(Request.Builder builder, HttpUrl url) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->url(Lokhttp3/HttpUrl;)Lokhttp3/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/Request$Builder;->url(Lokhttp3/HttpUrl;)Lokhttp3/Request$Builder;");
        Request.Builder result = builder.url(url);
        instance.stopMeasure("Lokhttp3/Request$Builder;->url(Lokhttp3/HttpUrl;)Lokhttp3/Request$Builder;");
        return result;
    }

    public static RequestBody requestBody(Request request) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request;->body()Lokhttp3/RequestBody;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/Request;->body()Lokhttp3/RequestBody;");
        RequestBody body = request.body();
        instance.stopMeasure("Lokhttp3/Request;->body()Lokhttp3/RequestBody;");
        return body;
    }

    public static String requestMethod(Request request) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request;->method()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            // With okhttp3 off the method is the generated empty string, which never equals "POST"
            // in getFormParameters.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/Request;->method()Ljava/lang/String;");
        String s = request.method();
        instance.stopMeasure("Lokhttp3/Request;->method()Ljava/lang/String;");
        return s;
    }

    public static Request.Builder requestNewBuilder(Request request) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request;->newBuilder()Lokhttp3/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/Request;->newBuilder()Lokhttp3/Request$Builder;");
        // The copy keeps method, headers and body, so only the parts changed in intercept differ.
        Request.Builder builder = request.newBuilder();
        instance.stopMeasure("Lokhttp3/Request;->newBuilder()Lokhttp3/Request$Builder;");
        return builder;
    }

    public static HttpUrl requestUrl(Request request) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request;->url()Lokhttp3/HttpUrl;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lokhttp3/Request;->url()Lokhttp3/HttpUrl;");
        HttpUrl url = request.url();
        instance.stopMeasure("Lokhttp3/Request;->url()Lokhttp3/HttpUrl;");
        return url;
    }

    /**
     * Builds a new OAuth1aHeaders on each call and passes null as its third argument. The method,
     * URL string and form fields all come from the request given, which in intercept is the one
     * with the re-encoded URL.
     */
    String getAuthorizationHeader(Request okRequest) throws IOException {
        OAuth1aHeaders oAuth1aHeaders = new OAuth1aHeaders();
        return oAuth1aHeaders.getAuthorizationHeader(this.authConfig, this.session.getAuthToken(), null, requestMethod(okRequest), urlToString(requestUrl(okRequest)), getFormParameters(okRequest));
    }

    /**
     * Clears the query, then re-adds each pair from the original url by index. Each decoded name
     * and value is percent-encoded with UrlUtils.percentEncode and added as already encoded, so
     * OkHttp does not encode it a second time. Walking indices 0 to querySize-1 keeps the original
     * order and any repeated names; for example, a URL with 2 parameters makes passes i = 0 and i
     * = 1.
     */
    HttpUrl encodeQueryParameters(HttpUrl url) {
        HttpUrl.Builder encodedUrl = urlBuilderQuery(urlNewBuilder(url), null);
        // The size is taken from the original url, because the builder's query was just cleared.
        int queryParamSize = urlQuerySize(url);
        for (int i = 0; i < queryParamSize; i++) {
            urlBuilderAddEncodedQueryParameter(encodedUrl, UrlUtils.percentEncode(urlQueryParameterName(url, i)), UrlUtils.percentEncode(urlQueryParameterValue(url, i)));
        }
        return urlBuilderBuild(encodedUrl);
    }

    /**
     * Fills the map only for a POST whose body is a FormBody; any other method or body type
     * returns an empty map. Keys are the encoded names and values the decoded values. A name that
     * repeats keeps only its last value, because HashMap.put replaces the earlier entry.
     */
    Map<String, String> getFormParameters(Request okRequest) throws IOException {
        Map<String, String> emptyParams = new HashMap();
        // Uppercasing with Locale.US makes "post" match as well and keeps the comparison stable
        // under locales with unusual case rules.
        if ("POST".equals(requestMethod(okRequest).toUpperCase(Locale.US))) {
            RequestBody requestBody = requestBody(okRequest);
            // instanceof is false for a null body, so a POST with no body adds no fields.
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                // formBodySize runs again on every pass, logging and timing each time.
                for (int i = 0; i < formBodySize(formBody); i++) {
                    emptyParams.put(formBodyEncodedName(formBody, i), formBodyValue(formBody, i));
                }
            }
        }
        return emptyParams;
    }

    /**
     * Runs two rebuilds in a fixed order, URL first and then header, and hands the result to the
     * next interceptor.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request interceptedRequest = chainRequest(chain);
        // First rebuild: same method, headers and body, with the URL replaced by its re-encoded
        // form.
        interceptedRequest = requestBuilderBuild(requestBuilderUrl(requestNewBuilder(interceptedRequest), encodeQueryParameters(requestUrl(interceptedRequest))));
        // Second rebuild: the header is computed from the request made on the previous line, so
        // the signature covers the encoded URL, not the incoming one.
        interceptedRequest = requestBuilderBuild(requestBuilderHeader(requestNewBuilder(interceptedRequest), "Authorization", getAuthorizationHeader(interceptedRequest)));
        return chainProceed(chain, interceptedRequest);
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Because of erasure the cast to T is not checked at run time, so the original throwable
        // is thrown as is; callers write throw rethrow$(...) so the compiler treats the call as
        // ending the method.
        throw (T) thrown;
    }
}
