/*
 * Turns banner ad results into logs, a debug toast, a client-logging event and an analytics event.
 * onAdRequested stamps startTime. Then onAdLoaded or onAdRequestFailed clears the inherited
 * isLoadingAd flag and calls reportAdResult. reportAdResult measures latency from that stamp,
 * finds the provider from the ad view's class and finds the ad type from adSize. Client logging
 * goes through logAdEvent only when a preference allows it. The activity is held weakly and
 * supplies the current page name for the logged event.
 */
package com.aws.android.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appnexus.opensdk.AdSize;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.NativeAdResponse;
import com.appnexus.opensdk.ResultCode;
import com.adsbynimbus.NimbusError;
import com.adsbynimbus.render.AdController;
import com.adsbynimbus.render.AdEvent;
import com.adsbynimbus.request.NimbusResponse;
import com.aws.android.R;
import com.aws.android.ad.view.WeatherBugAdListener;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.bid.header.Bid;
import com.aws.android.bid.header.BidRequestError;
import com.aws.android.bid.header.BidRequested;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.lib.Constants;
import com.aws.android.lib.data.clog.AdRequestEvent;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.Debug;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.synchronizedupdate.ConnectivityChangeReceiver;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * This is the helper class for AppNexus Banner ads.
 */
public class AppNexusHelper extends AdHelper implements WeatherBugAdListener {

    private final static String TAG = AppNexusHelper.class.getSimpleName();

    /**
     * Because the reference is weak, the helper does not keep the activity alive. get() returns
     * null once the activity is collected, which logAdEvent checks before it reads page names.
     */
    private final WeakReference<BaseActivity> activityRef;
    /**
     * Holds the wall-clock millis of the latest request. It stays 0 until setStartTime is called,
     * and reportAdResult subtracts it from the current time.
     */
    private long startTime;
    /** The placements whose bids the app asked for (HomeActivity hands them to the bid manager). */
    public ArrayList<String> placementIds = new ArrayList<>();

    /**
     * The argument must be a BaseActivity; any other Activity makes this cast throw
     * ClassCastException.
     */
    public AppNexusHelper(Activity activityRef) {
        this.activityRef = new WeakReference<BaseActivity>((BaseActivity) activityRef);
    }

    /**
     * Maps an ad view's runtime class name to a provider label. It returns null when neither the
     * view nor, for containers, its chain of first children matches.
     */
    private String identifyAdProvider(View adView) {
        String className = adView.getClass().getName();
        Log.d(TAG, "->" + className);
        String adProvider = null;
        switch (className) {
            case "com.appnexus.opensdk.BannerAdView":
            case "com.appnexus.opensdk.AdWebView":
                adProvider = "AppNexus";
                break;
            case "com.google.android.gms.ads.AdView":
                adProvider = "Google";
                break;
            case "com.rfm.sdk.RFMAdView":
                adProvider = "Rubicon";
                break;
            case "com.admarvel.android.ads.AdMarvelView":
                adProvider = "AdMarvel";
                break;
            case "com.aerserv.sdk.AerServBanner":
                adProvider = "AerServ";
                break;
            case "com.vervewireless.advert.AdView":
                adProvider = "Verve";
                break;
            case "com.amazon.device.ads.AdLayout":
                adProvider = "Amazon";
                break;
            case "com.millennialmedia.internal.MMWebView":
                adProvider = "Millennial";
                break;
            default:
                // Unknown view: look at the first child of a container
                if (adView instanceof ViewGroup) {
                    ViewGroup v = (ViewGroup) adView;
                    if (v.getChildCount() > 0) {
                        // Recursion follows only child 0 at each level. For example, a FrameLayout
                        // whose first child is a BannerAdView yields the AppNexus label, while a
                        // match in any later child is not examined.
                        adProvider = identifyAdProvider(v.getChildAt(0));
                    }
                }
                break;
        }
        return adProvider;
    }

