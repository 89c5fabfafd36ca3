package com.aws.android.app.deeplink;

import android.content.Context;
import android.text.TextUtils;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.util.WBUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Deep Link router - provide logic for resolving internal identifiers for deep link support into screens and readable texts into identifiers
 */
public class DeepLinkHelper {

    public static final String TAG = "DeepLinkHelper";

    /**
     * Returns internal identifiers for deep link from human friendly one
     * @param anchor human friendly anchor text
     * @return internal identifier, or an empty string if unknown
     */
    public static String deepLinkToView(final String anchor) {

        if (!TextUtils.isEmpty(anchor)) {
            switch (anchor.trim().toLowerCase()) {
                case "pollen-main":
                    return "pollenDetailsView";
                case "news-main":
                    return "WEATHERNEWS";
                case "commuter-main":
                    return "commuterDetailsView";
                case "commuter-conditions":
                    return "commuterDetailRoadAlert";
                case "hurricane-main":
                    return "hurricaneView";
                case "fire-main":
                    return "fireDetailsView";
                case "trafficcams-main":
                    return "trafficCamsListingView";
                case "weathercams-main":
                    return "weatherCamsListingView";
                case "coldflu-main":
                    return "coldFluDetailsView";
                case "wewd-main":
                    return "wewdDetailsView";
                case "featuredvideos-main":
                    return "FEATUREDVIDEOS";
                case "airquality-main":
                    return "airQualityDetailsView";
            }
        }

        return "";
    }

    /**
     * Check if deeplink URL is allowed to be opened by the given context
     * @param context Any context
     * @param deeplinkUrl Deeplink URL to check
     * @param callback Result callback
     * @return Disposable to dispose of the validation call
     */
    public static Disposable checkDeeplinkAllowedAsync(final Context context, final String deeplinkUrl, final Consumer<Boolean> callback) {
        return Single.fromCallable(() -> isDeeplinkAllowed(context, deeplinkUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback, (e) -> { LogImpl.getLog().d(TAG + " isDeeplinkAllowed " + e.getMessage()); });
    }

    /**
     * Check if deeplink URL is allowed to be opened by the given context
     * @param context Any context
     * @param deeplinkUrl Deeplink URL to check
     * @return {@code true} if it is allowed to be opened
     */
    public static boolean isDeeplinkAllowed(final Context context, final String deeplinkUrl) {

        // some views are only allowed when the user or the current location is in the US
        try {
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                // Substring match, so any URL containing the anchor text counts, wherever it
                // appears.
                if (deeplinkUrl.contains("commuter-main")) {
                    return WBUtils.isUserInUnitedStates();
                } else if (deeplinkUrl.contains("hurricane-main") ||
                        deeplinkUrl.contains("pollen-main") ||
                        deeplinkUrl.contains("trafficcams-main") ||
                        deeplinkUrl.contains("weathercams-main") ||
                        deeplinkUrl.contains("coldflu-main") ||
                        deeplinkUrl.contains("wewd-main") ||
                        deeplinkUrl.contains("featuredvideos-main") )
                {
                    // With no current location the country is treated as "", which is passed to
                    // the US-code check.
                    Location l = LocationManager.getInstance().getCurrentLocation();
                    return WBUtils.isUnitedStatesCode(l != null ? l.getCountry() : "");
                }
                return true;
            }
        }
        catch (Exception e) {}
        return false;
    }
}
