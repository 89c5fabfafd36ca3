/*
 * Schedules ads from a single VMAP tag: each playlist item change requests that tag again through
 * ImaAdsController. When the manager reports cue points, it records whether a pre-roll (0) or
 * post-roll (-1) exists and passes only mid-roll points to the player timeline. When all ads
 * complete, these flags move into the pending flags, which ImaAdsController reads to choose
 * between resuming content and marking it complete.
 */
package com.longtailvideo.jwplayer.ima;

import com.longtailvideo.jwplayer.core.dispatch.ListenerRegistry;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class ImaPlaylistScheduler implements AdBreakController, VideoPlayerEvents.OnPlaylistItemListener {
    public final ImaAdsController adsController;
    public final ListenerRegistry<PlaylistEventType> playlistEvents;
    public VMAPAdvertising vmap;

    public boolean hasPreRoll;
    public boolean hasPostRoll;

    public boolean preRollPending;
    public boolean postRollPending;

    public ImaPlaylistScheduler(ImaAdsController controller, ListenerRegistry<PlaylistEventType> playlistEvents) {
        this.adsController = controller;
        this.playlistEvents = playlistEvents;
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void onCuePoints(List<Float> cuepoints) {
        // Scan cuepoints for pre and post-rolls
        for (Float point : cuepoints) {
            // The == comparisons unbox the Float, so -1 and 0 match numerically.
            if (point == -1) {
                hasPostRoll = true;
            } else if (point == 0) {
                hasPreRoll = true;
            }
        }
        // Filter out any pre or post roll points
        for (int i = 0; i < cuepoints.size(); i++) {
            Float point = cuepoints.get(i);
            if (point <= 0) {
                cuepoints.remove(i);
                i--;
            }
        }
        adsController.setAdCuePoints(cuepoints);
    }

    @Override
    public final boolean hasPostRoll() {
        return hasPostRoll;
    }

    @Override
    public final boolean isPostRollPending() {
        return postRollPending;
    }

    @Override
    public final boolean isPreRollPending() {
        return preRollPending;
    }

    @Override
    public final void onAllAdsCompleted() {
        // Moves the found flags into the pending flags and clears them, so after a post-roll
        // hasPostRoll() is false and isPostRollPending() is true.
        postRollPending = hasPostRoll;
        preRollPending = hasPreRoll;
        hasPostRoll = hasPreRoll = false;
    }

    @Override
    public final boolean shouldResumeContent() {
        return true;
    }

    @Override
    public final boolean startAdBreak() {
        ImaAdsController controller = this.adsController;
        if (!controller.adsPlaying) {
            controller.pauseAdPlayback();
            return false;
        }
        return true;
    }

    @Override
    public final void onAdError() {
    }

    @Override
    public final void release() {
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void onContentStarted() {
    }

    @Override
    public final void schedule(AdvertisingBase adSchedule, List<PlaylistItem> playlist) {
        if (!(adSchedule instanceof VMAPAdvertising)) {
            // Any other advertising type is rejected with AdvertisingException.
            throw new AdvertisingException("ImaPlaylistScheduler can only schedule VMAPs");
        }
        this.vmap = ((VMAPAdvertising) adSchedule);
    }

    @Override
    public final void onPlaylistItemChanged(PlaylistItemEvent evt) {
        // The VMAP tag carries its own break positions, so UNKNOWN and an empty offset are sent.
        adsController.requestAds(vmap.getTag(), AdPosition.UNKNOWN, "");
    }
}
