/*
 * Fetches images over HTTP for the Fresco pipeline with an OkHttp client, adding per-request
 * headers when the image request is a ReactNetworkImageRequest. fetch stamps the fetch state's
 * submit time and reads its URI and image request. It turns any ReadableMap headers into a string
 * map through getHeaders, builds a no-store GET request, and hands it to the parent's
 * fetchWithRequest. Each library call on that path goes through a static wrapper that logs the
 * call and checks DexBridge.isSDKEnabled for the owning package, "okhttp3" or
 * "com.facebook.drawee". If the check passes, the wrapper brackets the real call with startMeasure
 * and stopMeasure on StartTimeStats.getInstance(); if it fails, the wrapper skips the call and
 * returns null or a DexBridge.generateEmptyObject result.
 */
package com.facebook.react.modules.fresco;

import android.net.Uri;
import android.os.SystemClock;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import okhttp3.CacheControl;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Extends the OkHttp network fetcher and overrides only fetch, so the parent's fetchWithRequest
 * still performs the actual call and the callback delivery.
 */
class ReactOkHttpNetworkFetcher extends OkHttpNetworkFetcher {

  private static final String TAG = "ReactOkHttpNetworkFetcher";

  /**
   * The same client is also handed to the parent constructor, so the request built in fetch runs
   * on this client.
   */
  private final OkHttpClient mOkHttpClient;
  /**
   * Taken from the client's dispatcher once, at construction, and not refreshed afterwards.
   */
  private final Executor mCancellationExecutor;

  /**
   * The executor is read from the inside out: first the dispatcher wrapper, then the
   * executorService wrapper. Both test the same "okhttp3" flag. When it is off, the dispatcher
   * wrapper returns null, and the executorService wrapper returns a generated empty
   * ExecutorService without touching that null.
   */
  public ReactOkHttpNetworkFetcher(OkHttpClient okHttpClient) {
    super(okHttpClient);
    mOkHttpClient = okHttpClient;
    mCancellationExecutor = safedk_Dispatcher_executorService_53dd2037bcc36e450b906e4cd12d9415(safedk_OkHttpClient_dispatcher_469017c71038dec7b718db60b81700b7(okHttpClient));
  }

  /**
   * Copies a ReadableMap into a plain map of strings, in the form Headers.of expects. A null input
   * gives null, which fetch treats as no headers. An empty ReadableMap gives an empty HashMap.
   */
  private Map<String, String> getHeaders(ReadableMap headers) {
    if (headers == null) {
      return null;
    }
    Map<String, String> result = new HashMap<>();
    // The key-set iterator yields each key once, so put never overwrites an entry. For example,
    // {"X-Token": "abc"} becomes a one-entry map.
    for (ReadableMapKeySetIterator it = headers.keySetIterator(); it.hasNextKey(); ) {
      String key = it.nextKey();
      // Each value is read with getString. Headers.of rejects null names and values, so every
      // header value must be a non-null string by the time fetch builds the request.
      result.put(key, headers.getString(key));
    }
    return result;
  }

