/*
 * Maps the simple name of a request, parser or URL class to how long its response is cached, in
 * milliseconds. A "cache_interval" value in the default shared preferences, stored in minutes,
 * overrides every per-class value. Otherwise a string switch picks one of the constants below, and
 * any unknown name gets the two-minute DEFAULT. getCacheDuration and getDuration are plain aliases
 * of getCacheInterval.
 */
package com.aws.android.lib.manager;

import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.aws.android.lib.device.AndroidContext;

import java.util.concurrent.TimeUnit;

public class CacheManager {
    /**
     * Every constant here is in milliseconds, e.g. DEFAULT is 2 × 60 000 = 120 000.
     */
    public static final long DEFAULT = TimeUnit.MINUTES.toMillis(2);
    /**
     * 45 s = 45 000 ms, the shortest interval in this class, used for both lightning-nearest
     * names.
     */
    public static final long LIGHTNING_NEAREST = TimeUnit.SECONDS.toMillis(45);
    public static final long CAMPAIGN_DATA = TimeUnit.MINUTES.toMillis(5);
    public static final long PULSE_NWS_ALERTS = TimeUnit.MINUTES.toMillis(2);
    /**
     * 15 minutes = 900 000 ms; STORIES uses the same length.
     */
    public static final long NOTIFICATIONS = TimeUnit.MINUTES.toMillis(15);
    public static final long PULSE_TEN_DAY_FORECAST = TimeUnit.MINUTES.toMillis(5);
    public static final long PULSE_LIVE = TimeUnit.MINUTES.toMillis(5);
    public static final long POLLEN_PULSE = TimeUnit.MINUTES.toMillis(5);
    public static final long NOW_CARDS = TimeUnit.MINUTES.toMillis(5);
    public static final long MAP_LAYER_DETAIL = TimeUnit.MINUTES.toMillis(5);
    public static final long BASE_URL_HISTORICAL = TimeUnit.MINUTES.toMillis(5);
    public static final long STORIES = TimeUnit.MINUTES.toMillis(15);
    public static final long PHOTO_ALBUM_FEATURED = TimeUnit.MINUTES.toMillis(5);
    public static final long PHOTO_ALBUM_RECENT = TimeUnit.MINUTES.toMillis(5);
    public static final long PHOTO_ALBUM_LOCAL = TimeUnit.MINUTES.toMillis(5);
    public static final long PULSE_WEATHER_CAMERA_LIST = TimeUnit.MINUTES.toMillis(5);
    public static final long PULSE_TRAFFIC_CAMERA_LIST = TimeUnit.MINUTES.toMillis(5);
    public static final long CMS_META_DATA = TimeUnit.MINUTES.toMillis(5);
    public static final long UV_PULSE = TimeUnit.MINUTES.toMillis(5);
    public static final long ALMANAC_PULSE = TimeUnit.MINUTES.toMillis(5);
    public static final long BASE_PRECIP = TimeUnit.MINUTES.toMillis(5);
    public static final long PULSE_FORECAST_HOURLY = TimeUnit.MINUTES.toMillis(5);
    public static final long MAP_LAYER_LIST = TimeUnit.MINUTES.toMillis(5);
    public static final long LEGEND_DATA = TimeUnit.MINUTES.toMillis(5);
    public static final long PATH_GET_AD_FREE_STATE = TimeUnit.MINUTES.toMillis(5);
    public static final long PATH_HISTORICAL_OBS = TimeUnit.MINUTES.toMillis(5);
    public static final long ALT_DEFAULT = TimeUnit.MINUTES.toMillis(5);
    /**
     * 20 minutes = 1 200 000 ms, returned for BaseAqiUrl.
     */
    public static final long BASE_AQI = TimeUnit.MINUTES.toMillis(20);
    public static final long ALT_TEN_MINUTES = TimeUnit.MINUTES.toMillis(10);
    /** The Now screen's content list, as the cards API that serves it ("PathGetNowCardsApi"). */
    public static final long CONTENT_LIST = NOW_CARDS;
    /**
     * An alias of NOW_CARDS, so changing NOW_CARDS changes CONTENT_LIST and this value too.
     */
    public static final long CONTENT_LIST_CACHE = NOW_CARDS;
    /**
     * Both this and TARGETING_PARAMETERS follow DEFAULT, 120 000 ms.
     */
    public static final long DEFAULT_CACHE_LIFETIME = DEFAULT;
    public static final long TARGETING_PARAMETERS = DEFAULT;
    /** How long the fetched legal documents (terms of use, privacy policy) are kept. */
    public static final long TOU_CACHE_DURATION = TimeUnit.HOURS.toMillis(24);

