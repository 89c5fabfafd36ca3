/*
 * Fans out a batch of ExoPlayer emsg event messages to every registered metadata listener, wrapped
 * once in a single event object shared by all of them.
 */
package com.longtailvideo.jwplayer.metadata.hls;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.longtailvideo.jwplayer.events.EventMessageMetadataEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnEventMessageMetadataListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class EventMessageDispatcher {
    /**
     * Copy-on-write, so listeners may register or unregister during a dispatch without breaking
     * the loop.
     */
    public Set<OnEventMessageMetadataListener> metadataListeners = new CopyOnWriteArraySet<>();

    public final void dispatchEventMessages(List<EventMessage> list) {
        EventMessageMetadataEvent eventMessageMetadataEvent = new EventMessageMetadataEvent(list);
        for (OnEventMessageMetadataListener listener : this.metadataListeners) {
            listener.onEventMessageMetadata(eventMessageMetadataEvent);
        }
    }
}