  /**
   * Stamps the start time, collects the headers, builds the request and delegates. The request
   * always disables caching and uses GET, whatever headers the caller supplied.
   */
  @Override
  public void fetch(final OkHttpNetworkFetchState fetchState, final NetworkFetcher.Callback callback) {
    // Uses SystemClock.elapsedRealtime, a monotonic clock that counts from boot. It must be set
    // before the request is handed on, so it does not move with wall-clock changes.
    safedk_putField_J_submitTime_7b669a27aa835ad50d376dae6f038fc8(fetchState, SystemClock.elapsedRealtime());
    // The URI is read before the request is built, because its toString() becomes the request URL.
    final Uri uri = safedk_OkHttpNetworkFetcher$OkHttpNetworkFetchState_getUri_4c74bb0dc70481b259b60e8a7eef8b3d(fetchState);
    // Only a ReactNetworkImageRequest carries headers, so any other request type yields null here.
    // If the drawee flag is off, getContext returns null and the getImageRequest wrapper returns
    // null without dereferencing it. Because null instanceof is false, that path also yields null.
    Map headers =
        safedk_ProducerContext_getImageRequest_03e375eca293453c5bc61575c1d3e606(safedk_OkHttpNetworkFetcher$OkHttpNetworkFetchState_getContext_267a65df432ad4b421d3a9fa217c6fbf(fetchState)) instanceof ReactNetworkImageRequest
            ? getHeaders(((ReactNetworkImageRequest)safedk_ProducerContext_getImageRequest_bb7da340b23726fa098cc248dc96d7ca(safedk_OkHttpNetworkFetcher$OkHttpNetworkFetchState_getContext_267a65df432ad4b421d3a9fa217c6fbf(fetchState))).getHeaders())
            : null;
    // Replaces null with an empty map so Headers.of always receives a map. A request without
    // headers then builds with an empty Headers object.
    if (headers == null) {
      headers = Collections.emptyMap();
    }

    // Reading from the innermost call outward: create a Request.Builder, set a CacheControl built
    // with noStore, set the URL from uri.toString(), and set Headers.of(headers). It then switches
    // the method to GET and builds the request. Each builder wrapper returns the builder, so the
    // next wrapper receives it as its first argument.
    final Request request =
        safedk_Request$Builder_build_5022332062847c34cd7c7d26b73649ed(safedk_Request$Builder_get_807292e2b855829dc5c40e1539c407b9(safedk_Request$Builder_headers_d6106c4a888e0324411066f61e2c3acd(safedk_Request$Builder_url_13237a11c6e80eb9902ec4d499544835(safedk_Request$Builder_cacheControl_ce03c112573edfa4991463d94f45a4a2(safedk_Request$Builder_init_abf816e13d97595fc9a2d34c47d482f8(), safedk_CacheControl$Builder_build_7c677e6724abc51fd369786a661c1761(safedk_CacheControl$Builder_noStore_0c91ec76b54543f0b7c5381a1f49069b(safedk_CacheControl$Builder_init_ab7e33a7be242990ebd861323e22e125()))), uri.toString()), safedk_Headers_of_498d783077ceb2e7fa258287f5d0a8ea(headers))));
    // The parent sends the prebuilt request on the shared client and reports the response or
    // failure through callback.
    super.fetchWithRequest(fetchState, callback, request);
  }


    /**
     * Writes the public submitTime field directly, but only when the drawee flag is on. When the
     * flag is off, the assignment is skipped and the field keeps whatever value it had before.
     */
    public static void safedk_putField_J_submitTime_7b669a27aa835ad50d376dae6f038fc8(OkHttpNetworkFetchState okHttpNetworkFetchState, long submitTime) {
        Logger.d("Fresco|SafeDK: Field> Lcom/facebook/imagepipeline/backends/okhttp3/OkHttpNetworkFetcher$OkHttpNetworkFetchState;->submitTime:J");
        // The write happens between startMeasure and stopMeasure, so the measured span covers only
        // the field store.
        if (DexBridge.isSDKEnabled("com.facebook.drawee")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.facebook.drawee", "Lcom/facebook/imagepipeline/backends/okhttp3/OkHttpNetworkFetcher$OkHttpNetworkFetchState;->submitTime:J");
            okHttpNetworkFetchState.submitTime = submitTime;
            startTimeStats.stopMeasure("Lcom/facebook/imagepipeline/backends/okhttp3/OkHttpNetworkFetcher$OkHttpNetworkFetchState;->submitTime:J");
        }
    }

