package com.selrator.coreEngine.constants;

import android.content.Context;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.http.EngineUtils;

import java.util.Locale;

/**
 * Constants shared across the engine: log prefixes, the SDK version sent in headers, the fixed
 * locale for dates and numbers, timing values and the upload endpoints under the configured base
 * URL (InternalConfigData.arityBaseUrl, which the engine configuration may replace).
 */
public final class CoreConstants {
    public static final String LOG_PREFIX = "DEM_";
    public static final String logPrefix = LOG_PREFIX;
    public static final String TAG_PREFIX = "DEM_";
    public static final String tagPrefix = TAG_PREFIX;
    public static final String SDK_VERSION = EngineUtils.getVersionName();
    public static final String mobileSdkVersion = SDK_VERSION;
    public static final Locale defaultLocale = Locale.US;
    /** Window of the moving average over GPS trails. */
    public static final int arrayRangeSize = 3;
    public static boolean stationaryFilterDisabled = false;
    public static boolean skipConfigValidation = false;
    public static boolean debugMode = false;

    /** Source of a pending trip detection: activity recognition (A) or activity transition (T). */
    public enum DetectionSource { A, T }

    /** Outcome of a detection log session: valid, invalid, false or unprocessed trip. */
    public enum LogEntryType { tp_val, tp_inval, tp_false, tp_unprocessed }

    public static final class TimingConstants {
        /** Activity recognition sampling period, in milliseconds. */
        public static final long samplingPeriod = 10_000L;
        /** Activity updates closer together than this are ignored, in milliseconds. */
        public static final long minUpdateIntervalMs = 5_000L;

        private TimingConstants() {
        }
    }

    private CoreConstants() {
    }

    public static String getTripUploadUrl(Context context) {
        return InternalConfigManager.getInternalConfiguration(context).getArityBaseUrl() + "/data/trips";
    }

    public static String getCollisionUploadUrl(Context context) {
        return InternalConfigManager.getInternalConfiguration(context).getArityBaseUrl() + "/data/collisions";
    }
}
