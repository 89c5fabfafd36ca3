/*
 * Ad slot that shows AppNexus banners through a WeatherBugBannerAdView inside an inflated
 * FrameLayout. loadAd runs only when an AppNexusHelper is set and no request is marked as pending.
 * It makes sure the request builder has both a location and a fallback location, fetching any
 * missing one through LocationManager with the disposables tracked here. Then requestAd resolves
 * the placement id and posts loadBannerAd to the main thread, which sets up the banner and starts
 * a bid request. No network, a missing banner or helper, or a caught exception clears
 * appNexusHelper.isAdRequested so a later loadAd can try again.
 */
package com.aws.android.ad.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.appnexus.opensdk.AdSize;
import com.appnexus.opensdk.transitionanimation.TransitionType;
import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdHelper;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.AdRequestBuilder;
import com.aws.android.ad.AppNexusHelper;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.LoadAdEvent;
import com.aws.android.lib.device.Debug;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.network.WBConnectivityManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The slot implementation for App Nexus ads.
 *
 */
public class AppNexusAdView extends AdView {

    public static final String TAG = AppNexusAdView.class.getSimpleName();

    /**
     * Created by inflateInto; null before that, when ads are unsupported, and after destroy.
     */
    public WeatherBugBannerAdView bannerAdView;
    public FrameLayout adContainer;
    /**
     * Used by requestAd only when no placement id is passed in; the local of the same name in
     * loadAd hides it.
     */
    public String placementId;

    /**
     * Assigned only through setAdListener. While it is null, loadAd does nothing and loadBannerAd
     * skips the request.
     */
    public AppNexusHelper appNexusHelper = null;
    public static boolean adsEnabled = true;
    /**
     * Bound to the main looper, so banner calls run on the UI thread even when requestAd is
     * reached from an async location callback.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final LocationManager locationManager = LocationManager.getInstance();
    /**
     * Disposed in destroy. A lookup added after that is disposed immediately, so its callback
     * never requests an ad.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public AppNexusAdView(Context context) {
        super(context);
    }

    public AppNexusAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppNexusAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateInto(ViewGroup parent) {
        // When ads are unsupported nothing is inflated, and bannerAdView stays null.
        if (AppType.isAdSupported(getContext())) {
            LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against parent only for layout params; attachToRoot is false, so
            // attachAdContainer adds it to this view instead.
            adContainer = (FrameLayout) inflater.inflate(
                    R.layout.app_nexus_ad_layout,
                    parent, false);
            bannerAdView = adContainer.findViewById(R.id.app_nexus_ad_view);
            bannerAdView.initAdView(adContainer);
            bannerAdView.setBackgroundColor(getResources().getColor(R.color.ad_view_background));
            if (LogImpl.getLog().isLoggingEnabled()) {
                LogImpl.getLog().info(TAG + "(post) created weatherBugBannerAdView:" +
                        ((Activity) getContext()).getClass().getSimpleName());
            }

            attachAdContainer();
            // The fragment sets the helper before calling inflateInto, so it must be applied here
            // to the banner that was just created.
            if (appNexusHelper != null) {
                bannerAdView.setAdListener(appNexusHelper);
            }
        }
    }

    @Override
    public void loadAd(@Nullable String siteId, @Nullable String blockId, @Nullable AdSize adSize) {
        if (LogImpl.getLog().isLoggingEnabled()) {
            LogImpl.getLog().debug(TAG + " loadAppNexusAd");
        }
        // isAdRequested works as a pending-request guard: while it is true, repeated loadAd calls
        // are ignored.
        if (appNexusHelper != null && !appNexusHelper.isAdRequested) {
            final AdRequestBuilder adRequestBuilder = AdFactory.createRequestBuilder(getContext());
            final String placementId = adRequestBuilder.buildUrl(getContext(), 0, siteId);
            // With a location already on the builder, the ad is fetched at once. Otherwise the
            // chain is: current location, then requestAdAtLocation, then, if the fallback is also
            // missing, getMyLocationAsync and loadAdWithLocation.
            if (adRequestBuilder.getLocation() != null) {
                adRequestBuilder.fetchAd(placementId);
                requestAd(adRequestBuilder, adSize, placementId);
            } else {
                final Disposable disposable = locationManager.getCurrentLocationAsync(location ->
                        requestAdAtLocation(adRequestBuilder, placementId, adSize, location));
                disposables.add(disposable);
            }
        } else {
            if (LogImpl.getLog().isLoggingEnabled()) {
                if (appNexusHelper == null) {
                    LogImpl.getLog().debug(TAG + " mAdHelper is null");
                } else {
                    LogImpl.getLog().debug(TAG + " mAdHelper.isAdRequested is true");
                }
            }
        }
    }

    @Override
    public View getEmbeddedAdView() {
        return bannerAdView;
    }

    @Override
    public void destroy() {
        if (AppType.isAdSupported(getContext())) {
            LogImpl.getLog().info("(post)destroyed view " + AppNexusAdFragment.class.getSimpleName() + ":AA" +
                    ((Activity) getContext()).getClass().getSimpleName());
            // This sets appNexusHelper to null, so a later loadAd and any loadBannerAd already
            // posted do nothing.
            setAdListener(null);
            if(bannerAdView!=null) {
                bannerAdView.setAdListener(null);
                if (LogImpl.getLog().isLoggingEnabled()) {
                    LogImpl.getLog().info(TAG + "(post)destroyed mAdMarvelView:" +
                            ((Activity) getContext()).getClass().getSimpleName());
                }
                bannerAdView.onDestroy();
                bannerAdView = null;
            }
        }
        // Cancels pending location lookups so they cannot request an ad after teardown; the
        // isDisposed check makes a second destroy harmless.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // Detaches the ad container that attachAdContainer added.
        removeAllViews();
    }

    @Override
    public void create(Activity activity) {

    }

    @Override
    public void pause(Activity activity) {
        if (bannerAdView != null) {
            bannerAdView.onPause();
        }
    }

    @Override
    public void resume(Activity activity) {
        if (bannerAdView != null) {
            bannerAdView.onResume();
        }
    }

    /**
     * Chooses a fixed placement id by device class. Tablet is checked first, so a tablet that also
     * reports a large screen gets the tablet id.
     */
    public String getDefaultSiteId() {
        if (DeviceInfo.isTablet(getContext())) {
            return "9002134";
        } else {
            if(DeviceInfo.isLargeScreen(getContext())) {
                return "6513940";
            }
            return "6513941";
        }
    }