    /**
     * Builds the CacheControl passed to the request builder. It returns null when the "okhttp3"
     * flag is off.
     */
    public static CacheControl safedk_CacheControl$Builder_build_7c677e6724abc51fd369786a661c1761(CacheControl.Builder builder) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/CacheControl$Builder;->build()Lokhttp3/CacheControl;");
        // Every okhttp3 wrapper below follows this same pattern: log, test the flag, then measure
        // the call between start and stop.
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/CacheControl$Builder;->build()Lokhttp3/CacheControl;");
        CacheControl cacheControl = builder.build();
        startTimeStats.stopMeasure("Lokhttp3/CacheControl$Builder;->build()Lokhttp3/CacheControl;");
        return cacheControl;
    }

    /**
     * Creates the CacheControl.Builder that starts the cache chain in fetch, or returns null when
     * the flag is off.
     */
    public static CacheControl.Builder safedk_CacheControl$Builder_init_ab7e33a7be242990ebd861323e22e125() {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/CacheControl$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/CacheControl$Builder;-><init>()V");
        CacheControl.Builder builder = new CacheControl.Builder();
        startTimeStats.stopMeasure("Lokhttp3/CacheControl$Builder;-><init>()V");
        return builder;
    }

    /**
     * Sets the no-store directive and returns the builder so the chain can continue into build.
     */
    public static CacheControl.Builder safedk_CacheControl$Builder_noStore_0c91ec76b54543f0b7c5381a1f49069b(CacheControl.Builder builder) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/CacheControl$Builder;->noStore()Lokhttp3/CacheControl$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/CacheControl$Builder;->noStore()Lokhttp3/CacheControl$Builder;");
        CacheControl.Builder result = builder.noStore();
        startTimeStats.stopMeasure("Lokhttp3/CacheControl$Builder;->noStore()Lokhttp3/CacheControl$Builder;");
        return result;
    }

    /**
     * Used only by the constructor to obtain the cancellation executor.
     */
    public static ExecutorService safedk_Dispatcher_executorService_53dd2037bcc36e450b906e4cd12d9415(Dispatcher dispatcher) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Dispatcher;->executorService()Ljava/util/concurrent/ExecutorService;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            // Unlike most wrappers here, it returns a generated empty object rather than null,
            // typed by the ExecutorService descriptor string.
            return (ExecutorService) DexBridge.generateEmptyObject("Ljava/util/concurrent/ExecutorService;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/Dispatcher;->executorService()Ljava/util/concurrent/ExecutorService;");
        ExecutorService executorService = dispatcher.executorService();
        startTimeStats.stopMeasure("Lokhttp3/Dispatcher;->executorService()Ljava/util/concurrent/ExecutorService;");
        return executorService;
    }

    /**
     * Turns the header map into an OkHttp Headers object; the map's iteration order sets the order
     * of the headers.
     */
    public static Headers safedk_Headers_of_498d783077ceb2e7fa258287f5d0a8ea(Map map) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Headers;->of(Ljava/util/Map;)Lokhttp3/Headers;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/Headers;->of(Ljava/util/Map;)Lokhttp3/Headers;");
        Headers headers = Headers.of(map);
        startTimeStats.stopMeasure("Lokhttp3/Headers;->of(Ljava/util/Map;)Lokhttp3/Headers;");
        return headers;
    }

    /**
     * Returns the client's dispatcher, or null when the "okhttp3" flag is off.
     */
    public static Dispatcher safedk_OkHttpClient_dispatcher_469017c71038dec7b718db60b81700b7(OkHttpClient okHttpClient) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/OkHttpClient;->dispatcher()Lokhttp3/Dispatcher;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/OkHttpClient;->dispatcher()Lokhttp3/Dispatcher;");
        Dispatcher dispatcher = okHttpClient.dispatcher();
        startTimeStats.stopMeasure("Lokhttp3/OkHttpClient;->dispatcher()Lokhttp3/Dispatcher;");
        return dispatcher;
    }

    /**
     * fetch calls this twice per request, once for the instanceof test and once for the cast. Each
     * call is logged and measured separately.
     */
    public static ProducerContext safedk_OkHttpNetworkFetcher$OkHttpNetworkFetchState_getContext_267a65df432ad4b421d3a9fa217c6fbf(OkHttpNetworkFetchState okHttpNetworkFetchState) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/imagepipeline/backends/okhttp3/OkHttpNetworkFetcher$OkHttpNetworkFetchState;->getContext()Lcom/facebook/imagepipeline/producers/ProducerContext;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.facebook.drawee", "Lcom/facebook/imagepipeline/backends/okhttp3/OkHttpNetworkFetcher$OkHttpNetworkFetchState;->getContext()Lcom/facebook/imagepipeline/producers/ProducerContext;");
        ProducerContext context = okHttpNetworkFetchState.getContext();
        startTimeStats.stopMeasure("Lcom/facebook/imagepipeline/backends/okhttp3/OkHttpNetworkFetcher$OkHttpNetworkFetchState;->getContext()Lcom/facebook/imagepipeline/producers/ProducerContext;");
        return context;
    }

    /**
     * Reads the image URI that fetch turns into the request URL.
     */
    public static Uri safedk_OkHttpNetworkFetcher$OkHttpNetworkFetchState_getUri_4c74bb0dc70481b259b60e8a7eef8b3d(OkHttpNetworkFetchState okHttpNetworkFetchState) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/imagepipeline/backends/okhttp3/OkHttpNetworkFetcher$OkHttpNetworkFetchState;->getUri()Landroid/net/Uri;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            // Returns a generated empty Uri instead of null, so the later uri.toString() in fetch
            // is called on that object.
            return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.facebook.drawee", "Lcom/facebook/imagepipeline/backends/okhttp3/OkHttpNetworkFetcher$OkHttpNetworkFetchState;->getUri()Landroid/net/Uri;");
        Uri uri = okHttpNetworkFetchState.getUri();
        startTimeStats.stopMeasure("Lcom/facebook/imagepipeline/backends/okhttp3/OkHttpNetworkFetcher$OkHttpNetworkFetchState;->getUri()Landroid/net/Uri;");
        return uri;
    }

    /**
     * Used in fetch only for the instanceof test against ReactNetworkImageRequest.
     */
    public static ImageRequest safedk_ProducerContext_getImageRequest_03e375eca293453c5bc61575c1d3e606(ProducerContext producerContext) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/imagepipeline/producers/ProducerContext;->getImageRequest()Lcom/facebook/imagepipeline/request/ImageRequest;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.facebook.drawee", "Lcom/facebook/imagepipeline/producers/ProducerContext;->getImageRequest()Lcom/facebook/imagepipeline/request/ImageRequest;");
        ImageRequest imageRequest = producerContext.getImageRequest();
        startTimeStats.stopMeasure("Lcom/facebook/imagepipeline/producers/ProducerContext;->getImageRequest()Lcom/facebook/imagepipeline/request/ImageRequest;");
        return imageRequest;
    }

    /**
     * Same body as the wrapper above; fetch uses this one for the cast before reading getHeaders.
     */
    public static ImageRequest safedk_ProducerContext_getImageRequest_bb7da340b23726fa098cc248dc96d7ca(ProducerContext producerContext) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/imagepipeline/producers/ProducerContext;->getImageRequest()Lcom/facebook/imagepipeline/request/ImageRequest;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.facebook.drawee", "Lcom/facebook/imagepipeline/producers/ProducerContext;->getImageRequest()Lcom/facebook/imagepipeline/request/ImageRequest;");
        ImageRequest imageRequest = producerContext.getImageRequest();
        startTimeStats.stopMeasure("Lcom/facebook/imagepipeline/producers/ProducerContext;->getImageRequest()Lcom/facebook/imagepipeline/request/ImageRequest;");
        return imageRequest;
    }

    /**
     * Produces the final Request that fetch passes to fetchWithRequest.
     */
    public static Request safedk_Request$Builder_build_5022332062847c34cd7c7d26b73649ed(Request.Builder builder) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
        Request request = builder.build();
        startTimeStats.stopMeasure("Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
        return request;
    }

    /**
     * Attaches the no-store CacheControl to the builder.
     */
    public static Request.Builder safedk_Request$Builder_cacheControl_ce03c112573edfa4991463d94f45a4a2(Request.Builder builder, CacheControl cacheControl) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->cacheControl(Lokhttp3/CacheControl;)Lokhttp3/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/Request$Builder;->cacheControl(Lokhttp3/CacheControl;)Lokhttp3/Request$Builder;");
        Request.Builder result = builder.cacheControl(cacheControl);
        startTimeStats.stopMeasure("Lokhttp3/Request$Builder;->cacheControl(Lokhttp3/CacheControl;)Lokhttp3/Request$Builder;");
        return result;
    }

    /**
     * Sets the method to GET on the builder that the headers wrapper returned.
     */
    public static Request.Builder safedk_Request$Builder_get_807292e2b855829dc5c40e1539c407b9(Request.Builder builder) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->get()Lokhttp3/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/Request$Builder;->get()Lokhttp3/Request$Builder;");
        Request.Builder result = builder.get();
        startTimeStats.stopMeasure("Lokhttp3/Request$Builder;->get()Lokhttp3/Request$Builder;");
        return result;
    }

    /**
     * Applies the converted header set to the builder and returns it for the get step.
     */
    public static Request.Builder safedk_Request$Builder_headers_d6106c4a888e0324411066f61e2c3acd(Request.Builder builder, Headers headers) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->headers(Lokhttp3/Headers;)Lokhttp3/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/Request$Builder;->headers(Lokhttp3/Headers;)Lokhttp3/Request$Builder;");
        Request.Builder result = builder.headers(headers);
        startTimeStats.stopMeasure("Lokhttp3/Request$Builder;->headers(Lokhttp3/Headers;)Lokhttp3/Request$Builder;");
        return result;
    }

    /**
     * Starts the request chain with a new, empty Request.Builder.
     */
    public static Request.Builder safedk_Request$Builder_init_abf816e13d97595fc9a2d34c47d482f8() {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/Request$Builder;-><init>()V");
        Request.Builder builder = new Request.Builder();
        startTimeStats.stopMeasure("Lokhttp3/Request$Builder;-><init>()V");
        return builder;
    }

    /**
     * Sets the request URL from the string form of the fetch state's URI.
     */
    public static Request.Builder safedk_Request$Builder_url_13237a11c6e80eb9902ec4d499544835(Request.Builder builder, String url) {
        Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->url(Ljava/lang/String;)Lokhttp3/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("okhttp3", "Lokhttp3/Request$Builder;->url(Ljava/lang/String;)Lokhttp3/Request$Builder;");
        Request.Builder result = builder.url(url);
        startTimeStats.stopMeasure("Lokhttp3/Request$Builder;->url(Ljava/lang/String;)Lokhttp3/Request$Builder;");
        return result;
    }

}
