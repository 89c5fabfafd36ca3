/*
 * Describes the three playlist events (the whole playlist, a single item, and playlist
 * completion), each as an event name paired with its listener interface.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public enum PlaylistEventType implements EventDescriptor {
    PLAYLIST("playlist", VideoPlayerEvents.OnPlaylistListener.class),
    PLAYLIST_ITEM("playlistItem", VideoPlayerEvents.OnPlaylistItemListener.class),
    PLAYLIST_COMPLETE("playlistComplete", VideoPlayerEvents.OnPlaylistCompleteListener.class);

    public String eventName;
    public Class<? extends EventListener> listenerClass;

    PlaylistEventType(String eventName, Class<? extends EventListener> listenerClass) {
        this.eventName = eventName;
        this.listenerClass = listenerClass;
    }

    /**
     * Returns the name stored by the constructor, such as playlistItem for PLAYLIST_ITEM; final
     * stops a constant body from overriding it.
     */
    @Override
    public final String getEventName() {
        return eventName;
    }

    @Override
    public final Class<? extends EventListener> getListenerClass() {
        return listenerClass;
    }
}