    @Override
    public void start(Activity activity) {

    }

    @Override
    public void stop(Activity activity) {

    }

    private void requestAdAtLocation(AdRequestBuilder adRequestBuilder, String placementId, AdSize adSize, Location loc) throws Exception {
        // Stores the current location from the async lookup before checking for a fallback.
        adRequestBuilder.setLocation(loc);
        if (adRequestBuilder.getFallbackLocation() != null) {
            adRequestBuilder.fetchAd(placementId);
            requestAd(adRequestBuilder, adSize, placementId);
        } else {
            // getMyLocationAsync supplies the fallback location; its Disposable is tracked so
            // destroy can cancel it.
            final Disposable disposable = locationManager.getMyLocationAsync(fmLoc -> loadAdWithLocation(adRequestBuilder, placementId, adSize, fmLoc));
            disposables.add(disposable);
        }
    }

    private void loadAdWithLocation(AdRequestBuilder adRequestBuilder, String placementID, AdSize adSize, Location fmLoc) throws Exception {
        // The fallback is set without a null check, and the ad is fetched with whatever the lookup
        // returned.
        adRequestBuilder.setFallbackLocation(fmLoc);
        adRequestBuilder.fetchAd(placementID);
        requestAd(adRequestBuilder, adSize, placementID);
    }

    /**
     * Resolves the placement id and posts the ad request to the main thread.
     *
     * @param adRequestBuilder
     * @param adSize
     * @param placementID
     */
    public final void requestAd(AdRequestBuilder adRequestBuilder, AdSize adSize, String placementID) {
        try {
            if (WBConnectivityManager.isNetworkAvailable(getContext())) {
                // Priority is the argument, then the placementId field, then getDefaultSiteId(). A
                // non-empty brandwrap extra overrides all three with the string resource.
                if (placementID == null) {
                    placementID = this.placementId != null ? this.placementId : getDefaultSiteId();
                }
                // The extra is cast to String; a value of another type throws ClassCastException,
                // which the catch below handles by clearing the flag.
                if (!TextUtils.isEmpty((String) adRequestBuilder.getExtras().get("brandwrap"))) {
                    placementID = getContext().getString(R.string.app_nexus_brand_wrap_banner_placement_id);
                }
                if (LogImpl.getLog().isLoggingEnabled()) {
                    LogImpl.getLog().info(TAG + " loadAppNexusAd siteId=" +
                            placementID + ", activity:" +
                            ((Activity) getContext()).getClass().getSimpleName()+" "+adRequestBuilder.getExtras()+" "+adRequestBuilder.getAppId());
                }
                adRequestBuilder.ignoreSlot(placementID);

                String finalPlacementID = placementID;
                // A delay of 0 still queues the call on the main thread rather than running it
                // inline. The lambda needs the final copy because placementID is reassigned above.
                mainHandler.postDelayed(() -> loadBannerAd(finalPlacementID, adRequestBuilder, adSize), 0);
            } else {
                // With no network nothing is posted, so the flag is cleared here to let the next
                // loadAd try again.
                appNexusHelper.isAdRequested = false;
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isLoggingEnabled()) {
                e.printStackTrace();
            }
            if (appNexusHelper != null) {
                appNexusHelper.isAdRequested = false;
            }
        }
    }