    /**
     * Builds a client-logging AdRequestEvent from the view and the request outcome and hands it to
     * ClientLoggingHelper. Page name and bus domain are filled in only while the activity is still
     * reachable.
     */
    private void logAdEvent(@NonNull AdView adView, @Nullable String adProvider, boolean isSuccess,
                            long latMs, @Nullable ResultCode resultCode) {

        Context context = adView.getContext();
        adView.getCustomKeywords();

        AdRequestEvent adRequestEvent = new AdRequestEvent();
        adRequestEvent.setNetworkStatus(ConnectivityChangeReceiver.connectivityType);
        adRequestEvent.setAdProvider(adProvider);
        // The failure reason is the ResultCode's enum name; successes pass null, so it stays
        // unset.
        if (resultCode != null) adRequestEvent.setFailureReason(resultCode.name());
        adRequestEvent.setAdSDK(AdManager.getAdSdkName(context));
        adRequestEvent.setPlacementId(adView.getPlacementID());
        adRequestEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
        adRequestEvent.setSuccessful(isSuccess);

        if (activityRef.get() != null) {
            // The current page view name is translated through pageNameMap, and the raw name is
            // kept when no mapping exists.
            String pageName = Constants.pageNameMap.get(activityRef.get().getCurrentPageViewName());
            if (TextUtils.isEmpty(pageName))
                pageName = activityRef.get().getCurrentPageViewName();
            // The bus domain is looked up first by the translated page name, then by the raw one,
            // and becomes the string undefined if both lookups miss.
            String busDomain = Constants.busDomainMap.get(pageName);
            if (TextUtils.isEmpty(busDomain))
                busDomain = Constants.busDomainMap.get(activityRef.get().getCurrentPageViewName());
            if (busDomain == null) busDomain = "undefined";
            adRequestEvent.setBusDomain(busDomain);
            adRequestEvent.setPageName(pageName);
        }
        // Latency is stored in fractional seconds, so 1500 ms becomes 1.5.
        adRequestEvent.setLatency((double) latMs / 1000.0);

        ClientLoggingHelper.logEvent(context, adRequestEvent);
    }

