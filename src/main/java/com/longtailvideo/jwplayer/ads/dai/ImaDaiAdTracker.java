/*
 * Reports IMA DAI ad events through the shared tracking in AdTrackerBase, using "IMA_DAI" as the
 * ad system name and an empty ad prefix. trackAdEvent stores the latest content progress and then
 * turns each IMA event type into the matching base tracking call. Pause and resume events switch
 * an adPlaying flag that stops progress reports while the ad is paused.
 */
package com.longtailvideo.jwplayer.ads.dai;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.ima.AdTrackerBase;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.media.ads.AdPosition;

import java.util.Map;

public final class ImaDaiAdTracker extends AdTrackerBase {

    /**
     * Starts true, so progress is tracked until a PAUSED event arrives; RESUMED sets it back.
     */
    public boolean adPlaying = true;

    public ImaDaiAdTracker(PlayerCore player) {
        super(player);
        adPrefix = "";
    }

    @Override
    public final String getAdSystem(@Nullable Ad ad, @Nullable Map<String, String> adData) {
        // Set on each call, before the base class builds its result from it.
        adSystemName = "IMA_DAI";
        return super.getAdSystem(ad, adData);
    }

    @Override
    public final String getPodPosition(AdPodInfo adPodInfo) {
        // Classifies by the pod's offset against the content duration from the last trackAdEvent.
        // Offset 0 gives the lower-cased PRE name. With duration 600, offset 580 and max duration
        // 30, the sum 610 reaches 600, so it is POST; offset 120 with max 30 is MID.
        double adStart = adPodInfo.getTimeOffset();
        if (adStart == 0) {
            return AdPosition.PRE.toString().toLowerCase();
        } else if (adStart + adPodInfo.getMaxDuration() >= contentProgress.getDuration()) {
            return AdPosition.POST.toString().toLowerCase();
        } else {
            return AdPosition.MID.toString().toLowerCase();
        }
    }

    public final void trackAdEvent(AdEvent adEvent, VideoProgressUpdate contentProgressUpdate, StreamManager streamManager) {
        AdEvent.AdEventType adEventType =  adEvent.getType();

        Ad ad = adEvent.getAd();
        // Stored before the switch so that base tracking methods run for this event see the
        // current content progress.
        contentProgress = contentProgressUpdate;

        switch(adEventType) {
            case AD_PROGRESS:
                if (adPlaying) {
                    // The current time and duration come from the stream manager, not from the
                    // event, so progress needs a loaded stream manager.
                    AdProgressInfo data = streamManager.getAdProgressInfo();
                    trackProgress(data.getCurrentTime(), data.getDuration());
                }
                break;
            case STARTED:
                // A start is also reported as a resume, so the base class treats the ad as
                // playing.
                trackStarted(ad);
                trackResumed(ad);
                break;
            case PAUSED:
                adPlaying = false;
                trackPaused(ad);
                break;
            case RESUMED:
                adPlaying = true;
                trackResumed(ad);
                break;
            case COMPLETED:
                trackCompleted(ad);
                break;
            case SKIPPED:
                trackSkipped(ad);
                break;
            case CLICKED:
                trackClicked(ad);
                break;
            case AD_BREAK_STARTED:
                trackAdBreakStarted(ad);
                break;
            case AD_BREAK_ENDED:
                trackAdBreakEnded(ad);
                break;
            // Other event types, such as CUEPOINTS_CHANGED, are not tracked here.
            default:
                break;
        }
    }
}
