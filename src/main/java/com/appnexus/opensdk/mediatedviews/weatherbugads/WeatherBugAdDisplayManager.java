/*
 * Shows a banner in a container through the Nimbus SDK. setTargetingParameters stores the
 * targeting and reads the placement and provider ids from its keywords. loadAd then acts only when
 * the provider names NIMBUS. If the keywords carry markup for a bid made elsewhere, showAd builds
 * a response from them and renders it on the main thread. Otherwise it requests a live banner for
 * the placement, in a format chosen from the width and height given at construction. Results go to
 * the listener stored by setAdListener, which is read when loading runs, so it is set beforehand.
 */
package com.appnexus.opensdk.mediatedviews.weatherbugads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;

import com.adsbynimbus.NimbusAdManager;
import com.adsbynimbus.openrtb.request.Format;
import com.adsbynimbus.request.NimbusRequest;
import com.adsbynimbus.request.NimbusResponse;
import com.appnexus.opensdk.TargetingParameters;
import com.appnexus.opensdk.mediatedviews.WeatherBugBaseAdListener;

import java.util.ArrayList;

import unnamed.NimbusResponseRenderer;

public class WeatherBugAdDisplayManager {
    public static final String TAG = "WeatherBugAdDisplayManager";
    public final NimbusAdManager nimbusAdManager = new NimbusAdManager();
    public String providerId;
    public String placementId;
    /**
     * Bound to the main looper, so a prebuilt response is rendered on the UI thread whatever
     * thread calls showAd.
     */
    public Handler handler;
    public WeatherBugBaseAdListener adListener;
    public TargetingParameters targetingParameters;
    public int width;
    public int height;

    public WeatherBugAdDisplayManager(Context context, int w, int h) {
        width = w;
        height = h;
        handler = new Handler(Looper.getMainLooper());
    }

    public static WeatherBugAdDisplayManager newInstance(Context context, int w, int h) {
        return new WeatherBugAdDisplayManager(context, w, h);
    }

    /**
     * Only four exact sizes map to their own format; any other size, e.g. 300x600, falls back to
     * 320x50.
     */
    public final Format getFormat(int width, int height) {
        if (width == 320 && height == 50)
            return Format.BANNER_320_50;
        else if (width == 300 && height == 50)
            return Format.BANNER_300_50;
        else if (width == 300 && height == 250)
            return Format.LETTERBOX;
        else if (width == 728 && height == 90)
            return Format.LEADERBOARD;
        else
            return Format.BANNER_320_50;
    }

    // Builds a response from bid keywords passed in the targeting parameters; null when there is no markup.
    public final NimbusResponse buildResponse() {
        NimbusResponse nimbusResponse = null;
        if (targetingParameters != null && targetingParameters.getCustomKeywords() != null) {
            // A parse failure, e.g. a height of "abc", is caught and logged and leaves the result
            // null, so showAd falls back to a live request.
            try {
                String markup = getKeyword(targetingParameters, Constants.KEY_MARKUP);
                String width = getKeyword(targetingParameters, Constants.KEY_WIDTH);
                String height = getKeyword(targetingParameters, Constants.KEY_HEIGHT);
                String rawBidCents = getKeyword(targetingParameters, Constants.KEY_NIMBUS_BID_IN_CENTS);
                String rawBid = getKeyword(targetingParameters, Constants.KEY_BID_RAW);
                String isInterstitial = getKeyword(targetingParameters, Constants.KEY_INTERSTITIAL);
                String isMraid = getKeyword(targetingParameters, Constants.KEY_MRAID);

                if (!TextUtils.isEmpty(markup)) {
                    NimbusResponse response = new NimbusResponse();
                    response.markup = markup;
                    // Missing numeric keywords default to 0.
                    response.height = TextUtils.isEmpty(height) ? 0 : Integer.parseInt(height);
                    response.width = TextUtils.isEmpty(width) ? 0 : Integer.parseInt(width);
                    response.bid_in_cents = TextUtils.isEmpty(rawBidCents) ? 0 : Integer.parseInt(rawBidCents);
                    response.bid_raw = TextUtils.isEmpty(rawBid) ? 0 : Double.parseDouble(rawBid);
                    // A flag becomes 1 only for a non-empty value that Boolean.parseBoolean reads
                    // as true, ignoring case; "yes" or "1" give 0.
                    response.is_interstitial = !TextUtils.isEmpty(isInterstitial) && Boolean.parseBoolean(isInterstitial) ? 1 : 0;
                    response.is_mraid = !TextUtils.isEmpty(isMraid) && Boolean.parseBoolean(isMraid) ? 1 : 0;
                    // getKeyword returns an empty string for absent keys, so these text fields
                    // become empty rather than null.
                    response.type = getKeyword(targetingParameters, Constants.KEY_NIMBUS_RESPONSE_TYPE);
                    response.auction_id = getKeyword(targetingParameters, Constants.KEY_NIMBUS_AUCTION_ID);
                    response.placement_id = getKeyword(targetingParameters, Constants.KEY_NIMBUS_PLACEMENT_ID);
                    response.content_type = getKeyword(targetingParameters, Constants.KEY_NIMBUS_CONTENT_TYPE);
                    response.network = getKeyword(targetingParameters, Constants.KEY_NETWORK);
                    response.trackers = extractTrackers(targetingParameters);
                    nimbusResponse = response;
                }
            } catch (Exception e) {
                Log.d(TAG, TAG + " NimbusResponse Exception for " + placementId + e.getMessage());
            }
        }
        return nimbusResponse;
    }

