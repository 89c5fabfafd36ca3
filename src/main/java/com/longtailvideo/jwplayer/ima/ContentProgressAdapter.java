/*
 * Supplies IMA with the player's content position and duration on request.
 */
package com.longtailvideo.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.player.PlayerApi;
import com.longtailvideo.jwplayer.player.PlayerEventBus;

public final class ContentProgressAdapter implements ContentProgressProvider
{

    public final PlayerEventBus player;

    /**
     * Assigned from outside; while it is null, only the player's state decides the result.
     */
    public PlayerAdDisplayContainer adContainer;

    public ContentProgressAdapter(PlayerEventBus player)
    {
        this.player = player;
    }

    /**
     * Reports not ready while the ad container has callbacks enabled, while there is no player, or
     * while its position is -1; otherwise returns the player's current position and duration.
     */
    @Override
    public final VideoProgressUpdate getContentProgress()
    {
        PlayerApi api = player.getPlayer();
        if (adContainer != null && adContainer.callbacksEnabled)
        {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        if (api != null && api.getPosition() != -1)
        {
            return new VideoProgressUpdate(api.getPosition(), api.getDuration());
        }

        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }
}