    private void loadBannerAd(String placementID, AdRequestBuilder adRequestBuilder, AdSize adSize) {
        try {
            // The view may have been destroyed between posting and running; in that case only the
            // flag is cleared.
            if (bannerAdView != null && appNexusHelper != null) {
                bannerAdView.setPlacementID(placementID);
                bannerAdView.setExpandsToFitScreenWidth(true);

                // Keywords are cleared first so that extras from an earlier request do not carry
                // over.
                bannerAdView.clearCustomKeywords();
                HashMap<String, Object> extras = adRequestBuilder.getExtras();
                for (String extraKey : extras.keySet()) {
                    // Each extra value is cast to String; a value of another type throws, and the
                    // catch clears the flag.
                    bannerAdView.addParameter(extraKey, (String) extras.get(extraKey));
                }
                // With no AdSize, the ad_width and ad_height integer resources set the banner
                // size.
                if (adSize != null)
                    bannerAdView.setAdSize(adSize.width(), adSize.height());
                else
                    bannerAdView.setAdSize(getResources().getInteger(R.integer.ad_width), getResources().getInteger(R.integer.ad_height));

                appNexusHelper.setPlacementId(placementID);
                appNexusHelper.setAdSize(adSize);

                if (Debug.getInstance(getContext()).isEnabled()) {
                    bannerAdView.setTransitionType(TransitionType.MOVEIN);
                    bannerAdView.setTransitionDuration(100);
                }
                if (PreferencesManager.getInstance().isClientLoggingEnabled()) {
                    logLoadAdEvent(placementID);
                }
                // The bid request uses the timeout from preferences and is the step that actually
                // starts fetching the ad.
                bannerAdView.requestBid(placementID, PreferencesManager.getInstance().getAppNexusBidTimeoutMs());
                LogImpl.getLog().debug(TAG + " loadAd request is success");
            } else {
                if(appNexusHelper!=null) {
                    appNexusHelper.isAdRequested = false;
                }
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isLoggingEnabled()) {
                e.printStackTrace();
            }
            if(appNexusHelper!=null) {
                appNexusHelper.isAdRequested = false;
            }
        }
    }

    /**
     * Exceptions are swallowed, so a failure in client logging never stops the ad request.
     */
    public final void logLoadAdEvent(@Nullable String siteId) {
        try {
            LoadAdEvent event = new LoadAdEvent();
            event.setPlacementId(siteId);
            event.setAdSDK(AdManager.getAdSdkName(getContext()));
            event.setTimestamp(Calendar.getInstance().getTimeInMillis());
            ClientLoggingHelper.logEvent(getContext(), event);
        } catch (Exception e) {
            if (LogImpl.getLog().isLoggingEnabled()) {
                e.printStackTrace();
            }
        }
    }

    public void attachAdContainer() {
        // Skipped when the container was never inflated, is already attached to a window, or ads
        // are disabled; in those cases nothing is added here.
        if (adContainer != null && !adContainer.isAttachedToWindow() && AdManager.areAdsEnabled(getContext())) {
            addView(adContainer);
        }
    }

    @Override
    public void setAdEnabled(boolean adEnabled) {
        if (bannerAdView != null) {
            bannerAdView.setEnabled(adEnabled);
        }
    }

    @Override
    public void setAdListener(AdHelper listener) {
        LogImpl.getLog().debug(TAG + "-setAdListener:" + listener);
        // The cast throws ClassCastException for any AdHelper that is not an AppNexusHelper; null
        // passes through.
        appNexusHelper = (AppNexusHelper) listener;
        if(bannerAdView!=null){
            bannerAdView.setAdListener(appNexusHelper);
        }
    }
}
