/*
 * Converts an OkHttp ResponseBody into a String or a boxed scalar (Short, Long, Integer, Float,
 * Double, Character, Byte or Boolean) for Retrofit. Each nested converter first reads the whole
 * body as text through its own copy of a static helper. That helper logs the call, checks whether
 * the okhttp3 SDK is enabled and times the read with StartTimeStats. The converter then parses the
 * text with the wrapper type's valueOf, except the String one, which returns the text as is. Each
 * converter's one shared INSTANCE is created in its static initializer only when the retrofit2 SDK
 * is enabled, and each helper rethrows failures unchanged through a local sneakyThrow.
 */
package retrofit2.converter.scalars;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Serves only as a holder for the nested converter classes; it keeps no state of its own.
 */
final class ScalarResponseBodyConverters {
    /**
     * Private so the holder is never instantiated; the converters are reached through their own
     * INSTANCE fields.
     */
    private ScalarResponseBodyConverters() {
    }

    /**
     * Parses the body text as a decimal short with Short.valueOf. For example "123" gives 123,
     * while "40000" exceeds 32767 and " 5" has a leading space, so both throw
     * NumberFormatException out of convert.
     */
    static final class ShortResponseBodyConverter implements Converter<ResponseBody, Short> {
        // Only assigned when the retrofit2 SDK is enabled; stays null otherwise.
        static ShortResponseBodyConverter INSTANCE = null;

        static {
            // Logs every time the class initializes, even when the retrofit2 SDK is disabled and
            // INSTANCE is left unset.
            Logger.d("Retrofit|SafeDK: Execution> Lretrofit2/converter/scalars/ScalarResponseBodyConverters$ShortResponseBodyConverter;-><clinit>()V");
            // Static initialization runs once per class loader, so this single check decides
            // INSTANCE for the life of the class; the SDK being enabled later does not create it.
            if (DexBridge.isSDKEnabled("retrofit2")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                // The same descriptor string goes to startMeasure and to stopMeasure, which pairs
                // the two calls into one measurement around the instance creation.
                instance.startMeasure("retrofit2",
                        "Lretrofit2/converter/scalars/ScalarResponseBodyConverters$ShortResponseBodyConverter;-><clinit>()V");
                safedk_ScalarResponseBodyConverters$ShortResponseBodyConverter_clinit_845ce917e47a710a96c6a9c79734c15c();
                instance.stopMeasure("Lretrofit2/converter/scalars/ScalarResponseBodyConverters$ShortResponseBodyConverter;-><clinit>()V");
            }
        }

        /**
         * Package-private, so only code in this package can create converters; the static
         * initializer's helper is the one caller shown.
         */
        ShortResponseBodyConverter() {
        }

        /**
         * Reads the entire body as a String with ResponseBody.string(), which buffers the whole
         * body in memory and closes it, so a body can be read this way only once. When the okhttp3
         * SDK is disabled, the body is left unread and the value from
         * DexBridge.generateEmptyObject for String is returned instead. convert then parses that
         * value like any other text.
         */
        public static String safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(ResponseBody body) {
            try {
                Logger.d("OkHttp|SafeDK: Call> Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("okhttp3")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("okhttp3", "Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                // The read sits between startMeasure and stopMeasure, so its duration is recorded
                // under the okhttp3 key.
                String s = body.string();
                instance.stopMeasure("Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                return s;
            } catch (Throwable throwable) {
                // Catching Throwable routes every failure through sneakyThrow as the same object,
                // including the IOException that string() can raise. Callers of convert therefore
                // still see the original exception type.
                throw sneakyThrow(throwable);
            }
        }

        /**
         * Called only from the static initializer, between the start and the stop of its
         * measurement.
         */
        static void safedk_ScalarResponseBodyConverters$ShortResponseBodyConverter_clinit_845ce917e47a710a96c6a9c79734c15c() {
            INSTANCE = new ShortResponseBodyConverter();
        }

        @Override
        public Short convert(ResponseBody value) throws IOException {
            // The integral parse accepts only an optional sign and decimal digits: "-12" gives
            // -12, but "1.0" throws NumberFormatException. That exception is unchecked, so the
            // declared IOException does not cover it.
            return Short.valueOf(safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(value));
        }

        // Rethrows any throwable, including checked ones, without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original throwable is thrown as is.
            // The RuntimeException return type only lets the call site be written as a throw
            // statement; the method never returns.
            throw (T) thrown;
        }
    }

