package com.longtailvideo.jwplayer.core.a.a;

import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.PlaylistCompleteEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

/**
 * Dispatcher for playlist events; the constructor of k and p takes an instance of this type as its
 * first argument.
 */
public final class l extends h {
    /**
     * Listeners are assumed registered under the matching type, since each one is cast to the
     * listener interface for that case with no check.
     */
    @Override
    public final void e(Enum eventType, Set listeners, Event event) {
        com.longtailvideo.jwplayer.core.a.b.j type = (com.longtailvideo.jwplayer.core.a.b.j) eventType;
        switch (type) {
            case PLAYLIST:
                PlaylistEvent playlistEvent = (PlaylistEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((VideoPlayerEvents.OnPlaylistListener) l).onPlaylist(playlistEvent);
                }
                break;
            case PLAYLIST_ITEM:
                PlaylistItemEvent playlistItemEvent = (PlaylistItemEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((VideoPlayerEvents.OnPlaylistItemListener) l).onPlaylistItem(playlistItemEvent);
                }
                break;
            // Fires the playlist-complete callback; enum constants not listed in the switch are
            // ignored silently.
            case PLAYLIST_COMPLETE:
                PlaylistCompleteEvent playlistCompleteEvent = (PlaylistCompleteEvent) event;
                for (EventListener l : (Set<EventListener>) listeners) {
                    ((VideoPlayerEvents.OnPlaylistCompleteListener) l).onPlaylistComplete(playlistCompleteEvent);
                }
                break;
        }
    }
}
