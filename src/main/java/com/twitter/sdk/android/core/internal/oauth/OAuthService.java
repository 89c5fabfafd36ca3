/*
 * Builds the HTTP stack for OAuth requests. The constructor checks its inputs and assembles an
 * OkHttp client whose interceptor stamps each outgoing request with a User-Agent derived from the
 * core's version. It then wraps that client in a Retrofit instance using the API object's base URL
 * and a Gson converter. Each library call in that build goes through a static wrapper that logs
 * the call, checks whether the library is enabled, and times the call between startMeasure and
 * stopMeasure. Subclasses read the stored core, API, User-Agent and Retrofit instance through the
 * four protected accessors at the end.
 */
package com.twitter.sdk.android.core.internal.oauth;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.internal.TwitterApi;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All four fields are final and set once in the constructor, so one instance keeps a single client
 * configuration for its lifetime; subclasses reach them only through c, d, e and f.
 */
abstract class OAuthService {
    private final TwitterCore twitterCore;
    private final TwitterApi api;
    private final String userAgent;
    private final Retrofit retrofit;

    /**
     * Throws IllegalArgumentException for a null sslSocketFactory, but only after the User-Agent
     * is built, so a null core fails first with a NullPointerException from getVersion.
     */
    OAuthService(TwitterCore core, SSLSocketFactory sslSocketFactory, TwitterApi api) {
        this.twitterCore = core;
        this.api = api;
        // Computed once here; the interceptor reads it back through e() for every request instead
        // of rebuilding it.
        this.userAgent = TwitterApi.a("TwitterAndroidSDK", core.getVersion());

        // The check runs before any builder exists, so no client or Retrofit instance is created
        // for a null factory.
        if (sslSocketFactory == null) {
            throw new IllegalArgumentException("sslSocketFactory must not be null");
        }

        // Every request made through this client carries the SDK's User-Agent header
        final OkHttpClient client =
                buildOkHttpClient(addOkHttpInterceptor(setSslSocketFactory(newOkHttpClientBuilder(), sslSocketFactory), new Interceptor() {
                    // Registered through addInterceptor as an application interceptor, so it
                    // rewrites each call's request before OkHttp's own network handling runs.
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // The chain's request is copied into a new builder, given the SDK
                        // User-Agent and rebuilt; OkHttp requests are immutable, so a new Request
                        // has to be built rather than edited in place.
                        final Request request = buildRequest(setRequestHeader(newRequestBuilder(chainRequest(chain)), "User-Agent",
                                e()));
                        // The rewritten request goes to the rest of the chain, and its response
                        // becomes the call's result; a network IOException comes out of
                        // proceedChain as the same exception.
                        return proceedChain(chain, request);
                    }

// Like every wrapper below, it logs the call and returns null without touching OkHttp when the
// okhttp3 gate reports disabled. Otherwise it brackets the real call with startMeasure and
// stopMeasure under the same signature string.
public static Request.Builder newRequestBuilder(Request request)
    {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request;->newBuilder()Lokhttp3/Request$Builder;");
        if(!DexBridge.isSDKEnabled("okhttp3")) return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/Request;->newBuilder()Lokhttp3/Request$Builder;");
        Request.Builder returnRequest = request.newBuilder();
        StartTimeStats.getInstance().stopMeasure("Lokhttp3/Request;->newBuilder()Lokhttp3/Request$Builder;");
        return returnRequest;
    }

// OkHttp's header() replaces all existing values of that name, so a request arriving with a
// default User-Agent leaves with exactly one, the SDK value.
public static Request.Builder setRequestHeader(Request.Builder builder, String name, String value)
    {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/Request$Builder;");
        if(!DexBridge.isSDKEnabled("okhttp3")) return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/Request$Builder;");
        Request.Builder returnRequest = builder.header(name, value);
        StartTimeStats.getInstance().stopMeasure("Lokhttp3/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/Request$Builder;");
        return returnRequest;
    }

// Gives the request as the chain currently carries it, including changes made by interceptors that
// ran earlier.
public static Request chainRequest(Interceptor.Chain chain)
    {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Interceptor$Chain;->request()Lokhttp3/Request;");
        if(!DexBridge.isSDKEnabled("okhttp3")) return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/Interceptor$Chain;->request()Lokhttp3/Request;");
        Request returnRequest = chain.request();
        StartTimeStats.getInstance().stopMeasure("Lokhttp3/Interceptor$Chain;->request()Lokhttp3/Request;");
        return returnRequest;
    }

// Produces a fresh immutable Request; later edits to the builder do not reach it.
public static Request buildRequest(Request.Builder builder)
    {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
        if(!DexBridge.isSDKEnabled("okhttp3")) return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
        Request returnRequest = builder.build();
        StartTimeStats.getInstance().stopMeasure("Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
        return returnRequest;
    }

// Unlike the other wrappers, it has no throws clause, so it catches the IOException from proceed
// and passes it on through rethrowUnchecked.
public static Response proceedChain(Interceptor.Chain chain, Request request)
    {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Interceptor$Chain;->proceed(Lokhttp3/Request;)Lokhttp3/Response;");
        if(!DexBridge.isSDKEnabled("okhttp3")) return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/Interceptor$Chain;->proceed(Lokhttp3/Request;)Lokhttp3/Response;");
        Response returnResponse;
        try {
            returnResponse = chain.proceed(request);
        } catch (IOException e) {
            // The throw keyword only lets the compiler see that this path ends; rethrowUnchecked
            // throws itself and never returns a value.
            throw OAuthService.<RuntimeException>rethrowUnchecked(e);
        }
        StartTimeStats.getInstance().stopMeasure("Lokhttp3/Interceptor$Chain;->proceed(Lokhttp3/Request;)Lokhttp3/Response;");
        return returnResponse;
    }
}));
        // Reads inside out: new builder, base URL from the API object's a(), the client built
        // above, the Gson converter, then build. setBaseUrl must stay before buildRetrofit,
        // because Retrofit refuses to build without a base URL.
        retrofit = buildRetrofit(addConverterFactory(setClient(setBaseUrl(newRetrofitBuilder(), d().a()), client), createGsonConverterFactory()));
    }

/**
 * Starts from OkHttp's defaults; the constructor changes only the socket factory and the
 * interceptor list.
 */
public static OkHttpClient.Builder newOkHttpClientBuilder()
    {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/OkHttpClient$Builder;-><init>()V");
        if(!DexBridge.isSDKEnabled("okhttp3")) return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/OkHttpClient$Builder;-><init>()V");
        OkHttpClient.Builder returnOkHttpClientBuilder = new OkHttpClient.Builder();
        StartTimeStats.getInstance().stopMeasure("Lokhttp3/OkHttpClient$Builder;-><init>()V");
        return returnOkHttpClientBuilder;
    }

/**
 * addInterceptor appends to a list that runs in insertion order; the User-Agent interceptor is the
 * only one added here.
 */
public static OkHttpClient.Builder addOkHttpInterceptor(OkHttpClient.Builder builder, Interceptor interceptor)
    {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/OkHttpClient$Builder;->addInterceptor(Lokhttp3/Interceptor;)Lokhttp3/OkHttpClient$Builder;");
        if(!DexBridge.isSDKEnabled("okhttp3")) return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/OkHttpClient$Builder;->addInterceptor(Lokhttp3/Interceptor;)Lokhttp3/OkHttpClient$Builder;");
        OkHttpClient.Builder returnOkHttpClientBuilder = builder.addInterceptor(interceptor);
        StartTimeStats.getInstance().stopMeasure("Lokhttp3/OkHttpClient$Builder;->addInterceptor(Lokhttp3/Interceptor;)Lokhttp3/OkHttpClient$Builder;");
        return returnOkHttpClientBuilder;
    }

/**
 * Installs the caller's socket factory for the HTTPS connections this client opens.
 */
public static OkHttpClient.Builder setSslSocketFactory(OkHttpClient.Builder builder, SSLSocketFactory sslSocketFactory)
    {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/OkHttpClient$Builder;->sslSocketFactory(Ljavax/net/ssl/SSLSocketFactory;)Lokhttp3/OkHttpClient$Builder;");
        if(!DexBridge.isSDKEnabled("okhttp3")) return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/OkHttpClient$Builder;->sslSocketFactory(Ljavax/net/ssl/SSLSocketFactory;)Lokhttp3/OkHttpClient$Builder;");
        OkHttpClient.Builder returnOkHttpClientBuilder = builder.sslSocketFactory(sslSocketFactory);
        StartTimeStats.getInstance().stopMeasure("Lokhttp3/OkHttpClient$Builder;->sslSocketFactory(Ljavax/net/ssl/SSLSocketFactory;)Lokhttp3/OkHttpClient$Builder;");
        return returnOkHttpClientBuilder;
    }

/**
 * The client takes the builder's settings at this moment; later changes to the builder do not
 * affect it.
 */
public static OkHttpClient buildOkHttpClient(OkHttpClient.Builder builder)
    {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/OkHttpClient$Builder;->build()Lokhttp3/OkHttpClient;");
        if(!DexBridge.isSDKEnabled("okhttp3")) return null;
        StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/OkHttpClient$Builder;->build()Lokhttp3/OkHttpClient;");
        OkHttpClient returnOkHttpClient = builder.build();
        StartTimeStats.getInstance().stopMeasure("Lokhttp3/OkHttpClient$Builder;->build()Lokhttp3/OkHttpClient;");
        return returnOkHttpClient;
    }

/**
 * Gated on retrofit2 rather than okhttp3, so the two libraries are checked separately.
 */
public static Retrofit.Builder newRetrofitBuilder()
    {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit2/Retrofit$Builder;-><init>()V");
        if(!DexBridge.isSDKEnabled("retrofit2")) return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit2/Retrofit$Builder;-><init>()V");
        Retrofit.Builder returnBuilder = new Retrofit.Builder();
        StartTimeStats.getInstance().stopMeasure("Lretrofit2/Retrofit$Builder;-><init>()V");
        return returnBuilder;
    }

/**
 * Retrofit parses the string here and throws IllegalArgumentException if it is not an HTTP or
 * HTTPS URL.
 */
public static Retrofit.Builder setBaseUrl(Retrofit.Builder builder, String baseUrl)
    {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit2/Retrofit$Builder;->baseUrl(Ljava/lang/String;)Lretrofit2/Retrofit$Builder;");
        if(!DexBridge.isSDKEnabled("retrofit2")) return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit2/Retrofit$Builder;->baseUrl(Ljava/lang/String;)Lretrofit2/Retrofit$Builder;");
        Retrofit.Builder returnBuilder = builder.baseUrl(baseUrl);
        StartTimeStats.getInstance().stopMeasure("Lretrofit2/Retrofit$Builder;->baseUrl(Ljava/lang/String;)Lretrofit2/Retrofit$Builder;");
        return returnBuilder;
    }

/**
 * When the retrofit2 gate is off, it returns the object DexBridge.generateEmptyObject makes for
 * GsonConverterFactory instead of null.
 */
public static GsonConverterFactory createGsonConverterFactory()
    {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit2/converter/gson/GsonConverterFactory;->create()Lretrofit2/converter/gson/GsonConverterFactory;");
        if(!DexBridge.isSDKEnabled("retrofit2")) return (GsonConverterFactory) DexBridge.generateEmptyObject("Lretrofit2/converter/gson/GsonConverterFactory;");
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit2/converter/gson/GsonConverterFactory;->create()Lretrofit2/converter/gson/GsonConverterFactory;");
        GsonConverterFactory returnGsonConverterFactory = GsonConverterFactory.create();
        StartTimeStats.getInstance().stopMeasure("Lretrofit2/converter/gson/GsonConverterFactory;->create()Lretrofit2/converter/gson/GsonConverterFactory;");
        return returnGsonConverterFactory;
    }

/**
 * Gson is the only converter factory added, so it handles the bodies that Retrofit's built-in
 * converters do not.
 */
public static Retrofit.Builder addConverterFactory(Retrofit.Builder builder, Converter.Factory factory)
    {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit2/Retrofit$Builder;->addConverterFactory(Lretrofit2/Converter$Factory;)Lretrofit2/Retrofit$Builder;");
        if(!DexBridge.isSDKEnabled("retrofit2")) return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit2/Retrofit$Builder;->addConverterFactory(Lretrofit2/Converter$Factory;)Lretrofit2/Retrofit$Builder;");
        Retrofit.Builder returnBuilder = builder.addConverterFactory(factory);
        StartTimeStats.getInstance().stopMeasure("Lretrofit2/Retrofit$Builder;->addConverterFactory(Lretrofit2/Converter$Factory;)Lretrofit2/Retrofit$Builder;");
        return returnBuilder;
    }

/**
 * Ties Retrofit to the client above, so every call through this Retrofit instance passes the
 * User-Agent interceptor and the given socket factory.
 */
public static Retrofit.Builder setClient(Retrofit.Builder builder, OkHttpClient okHttpClient)
    {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit2/Retrofit$Builder;->client(Lokhttp3/OkHttpClient;)Lretrofit2/Retrofit$Builder;");
        if(!DexBridge.isSDKEnabled("retrofit2")) return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit2/Retrofit$Builder;->client(Lokhttp3/OkHttpClient;)Lretrofit2/Retrofit$Builder;");
        Retrofit.Builder returnBuilder = builder.client(okHttpClient);
        StartTimeStats.getInstance().stopMeasure("Lretrofit2/Retrofit$Builder;->client(Lokhttp3/OkHttpClient;)Lretrofit2/Retrofit$Builder;");
        return returnBuilder;
    }

/**
 * Retrofit's build() throws IllegalStateException when no base URL was set.
 */
public static Retrofit buildRetrofit(Retrofit.Builder builder)
    {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit2/Retrofit$Builder;->build()Lretrofit2/Retrofit;");
        if(!DexBridge.isSDKEnabled("retrofit2")) return null;
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit2/Retrofit$Builder;->build()Lretrofit2/Retrofit;");
        Retrofit returnRetrofit = builder.build();
        StartTimeStats.getInstance().stopMeasure("Lretrofit2/Retrofit$Builder;->build()Lretrofit2/Retrofit;");
        return returnRetrofit;
    }

    // Passes the given exception on to the caller as it is, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // Generic casts are erased, so this cast does no runtime check and the original Throwable
        // is thrown unchanged. The caller picks T as RuntimeException, so the compiler asks for no
        // throws declaration.
        throw (T) t;
    }

    /**
     * Returns the core passed to the constructor; it was already used there for the version in the
     * User-Agent.
     */
    protected TwitterCore c() {
        return twitterCore;
    }

    /**
     * The same object whose a() supplied the Retrofit base URL.
     */
    protected TwitterApi d() {
        return api;
    }

    /**
     * The same string the interceptor sets on every request, built from the SDK name and the
     * core's version.
     */
    protected String e() {
        return userAgent;
    }

    /**
     * Returns the instance built in the constructor, which is null if buildRetrofit found the
     * retrofit2 gate disabled.
     */
    protected Retrofit f() {
        return retrofit;
    }
}
