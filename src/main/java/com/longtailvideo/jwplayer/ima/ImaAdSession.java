/*
 * Tracks one IMA ad request and turns SDK ad events into the player's ad analytics callbacks. It
 * also counts ads within a pod so that pod-started and pod-completed notifications fire once per
 * pod. ImaAdsController builds one session per request and forwards each AdEvent through
 * dispatchAdEvent, which updates activeAd and the PodTracker before calling the base-class
 * handlers. The session registers itself as the display container's tracker, and the playback
 * helper's callback sends metadata for the most recently impressed ad.
 */
package com.longtailvideo.jwplayer.ima;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.dispatch.ListenerRegistry;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.ViewableEventType;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.tracking.AdPlaybackHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImaAdSession extends AdTrackerBase {

    public PodTracker podTracker = new PodTracker();

    public Ad activeAd;
    /**
     * Holds the last ad passed to onAdImpression, which the playback helper's callback reports as
     * ad metadata.
     */
    public Ad pendingAd = null;

    public final PlayerAdDisplayContainer displayContainer;
    public AdPosition position;
    public AdPlaybackHelper playbackHelper;

    public ImaAdSession(String imaTag, PlayerCore player, ListenerRegistry<AdvertisingEventType> viewEventBus,
                        ListenerRegistry<ViewableEventType> adAnalyticsBus, PlayerAdDisplayContainer adDisplayContainer,
                        AdPosition position) {
        super(player);
        tag = imaTag;
        displayContainer = adDisplayContainer;
        this.position = position;
        // Links the container back to this session so the container can reach the tracker.
        adDisplayContainer.adTracker = this;
        playbackHelper = new AdPlaybackHelper(viewEventBus, adAnalyticsBus, new Runnable() {
            @Override
            public final void run() {
                ImaAdSession.this.eventSink.sendAdMeta(buildEventJson(pendingAd, null));
            }
        });
    }

    /**
     * Counts finished ads against the pod size reported by the pod's first started ad. Both
     * counters at zero means no pod is in progress.
     */
    public final class PodTracker {
        public int totalAds = 0;
        public int adCount = 0;

        public PodTracker() {}

        /**
         * Acts only when both counters are zero, so later ads in the same pod don't resend
         * ad-started. If the ad has no pod info, totalAds stays 0 and onAdFinished never reports
         * the pod complete.
         */
        public final void onPodStart(Ad ad) {
            if (totalAds == 0 && adCount == 0) {
                AdPodInfo podInfo = ad.getAdPodInfo();
                if (podInfo != null) {
                    totalAds = podInfo.getTotalAds();
                }
                sendAdStarted(ad);
            }
        }

        /**
         * Example: in a pod of 3, the third finish brings adCount to 3 and sends pod-completed.
         * The counters and helper then reset, so the next STARTED opens a new pod.
         */
        public final void onAdFinished(Ad ad) {
            adCount++;
            if (totalAds > 0 && adCount >= totalAds) {
                sendAdPodCompleted(ad);
                totalAds = 0;
                adCount = 0;
                playbackHelper.reset();
            }
        }
    }

    @Override
    public final String buildEventJson(@Nullable Ad ad, @Nullable Map<String, String> additionalParameters) {
        // Progress is refreshed from the display container right before the base class builds the
        // event, and the client is always reported as the IMA SDK.
        adProgress = displayContainer.getAdProgress();
        adClient = "GOOGIMA_SDKS";
        return super.buildEventJson(ad, additionalParameters);
    }

    @Override
    public final String getPodPosition(AdPodInfo podInfo) {
        // Ignores the SDK pod info and reports the position this session was created with.
        return position.toString();
    }

    @Override
    public final void onAdError(AdErrorEvent error) {
        super.onAdError(error);
        // A failed ad still counts toward the pod total, so the pod can complete. Null is passed
        // because no Ad is at hand here.
        podTracker.onAdFinished(null);
    }

    @Override
    public final void onAdImpression(Ad ad) {
        // Remembered first, so the playback helper's callback can send metadata for this ad.
        pendingAd = ad;
        super.onAdImpression(ad);
    }

    public final void dispatchAdEvent(AdEvent event, AdPosition adPosition, String offset) {

        AdEvent.AdEventType eventType = event.getType();
        event.getAd();

        switch (eventType) {
            case LOG:
                break;
            case LOADED:
                Map<String, String> params = new HashMap<String, String>();
                // Lowercased with Locale.US so the values don't change with the device locale.
                params.put("adposition", adPosition.toString().toLowerCase(Locale.US));
                params.put("offset", offset.toLowerCase(Locale.US));
                eventSink.sendAdLoaded(buildEventJson(null, params));
                break;
            case CLICKED:
                onAdClicked(event.getAd());
                break;
            case COMPLETED:
                // Cleared before completing, so a later CONTENT_RESUME_REQUESTED doesn't complete
                // the same ad a second time.
                activeAd = null;
                onAdCompleted(event.getAd());
                podTracker.onAdFinished(event.getAd());
                break;
            case SKIPPED:
                activeAd = null;
                onAdSkipped(event.getAd());
                podTracker.onAdFinished(event.getAd());
                break;
            case STARTED:
                // onPodStart runs first, so for a pod's first ad the ad-started event goes out
                // ahead of the impression and playing callbacks.
                podTracker.onPodStart(event.getAd());
                activeAd = event.getAd();
                onAdImpression(event.getAd());
                onAdPlaying(event.getAd());
                break;
            case PAUSED:
                onAdPaused(event.getAd());
                break;
            case CONTENT_RESUME_REQUESTED:
                // Complete an ad that is still marked as active
                if (activeAd != null) {
                    Ad finishedAd = activeAd;
                    activeAd = null;
                    onAdCompleted(finishedAd);
                    podTracker.onAdFinished(finishedAd);
                }
                break;
            case RESUMED:
                onAdPlaying(event.getAd());
                break;
            default:
                break;
        }
    }
}
