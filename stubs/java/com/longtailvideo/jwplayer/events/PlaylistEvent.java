package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import java.util.List;

/* Stand-in for the video player library (not served by any registry): the PlaylistEvent; the single-letter accessors are the names the app calls */
public class PlaylistEvent extends Event {
    private final List<PlaylistItem> playlist;

    public PlaylistEvent(List<PlaylistItem> playlist) {
        this.playlist = playlist;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public List<PlaylistItem> a() {
        return playlist;
    }
}
