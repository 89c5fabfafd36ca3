package com.longtailvideo.jwplayer.ima;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/* Stand-in for the video player library (not served by any registry): an ad scheduler; the VMAP scheduler and the client-side schedule each answer the calls they know, the rest keep these defaults */
public interface AdBreakController {
    void schedule(AdvertisingBase adSchedule, List<PlaylistItem> playlist);

    void release();

    default void onCuePoints(List<Float> cuepoints) {
    }

    default void setCuePoints(List<Float> cuePoints) {
    }

    default boolean hasPostRoll() {
        return false;
    }

    default boolean isPostRollPending() {
        return false;
    }

    default boolean isPreRollPending() {
        return false;
    }

    default boolean isPostRollPlayed() {
        return false;
    }

    default void onAllAdsCompleted() {
    }

    default boolean shouldResumeContent() {
        return true;
    }

    default boolean startAdBreak() {
        return true;
    }

    default void onAdError() {
    }

    default void onContentStarted() {
    }

    default boolean prepareContentPlay() {
        return false;
    }

    default void onAdEnded() {
    }

    default void dropNextAd() {
    }

    default void playPostRoll() {
    }

    default boolean isPreRollActive() {
        return false;
    }

    default boolean canPlayContent() {
        return true;
    }

    default boolean isContentPlaybackAllowed() {
        return canPlayContent();
    }

    default void onContentComplete() {
        playPostRoll();
    }

    default boolean isAdBreakActive() {
        return isPreRollActive();
    }
}
