package com.longtailvideo.jwplayer.ima;

import android.os.Handler;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.dispatch.ListenerRegistry;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.PlaylistEventType;
import com.longtailvideo.jwplayer.core.playback.BaseProvider;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class handles setting the correct states 
 */
public class AdsPlaybackState implements AdBreakController,
                                                           VideoPlayerEvents.OnPlaylistItemListener,
                                                           AdvertisingEvents.OnAdCompleteListener,
                                                           AdvertisingEvents.OnAdErrorListener,
                                                           AdvertisingEvents.OnAdSkippedListener {

    private final static String TAG = AdsPlaybackState.class.getSimpleName();
    
    // Offsets that mark pre-rolls and post-rolls
    private static final long PRE_ROLL = -1;
    /**
     * Both sentinels are negative, so reportAdTimes and mergeAdQueues tell them apart from real
     * offsets by testing offsetMs >= 0.
     */
    private static final long POST_ROLL = -2;
    
    /**
     * Set by schedule() and by resetForItem; loadAdBreaks does nothing while this is false.
     */
    private boolean scheduled;
    
    // Defines the offset in ms between poll queries
	private final int POLL_DELAY = 500;
    
    /**
     * When this is true, that means the player should be blocked
     * waiting for the current ad to finish.
     */
    private boolean adActive;
    
    /**
     * Specifies whether or not an ad is currently playing in the ima SDK
     */
    private volatile boolean adPlaying;
    
    private boolean postRollPlayed;
    
    /**
     * Set by onAdError and cleared only by notifyAdStart, so after a failure startNextAd stays
     * blocked until a new ad is requested.
     */
    private boolean adErrored;
    
    /**
     * This represents the current ad that is being displayed
     */
    private AdBreakOffset currentAd;
    
    /**
     * A queue of ads that need to be played. Ads are pulled
     * from the head to the tail
     */
    private Queue<AdBreakOffset> adQueue = new ConcurrentLinkedQueue<AdBreakOffset>();
    
    /**
     * This queue contains all ads that could not yet be positioned because they
     * have %-based positionings that can not be
     * converted to milliseconds yet
     */
    private List<AdBreakOffset> pendingAds = new ArrayList<AdBreakOffset>();
    
    /**
     * This polls the content position to see if it's time to play the next ad.
     */
    private ProgressPollThread pollThread;
    
    private final ImaAdsController host;
    private final ContentProgressProvider progressProvider;
    private final BaseProvider positionProvider;
    private final ListenerRegistry<AdvertisingEventType> adEventBus;
    private final ListenerRegistry<PlaylistEventType> playlistEventBus;
    private final Handler mainHandler;
    private AdStateCallback breakFilter;
    
    private AdvertisingBase advertising;
    
    private List<PlaylistItem> playlistItems;

    /**
     * Cue points are reported once per playlist item; cleared on reset and after pending ads are
     * merged so the new times are reported again.
     */
    private boolean listSent;

    public AdsPlaybackState(final ImaAdsController host,
                            ContentProgressProvider progressProvider,
                            BaseProvider timeProvider,
                            ListenerRegistry<AdvertisingEventType> adEventRegistry,
                            ListenerRegistry<PlaylistEventType> playlistEventRegistry,
                            Handler mainHandler,
                            AdStateCallback breakFilter) {
        this.host = host;
        this.progressProvider = progressProvider;
        this.positionProvider = timeProvider;
        this.adEventBus = adEventRegistry;
        this.playlistEventBus = playlistEventRegistry;
        this.mainHandler = mainHandler;
        
        // Listeners are registered here and removed only in release().
        playlistEventBus.addListener(PlaylistEventType.PLAYLIST_ITEM, this);

        adEventBus.addListener(AdvertisingEventType.AD_COMPLETE, this);
        adEventBus.addListener(AdvertisingEventType.AD_ERROR,    this);
        adEventBus.addListener(AdvertisingEventType.AD_SKIPPED,  this);
        
        this.breakFilter = breakFilter;
    }

    @Override
    public void schedule(final AdvertisingBase advertising, final List<PlaylistItem> items) throws AdvertisingException {
        // Only non-VMAP schedules are accepted here.
        if (advertising instanceof VMAPAdvertising) {
            throw new AdvertisingException("VMAP Advertisements must be scheduled on the ImaPlaylistScheduler!");
        }

        // items may be null. Every break of every item must be an IMA break, and the check runs
        // before any field is assigned, so a rejected schedule leaves the previous one in place.
        if (items != null) {
            for (final PlaylistItem p : items) {
                if (p.getAdSchedule() != null)
                for (final AdBreak ad : p.getAdSchedule()) {
                    if (ad.getSource() != AdSource.IMA) {
                        throw new AdvertisingException("You are not allowed to mix regular VAST Ads and IMA VAST Ads!");
                    }
                }
            }
        }

        this.advertising = advertising;
        this.playlistItems = items;
        scheduled = true;
    }
    
    /** Not used by this controller. */
    @Override
    public void setCuePoints(List<Float> cuePoints) {
    
    }

    @Override
    public boolean isPostRollPlayed() {
        return postRollPlayed;
    }
    
    /**
     * This returns true if there is postroll ad waiting to be played.
     */
    @Override
    public boolean hasPostRoll() {
        if (scheduled && !adQueue.isEmpty()) {
            for (AdBreakOffset ad : adQueue) {
                if (ad.offsetMs == POST_ROLL) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * This polls the progressProvider while no ad is being played.
     */
    private class ProgressPollThread extends Thread {

        @Override
        public void run() {
            try {
                // Runs until both queues are empty; prepareContentPlay starts a new thread if more
                // ads appear later.
                while (!adQueue.isEmpty() || !pendingAds.isEmpty()) {

                    // No poll is posted while an ad plays, so no ad is requested or started
                    // mid-ad.
                    if (!adPlaying) {

                        // Poll progress in ima sdk
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pollProgress();
                            }
                        });
                    }

                    Thread.sleep(POLL_DELAY);
                }
            } catch (InterruptedException e) {
                // Interrupted, polling stops
            }
            
        }
    }
    
    private void pollProgress() {
        VideoProgressUpdate vpu = progressProvider.getContentProgress();
        
        
        if (vpu == VideoProgressUpdate.VIDEO_TIME_NOT_READY) {
            // Content not ready yet, skip this update
            return;
        }
        
        // Pending percentage offsets are resolved as soon as content progress is available, then
        // the new cue points are published.
        if (!pendingAds.isEmpty()) {
            mergePendingAds();
            reportAdTimes();
        }
        
        boolean hasLoaded = vpu != VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        if (hasLoaded) {
            AdBreakOffset next = adQueue.peek();
            if (next != null) {
                // IMA reports seconds; e.g. 42.5 s becomes 42500 ms.
                final float currentPosMs = vpu.getCurrentTime() * 1000;
                final float durationMs = vpu.getDuration() * 1000;
                
                // Request the ad ten seconds before it is due.
                if ((next.offsetMs != POST_ROLL && currentPosMs + 10000 >= next.offsetMs) || 
                    (next.offsetMs == POST_ROLL && currentPosMs + 10000 >= durationMs)) {
                    notifyAdStart(next);
                }
    
                // Trigger another ad if it is (over)due.
                if (next.offsetMs != POST_ROLL && (vpu.getCurrentTime()*1000) >= next.offsetMs) {
                        startNextAd();
                }
            }
        }
        
    }
    
    /**
     * index must be valid for playlistItems. The queue is always cleared, but flags are reset and
     * the poll thread stopped only when the item has breaks or the advertising client is IMA.
     */
    void resetForItem(int index) {
        // Kill queue since this is a new playlist item
        adQueue.clear();
        pendingAds.clear();
        host.clearOverlayViews();
        
        if ((playlistItems != null && 
             playlistItems.get(index).getAdSchedule() != null && 
             playlistItems.get(index).getAdSchedule().size() > 0) 
             || 
             (advertising != null && advertising.getClient() == AdSource.IMA)) {
            
            adPlaying = false;
            adActive = false;

            scheduled = true;
            listSent = false;
            
            currentAd = null;
    
            // prepareContentPlay starts a new poll thread when one is needed.
            if (pollThread != null) {
                pollThread.interrupt();
                pollThread = null;
            }
        }
    
        try {
            loadAdBreaks(index);
        } catch (AdvertisingException ex) {
            // Load failures are printed, not passed to the caller.
            ex.printStackTrace();
        }
    }
    
    private void reportAdTimes() {
        // Report the ad times to the ad controller
        final List<Float> adTimes = new ArrayList<Float>();
        for (AdBreakOffset o : adQueue) {
            if (o.offsetMs >= 0) {
                // Offsets are reported in seconds, e.g. 90000 ms as 90.0; pre-rolls and post-rolls
                // are left out.
                adTimes.add(o.offsetMs / 1000f);
            }
        }
        host.setAdCuePoints(adTimes);
    }

    /**
     * This loads ad breaks from the corresponding playlist item and
     * stores them into 2 different lists: allReadyAds and pendingAds.
     * pendingAds will contain all ads with %-based positionings.
     * allReadyAds will contain all other ad breaks; for these
     * ads the correct positions are calculated from the duration
     */
    private void loadAdBreaks(int index) throws AdvertisingException {
        // A queue that is already filled is never reloaded, which avoids loading the same breaks
        // twice.
        if (!this.scheduled || !adQueue.isEmpty()) {
            return;
        }

        List<AdBreakOffset> allReadyAds = new ArrayList<AdBreakOffset>();
        List<AdBreak> activeAdBreaks = null;

        if (playlistItems != null) {
            activeAdBreaks = playlistItems.get(index).getAdSchedule();
    
            if (activeAdBreaks != null) {
                List<AdBreak> breaks = new ArrayList<AdBreak>();
                for (AdBreak ab : activeAdBreaks) {
                    // Breaks the filter reports as played are dropped; if none remain, the
                    // advertising schedule is used instead.
                    if (!breakFilter.isAdBreakPlayed(ab)) {
                        breaks.add(ab);
                    }
                }
                activeAdBreaks = breaks;
            }

            if (activeAdBreaks == null || activeAdBreaks.size() == 0) {
                // Use adbreaks from the advertising config if no other adbreaks were found.
                if (advertising instanceof Advertising) {
                    activeAdBreaks = ((Advertising) advertising).getSchedule();
                }
            }
    
            if (activeAdBreaks != null) {
                for (AdBreak ab : activeAdBreaks) {
                    AdBreakOffset abo = new AdBreakOffset(ab);
                    final String offset = abo.adBreak.getOffset();
                    // A percentage offset needs the content duration, so these breaks wait in
                    // pendingAds until mergePendingAds resolves them.
                    if (offset != null && offset.contains("%")) {
                        pendingAds.add(abo);
                    } else {
                        abo.calculateOffset(positionProvider.getDuration());
                        allReadyAds.add(abo);
                    }
                }
            }
        }
        
        // Sorted so the head is always the earliest break; the field gets a new queue rather than
        // being refilled.
        Collections.sort(allReadyAds);
        adQueue = new ConcurrentLinkedQueue<AdBreakOffset>(allReadyAds);
        
        final AdBreakOffset firstAd = adQueue.peek();
        if (firstAd != null) {
            // A pre-roll is requested right away, without waiting for the poll thread.
            if (firstAd.offsetMs == PRE_ROLL) {
                notifyAdStart(firstAd);
            }
        }
    }
    
    /**
     * Synchronized with startNextAd. Only the first tag of the break is requested. A mid-roll is
     * labelled with its offset in whole seconds, e.g. 65500 ms as "65". adActive stays set until
     * the ad completes, errors, is skipped or ends.
     */
    private synchronized void notifyAdStart(AdBreakOffset adBreak) {
        if (!adActive) {
            adErrored = false;
            // Load the ad
            final String url = adBreak.adBreak.getTag().get(0);
            final float offset = adBreak.offsetMs;
            AdPosition position = offset == PRE_ROLL ? AdPosition.PRE :
                                  offset == POST_ROLL ? AdPosition.POST :
                                  AdPosition.MID;
            final String adLabel = position == AdPosition.MID ?
                                   Integer.toString((int)offset/1000) :
                                   position.toString();
            
            final Map<String, String> extra = adBreak.adBreak.getCustomParams();
            // Set before the request, so an error answered while requesting finds it active.
            adActive = true;
            host.requestAdsWithParams(url, position, adLabel, extra);
        }
    }
    
    /**
     * Merges two sorted lists: pre-rolls first, post-rolls last, and on equal offsets the first
     * list wins. Example: [pre, 30000] and [15000, post] give pre, 15000, 30000, post. Every pass
     * takes exactly one element, so looping size1 + size2 times drains both lists.
     */
    static Queue<AdBreakOffset> mergeAdQueues(List<AdBreakOffset> adQueue1, List<AdBreakOffset> adQueue2) {
        Queue<AdBreakOffset> mergedQueue = new ConcurrentLinkedQueue<AdBreakOffset>();
        
        int adQueue1Index = 0; int adQueue2Index = 0;
        for (int i = 0; i < adQueue1.size() + adQueue2.size(); i++) {
            if (adQueue1Index < adQueue1.size() && adQueue2Index < adQueue2.size()) {
                AdBreakOffset adBreak1 = adQueue1.get(adQueue1Index);
                AdBreakOffset adBreak2 = adQueue2.get(adQueue2Index);
                
                if (adBreak1.offsetMs == PRE_ROLL ||
                    adBreak2.offsetMs == POST_ROLL ||
                    (adBreak1.offsetMs >= 0 && adBreak1.offsetMs <= adBreak2.offsetMs)) {
                    mergedQueue.add(adBreak1);
                    adQueue1Index++;
                    continue;
                } else if (adBreak2.offsetMs == PRE_ROLL ||
                           adBreak1.offsetMs == POST_ROLL ||
                           (adBreak2.offsetMs >= 0 && adBreak1.offsetMs > adBreak2.offsetMs)) {
                    mergedQueue.add(adBreak2);
                    adQueue2Index++;
                    continue;
                }
                
            } else if (adQueue1Index < adQueue1.size()) {
                mergedQueue.add(adQueue1.get(adQueue1Index));
                adQueue1Index++;
                continue;
            } else if (adQueue2Index < adQueue2.size()) {
                mergedQueue.add(adQueue2.get(adQueue2Index));
                adQueue2Index++;
                continue;
            }
        }
        
        return mergedQueue;
    }
    
    /**
     * Insertion sort. Post-rolls are appended as they come; any other break goes ahead of the
     * first entry whose offset is greater or equal, so among equal offsets the later input comes
     * first.
     */
    static List<AdBreakOffset> sortAdBreaks(List<AdBreakOffset> addedAds) {
        List<AdBreakOffset> adBreaks = new ArrayList<AdBreakOffset>();
        
        for (AdBreakOffset ab : addedAds) {
            if (adBreaks.isEmpty() || ab.offsetMs == POST_ROLL) {
                adBreaks.add(ab);
            } else {
                boolean addedAd = false;
                for (int j = 0; j < adBreaks.size(); j++) {
                    if (ab.offsetMs <= (adBreaks.get(j)).offsetMs) {
                        adBreaks.add(j, ab);
                        addedAd = true;
                        break;
                    }
                }
                
                if (!addedAd) {
                    adBreaks.add(ab);
                }
            }
        }
        
        return adBreaks;
    }
    
    /**
     * This merges the ready ads in the adQueue with the pending ads which just got resolved
     */
    private void mergePendingAds() {
        
        // A duration of 0 or less means it is not known yet; the pending ads stay and are retried
        // on the next poll or content play.
        long duration = positionProvider.getDuration();
        if (duration > 0) {
            for (AdBreakOffset a : pendingAds) {
                a.calculateOffset(duration);
            }
            
            pendingAds = sortAdBreaks(pendingAds);
            
            List<AdBreakOffset> notReadyadBreaks = sortAdBreaks(new ArrayList<AdBreakOffset>(adQueue));
            adQueue = mergeAdQueues(notReadyadBreaks, pendingAds);
                    
            pendingAds.clear();
            
            listSent = false;
        }
    }

    /**
     * Resolves pending ads, starts a due pre-roll and makes sure the poll thread runs.
     */
    @Override
    public boolean prepareContentPlay() {
        boolean shouldBlock = true;
        
        // Calculate the offsets of the pending ads if the duration is known by now.
        if (!pendingAds.isEmpty()) {
            mergePendingAds();
        }
        
        if (!adQueue.isEmpty()) {
            // Returns false only when no poll thread exists yet, an ad request is already active
            // and a pre-roll is next; in every other case, including an empty queue, it returns
            // true.
            shouldBlock = pollThread != null || !adActive || adQueue.peek().offsetMs != PRE_ROLL;

			if (!listSent) {
				reportAdTimes();
				listSent = true;
			}
            
            if (adQueue.peek().offsetMs == PRE_ROLL) {
                startNextAd();
            } 
        }

        // Start tracking the position with the poll thread
        if (!adQueue.isEmpty() || !pendingAds.isEmpty()) {
            // A thread that ended after draining the queues is replaced, since a Thread cannot be
            // restarted.
            if (pollThread == null || !pollThread.isAlive()) {
                pollThread = new ProgressPollThread();
                pollThread.start();
            }
        }
        
        return shouldBlock;
    }
    
    /**
     * Starts the first ad in the queue
     */
    private synchronized void startNextAd() {
        // First element should be the ad to be played
        if (!adPlaying && !adErrored) {
            AdBreakOffset next = adQueue.peek();
            // Content state is not tracked between two breaks at the same offset, so back-to-back
            // ads do not resume content in between.
            if (currentAd != null && next != null && (float)currentAd.offsetMs == next.offsetMs) {
                host.trackContentState = false;
            } else {
                host.trackContentState = true;
            }
            breakFilter.onAdBreakStart(next.adBreak);
            adPlaying = true;
            host.pauseAdPlayback();
    
            // The head leaves the queue only once its ad starts.
            currentAd = adQueue.poll();
        }
    }
    
    /**
     * Called when an ad has ended; starts the next ad if it is already due.
     */
    @Override
    public void onAdEnded() {
        adPlaying = false;
        adActive = false;
        
        // Chains the next break when it is already due, e.g. consecutive ads at one position.
        if (isAdDue()) {
            notifyAdStart(adQueue.peek());
            startNextAd();
        }
    }
    
    @Override
    public void dropNextAd() {
        adQueue.poll();
    }

    /**
     * Plays a post roll if it is the next ad in the queue
     */
    @Override
    public void playPostRoll() {
        if (scheduled && !adQueue.isEmpty()) {
            AdBreakOffset next = adQueue.peek();
            if (next != null && next.offsetMs == POST_ROLL) {
                startNextAd();
                postRollPlayed = true;
            }
        }
    }

    /**
     * Returns true if a pre roll is being played
     */
    @Override
    public boolean isPreRollActive() {
        return currentAd != null && currentAd.offsetMs == PRE_ROLL;
    }

    /**
     * Returns false while a post roll is the current ad or a pre roll is next in the queue.
     */
    @Override
    public boolean canPlayContent() {
        
        return !((currentAd != null && currentAd.offsetMs == POST_ROLL) ||
                 (adQueue.peek() != null && adQueue.peek().offsetMs == PRE_ROLL));
    }


    /**
     * This needs to be called to unregister the listeners and kill the polling thread
     */
    @Override
    public void release() {
        adEventBus.removeListener(AdvertisingEventType.AD_ERROR, this);
        adEventBus.removeListener(AdvertisingEventType.AD_COMPLETE, this);
        adEventBus.removeListener(AdvertisingEventType.AD_SKIPPED, this);
        
        playlistEventBus.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    @Override
    public void onPlaylistItemChanged(PlaylistItemEvent event) {
        resetForItem(event.getIndex());
    }

    @Override
    public void onAdComplete(AdCompleteEvent event) {
        // The queue is not advanced here; startNextAd already removed this break.
        adPlaying = false;
        adActive  = false;
    }

    @Override
    public void onAdSkipped(AdSkippedEvent event) {
        // A skip is handled exactly like a completion.
        AdCompleteEvent simulatedAdComplete = new AdCompleteEvent(
                event.getTag(),
                event.getClient(),
                event.getCreativeType()
        );

        this.onAdComplete(simulatedAdComplete);
    }

    /**
     * Checks whether the next ad in the queue is due.
     */
    private boolean isAdDue() {
        final AdBreakOffset nextAdEntry = adQueue.peek();
        
        // Two post-rolls in a row count as due regardless of position, so a second post-roll
        // follows the first.
        final boolean isFullyCaptured = currentAd != null && nextAdEntry != null && currentAd.offsetMs == POST_ROLL && nextAdEntry.offsetMs == POST_ROLL;
        
        // 250 ms of tolerance (half the poll delay); a break at 60000 ms is due from position
        // 59750. A post-roll is never due by position.
        boolean isDue = (nextAdEntry != null) ? positionProvider.getPosition() + POLL_DELAY / 2 >= nextAdEntry.offsetMs && nextAdEntry.offsetMs != POST_ROLL : false;
        return isFullyCaptured || isDue;
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        // A request is active but no ad started yet, so the head is the break that failed.
        final boolean requestFailed = adActive && !adPlaying;
        adPlaying = false;
        adActive = false;
        // Blocks startNextAd until notifyAdStart requests another ad.
        adErrored = true;

        // Drops the head when its request failed or when it equals currentAd, so that same entry is
        // not requested or started again.
        if (!adQueue.isEmpty()) {
            if (requestFailed || (currentAd != null && adQueue.peek().equals(currentAd))) {
                adQueue.poll();
            }
        }
    }

    // Ad breaks still to play for the current item.
    public boolean hasPendingAdBreak() {
        return !adQueue.isEmpty() || !pendingAds.isEmpty();
    }

    // Loads the ad breaks of the item at the index, as a playlist item change does.
    public void triggerCuePoint(int index) {
        resetForItem(index);
    }
}
