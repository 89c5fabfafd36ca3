/*
 * Builds JSON payloads describing IMA ad events and hands them to a PlayerCore for dispatch. Each
 * send, on and track method funnels into buildEventJson. That method combines the shared adClient,
 * tag and adProgress fields with details of the given Ad and an optional map of extra keys. The on
 * and track methods are aliases that reach the same dispatch calls. Subclasses supply
 * getPodPosition, and the shared fields are read afresh each time an event is built.
 */
package com.longtailvideo.jwplayer.ima;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.PlayerCore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdTrackerBase {

    public final PlayerCore eventSink;
    public String adClient;
    public String tag;

    public VideoProgressUpdate adProgress;

    public AdTrackerBase(PlayerCore eventSink) {
        this.eventSink = eventSink;
    }

    /**
     * Extra keys for state-change events, e.g. ("IDLE", "PLAYING") gives oldstate=IDLE,
     * newstate=PLAYING.
     */
    public static Map<String, String> stateChangeParams(String old, String newState) {
        Map<String, String> result = new HashMap<>();
        result.put("oldstate", old);
        result.put("newstate", newState);
        return result;
    }

    /**
     * Keys already present in the object are replaced by the map's values.
     */
    public static void putMapInto(JSONObject object,  Map<String, String> map) throws JSONException {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            object.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Turns IMA pod info into the string stored under adposition; its meaning is left to each
     * subclass.
     */
    public abstract String getPodPosition(AdPodInfo adPodInfo);

    /**
     * Any exception while filling the object is printed, and the JSON built so far is still
     * returned, so a failing Ad can yield an event missing its ad fields. Extra entries are merged
     * last and overwrite same-named keys, so sendProgress's string position and duration replace
     * the numeric ones read from adProgress.
     */
    public String buildEventJson(@Nullable Ad ad, @Nullable Map<String, String> extra) {
        JSONObject event = new JSONObject();
        try {
            event.put("client", adClient);
            event.put("tag", tag);
            // Without a progress update, position and duration are reported as -1.0.
            event.put("position", (adProgress != null ? adProgress.getCurrentTime() : -1.0));
            event.put("duration", (adProgress != null ? adProgress.getDuration() : -1.0));
            if (ad != null) {
                String position = getPodPosition(ad.getAdPodInfo());
                // Keeps the MIME type's top-level part, e.g. "video/mp4" becomes "video".
                String creativetype = ad.getContentType().replaceAll("/.*","");
                String linear = ad.isLinear() ? "linear" : "non-linear";

                event.put("creativetype", creativetype);
                event.put("linear", linear);
                event.put("adtitle", ad.getTitle());
                event.put("adId", ad.getAdId());
                event.put("adposition", position);
                event.put("sequence", ad.getAdPodInfo().getAdPosition());
                event.put("podCount", ad.getAdPodInfo().getTotalAds());
                event.put("universalAdIdRegistry",ad.getUniversalAdIdRegistry());
                event.put("universalAdIdValue",ad.getUniversalAdIdValue());

                // The extra map is passed on so an overriding getAdSystem can read it; the base
                // version ignores both arguments.
                event.put("adsystem", getAdSystem(ad, extra));
            }
            if (extra != null) {
                putMapInto(event, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return event.toString();
    }

    public void onAdError(AdErrorEvent errorEvent) {
        // IMA request failures map to 301, an unreadable response to 101, and the internal or
        // argument errors listed to 900; any other error keeps IMA's own numeric code.
        int errorCode;
        switch (errorEvent.getError().getErrorCode()) {
            case FAILED_TO_REQUEST_ADS:
            case ADS_REQUEST_NETWORK_ERROR:
                errorCode = 301;
                break;
            case UNKNOWN_AD_RESPONSE:
                errorCode = 101;
                break;
            case INTERNAL_ERROR:
            case UNKNOWN_ERROR:
            case INVALID_ARGUMENTS:
            case PLAYLIST_NO_CONTENT_TRACKING:
                errorCode = 900;
                break;
            default: errorCode = errorEvent.getError().getErrorCodeNumber();
        }
        String code = String.valueOf(errorCode);
        String message = "Ad Error: " + errorEvent.getError().getMessage();

        Map<String, String> params = new HashMap<>();
        // Error events carry no Ad, so buildEventJson adds only client, tag, progress and these
        // keys.
        params.put("id", "-1");
        params.put("message", message);
        params.put("code", code);

        eventSink.dispatchAdError(buildEventJson(null, params));
    }

    public final void sendProgress(double position, double duration) {
        Map<String, String> params = new HashMap<>();
        params.put("position", Double.toString(position));
        params.put("duration", Double.toString(duration));
        eventSink.dispatchAdProgress(buildEventJson(null, params));
    }

    public final void sendAdLoaded(Ad ad) {
        eventSink.dispatchAdLoaded(buildEventJson(ad, null));
    }

    public final void sendAdImpression(Ad ad) {
        eventSink.dispatchAdImpression(buildEventJson(ad, null));
    }

    public final void sendAdSkipped(Ad ad) {
        eventSink.dispatchAdSkipped(buildEventJson(ad, null));
    }

    public void sendAdUpdate(Ad ad) {
        eventSink.dispatchAdUpdate(buildEventJson(ad, null));
    }

    public final void sendAdStarted(Ad ad) {
        // A start is always reported as IDLE to PLAYING, while a resume through onAdPlaying
        // reports PAUSED to PLAYING.
        eventSink.dispatchAdStarted(buildEventJson(ad,
                AdTrackerBase.stateChangeParams("IDLE", "PLAYING")));
    }

    public final void sendAdPaused(Ad ad) {
        eventSink.dispatchAdPaused(buildEventJson(ad,
                AdTrackerBase.stateChangeParams("PLAYING", "PAUSED")));
    }

    public final void sendAdEnded(Ad ad) {
        eventSink.dispatchAdEnded(buildEventJson(ad, null));
    }

    public final void sendAdCompleted(Ad ad) {
        eventSink.dispatchAdCompleted(buildEventJson(ad, null));
    }

    // The subclasses and the position timer call the tracker under these names.
    public String adPrefix;
    /**
     * Returned by getAdSystem for every event that carries an Ad.
     */
    public String adSystemName = "Acme Video";
    public VideoProgressUpdate contentProgress;

    public String getAdSystem(@Nullable Ad ad, @Nullable Map<String, String> adData) {
        return adSystemName;
    }

    public final void onTimeUpdate(double position, double duration) {
        sendProgress(position, duration);
    }

    public void onAdImpression(Ad ad) {
        sendAdImpression(ad);
    }

    public final void onAdClicked(Ad ad) {
        eventSink.dispatchAdClicked(buildEventJson(ad, null));
    }

    public final void onAdPlaying(Ad ad) {
        eventSink.dispatchAdPlay(buildEventJson(ad, AdTrackerBase.stateChangeParams("PAUSED", "PLAYING")));
    }

    public final void onAdPaused(Ad ad) {
        sendAdPaused(ad);
    }

    public final void onAdCompleted(Ad ad) {
        sendAdCompleted(ad);
    }

    public final void onAdSkipped(Ad ad) {
        sendAdSkipped(ad);
    }

    /**
     * The end of a pod is reported through the same dispatchAdEnded call as sendAdEnded.
     */
    public final void sendAdPodCompleted(Ad ad) {
        sendAdEnded(ad);
    }

    public final void trackProgress(double position, double duration) {
        sendProgress(position, duration);
    }

    public final void trackStarted(Ad ad) {
        sendAdStarted(ad);
    }

    public final void trackResumed(Ad ad) {
        onAdPlaying(ad);
    }

    public final void trackPaused(Ad ad) {
        sendAdPaused(ad);
    }

    public final void trackCompleted(Ad ad) {
        sendAdCompleted(ad);
    }

    public final void trackSkipped(Ad ad) {
        sendAdSkipped(ad);
    }

    public final void trackClicked(Ad ad) {
        onAdClicked(ad);
    }

    /**
     * The Ad argument is not used; break start and end go straight to the PlayerCore, and the end
     * is always passed true.
     */
    public final void trackAdBreakStarted(Ad ad) {
        eventSink.onAdBreakStart();
    }

    public final void trackAdBreakEnded(Ad ad) {
        eventSink.onAdBreakEnd(true);
    }

    public final void trackAdError(AdErrorEvent errorEvent) {
        onAdError(errorEvent);
    }
}