    /**
     * Parses the body as a decimal long. "9223372036854775807" is the largest accepted value, and
     * one more throws NumberFormatException rather than wrapping around.
     */
    static final class LongResponseBodyConverter implements Converter<ResponseBody, Long> {
        /**
         * Set once by the static block below; while the retrofit2 SDK is disabled, reading it
         * yields null, not a converter.
         */
        static LongResponseBodyConverter INSTANCE = null;

        static {
            Logger.d("Retrofit|SafeDK: Execution> Lretrofit2/converter/scalars/ScalarResponseBodyConverters$LongResponseBodyConverter;-><clinit>()V");
            // The same gate as in the other converters: with retrofit2 disabled, neither the
            // measurement nor the instance creation runs.
            if (DexBridge.isSDKEnabled("retrofit2")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("retrofit2",
                        "Lretrofit2/converter/scalars/ScalarResponseBodyConverters$LongResponseBodyConverter;-><clinit>()V");
                safedk_ScalarResponseBodyConverters$LongResponseBodyConverter_clinit_33c21b8638ee154790d5ca78f15eaab5();
                instance.stopMeasure("Lretrofit2/converter/scalars/ScalarResponseBodyConverters$LongResponseBodyConverter;-><clinit>()V");
            }
        }

        LongResponseBodyConverter() {
        }

