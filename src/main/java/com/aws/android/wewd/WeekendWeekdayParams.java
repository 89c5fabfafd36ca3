/*
 * Builds the Bundle of launch options the Weekend/Weekday React Native screen starts with, and
 * decides whether a newly built bundle differs enough from the current one to matter. buildParams
 * reads the current location, the cached content list, user preferences, config paths, ad
 * targeting and locale. It nests sub-bundles for localized strings, standard, auth, target and
 * unit parameters, and video player settings. Video ad settings are added only when ads are
 * enabled and the pre-roll preference is on; the ad tag is the configured video ad URL followed by
 * a query string of ad id, location, cached pollen level and ad parameters. A single shared
 * instance serves all callers.
 */
package com.aws.android.wewd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentListResponse;
import com.aws.android.app.rnDetail.RNDetailParamHelper;
import com.aws.android.app.rnNow.RNNowParamHelper;
import com.aws.android.lib.Constants;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.data.pollen.Pollen;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.RequestException;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.request.weather.PollenDataRequest;
import com.aws.android.synchronizedupdate.ConnectivityChangeReceiver;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeekendWeekdayParams {
    public static final String TAG = WeekendWeekdayParams.class.getSimpleName();

    private static final WeekendWeekdayParams INSTANCE = new WeekendWeekdayParams();

    private WeekendWeekdayParams() {
    }

    public static WeekendWeekdayParams getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the name of the first cached content-list entry for this location whose category is
     * WEWD, upper-cased in the default locale. With no cached list or no such entry, it falls back
     * to the weekend_weekday string.
     */
    private String getCardTitle(Context context, Location location) {

        Optional<ContentListResponse> optional =
                SPCacheManager.getInstance().getForLocation(location,
                        new ContentListResponse(), CacheManager.CONTENT_LIST);

        if (optional.isPresent()) {

            ContentListResponse response = optional.get();

            for (Content tempContent : response.result) {
                if (tempContent.category.equals("WEWD")) {
                    return tempContent.name.toUpperCase();
                }
            }
        }

        return context.getString(R.string.weekend_weekday);
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so SUNDAY or sunday becomes
     * Sunday. t must be non-empty, because substring(0, 1) throws on an empty string.
     */
    private String capitalize(String t) {
        StringBuilder temp = new StringBuilder();
        temp.append(t.substring(0, 1).toUpperCase());
        temp.append(t.substring(1).toLowerCase());
        return temp.toString();
    }

    private static void addVideoPlayerParams(Context context, Bundle params) {
        // Set the player stretching property based on the user's configuration
        params.putString("playerStretching", PreferencesManager.getInstance().getPlayerAspectRatio());

        // Ad config and ad break are added only when ads are on and isPreRolledForFeaturedVideoEnabled() is
        // true. Otherwise the video params hold only playerStretching.
        if (isAdEnabled(context)) {
            addAdConfigParams(context, params);
            addAdBreakParams(context, params);
        }
    }

    /**
     * Joins the collected map into a query string, so {vlat=1.5, vlon=2.5} gives
     * ?vlat=1.5&vlon=2.5 and an empty map gives an empty string. Pair order follows HashMap
     * iteration, so it is not fixed.
     */
    public static String getAdQueryString(Context context) {
        Map<String, String> params = new HashMap<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // A missing adid preference falls back to Constants.nullUuid; the entry is skipped only
        // when that value is null.
        String adIdValue = sp.getString("adid", Constants.nullUuid);
        if (adIdValue != null) {
            params.put("_RM_HTML_KEYWORDHO6_", adIdValue);
        }
        Location l = LocationManager.getInstance().getCurrentLocation();
        // Location is added under two key spellings with the same latitude and longitude strings.
        // With no current location, neither these keys nor the pollen value are added.
        if (l != null) {
            params.put("vlat", l.getCenterLatitudeAsString());
            params.put("vlon", l.getCenterLongitudeAsString());
            params.put("_RM_HTML_vlat_", l.getCenterLatitudeAsString());
            params.put("_RM_HTML_vlon_", l.getCenterLongitudeAsString());
            try {
                PollenDataRequest pdr = new PollenDataRequest(null, l);
                // HO1 is added only when checkCache succeeds and yields pollen data; a
                // RequestException just leaves it out.
                if (pdr.checkCache(DataManager.getInstance().getCache())) {
                    Pollen pe = pdr.getPollen();
                    if (pe != null) {
                        params.put("HO1", Double.toString(pe.getPollenLevelAsIndex()));
                    }
                }
            } catch (RequestException e) {
                // ignore exception
            }
        }
        // Entries from AdManager.getAdParameters replace any earlier entries with the same key.
        params.putAll(AdManager.getAdParameters(context, "", null, null));
        Joiner.MapJoiner joiner = Joiner.on("&").withKeyValueSeparator("=");
        return params.isEmpty() ? "" : "?" + joiner.join(params);
    }

    /**
     * Builds the adConfigParams sub-bundle: skip message and text come from string resources,
     * while skip offset in seconds, ad source and client code come from preferences.
     */
    private static void addAdConfigParams(Context context, Bundle params) {
        final PreferencesManager pm = PreferencesManager.getInstance();
        Bundle adConfigParams = new Bundle();

        adConfigParams.putString("skipMessage", context.getString(R.string.jwplayer_skip_ad_msg));
        adConfigParams.putString("skipText", context.getString(R.string.jwplayer_skip_ad_txt));
        adConfigParams.putInt("skipOffset", pm.getPreRollAdSkipOffsetSeconds());
        adConfigParams.putString("adSource", pm.getPreRollAdSource());
        adConfigParams.putInt("client", pm.getPreRollAdSourceCode());

        params.putBundle("adConfigParams", adConfigParams);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a key missing from both bundles counts as
     * unchanged, while a key missing from only one counts as a change.
     */
    private boolean hasUnitOrLocaleChanged(Bundle bundle1, Bundle bundle2) {
        String temperature = bundle1.getString("temperatureUnit");
        String wind = bundle1.getString("windUnit");
        String locale = bundle1.getString("locale");

        String temperatureNew = bundle2.getString("temperatureUnit");
        String windNew = bundle2.getString("windUnit");
        String localeNew = bundle2.getString("locale");

        return !TextUtils.equals(temperature, temperatureNew) ||
                !TextUtils.equals(wind, windNew) ||
                !TextUtils.equals(locale, localeNew);
    }

    /**
     * Day names map dow_1 to Sunday through dow_7 to Saturday, each passed through capitalize.
     */
    private Bundle getLocalizedUIStrings(Context context) {
        Bundle results = new Bundle();

        // General
        results.putString("weekendWeekdayOutlook", context.getString(R.string.weekend_weekday_outlook));
        results.putString("textHumidity", context.getString(R.string.humidity));
        results.putString("textWind", context.getString(R.string.wind));
        results.putString("textDewPoint", context.getString(R.string.dewpoint));
        results.putString("textPrecip", context.getString(R.string.precip));
        results.putString("textAdvertisement", context.getString(R.string.advertisement));

        // Days of week
        results.putString("sun", capitalize(context.getString(R.string.dow_1)));
        results.putString("mon", capitalize(context.getString(R.string.dow_2)));
        results.putString("tue", capitalize(context.getString(R.string.dow_3)));
        results.putString("wed", capitalize(context.getString(R.string.dow_4)));
        results.putString("thu", capitalize(context.getString(R.string.dow_5)));
        results.putString("fri", capitalize(context.getString(R.string.dow_6)));
        results.putString("sat", capitalize(context.getString(R.string.dow_7)));

        // Weekday / Weekend
        results.putString("weekdayOutlook", context.getString(R.string.weekday_outlook));
        results.putString("weekendOutlook", context.getString(R.string.weekend_outlook));

        return results;
    }

    /**
     * The ad break is scheduled before the video with offset pre. Its tag is the configured
     * NationalOutlookVideoAdUrl followed by the query string, for example URL?a=1&b=2, or the bare
     * URL when the query string is empty.
     */
    private static void addAdBreakParams(Context context, Bundle params) {
        Bundle adBreakParams = new Bundle();
        String adQueryString = getAdQueryString(context);
        String adTag = DataManager.getInstance().getConfig().get("NationalOutlookVideoAdUrl");

        adBreakParams.putString("offset", "pre");
        adBreakParams.putString("tag", adTag + adQueryString);

        params.putBundle("adBreakParams", adBreakParams);
    }

    /**
     * Both the general ad switch and the pre-roll-for-featured-video preference must be on.
     */
    private static boolean isAdEnabled(Context context) {
        return AdManager.areAdsEnabled(context) && PreferencesManager
                .getInstance()
                .isPreRolledForFeaturedVideoEnabled();
    }

    /**
     * With no current location, latitude, longitude, locationTitle and cardTitle are left out, and
     * hasParamsChanged then reads the missing coordinates as 0.
     */
    public Bundle buildParams(Context context) {
        Bundle params = new Bundle();
        Location location = LocationManager.getInstance().getCurrentLocation();

        if (location != null) {
            params.putDouble("latitude", location.getCenterLatitude());
            params.putDouble("longitude", location.getCenterLongitude());
            params.putString("locationTitle", location.getDisplayName());
            params.putString("cardTitle", getCardTitle(context, location));
        }

        params.putBoolean("isAdSupported", AdManager.areAdsEnabled(context));
        params.putBoolean("isDebugEnabled", LogImpl.getLog().isDebugEnabled());

        // Localized UI Strings
        params.putBundle("localizedUIStrings", getLocalizedUIStrings(context));

        // Paths
        params.putString("wewdAPIBaseUrl", Path.getBaseURL("WEWDUrl"));
        params.putString("wewdUrlPath", Path.getBaseURL("WEWDPath"));
        params.putString("storiesBaseUrl", Path.getBaseURL("BaseURLStories"));
        params.putString("wewdStoriesPath", Path.getBaseURL("WEWDNewsStoriesPath"));

        // Standard Parameters
        params.putBundle("stdParameters", RNNowParamHelper.getStdParameters(context));
        params.putBundle("authParameters", RNDetailParamHelper.getAuthParameters());
        params.putBundle("targetParameters", AdManager.getAdParameterBundle(context, null, null));
        params.putBundle("unitParameters", RNNowParamHelper.getUnitParameters(context));

        // Display Preferences
        params.putString("temperatureUnit", PreferencesManager
                .getInstance()
                .getTemperatureUnit());
        params.putString("windUnit", PreferencesManager
                .getInstance()
                .getWindUnit());
        // Turns Java's underscore locale form into a hyphenated tag, so en_US becomes en-US.
        params.putString("locale", Locale
                .getDefault()
                .toString()
                .replace("_", "-"));

        params.putString("category", "WEWD");

        // Network Information
        params.putString("networkType", ConnectivityChangeReceiver.connectivityType);

        // Build Video Player Params
        Bundle videoPlayerParams = new Bundle();
        addVideoPlayerParams(context, videoPlayerParams);
        params.putBundle("videoPlayerParams", videoPlayerParams);

        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(
                TAG + ": Params are: " + params);

        return params;
    }

    /**
     * Reports a change when latitude, longitude, temperature unit, wind unit or locale differ; for
     * example, the same coordinates with a different windUnit return true. Coordinates are
     * compared as boxed Doubles with equals, so they must match exactly, and a missing coordinate
     * reads as 0.
     */
    public boolean hasParamsChanged(Bundle newParams, Bundle currentParams) {
        Double latitude = newParams.getDouble("latitude", 0D);
        Double longitude = newParams.getDouble("longitude", 0D);
        Double latitudeNew = currentParams.getDouble("latitude", 0D);
        Double longitudeNew = currentParams.getDouble("longitude", 0D);

        return !latitude.equals(latitudeNew) ||
                !longitude.equals(longitudeNew) ||
                hasUnitOrLocaleChanged(newParams, currentParams);
    }
}