    /**
     * Synchronized on the helper, so overlapping success and failure reports are processed one at
     * a time.
     */
    private synchronized void reportAdResult(@NonNull AdView adView, boolean isSuccess, @Nullable ResultCode resultCode) {
        Context context = AndroidContext.getContext();
        if (context == null) return; // The Context is null so we really can't do anything here.

        String adProvider = identifyAdProvider(adView);
        // Diagnostics run when either debug mode or logging is on. The toast appears only in debug
        // mode, and any exception from it is caught and logged so the rest of the report still
        // runs.
        if (Debug.getInstance(AndroidContext.getContext()).isDebugMode() || LogImpl.getLog().isLoggingEnabled()) {
            LogImpl.getLog().log(TAG + " adProvider:" + adProvider);
            LogImpl.getLog().log(TAG + "Ad :" + (isSuccess ? "Successful " + adProvider : "Failed:" + (resultCode == null ? "Unknown reason" : resultCode.name())));
            if (Debug.getInstance(AndroidContext.getContext()).isDebugMode()) {
                try {
                    Toast.makeText(context, "Ad :" + (isSuccess ? "Successful " + adProvider : "Failed:" + (resultCode == null ? "Unknown reason" : resultCode.name())),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    LogImpl.getLog().log(TAG + " adProvider:" + ex.getMessage());
                }
            }
        }

        // Elapsed time in ms since the stamp that onAdRequested sets through setStartTime.
        long timeTaken = Calendar.getInstance().getTimeInMillis() - startTime;
        // When no adSize has been set through setAdSize, the dimensions come from the ad_width and
        // ad_height integer resources.
        int adWidth = (adSize == null ? context.getResources().getInteger(R.integer.ad_width) : adSize.width());
        // These dimensions choose the type code. For example, 728 by 90 gives 2, and 300 by 50
        // matches no case and gives 0.
        int adHeight = (adSize == null ? context.getResources().getInteger(R.integer.ad_height) : adSize.height());
        // 1: banner, 2: leaderboard, 3: rectangle, 0: other sizes
        int adType = (adWidth == 320 && adHeight == 50) ? 1 :
                (adWidth == 728 && adHeight == 90) ? 2 :
                        ((adWidth == 300 && adHeight == 250) ? 3 : 0);


        // Client logging depends only on this preference, independent of the debug and logging
        // switches above.
        if (PreferencesManager.getInstance().isClientLoggingEnabled()) {
            logAdEvent(adView, adProvider, isSuccess, timeTaken, resultCode);
        }

        // The analytics event is sent only in debug or logging mode. Its name joins the size label
        // and the provider, and trim removes the trailing space when the provider is empty.
        if (Debug.getInstance(AndroidContext.getContext()).isDebugMode() || LogImpl.getLog().isLoggingEnabled()) {
            String adTypeName = null;
            switch (adType) {
                case 1:
                    adTypeName = "Banner Ads (320X50)";
                    break;
                case 2:
                    adTypeName = "Leaderboard Ads (728X90)";
                    break;
                case 3:
                    adTypeName = "Rectangle Ads (300X250)";
                    break;
            }
            // Time to load is truncated to whole seconds by TimeUnit, so 2700 ms is reported as 2.
            Answers.getInstance().logCustom
                    (new CustomEvent(("onAdLoaded-" + adTypeName + " " + (TextUtils.isEmpty(adProvider) ? "" : adProvider)).trim())
                            .putCustomAttribute("time to load", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeTaken)))
                            .putCustomAttribute("result", isSuccess ? "Success" : "Failure"));
        }
    }

    /**
     * The lifecycle callbacks here only write log lines, and only when logging is enabled.
     */
    @Override
    public void onStart() {
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(TAG + "-onStart");
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Assigns the caller's list itself rather than copying its entries, so later changes to that
     * list are seen through this field.
     */
    public void setPlacementIds(ArrayList<String> placementIds) {
        this.placementIds = placementIds;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Only logs the current page name; errorReason and errorCode are not used.
     */
    public void onFailedToReceiveAd(String errorReason, int errorCode) {
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(TAG + " - onFailedToReceiveAd " + activityRef.get().getCurrentPageViewName());
    }

    @Override
    public void onPause() {
        if (LogImpl.getLog().isLoggingEnabled()) {
            LogImpl.getLog().log(TAG + "-onPause");
            isLoadingAd = false;
        }
    }

    @Override
    public void onResume() {
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(TAG + "-onResume");
    }

    @Override
    public void onStop() {
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(TAG + "-onStop");
    }

    /**
     * Runs after a successful load has been reported, and only logs.
     */
    public void onAdReceived() {
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(TAG + " - onAdReceived for screen " + activityRef.get().getCurrentPageViewName());
    }

    /**
     * Success path: clears isLoadingAd, reports success with no result code, then calls
     * onAdReceived.
     */
    @Override
    public void onAdLoaded(AdView adView) {
        isLoadingAd = false;
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(TAG + " - onAdLoaded:PlacementID->" + adView.getPlacementID() +
                    " for screen " + activityRef.get().getCurrentPageViewName() + " adProvider: " + adView);
        reportAdResult(adView, true, null);
        onAdReceived();
    }

    /**
     * Native ad responses are ignored by this banner helper.
     */
    @Override
    public void onAdLoaded(NativeAdResponse nativeAdResponse) {

    }

    /**
     * Failure path: mirrors onAdLoaded but passes the ResultCode. That code's name and ordinal
     * also go to onFailedToReceiveAd as reason and code.
     */
    @Override
    public void onAdRequestFailed(AdView adView, ResultCode resultCode) {
        isLoadingAd = false;
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(TAG + " - onAdRequestFailed:PlacementID->" +
                    adView.getPlacementID() + ",resultCode:" +
                    resultCode.name() + " for screen " + activityRef.get().getCurrentPageViewName() );
        reportAdResult(adView, false, resultCode);
        onFailedToReceiveAd(resultCode.name(), resultCode.ordinal());
    }

    /**
     * Clicks, expansions and collapses are only logged with the placement ID; the two-argument
     * click callback does nothing.
     */
    @Override
    public void onAdClicked(AdView adView) {
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(TAG + " - onAdClicked:PlacementID->" + adView.getPlacementID());

    }

    @Override
    public void onAdClicked(AdView adView, String s) {

    }

    @Override
    public void onAdExpanded(AdView adView) {
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(TAG + " - onAdExpanded:PlacementID->" + adView.getPlacementID());

    }

    @Override
    public void onAdCollapsed(AdView adView) {
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(TAG + " - onAdCollapsed:PlacementID->" + adView.getPlacementID());
    }

    /** The banner view reports each request here: the load time that reportAdResult logs starts now. */
    @Override
    public void onAdRequested(String placementId, String placementType) {
        setStartTime(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * This and the following render, Nimbus response, error, event and header-bid callbacks have
     * empty bodies, so those events have no effect here.
     */
    @Override
    public void onAdStart(String ad) {
    }

    @Override
    public void onAdEnd(String ad) {
    }

    @Override
    public void onAdResponse(NimbusResponse nimbusResponse) {
    }

    @Override
    public void onAdRendered(AdController adController) {
    }

    @Override
    public void onError(NimbusError nimbusError) {
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
    }

    @Override
    public void onBidRequested(BidRequested bidRequested) {
    }

    @Override
    public void onBidRequestCompleted(Bid bid) {
    }

    @Override
    public void onBidRequestFailed(BidRequestError bidRequestError) {
    }

    @Override
    public void onBidSelected(Bid bid) {
    }


}