        /**
         * The same read-and-measure helper as the other converters; each class carries its own
         * copy, paired with its own sneakyThrow.
         */
        public static String safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(ResponseBody body) {
            try {
                Logger.d("OkHttp|SafeDK: Call> Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("okhttp3")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("okhttp3", "Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                String s = body.string();
                instance.stopMeasure("Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                return s;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        /**
         * Writes the shared field during class initialization, so the JVM makes the assigned
         * instance visible to every thread that later uses the class.
         */
        static void safedk_ScalarResponseBodyConverters$LongResponseBodyConverter_clinit_33c21b8638ee154790d5ca78f15eaab5() {
            INSTANCE = new LongResponseBodyConverter();
        }

        @Override
        public Long convert(ResponseBody value) throws IOException {
            // Long.valueOf rejects a type suffix: "10L" throws NumberFormatException, while "10"
            // gives 10.
            return Long.valueOf(safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(value));
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Always throws; the declared return value is never produced.
            throw (T) thrown;
        }
    }

    /**
     * Parses the body as a decimal int within -2147483648 to 2147483647. "2147483648" is one past
     * the top and throws NumberFormatException.
     */
    static final class IntegerResponseBodyConverter implements Converter<ResponseBody, Integer> {
        static IntegerResponseBodyConverter INSTANCE = null;

        static {
            Logger.d("Retrofit|SafeDK: Execution> Lretrofit2/converter/scalars/ScalarResponseBodyConverters$IntegerResponseBodyConverter;-><clinit>()V");
            // Class initialization here is triggered by first use of the class, such as the first
            // read of INSTANCE, not when the outer holder loads.
            if (DexBridge.isSDKEnabled("retrofit2")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("retrofit2",
                        "Lretrofit2/converter/scalars/ScalarResponseBodyConverters$IntegerResponseBodyConverter;-><clinit>()V");
                safedk_ScalarResponseBodyConverters$IntegerResponseBodyConverter_clinit_95d8101ab4bb02545cd2273b187b595d();
                instance.stopMeasure("Lretrofit2/converter/scalars/ScalarResponseBodyConverters$IntegerResponseBodyConverter;-><clinit>()V");
            }
        }

        IntegerResponseBodyConverter() {
        }

        /**
         * The text comes back exactly as the body holds it, so a trailing newline stays: "42\n"
         * reaches Integer.valueOf unchanged and fails to parse.
         */
        public static String safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(ResponseBody body) {
            try {
                Logger.d("OkHttp|SafeDK: Call> Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("okhttp3")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("okhttp3", "Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                String s = body.string();
                instance.stopMeasure("Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                return s;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        static void safedk_ScalarResponseBodyConverters$IntegerResponseBodyConverter_clinit_95d8101ab4bb02545cd2273b187b595d() {
            INSTANCE = new IntegerResponseBodyConverter();
        }

        @Override
        public Integer convert(ResponseBody value) throws IOException {
            // No trimming happens before parsing, unlike the floating-point converters, so
            // surrounding whitespace is an error here.
            return Integer.valueOf(safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(value));
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Parses with Float.valueOf, which, unlike the integral converters, trims surrounding
     * whitespace and accepts exponents and special words. For example " 1e3 " gives 1000.0 and
     * "NaN" gives NaN.
     */
    static final class FloatResponseBodyConverter implements Converter<ResponseBody, Float> {
        static FloatResponseBodyConverter INSTANCE = null;

        static {
            Logger.d("Retrofit|SafeDK: Execution> Lretrofit2/converter/scalars/ScalarResponseBodyConverters$FloatResponseBodyConverter;-><clinit>()V");
            if (DexBridge.isSDKEnabled("retrofit2")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("retrofit2",
                        "Lretrofit2/converter/scalars/ScalarResponseBodyConverters$FloatResponseBodyConverter;-><clinit>()V");
                safedk_ScalarResponseBodyConverters$FloatResponseBodyConverter_clinit_6e05186d7c5a87f49f93be7dbbde921d();
                instance.stopMeasure("Lretrofit2/converter/scalars/ScalarResponseBodyConverters$FloatResponseBodyConverter;-><clinit>()V");
            }
        }

        FloatResponseBodyConverter() {
        }

        /**
         * Any exception from the read reaches convert unwrapped, so a parse failure and a read
         * failure differ in type: NumberFormatException versus IOException.
         */
        public static String safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(ResponseBody body) {
            try {
                Logger.d("OkHttp|SafeDK: Call> Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("okhttp3")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("okhttp3", "Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                String s = body.string();
                instance.stopMeasure("Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                return s;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        static void safedk_ScalarResponseBodyConverters$FloatResponseBodyConverter_clinit_6e05186d7c5a87f49f93be7dbbde921d() {
            INSTANCE = new FloatResponseBodyConverter();
        }

        @Override
        public Float convert(ResponseBody value) throws IOException {
            // Values outside float range do not throw: "1e40" becomes Infinity. Extra digits are
            // rounded to the nearest float, so "0.1" gives the float closest to one tenth, not
            // exactly one tenth.
            return Float.valueOf(safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(value));
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Applies the same parsing rules as the float converter, at double precision. "1e40" stays
     * finite here, while "1e400" becomes Infinity.
     */
    static final class DoubleResponseBodyConverter implements Converter<ResponseBody, Double> {
        static DoubleResponseBodyConverter INSTANCE = null;

        static {
            Logger.d("Retrofit|SafeDK: Execution> Lretrofit2/converter/scalars/ScalarResponseBodyConverters$DoubleResponseBodyConverter;-><clinit>()V");
            if (DexBridge.isSDKEnabled("retrofit2")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("retrofit2",
                        "Lretrofit2/converter/scalars/ScalarResponseBodyConverters$DoubleResponseBodyConverter;-><clinit>()V");
                safedk_ScalarResponseBodyConverters$DoubleResponseBodyConverter_clinit_9c56f0d6ba419006cce128edb7d26d64();
                instance.stopMeasure("Lretrofit2/converter/scalars/ScalarResponseBodyConverters$DoubleResponseBodyConverter;-><clinit>()V");
            }
        }

        DoubleResponseBodyConverter() {
        }

        public static String safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(ResponseBody body) {
            try {
                Logger.d("OkHttp|SafeDK: Call> Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("okhttp3")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("okhttp3", "Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                String s = body.string();
                instance.stopMeasure("Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                return s;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        static void safedk_ScalarResponseBodyConverters$DoubleResponseBodyConverter_clinit_9c56f0d6ba419006cce128edb7d26d64() {
            INSTANCE = new DoubleResponseBodyConverter();
        }

        @Override
        public Double convert(ResponseBody value) throws IOException {
            // A trailing type letter is allowed by Double.valueOf, so "2.5d" and "2.5f" both give
            // 2.5.
            return Double.valueOf(safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(value));
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Returns the body only when it is exactly one UTF-16 char long. The length check in convert
     * turns any other length into an IOException rather than a parse exception.
     */
    static final class CharacterResponseBodyConverter implements Converter<ResponseBody, Character> {
        static CharacterResponseBodyConverter INSTANCE = null;

        static {
            Logger.d("Retrofit|SafeDK: Execution> Lretrofit2/converter/scalars/ScalarResponseBodyConverters$CharacterResponseBodyConverter;-><clinit>()V");
            if (DexBridge.isSDKEnabled("retrofit2")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("retrofit2",
                        "Lretrofit2/converter/scalars/ScalarResponseBodyConverters$CharacterResponseBodyConverter;-><clinit>()V");
                safedk_ScalarResponseBodyConverters$CharacterResponseBodyConverter_clinit_759a4f0f46ba51c27eabff6a71b250ee();
                instance.stopMeasure("Lretrofit2/converter/scalars/ScalarResponseBodyConverters$CharacterResponseBodyConverter;-><clinit>()V");
            }
        }

        CharacterResponseBodyConverter() {
        }

        /**
         * When the okhttp3 SDK is disabled, the length check below runs on the value generated in
         * place of the body text, not on the response.
         */
        public static String safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(ResponseBody body) {
            try {
                Logger.d("OkHttp|SafeDK: Call> Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("okhttp3")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("okhttp3", "Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                String s = body.string();
                instance.stopMeasure("Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                return s;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        static void safedk_ScalarResponseBodyConverters$CharacterResponseBodyConverter_clinit_759a4f0f46ba51c27eabff6a71b250ee() {
            INSTANCE = new CharacterResponseBodyConverter();
        }

        @Override
        public Character convert(ResponseBody value) throws IOException {
            String body = safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(value);
            // The length counts UTF-16 units. "ab" fails with "...but was 2", an empty body fails
            // with 0, and a character outside the Basic Multilingual Plane, stored as two units,
            // also fails with 2.
            if (body.length() != 1) {
                throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
            }
            // Reached only when the length is 1, so charAt(0) cannot go out of range.
            return Character.valueOf(body.charAt(0));
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Parses the body as a decimal byte in -128 to 127. "127" is accepted, while "128" or "200"
     * throws NumberFormatException rather than wrapping to a negative value.
     */
    static final class ByteResponseBodyConverter implements Converter<ResponseBody, Byte> {
        static ByteResponseBodyConverter INSTANCE = null;

        static {
            Logger.d("Retrofit|SafeDK: Execution> Lretrofit2/converter/scalars/ScalarResponseBodyConverters$ByteResponseBodyConverter;-><clinit>()V");
            if (DexBridge.isSDKEnabled("retrofit2")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("retrofit2",
                        "Lretrofit2/converter/scalars/ScalarResponseBodyConverters$ByteResponseBodyConverter;-><clinit>()V");
                safedk_ScalarResponseBodyConverters$ByteResponseBodyConverter_clinit_e79fabc427d65df12794cbc86ff34092();
                instance.stopMeasure("Lretrofit2/converter/scalars/ScalarResponseBodyConverters$ByteResponseBodyConverter;-><clinit>()V");
            }
        }

        ByteResponseBodyConverter() {
        }

        /**
         * Reads the whole body even though a valid byte needs at most four characters, such as
         * "-128".
         */
        public static String safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(ResponseBody body) {
            try {
                Logger.d("OkHttp|SafeDK: Call> Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("okhttp3")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("okhttp3", "Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                String s = body.string();
                instance.stopMeasure("Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                return s;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        static void safedk_ScalarResponseBodyConverters$ByteResponseBodyConverter_clinit_e79fabc427d65df12794cbc86ff34092() {
            INSTANCE = new ByteResponseBodyConverter();
        }

        @Override
        public Byte convert(ResponseBody value) throws IOException {
            // Byte.valueOf parses in radix 10, so "0x7F" fails instead of giving 127.
            return Byte.valueOf(safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(value));
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Never fails on content: Boolean.valueOf returns true only for "true" in any letter case,
     * such as "TRUE". It returns false for everything else, including "1", "yes" and " true" with
     * a leading space.
     */
    static final class BooleanResponseBodyConverter implements Converter<ResponseBody, Boolean> {
        static BooleanResponseBodyConverter INSTANCE = null;

        static {
            Logger.d("Retrofit|SafeDK: Execution> Lretrofit2/converter/scalars/ScalarResponseBodyConverters$BooleanResponseBodyConverter;-><clinit>()V");
            if (DexBridge.isSDKEnabled("retrofit2")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("retrofit2",
                        "Lretrofit2/converter/scalars/ScalarResponseBodyConverters$BooleanResponseBodyConverter;-><clinit>()V");
                safedk_ScalarResponseBodyConverters$BooleanResponseBodyConverter_clinit_76e980848fa5ecf2bc827e21de234f6f();
                instance.stopMeasure("Lretrofit2/converter/scalars/ScalarResponseBodyConverters$BooleanResponseBodyConverter;-><clinit>()V");
            }
        }

        BooleanResponseBodyConverter() {
        }

        public static String safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(ResponseBody body) {
            try {
                Logger.d("OkHttp|SafeDK: Call> Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("okhttp3")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("okhttp3", "Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                String s = body.string();
                instance.stopMeasure("Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                return s;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        static void safedk_ScalarResponseBodyConverters$BooleanResponseBodyConverter_clinit_76e980848fa5ecf2bc827e21de234f6f() {
            INSTANCE = new BooleanResponseBodyConverter();
        }

        @Override
        public Boolean convert(ResponseBody value) throws IOException {
            // A body like "true\n" with a trailing newline yields false, because no trimming
            // happens before the comparison.
            return Boolean.valueOf(safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(value));
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Returns the body text as read, with no parsing, so no content can make it fail; only the
     * read itself can throw.
     */
    static final class StringResponseBodyConverter implements Converter<ResponseBody, String> {
        static StringResponseBodyConverter INSTANCE = null;

        static {
            Logger.d("Retrofit|SafeDK: Execution> Lretrofit2/converter/scalars/ScalarResponseBodyConverters$StringResponseBodyConverter;-><clinit>()V");
            // As in the other converters, the measurement covers only creating the shared
            // instance, not any later conversion.
            if (DexBridge.isSDKEnabled("retrofit2")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("retrofit2",
                        "Lretrofit2/converter/scalars/ScalarResponseBodyConverters$StringResponseBodyConverter;-><clinit>()V");
                safedk_ScalarResponseBodyConverters$StringResponseBodyConverter_clinit_5aef5bd361547898ac13ec432faabe9f();
                instance.stopMeasure("Lretrofit2/converter/scalars/ScalarResponseBodyConverters$StringResponseBodyConverter;-><clinit>()V");
            }
        }

        StringResponseBodyConverter() {
        }

        /**
         * This is the only converter whose result is the helper's output itself, so whatever the
         * helper returns when okhttp3 is disabled reaches the caller directly.
         */
        public static String safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(ResponseBody body) {
            try {
                Logger.d("OkHttp|SafeDK: Call> Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("okhttp3")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("okhttp3", "Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                String s = body.string();
                instance.stopMeasure("Lokhttp3/ResponseBody;->string()Ljava/lang/String;");
                return s;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        static void safedk_ScalarResponseBodyConverters$StringResponseBodyConverter_clinit_5aef5bd361547898ac13ec432faabe9f() {
            INSTANCE = new StringResponseBodyConverter();
        }

        @Override
        public String convert(ResponseBody value) throws IOException {
            // Delegates entirely to the helper; the body is consumed and closed by the read, so
            // the caller cannot read it again.
            return safedk_ResponseBody_string_ba403d79e3a351d68d725a13da45b43b(value);
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Always throws; the return type exists only so that convert's helper can write throw
            // sneakyThrow(t).
            throw (T) thrown;
        }
    }
}
