/*
 * Turns a value into a JSON request body: convert serializes it with the Jackson ObjectWriter
 * given to the constructor and wraps the bytes in an okhttp RequestBody of type "application/json;
 * charset=UTF-8". That media type is parsed once, in the static initializer, into MEDIA_TYPE, and
 * only when DexBridge reports retrofit2 enabled. Each library call passes through a static wrapper
 * that logs, checks whether its library is enabled and times the call with StartTimeStats.
 */
package retrofit2.converter.jackson;

import com.fasterxml.jackson.databind.ObjectWriter;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class JacksonRequestBodyConverter<T> implements Converter<T, RequestBody> {

  /**
   * Reused by every convert call; it carries the serialization settings applied to T.
   */
  private final ObjectWriter adapter;

  JacksonRequestBodyConverter(ObjectWriter adapter) {
    this.adapter = adapter;
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    // Serializes the whole value into memory before the body is built, so the body's length is the
    // array's length.
    byte[] bytes = safedk_ObjectWriter_writeValueAsBytes_3011b2dbccd8545736c211baa52eeaa0(adapter, value);
    // MEDIA_TYPE is whatever the static initializer left, which may be null.
    return safedk_RequestBody_create_bc9d6c65cf680c8d7caab3d8a91683fd(MEDIA_TYPE, bytes);
  }

  /**
   * Returns null instead of a body when okhttp3 is reported disabled.
   */
  public static RequestBody safedk_RequestBody_create_bc9d6c65cf680c8d7caab3d8a91683fd(MediaType mediaType, byte[] bytes) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/RequestBody;->create(Lokhttp3/MediaType;[B)Lokhttp3/RequestBody;");
    if (!DexBridge.isSDKEnabled("okhttp3")) return null;
    StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/RequestBody;->create(Lokhttp3/MediaType;[B)Lokhttp3/RequestBody;");
    RequestBody body = RequestBody.create(mediaType, bytes);
    StartTimeStats.getInstance().stopMeasure("Lokhttp3/RequestBody;->create(Lokhttp3/MediaType;[B)Lokhttp3/RequestBody;");
    return body;
  }

  /**
   * With Jackson disabled, it returns whatever DexBridge.generateEmptyObject builds for the
   * byte-array descriptor "[B". Serialization errors are rethrown unchanged through rethrow$.
   */
  public static byte[] safedk_ObjectWriter_writeValueAsBytes_3011b2dbccd8545736c211baa52eeaa0(ObjectWriter adapter, Object value) {
    try {
      Logger.d("FasterXMLJackson|SafeDK: Call> Lcom/fasterxml/jackson/databind/ObjectWriter;->writeValueAsBytes(Ljava/lang/Object;)[B");
      if (!DexBridge.isSDKEnabled("com.fasterxml.jackson")) return (byte[]) DexBridge.generateEmptyObject("[B");
      StartTimeStats.getInstance().startMeasure("com.fasterxml.jackson", "Lcom/fasterxml/jackson/databind/ObjectWriter;->writeValueAsBytes(Ljava/lang/Object;)[B");
      byte[] bytes = adapter.writeValueAsBytes(value);
      StartTimeStats.getInstance().stopMeasure("Lcom/fasterxml/jackson/databind/ObjectWriter;->writeValueAsBytes(Ljava/lang/Object;)[B");
      return bytes;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns null when okhttp3 is disabled; otherwise it returns okhttp's parse result for the
   * string.
   */
  public static MediaType safedk_MediaType_parse_d9cf9a65018b524001df33bd0882f854(String string) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/MediaType;->parse(Ljava/lang/String;)Lokhttp3/MediaType;");
    if (!DexBridge.isSDKEnabled("okhttp3")) return null;
    StartTimeStats.getInstance().startMeasure("okhttp3", "Lokhttp3/MediaType;->parse(Ljava/lang/String;)Lokhttp3/MediaType;");
    MediaType mediaType = MediaType.parse(string);
    StartTimeStats.getInstance().stopMeasure("Lokhttp3/MediaType;->parse(Ljava/lang/String;)Lokhttp3/MediaType;");
    return mediaType;
  }

  /**
   * Not final because it is assigned in a helper method rather than directly in the static block.
   */
  private static MediaType MEDIA_TYPE;

  /**
   * Called only from the static initializer below, so it runs at most once.
   */
  static void safedk_JacksonRequestBodyConverter_clinit_5c8ff3c9e7ac8dea3b0ab9073e08fce2() {
    MEDIA_TYPE = safedk_MediaType_parse_d9cf9a65018b524001df33bd0882f854("application/json; charset=UTF-8");
  }

  // MEDIA_TYPE stays null when the retrofit2 SDK is disabled.
  static {
    Logger.d("Retrofit|SafeDK: Execution> Lretrofit2/converter/jackson/JacksonRequestBodyConverter;-><clinit>()V");
    // The check runs once, at class load, and MEDIA_TYPE is assigned nowhere else, so a later
    // change in the enabled state does not set it.
    if (DexBridge.isSDKEnabled("retrofit2")) {
      StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit2/converter/jackson/JacksonRequestBodyConverter;-><clinit>()V");
      safedk_JacksonRequestBodyConverter_clinit_5c8ff3c9e7ac8dea3b0ab9073e08fce2();
      StartTimeStats.getInstance().stopMeasure("Lretrofit2/converter/jackson/JacksonRequestBodyConverter;-><clinit>()V");
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <E extends Throwable> RuntimeException rethrow$(Throwable thrown) throws E {
    // The unchecked, erased cast throws the original throwable unchanged; the return type exists
    // only so callers can write throw rethrow$(...).
    throw (E) thrown;
  }
}
