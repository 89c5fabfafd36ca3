/*
 * Fetches an AppNexus brand-wrap object for a location and serves a cached copy from default
 * shared preferences while it is under 60 seconds old. On a cache miss it starts a 5-second
 * timeout and loads an HTML page in an off-screen WebView. The page's script reports its result by
 * navigating to a URL that starts with "brandwrap". The WebViewClient intercepts that URL, parses
 * its JSON, caches it and notifies the listener. The listener field, the timer and the WebView are
 * per-manager state shared by fetchBrandWrap, the timer and the client callback.
 */
package com.aws.android.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.ad.AppNexusBrandWrapObject;
import com.aws.android.lib.device.LogImpl;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BrandWrapManager {
    public static final String TAG = "BrandWrapManager";

    /**
     * Limit for one WebView fetch; when it elapses, the listener's onTimeout is called.
     */
    public static final long FETCH_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Measured from the timestamp set in storeBrandWrap; older entries are deleted when read.
     */
    public static final long CACHE_TTL_MILLIS = TimeUnit.SECONDS.toMillis(60);

    public WebView webView;

    public Context context;

    public CountDownTimer timer;

    public AppNexusBrandWrapFetcherListener listener;

    public static String getTag() {
        return TAG;
    }

    public BrandWrapManager(@NonNull Context c) {
        this.context = c;
    }

    /**
     * These static helpers give the anonymous WebViewClient and the timer access to this manager's
     * timer, cache and current listener.
     */
    public static void cancelManagerTimer(BrandWrapManager manager) {
        manager.cancelTimer();
    }

    public static void saveBrandWrap(BrandWrapManager manager, Location location, AppNexusBrandWrapObject.BrandWrap brandWrap) {
        manager.storeBrandWrap(location, brandWrap);
    }

    public static AppNexusBrandWrapFetcherListener getListener(BrandWrapManager manager) {
        return manager.listener;
    }

    public final void cancelTimer() {
        if(timer != null) {
            timer.cancel();
        }
    }

    /**
     * fallbackLocation must be non-null, since the cache is read and written under its row ID.
     * location only feeds the ad parameters sent to the page.
     */
    public void fetchBrandWrap(@NonNull AppNexusBrandWrapFetcherListener listener, Location location,
            @NonNull Location fallbackLocation) {
        if (LogImpl.getInstance().isLoggingEnabled()) {
            LogImpl.getInstance().trace(TAG + " fetchAppNexusBrandWrap()");
        }
        try {
            this.listener = listener;


            // On a hit, onSuccess runs immediately on the calling thread, and no timer or WebView
            // is created.
            Optional<AppNexusBrandWrapObject.BrandWrap> brandWrapOptional = getCachedBrandWrap(fallbackLocation);
            if(brandWrapOptional.isPresent()) {
                this.listener.onSuccess(brandWrapOptional.get());
            } else {
                // Started before the WebView is built, so the timeout also covers page and script
                // loading.
                startFetchTimer();

                webView = new WebView(context);
                webView.getSettings().setJavaScriptEnabled(true);
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        try {
                            if (LogImpl.getInstance().isLoggingEnabled()) {
                                LogImpl.getInstance().trace(getTag() + " shouldOverrideUrlLoading");
                            }

                            // Returning true for the "brandwrap" URL stops the WebView from
                            // navigating to it; other URLs get the default handling.
                            if (url.startsWith("brandwrap")) {
                                AppNexusBrandWrapObject appNexusBrandWrapObject;
                                // The JSON is the text after "json="; a URL without it throws an
                                // index error, which ends in onFailure below.
                                String json = url.split("json=")[1];
                                ObjectMapper objectMapper = new ObjectMapper();
                                // Unknown JSON fields are ignored instead of failing the parse.
                                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                                appNexusBrandWrapObject = objectMapper.readValue(json, AppNexusBrandWrapObject.class);
                                // Cancelled before the listener is notified, so onTimeout does not
                                // follow a delivered result.
                                cancelManagerTimer(BrandWrapManager.this);

                                if (appNexusBrandWrapObject != null) {
                                    // Saved before onSuccess and keyed by fallbackLocation;
                                    // storeBrandWrap stamps the object with the current time.
                                    saveBrandWrap(BrandWrapManager.this, fallbackLocation, appNexusBrandWrapObject.getBrandWrap());
                                    listener.onSuccess(appNexusBrandWrapObject.getBrandWrap());
                                } else {
                                    listener.onSuccess(null);
                                }
                                return true;
                            }
                        } catch (Exception e) {
                            // Any parsing or callback error cancels the timer and is reported
                            // through onFailure with the exception's message, which may be null.
                            e.printStackTrace();
                            cancelManagerTimer(BrandWrapManager.this);
                            listener.onFailure(e.getLocalizedMessage());
                        }
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                });

                // PLACEMENT_ID and PAGE_OPTS are text placeholders, replaced below before the page
                // is loaded.
                String htmlString = "<script type=\"text/javascript\">\n\tvar apnPlacementId = PLACEMENT_ID;\n\tvar apnPageOpts = PAGE_OPTS;\n</script>\n<script type=\"text/javascript\" src=\"https://acdn.adnxs.com/mobile/brandwrap/v2/fetcher.js\">\n</script>";
                htmlString = htmlString.replaceAll("PLACEMENT_ID",
                        context.getString(R.string.app_nexus_brand_wrap_background_placement_id));

                JSONObject ops = new JSONObject();
                Map<String, String> lr = AdManager.getAdParameters(context, "", location, fallbackLocation);
                for (Map.Entry<String, String> entry : lr.entrySet()) {
                    ops.put(entry.getKey(), entry.getValue());
                }

                // PAGE_OPTS becomes {"keywords":{name:value,...}}, built from AdManager's
                // parameters for location and fallbackLocation.
                JSONObject output = new JSONObject();
                output.put("keywords", ops);

                htmlString = htmlString.replaceAll("PAGE_OPTS", output.toString());

                // The https base URL gives the inline page that origin, and the script's relative
                // loads resolve against it.
                webView.loadDataWithBaseURL("https://mediation.adnxs.com", htmlString, "text/html", "UTF-8", null);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final Optional<AppNexusBrandWrapObject.BrandWrap> getCachedBrandWrap(@NonNull Location location) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // One entry per location row ID, stored as the JSON of a BrandWrap with its timestamp.
            String brandWrapJson = sharedPreferences.getString("app_nexus_brand_wrap_" + location.getRowId(), null);

            if(!TextUtils.isEmpty(brandWrapJson)) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                AppNexusBrandWrapObject.BrandWrap brandWrapObject = objectMapper.readValue(brandWrapJson,
                        AppNexusBrandWrapObject.BrandWrap.class);

                // Example: an entry stored 45000 ms ago gives 45000 < 60000 and is returned. One
                // stored 61000 ms ago is removed, and absent is returned.
                if((Calendar.getInstance().getTimeInMillis() - brandWrapObject.getTimestamp()) < CACHE_TTL_MILLIS) {
                    return Optional.of(brandWrapObject);
                } else {
                    storeBrandWrap(location, null);
                    return Optional.absent();
                }
            } else {
                return Optional.absent();
            }
        } catch (Exception e) {
            // Unreadable JSON or a null location also yields absent, so the caller goes on to a
            // network fetch.
            e.printStackTrace();
            return Optional.absent();
        }
    }

    public final void storeBrandWrap(@NonNull Location location,
            @Nullable AppNexusBrandWrapObject.BrandWrap brandWrapObject) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // A null object removes the entry; getCachedBrandWrap uses this to drop stale data.
        if(brandWrapObject == null) {
            editor.remove("app_nexus_brand_wrap_" + location.getRowId()).apply();
        } else {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                // The timestamp is set on the passed object itself before it is serialised, so the
                // caller's object carries the store time.
                brandWrapObject.setTimestamp(Calendar.getInstance().getTimeInMillis());
                String json = objectMapper.writeValueAsString(brandWrapObject);
                editor.putString("app_nexus_brand_wrap_" + location.getRowId(), json).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onSuccess may receive null when the parsed response is null; onTimeout comes from the fetch
     * timer.
     */
    public interface AppNexusBrandWrapFetcherListener {
        void onSuccess(AppNexusBrandWrapObject.BrandWrap brandWrap);
        void onFailure(String message);
        void onTimeout();
    }

    public final void startFetchTimer() {
        cancelTimer();
        // The interval equals the duration, so onTick is irrelevant and only onFinish after 5
        // seconds matters. Any earlier timer is cancelled first, so each manager tracks one
        // timeout at a time.
        timer = new CountDownTimer(FETCH_TIMEOUT_MILLIS, FETCH_TIMEOUT_MILLIS) {
            @Override
            public void onTick(long l) {
                // NOOP
            }

            @Override
            public void onFinish() {
                // Reads the listener field at expiry, which holds whichever listener the latest
                // fetchBrandWrap stored.
                getListener(BrandWrapManager.this).onTimeout();
            }
        };
        timer.start();
    }
}
