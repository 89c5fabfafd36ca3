/*
 * Keeps the ad breaks already recorded for the current playlist item, without duplicates. The
 * constructor registers it for playlist-item events, and each change of item empties the list.
 */
package com.longtailvideo.jwplayer.ima;

import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdBreak;

import java.util.ArrayList;
import java.util.List;

public final class AdBreakTracker implements AdStateCallback, VideoPlayerEvents.OnPlaylistItemListener
{

    public List<AdBreak> adBreaks = new ArrayList<>();

    public AdBreakTracker(PlaylistEventDispatcher playlistEventDispatcher)
    {
        playlistEventDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void onPlaylistItemChanged(PlaylistItemEvent event)
    {
        // Breaks tracked for one item are never carried into the next.
        clearBreaks();
    }

    @Override
    public final void addAdBreak(AdBreak adBreak)
    {
        // Membership uses List.contains, so duplicates are judged by AdBreak.equals; a break added
        // twice is stored once.
        if (!isTracked(adBreak))
        {
            adBreaks.add(adBreak);
        }
    }

    @Override
    public final boolean containsAdBreak(AdBreak adBreak)
    {
        return isTracked(adBreak);
    }

    public final void clearBreaks()
    {
        adBreaks.clear();
    }

    public final boolean isTracked(AdBreak adBreak)
    {
        return adBreaks.contains(adBreak);
    }
}