    /**
     * Gathers, in keyword order, the value of each keyword whose name contains a tracker key. When
     * the targeting or its keywords are null, the new Trackers is returned with its arrays unset.
     */
    public final com.adsbynimbus.openrtb.response.NimbusResponse.Trackers extractTrackers(TargetingParameters targetingParameters) {
        com.adsbynimbus.openrtb.response.NimbusResponse.Trackers trackers = new com.adsbynimbus.openrtb.response.NimbusResponse.Trackers();
        if (targetingParameters != null) {
            ArrayList<Pair<String, String>> keywords = targetingParameters.getCustomKeywords();
            if (keywords != null) {
                ArrayList<String> clickTrackers = new ArrayList<>();
                ArrayList<String> impressionTrackers = new ArrayList<>();
                for (Pair<String, String> keyword : keywords) {
                    if (keyword.first.contains(Constants.KEY_NIMBUS_CLICK_TRACKERS)) {
                        clickTrackers.add(keyword.second);
                    }
                    if (keyword.first.contains(Constants.KEY_NIMBUS_IMPRESSION_TRACKERS)) {
                        impressionTrackers.add(keyword.second);
                    }
                }
                trackers.click_trackers = clickTrackers.toArray(new String[0]);
                trackers.impression_trackers = impressionTrackers.toArray(new String[0]);
            }
        }
        return trackers;
    }

    /**
     * Returns the value of the first keyword whose name equals key, ignoring case. If the
     * targeting, its keywords or the key are absent, it returns an empty string, which is why
     * callers test with TextUtils.isEmpty.
     */
    public final String getKeyword(TargetingParameters targetingParameters, String key) {
        if (targetingParameters != null) {
            ArrayList<Pair<String, String>> keywords = targetingParameters.getCustomKeywords();
            if (keywords != null) {
                for (Pair<String, String> keyword : keywords) {
                    if (keyword.first.equalsIgnoreCase(key)) {
                        return keyword.second;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Runs on the main thread, posted there from showAd.
     */
    private void showResponse(NimbusResponse response, ViewGroup parent) {
        NimbusResponseRenderer.render(response, parent, adListener);
    }

    /**
     * A prebuilt bid takes precedence: when markup is present, no new request is made.
     */
    public final void showAd(final ViewGroup container) {
        NimbusResponse response = buildResponse();
        if (response != null) {
            Log.d(TAG, TAG + " NimbusResponse is Available For " + placementId);
            // Posted rather than called directly, so rendering happens on the main looper.
            handler.post(() -> showResponse(response, container));
        } else {
            Log.d(TAG, TAG + " NimbusAd showAd called for  " + placementId);
            NimbusRequest request = NimbusRequest.forBannerAd(placementId, getFormat(width, height), 7);
            nimbusAdManager.showAd(request, container, adListener);
        }
    }

    public void loadAd(ViewGroup container) {
        // With no provider keyword, nothing happens and the listener is not notified.
        if (!TextUtils.isEmpty(providerId)) {
            Log.d(TAG, TAG + " Provider : " + providerId);
            try {
                // valueOf is case-sensitive and throws for unknown names such as "nimbus"; the
                // catch then reports a mediation error. INMOBI, PUBMATIC and NONE match no case
                // and do nothing.
                switch (Provider.valueOf(providerId)) {
                    case NIMBUS: {
                        showAd(container);
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, TAG + " Exception : " + e.getMessage());
                if (adListener != null)
                    adListener.onMediationError();
            }
        }
    }

    /**
     * Lifecycle calls reach only the listener; nimbusAdManager is not called here.
     */
    public void onDestroy() {
        if (adListener != null)
            adListener.onDestroy();
    }

    public void onPause() {
        if (adListener != null) {
            adListener.onPause();
        }
    }

    public void onResume() {
        if (adListener != null)
            adListener.onResume();
    }

    public void setTargetingParameters(TargetingParameters targetingParameters) {
        this.targetingParameters = targetingParameters;
        // The ids are read again on every call; absent keys leave them as empty strings.
        placementId = getKeyword(targetingParameters, Constants.KEY_WB_PLACEMENT_ID);
        providerId = getKeyword(targetingParameters, Constants.KEY_WB_HB_PROVIDER_ID);
    }

    public void setAdListener(WeatherBugBaseAdListener adListener) {
        this.adListener = adListener;
    }

}
