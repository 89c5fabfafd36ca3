/*
 * Loads the ad configuration in two stages and hands each result to WeatherBugAdManager. execute
 * first parses the bundled raw JSON resource. It then either replays the JSON kept in
 * PreferencesManager, while the stored download time plus the download frequency is still ahead of
 * the clock, or downloads a signed response from the configured URL. A successful download stores
 * both the response JSON and the current elapsedRealtime, which the next isCacheValid check reads.
 * Each stage catches and logs its own failures, so a failed later stage leaves the earlier config
 * in place.
 */
package com.aws.android.ad;

import android.content.Context;
import android.os.SystemClock;

import com.aws.android.ad.config.AdConfig;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.network.WBConnectivityManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.security.utils.TextUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class AdConfigRequest extends Request {
    public static final String TAG = "AdConfigRequest";

    public static String getTag() {
        return TAG;
    }

    public AdConfigRequest(RequestListener requestListener) {
        super(requestListener);
    }

    /**
     * Decides between cache and download by comparing elapsedRealtime with the stored update time
     * plus the frequency. Example: lastUpdateTime 1,000,000 and frequency 3,600,000 give
     * nextUpdateTime 4,600,000, so the cache is valid at now 2,000,000 and expired at 5,000,000. A
     * lastUpdateTime of 0, meaning no download was stored, leaves nextUpdateTime at 0 and forces a
     * download.
     */
    public boolean isCacheValid() {

        long nextUpdateTime = 0l;

        final PreferencesManager pm = PreferencesManager.getInstance();

        long frequency = pm.getAdConfigDownloadFrequencyMillis();
        // next update time is the last update time + the update frequency (ZERO if we havent' used it yet)
        if (pm != null) {
            final long lastUpdateTime = pm.getLastAdConfigUpdateTime();
            if (lastUpdateTime > 0) {
                final long now = SystemClock.elapsedRealtime();

                // elapsedRealtime counts from boot, so a stored time larger than now means the
                // device restarted since the last download. Example: stored 1,000,000 and now
                // 500,000 after a reboot leave nextUpdateTime at 0, and the config is fetched
                // again.
                if (now < lastUpdateTime) {
                    LogImpl.getLog().d(TAG + "nextUpdateTime being set to 0 because now is < lastUpdateTime");
                } else {
                    nextUpdateTime = lastUpdateTime + frequency;
                }
                LogImpl.getLog().d(TAG + "now: " + now +
                                " lastUpdateTime = " + lastUpdateTime +
                                " nextUpdateTime = " + nextUpdateTime

                );
            } else {
                LogImpl.getLog().d(TAG + "nextUpdateTime being set to 0 because lastUpdateTime is <= 0 : " + lastUpdateTime);
            }
        } else {
            LogImpl.getLog().d(TAG + "nextUpdateTime being set to 0 because pm is null");
        }


        // Current time in millis from device boot
        long currentTimeInMillis = SystemClock.elapsedRealtime();
        // The comparison is strict, so a nextUpdateTime equal to now already counts as expired.
        return (nextUpdateTime > currentTimeInMillis);
    }

    /**
     * Parses the whole bundled resource with Gson into an AdConfig and installs it before any
     * check; the null and adsConfig check afterwards only chooses the log message. Exceptions
     * while opening or parsing are logged and swallowed, and the stream is closed in finally
     * whether or not parsing succeeded.
     */
    public final void loadRawAdConfig() {
        LogImpl.getLog().d(TAG + " loadRawFile ");

        InputStream is = null;
        try {
            Context context = DataManager.getManager().getApplication();
            is = context.getResources().openRawResource(R.raw.adconfig);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            Gson gson = new Gson();

            AdConfig adConfig = gson.fromJson(reader, AdConfig.class);

            // Installed whatever Gson returned, so this baseline stays until a later successful
            // loadAdConfig replaces it.
            WeatherBugAdManager.getInstance(context).setAdConfig(adConfig);
            LogImpl.getLog().d(TAG + " AdConfig from Raw Load Success");

            if (adConfig != null && adConfig.getAdsConfig() != null) {
                LogImpl.getLog().d(TAG + " AdConfig Available");
            } else {
                LogImpl.getLog().d(TAG + " AdConfig Not Available");
            }
        } catch (Exception ex) {
            LogImpl.getLog().d(TAG + " loadRawFile: " + ex.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
                LogImpl.getLog().d(TAG + "loadRawFile: " + ex.getMessage());
            }
        }
    }

    /**
     * Chooses the cache or the network through isCacheValid. Both branches parse an
     * AdConfigResponse and install a new AdConfig that wraps only result.adsConfig. The earlier
     * config stays in place whenever the JSON is empty, lacks adsConfig or throws. Any exception,
     * including a malformed URL or a Gson error, ends in the single catch at the bottom.
     */
    public final void loadAdConfig() {
        try {
            WBApplication weatherBugApplication = DataManager.getManager().getApplication();
            PreferencesManager pm = PreferencesManager.getInstance();

            if (isCacheValid()) {
                LogImpl.getLog().d(TAG + " AdConfig load from cache ");
                // Reading the cache does not touch the stored update time, so the cached JSON is
                // replayed until the frequency window ends.
                String adConfigResponse = pm.getAdConfigJson();
                if (!TextUtils.isEmpty(adConfigResponse)) {
                    Gson gson = new Gson();
                    AdConfigResponse response = gson.fromJson(adConfigResponse, AdConfigResponse.class);
                    LogImpl.getLog().d(TAG + " AdConfig from Cache Load Success");
                    if (response != null && response.result != null && response.result.adsConfig != null) {
                        AdConfig adConfig = new AdConfig();
                        adConfig.setAdsConfig(response.result.adsConfig);
                        WeatherBugAdManager.getInstance(weatherBugApplication).setAdConfig(adConfig);
                        logAdsConfig(response.result.adsConfig);
                    }
                } else {
                    LogImpl.getLog().d(TAG + " AdConfig not available in cache ");
                }
            } else {
                LogImpl.getLog().d(TAG + " AdConfig Download.... ");

                final String AD_CONFIG_URL = Path.getBaseURL("AdConfigUrl");
                LogImpl.getLog().d(TAG + " AdConfig URL: " + AD_CONFIG_URL);
                // With no URL configured or no connection, nothing is fetched and the update time
                // is left unchanged, so the next call tries the download again.
                if (!TextUtils.isEmpty(AD_CONFIG_URL) && WBConnectivityManager.isConnected(weatherBugApplication)) {
                    // The query parameter is appended with no separator, so the configured base
                    // URL has to end in one. The signed URL is then fetched with a 20000 ms
                    // timeout and the EntityManager access token.
                    String gridUrl = UrlUtils.signUrl("GET", "", new URL(AD_CONFIG_URL + "verbose=true")).toString();
                    // The handler only logs, so transfer errors do not stop this method; it goes
                    // on to check the returned string.
                    String adConfigResponse = Http.getAsStringAuth(gridUrl, 20000L, EntityManager.getEmAccessToken(weatherBugApplication), new ErrorHandler() {
                        @Override
                        public void setError(String source, String errorMessage, int errorType) {
                            LogImpl.getLog().d(TAG + " AdConfig Download:errorMessage " + errorMessage + " errorType: " + errorType);

                        }

                        @Override
                        public void clearError() {
                        }

                    });

                    if (!TextUtils.isEmpty(adConfigResponse)) {
                        LogImpl.getLog().d(TAG + "  AdConfig Response: " + adConfigResponse);
                        Gson gson = new Gson();
                        AdConfigResponse response = gson.fromJson(adConfigResponse, AdConfigResponse.class);
                        LogImpl.getLog().d(TAG + " AdConfig from Server Load Success");

                        // Time and JSON are saved only for a response carrying adsConfig, so the
                        // cache branch later replays a body that passed this same check. A body
                        // without adsConfig leaves the previous cache and time untouched.
                        if (response != null && response.result != null && response.result.adsConfig != null) {
                            // set new update time
                            pm.setLastAdConfigUpdateTime(SystemClock.elapsedRealtime());
                            pm.setAdConfigJson(adConfigResponse);

                            AdConfig adConfig = new AdConfig();
                            adConfig.setAdsConfig(response.result.adsConfig);
                            WeatherBugAdManager.getInstance(weatherBugApplication).setAdConfig(adConfig);
                            logAdsConfig(response.result.adsConfig);
                        } else {
                            // Ad Config Not Available : default to raw files
                            LogImpl.getLog().d(TAG + "AdConfig Not Available");
                        }
                    } else {
                        LogImpl.getLog().d(TAG + "AdConfig No Response. ");
                    }
                }
            }
        } catch (Exception ex) {
            LogImpl.getLog().d(TAG + " AdConfig Download:Exception " + ex.getMessage());
        }
    }

    /**
     * Writes each field of the parsed config to the debug log: providers with their slot maps and
     * optional config settings, then price points and slot ids. A null config returns at once. A
     * provider's price point map and pre-cache id list are logged only when present and non-empty.
     */
    public final void logAdsConfig(AdConfig.AdsConfig adConfig) {
        if (adConfig == null) {
            return;
        }
        LogImpl.getLog().d(TAG + "AdConfig:AdsEnabled " + adConfig.getAdsEnabled());
        LogImpl.getLog().d(TAG + "AdConfig:BidTimeoutMS " + adConfig.getBidTimeoutMs());
        List<AdConfig.AdsConfig.AdProvider> adProviders = adConfig.getAdProviders();
        LogImpl.getLog().d(TAG + "AdProviders:Size " + adProviders.size());
        for (AdConfig.AdsConfig.AdProvider adProvider : adProviders) {
            {
                LogImpl.getLog().d(TAG + "AdProvider:Id " + adProvider.getProviderId());
                LogImpl.getLog().d(TAG + "AdProvider:Name " + adProvider.getName());
                LogImpl.getLog().d(TAG + "AdProvider:Enabled " + adProvider.getEnabled());
                LogImpl.getLog().d(TAG + "AdProvider:Type " + adProvider.getType());
                LogImpl.getLog().d(TAG + "AdProvider:isRequiresSSP " + adProvider.getRequiresSsp());
                for (Map.Entry<String, String> item : adProvider.getSlotIdMap().entrySet()) {
                    LogImpl.getLog().d(TAG + "SlotIdMap: " + item.getKey() + " : " + item.getValue());
                }
                if (adProvider.getConfigSettings() != null) {
                    if (adProvider.getConfigSettings().getSlotIdPricePointMap() != null && adProvider.getConfigSettings().getSlotIdPricePointMap().size() > 0) {
                        for (Map.Entry<String, Double> item : adProvider.getConfigSettings().getSlotIdPricePointMap().entrySet()) {
                            LogImpl.getLog().d(TAG + "SlotIdPricePointMap: " + item.getKey() + " : " + item.getValue());
                        }
                    }
                    if (adProvider.getConfigSettings().getPreCacheUuids() != null && adProvider.getConfigSettings().getPreCacheUuids().size() > 0) {
                        for (String preCacheUUid : adProvider.getConfigSettings().getPreCacheUuids()) {
                            LogImpl.getLog().d(TAG + "PreCacheUUIDs: Id" + preCacheUUid);
                        }
                    }
                }
            }
        }
        for (AdConfig.AdsConfig.PricePoint pricePoint : adConfig.getPricePoints()) {
            boolean excludeMax = pricePoint.getRange().getExclusiveMaximum();
            boolean excludeMin = pricePoint.getRange().getExclusiveMinimum();
            double max = pricePoint.getRange().getMaximum();
            double min = pricePoint.getRange().getMinimum();
            LogImpl.getLog().d(TAG + "Price Point: " + pricePoint.getPricePoint() + " Max: " + max +
                    " Min: " + min +
                    " ExclusiveMaximum: " + excludeMax +
                    " ExclusiveMinimum: " + excludeMin
            );
        }
        for (AdConfig.AdsConfig.SlotId slotId : adConfig.getSlotIds()) {
            LogImpl.getLog().d(TAG + "SlotIds: " + slotId.getSlotId() + " : " + slotId.getTag() + " " + slotId.getFormFactor() + slotId.getPosition());
        }
        // Reached only when every getter call above completed; when called from loadAdConfig, an
        // exception raised above goes to its catch and this line is not logged.
        LogImpl.getLog().d(TAG + " AdConfig No Parsing Errors ");
    }

    /**
     * Loads the bundled ad config first, then the cached or downloaded one.
     */
    @Override
    public void execute(Command command, Cache activeMonitor) {
        // Order matters here: the raw config installed first is what remains when the cached or
        // downloaded load fails, while a successful second stage replaces it.
        loadRawAdConfig();
        loadAdConfig();
    }

    @Override
    public void getData(Command command) {

    }
}