    /**
     * This method determines how long certain network calls will be cached for on disk.
     *
     * @param className name of the class to determine cache interval
     * @return cache interval in milliseconds
     */
    public static long getCacheInterval(@NonNull String className) {
        // -1 marks "no override". The stored value is in minutes, so 10 becomes 600 000 ms, and a
        // stored 0 is honoured and yields 0 ms.
        long cacheInterval = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getLong("cache_interval", -1);
        if (cacheInterval != -1) {
            return TimeUnit.MINUTES.toMillis(cacheInterval);
        }
        // A null key would make the switch throw NullPointerException, hence @NonNull. Matching is
        // exact and case-sensitive, so a renamed class quietly falls through to DEFAULT.
        switch (className) {
            case "LightningNearestURL":
            case "BaseLightningNearestURL":
                return LIGHTNING_NEAREST;
            case "CampaignDataRequestNormal":
                return CAMPAIGN_DATA;
            case "PulseNwsAlertsParser":
                return PULSE_NWS_ALERTS;
            case "PulseTenDayForecastParser":
                return PULSE_TEN_DAY_FORECAST;
            case "PathNotificationsApi":
                return NOTIFICATIONS;
            case "PulseLiveParser":
                return PULSE_LIVE;
            case "PathGetNowCardsApi":
                return NOW_CARDS;
            case "MapLayerDetailRequest":
            case "MapLayerDetailV3Request":
            // BaseContentUrl shares the five-minute map-layer-detail interval.
            case "BaseContentUrl":
                return MAP_LAYER_DETAIL;
            case "BaseURLHistorical":
                return BASE_URL_HISTORICAL;
            case "PathStories":
                return STORIES;
            case "PhotoAlbumLocalRequest":
                return PHOTO_ALBUM_LOCAL;
            case "PhotoAlbumFeaturedRequest":
                return PHOTO_ALBUM_FEATURED;
            case "PhotoAlbumRecentRequest":
                return PHOTO_ALBUM_RECENT;
            case "PulseWeatherCameraListParser":
                return PULSE_WEATHER_CAMERA_LIST;
            case "PulseTrafficCameraListParser":
                return PULSE_TRAFFIC_CAMERA_LIST;
            case "CmsMetaDataRequest":
                return CMS_META_DATA;
            case "UVPulseRequest":
                return UV_PULSE;
            case "AlmanacPulseRequest":
            case "BaseAlmanacPulseRequest":
                return ALMANAC_PULSE;
            case "BasePrecipUrl":
            case "DailyPrecip":
            case "MonthlyPrecip":
            case "YearlyPrecip":
                return BASE_PRECIP;
            case "PulseForecastHourlyParser":
                return PULSE_FORECAST_HOURLY;
            case "MapLayerListRequest":
                return MAP_LAYER_LIST;
            case "PathHistoricalObs":
            // PathDailyDataGriddedByLatLong shares the historical-observations interval.
            case "PathDailyDataGriddedByLatLong":
                return PATH_HISTORICAL_OBS;
            case "LegendDataRequest":
                return LEGEND_DATA;
            case "PathGetAdFreeState":
                return PATH_GET_AD_FREE_STATE;
            case "BaseAqiUrl":
                return BASE_AQI;
            case "PollenPulseRequest":
                return POLLEN_PULSE;
            // Any name not listed, including a misspelled one, gets DEFAULT, 2 minutes.
            default: {
                return DEFAULT;
            }
        }
    }

    /** The cache interval of a request or path key; see getCacheInterval. */
    public static long getCacheDuration(@NonNull String key) {
        // Gives the same result as getCacheInterval, including the preference override.
        return getCacheInterval(key);
    }

    /**
     * Another alias with identical behaviour, override included.
     */
    public static long getDuration(@NonNull String key) {
        return getCacheInterval(key);
    }
}
