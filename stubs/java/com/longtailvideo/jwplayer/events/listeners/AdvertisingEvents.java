package com.longtailvideo.jwplayer.events.listeners;

/* Stand-in for the video player library (not served by any registry): listener interfaces of the advertising events */

import com.longtailvideo.jwplayer.events.*;

public interface AdvertisingEvents {
    interface OnAdBreakStartListener extends EventListener {
        void onAdBreakStart(AdBreakStartEvent event);
    }

    interface OnAdBreakEndListener extends EventListener {
        void onAdBreakEnd(AdBreakEndEvent event);
    }

    interface OnAdBreakIgnoredListener extends EventListener {
        void onAdBreakIgnored(AdBreakIgnoredEvent event);
    }

    interface OnAdClickListener extends EventListener {
        void onAdClick(AdClickEvent event);
    }

    interface OnAdCompanionsListener extends EventListener {
        void onAdCompanions(AdCompanionsEvent event);
    }

    interface OnAdCompleteListener extends EventListener {
        void onAdComplete(AdCompleteEvent event);
    }

    interface OnAdErrorListener extends EventListener {
        void onAdError(AdErrorEvent event);
    }

    interface OnAdWarningListener extends EventListener {
        void onAdWarning(AdWarningEvent event);
    }

    interface OnAdImpressionListener extends EventListener {
        void onAdImpression(AdImpressionEvent event);
    }

    interface OnAdMetaListener extends EventListener {
        void onAdMeta(AdMetaEvent event);
    }

    interface OnAdPauseListener extends EventListener {
        void onAdPause(AdPauseEvent event);
    }

    interface OnAdPlayListener extends EventListener {
        void onAdPlay(AdPlayEvent event);
    }

    interface OnAdRequestListener extends EventListener {
        void onAdRequest(AdRequestEvent event);
    }

    interface OnAdScheduleListener extends EventListener {
        void onAdSchedule(AdScheduleEvent event);
    }

    interface OnAdSkippedListener extends EventListener {
        void onAdSkipped(AdSkippedEvent event);
    }

    interface OnAdStartedListener extends EventListener {
        void onAdStarted(AdStartedEvent event);
    }

    interface OnAdTimeListener extends EventListener {
        void onAdTime(AdTimeEvent event);
    }

    interface OnBeforePlayListener extends EventListener {
        void onBeforePlay(BeforePlayEvent event);
    }

    interface OnBeforeCompleteListener extends EventListener {
        void onBeforeComplete(BeforeCompleteEvent event);
    }

    interface OnAdViewableImpressionListener extends EventListener {
        void onAdViewableImpression(AdViewableImpressionEvent event);
    }
}
