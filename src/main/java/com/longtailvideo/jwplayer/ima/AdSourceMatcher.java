/*
 * Reports whether a given ad source is in use. It checks the player-level advertising config
 * first, then the first ad break of the first playlist item whose ad schedule is non-empty,
 * comparing sources by reference with ==.
 */
package com.longtailvideo.jwplayer.ima;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class AdSourceMatcher {

    public static boolean hasAdSource(PlayerConfig config, AdSource formatSource) {
        List<PlaylistItem> playlist = config.getPlaylist();

        AdvertisingBase mediaAds = config.getAdvertising();
        // Check the player-level advertising
        if (mediaAds != null && mediaAds.getAdSource() == formatSource) {
            return true;
        }
        // Check the first ad break of the first item that has an ad schedule
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getAdSchedule() != null && item.getAdSchedule().size() > 0) {
                    AdBreak adBreak = item.getAdSchedule().get(0);
                    if (adBreak != null && adBreak.getAdSource() == formatSource) {
                        return true;
                    }
                    // Only the first item that has a schedule is inspected. Later items are never
                    // checked, even when this item's first break uses another source.
                    break;
                }
            }
        }
        return false;
    }
}
