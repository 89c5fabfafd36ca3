/*
 * Filters events for subclasses while a DAI ad break is running. The constructor subscribes the
 * instance to playlist item changes and to ad break start and end, and those callbacks set or
 * clear the shared inDaiAdBreak flag. notifyListeners reads that flag and passes an event to
 * handleEvent only when no DAI break is active or the event type is in allowedTypes.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.EventDescriptor;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdBreakStartEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdBreakEndListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdBreakStartListener;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnPlaylistItemListener;
import com.longtailvideo.jwplayer.media.ads.AdSource;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class PlaylistAwareDispatcher<T extends Enum<T> & EventDescriptor>
        extends EventDispatcher<T>
        implements OnAdBreakEndListener, OnAdBreakStartListener,
        OnPlaylistItemListener {

    /**
     * Fixed-size list backed by the array given to the constructor; it holds the types still
     * delivered during a DAI break.
     */
    public List<T> allowedTypes;

    /**
     * Written by the ad break and playlist callbacks and read on every dispatch; it starts false,
     * so events flow until a DAI break starts.
     */
    public boolean inDaiAdBreak;

    public PlaylistAwareDispatcher(PlaylistEventDispatcher playlistEventDispatcher, AdvertisingDispatcher advertisingDispatcher, T[] allowedTypes) {
        this.allowedTypes = Arrays.asList(allowedTypes);

        // These registrations pass validation because this class implements all three listener
        // interfaces; without them the flag would never change.
        playlistEventDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        advertisingDispatcher.addListener(AdvertisingEventType.AD_BREAK_START, this);
        advertisingDispatcher.addListener(AdvertisingEventType.AD_BREAK_END, this);
    }

    // Currently only sensitive to DAI ads.
    @Override
    public void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        // A break from any other source sets the flag to false, so only an IMA_DAI break turns on
        // filtering.
        inDaiAdBreak = adBreakStartEvent.getAdSource() == AdSource.IMA_DAI;
    }

    @Override
    public void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        inDaiAdBreak = false;
    }

    @Override
    public void onPlaylistItemChanged(PlaylistItemEvent event) {
        // A playlist item change clears the flag even if no break end event arrived, so
        // suppression does not carry over to the next item.
        inDaiAdBreak = false;
    }

    @Override
    public final void notifyListeners(T eventType, Set<EventListener> listeners, Event event) {
        boolean containsEvent = allowedTypes.contains(eventType);
        // Example with MetaDispatcher: after an IMA_DAI break start the flag is true and the empty
        // allowed list gives false, so !true || false is false and the event is dropped; after
        // break end the flag is false and the event is delivered.
        if (!inDaiAdBreak || containsEvent) {
            handleEvent(eventType, listeners, event);
        }
    }

    public abstract void handleEvent(T eventType, Set<EventListener> listeners, Event event);
}
