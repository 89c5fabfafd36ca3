/*
 * Delivers advertising events to the listeners registered for each advertising event type. The
 * inherited dispatch looks up the listener set for the type and calls notifyListeners here only
 * when that set is non-empty. notifyListeners casts the event once to the concrete class for that
 * type and calls the matching callback on each listener. Each listener was checked at registration
 * against the listener interface of its type, so the listener casts match the case they fall in.
 * PlaylistAwareDispatcher instances subscribe here to ad break start and end to track whether a
 * DAI ad break is running.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdBreakIgnoredEvent;
import com.longtailvideo.jwplayer.events.AdBreakStartEvent;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionsEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdMetaEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdScheduleEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdStartedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.AdViewableImpressionEvent;
import com.longtailvideo.jwplayer.events.AdWarningEvent;
import com.longtailvideo.jwplayer.events.BeforeCompleteEvent;
import com.longtailvideo.jwplayer.events.BeforePlayEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdBreakEndListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdBreakIgnoredListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdBreakStartListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdClickListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdCompanionsListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdCompleteListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdErrorListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdImpressionListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdMetaListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdPauseListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdPlayListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdRequestListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdScheduleListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdSkippedListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdStartedListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdTimeListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdViewableImpressionListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdWarningListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnBeforeCompleteListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnBeforePlayListener;
import com.longtailvideo.jwplayer.events.listeners.EventListener;

import java.util.Set;

/**
 * The class is final, so the mapping from each advertising type to its event class and callback
 * lives only in this switch; a type with no case here reaches no listener.
 */
public final class AdvertisingDispatcher extends EventDispatcher<AdvertisingEventType> {
    @Override
    public final void notifyListeners(AdvertisingEventType eventType, Set<EventListener> listeners, Event event) {
        // The caller must pass an event whose class matches eventType; a mismatch throws
        // ClassCastException at the cast, before any listener is called.
        switch (eventType) {
            case AD_BREAK_START:
                // Listeners for this type include each PlaylistAwareDispatcher, which reads the ad
                // source of this event to decide whether a DAI break has started.
                AdBreakStartEvent abse = (AdBreakStartEvent) event;
                // The set handed in by dispatch is a CopyOnWriteArraySet, so the loop walks a
                // snapshot: a listener added or removed from inside a callback takes effect only
                // on the next dispatch.
                for (EventListener listener : listeners) {
                    ((OnAdBreakStartListener) listener).onAdBreakStart(abse);
                }
                // Each case ends in break so an event reaches only the callbacks of its own type;
                // without it the same event would be cast to the next case's class and throw.
                break;
            case AD_BREAK_END:
                // Ending a break clears the DAI flag of every PlaylistAwareDispatcher listening
                // here, so they deliver all their event types again.
                AdBreakEndEvent abee = (AdBreakEndEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdBreakEndListener) listener).onAdBreakEnd(abee);
                }
                break;
            case AD_BREAK_IGNORED:
                AdBreakIgnoredEvent abie = (AdBreakIgnoredEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdBreakIgnoredListener) listener).onAdBreakIgnored(abie);
                }
                break;
            case AD_CLICK:
                AdClickEvent ace = (AdClickEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdClickListener) listener).onAdClick(ace);
                }
                break;
            case AD_COMPANIONS:
                AdCompanionsEvent ace2 = (AdCompanionsEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdCompanionsListener) listener).onAdCompanions(ace2);
                }
                break;
            case AD_COMPLETE:
                AdCompleteEvent ace3 = (AdCompleteEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdCompleteListener) listener).onAdComplete(ace3);
                }
                break;
            case AD_ERROR:
                AdErrorEvent aee = (AdErrorEvent) event;
                // Nothing catches exceptions here: a listener that throws stops the loop, later
                // listeners in the set miss this error event, and the exception reaches the caller
                // of dispatch.
                for (EventListener listener : listeners) {
                    ((OnAdErrorListener) listener).onAdError(aee);
                }
                break;
            case AD_WARNING:
                AdWarningEvent awe = (AdWarningEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdWarningListener) listener).onAdWarning(awe);
                }
                break;
            case AD_IMPRESSION:
                AdImpressionEvent aie = (AdImpressionEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdImpressionListener) listener).onAdImpression(aie);
                }
                break;
            case AD_META:
                AdMetaEvent ame = (AdMetaEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdMetaListener) listener).onAdMeta(ame);
                }
                break;
            case AD_PAUSE:
                AdPauseEvent ape = (AdPauseEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdPauseListener) listener).onAdPause(ape);
                }
                break;
            case AD_PLAY:
                AdPlayEvent apee = (AdPlayEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdPlayListener) listener).onAdPlay(apee);
                }
                break;
            case AD_REQUEST:
                AdRequestEvent are = (AdRequestEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdRequestListener) listener).onAdRequest(are);
                }
                break;
            case AD_SCHEDULE:
                AdScheduleEvent ase = (AdScheduleEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdScheduleListener) listener).onAdSchedule(ase);
                }
                break;
            case AD_SKIPPED:
                AdSkippedEvent ase2 = (AdSkippedEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdSkippedListener) listener).onAdSkipped(ase2);
                }
                break;
            case AD_STARTED:
                AdStartedEvent ase3 = (AdStartedEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdStartedListener) listener).onAdStarted(ase3);
                }
                break;
            case AD_TIME:
                AdTimeEvent ate = (AdTimeEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdTimeListener) listener).onAdTime(ate);
                }
                break;
            case BEFORE_PLAY:
                // BEFORE_PLAY and BEFORE_COMPLETE are handled by this advertising switch even
                // though their event classes carry no Ad prefix, so their listeners register on
                // this dispatcher.
                BeforePlayEvent bpe = (BeforePlayEvent) event;
                for (EventListener listener : listeners) {
                    ((OnBeforePlayListener) listener).onBeforePlay(bpe);
                }
                break;
            case BEFORE_COMPLETE:
                BeforeCompleteEvent bce = (BeforeCompleteEvent) event;
                for (EventListener listener : listeners) {
                    ((OnBeforeCompleteListener) listener).onBeforeComplete(bce);
                }
                break;
            case AD_VIEWABLE_IMPRESSION:
                AdViewableImpressionEvent avie = (AdViewableImpressionEvent) event;
                for (EventListener listener : listeners) {
                    ((OnAdViewableImpressionListener) listener).onAdViewableImpression(avie);
                }
                break;
            // A constant with no case above is dropped silently: no listener is called and no
            // error is raised.
            default:
                break;
        }
    }
}
