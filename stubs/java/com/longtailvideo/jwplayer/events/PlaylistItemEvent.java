package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/* Stand-in for the video player library (not served by any registry): the PlaylistItemEvent; the single-letter accessors are the names the app calls */
public class PlaylistItemEvent extends Event {
    private final int index;
    private final PlaylistItem playlistItem;

    public PlaylistItemEvent(int index, PlaylistItem playlistItem) {
        this.index = index;
        this.playlistItem = playlistItem;
    }

    public int getIndex() {
        return index;
    }

    public int a() {
        return index;
    }

    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }

    public PlaylistItem b() {
        return playlistItem;
    }
}
