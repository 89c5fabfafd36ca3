package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.PlaylistCompleteEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

/**
 * Dispatcher for playlist events; the constructor of each PlaylistAwareDispatcher subclass takes an
 * instance of this type as its first argument.
 */
public final class PlaylistEventDispatcher extends EventDispatcher<PlaylistEventType> {
    /**
     * Listeners are assumed registered under the matching type, since each one is cast to the
     * listener interface for that case with no check.
     */
    @Override
    public final void notifyListeners(PlaylistEventType eventType, Set<EventListener> listeners, Event event) {
        switch (eventType) {
            case PLAYLIST:
                PlaylistEvent playlistEvent = (PlaylistEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnPlaylistListener) l).onPlaylist(playlistEvent);
                }
                break;
            case PLAYLIST_ITEM:
                PlaylistItemEvent playlistItemEvent = (PlaylistItemEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnPlaylistItemListener) l).onPlaylistItemChanged(playlistItemEvent);
                }
                break;
            // Fires the playlist-complete callback; enum constants not listed in the switch are
            // ignored silently.
            case PLAYLIST_COMPLETE:
                PlaylistCompleteEvent playlistCompleteEvent = (PlaylistCompleteEvent) event;
                for (EventListener l : listeners) {
                    ((VideoPlayerEvents.OnPlaylistCompleteListener) l).onPlaylistComplete(playlistCompleteEvent);
                }
                break;
        }
    }
}
