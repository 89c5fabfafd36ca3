/*
 * Plays IMA ad media on a player obtained from the player event bus, and reports that player's
 * progress and state changes back to the registered IMA callbacks. loadAd and playAd both lead to
 * playUrl, which releases whatever player is active, creates a fresh one at the last recorded
 * position and registers this object as its listener. onStateChanged then turns buffering, ready
 * and ended states into play, resume, pause and ended callbacks. The callbacksEnabled flag gates
 * every callback except ad progress, and releasePlayer clears it together with the URL, position
 * and duration.
 */
package com.longtailvideo.jwplayer.ima;

import android.text.TextUtils;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.callbacks.CaptionControls;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.timer.PositionTimer;
import com.longtailvideo.jwplayer.player.PlayerApi;
import com.longtailvideo.jwplayer.player.PlayerEventBus;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdDisplayContainer implements VideoAdPlayer, CaptionControls {
	
    private final PlayerCore uiHost;
    private final PlayerEventBus playerFactory;
    
    /**
     * The callbacks are kept in an ArrayList, so a callback added twice is notified twice and
     * removeCallback drops one occurrence.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
    /**
     * The timer is created on the first ready-and-playing state and nulled by cancelCountDown, so
     * the next start creates a new one.
     */
    private PositionTimer countDownTimer;
    private PlayerApi player;
    private AdMediaInfo currentAd;
    
    /**
     * Callbacks should be disabled when the player is playing another clip.
     */
    boolean callbacksEnabled;
    private String currentUrl;
    ImaAdSession adTracker;
    boolean playing;

    public PlayerAdDisplayContainer(PlayerEventBus playerFactory, PlayerCore uiHost) {
        this.uiHost = uiHost;
        this.playerFactory = playerFactory;
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    
    /**
     * These hold the last position and duration read by getAdProgress, with -1 meaning unknown.
     * currentPosition is also the start position handed to createPlayer, so a player recreated by
     * resumeAd continues from the last polled position.
     */
    private long currentPosition = -1;
    private long duration = -1;

    /**
     * This is true when loadAd received a URL different from the previous one. The next
     * ready-and-playing state then reports onPlay instead of onResume and clears the flag.
     */
    private boolean newAdLoaded = false;
    
    @Override
    public void onPlayerError(Exception ex) {
        ex.printStackTrace();
        if (callbacksEnabled) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                callback.onError(currentAd);
            }
        }
    }

    // ===== Begin VideoAdPlayer =====
    
    @Override
    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }
    
    private void notifyVolumeChanged(int volume) {
        if (callbacksEnabled) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                callback.onVolumeChanged(currentAd, volume);
            }
        }
    }
    
    /**
     * <p>
     * Loads the selected ad content and starts it on the video player.
     * </p>
     */
    @Override
    public void loadAd(AdMediaInfo mediaInfo, AdPodInfo adPodInfo) {
        new StringBuilder("loadAd() : ").append(mediaInfo.getUrl());
        
        currentAd = mediaInfo;
        callbacksEnabled = false;
        // Loading URL A again while currentUrl is A leaves newAdLoaded false, so IMA gets onResume
        // rather than onPlay once the player is ready.
        newAdLoaded = !mediaInfo.getUrl().equals(currentUrl);
        
        playUrl(mediaInfo.getUrl());
    }

    /**
     * The bus has a single active player, so any active one is released before a new one is
     * created. Callbacks are enabled here, which overrides the false set in loadAd.
     */
    private void playUrl(String url) {
    	currentUrl = url;
    	callbacksEnabled = true;
    	if (playerFactory.getActivePlayer() != null) {
    		playerFactory.releaseActivePlayer(true);
    	}
    	
    	player = playerFactory.createPlayer(currentUrl, false, 
    	                                 currentPosition, 
    	                                 false, 
    	                                 -1, 
    	                                 null, 1.0F);
    	if (player != null) {
    	    // Mute is applied only after the null check, because applyMute dereferences the
    	    // player.
    	    applyMute(uiHost.isMuted());
    	    
    		player.getEventHandler().addListener(this);
    	}
    }
    
    /**
     * <p>
     * Pauses the ad video.
     * </p>
     * <p>
     * Called when content is resumed or when the ad is paused programmatically by IMA.
     * </p>
     */
    @Override
    public void pauseAd(AdMediaInfo mediaInfo) {
        currentAd = mediaInfo;
        
        if (player != null) {
	    	// The ad is paused only if the bus is still playing this ad's URL, so a pause never
	    	// stops a different clip that has taken over the player.
	    	if (currentUrl != null && TextUtils.equals(currentUrl, this.playerFactory.getActiveUrl())) {
	    		player.setPlayWhenReady(false);
	    	}
        }
    }

    /**
     * <p>
     * Starts or resumes the ad video.
     * </p>
     */
    @Override
    public void playAd(AdMediaInfo mediaInfo) {
        callbacksEnabled = true;
        currentAd = mediaInfo;
        resumeAd();
    }
    
    /**
     * Performs clean up tasks, which for this implementation means resetting the media player.
     */
    @Override
    public void release() {
        currentAd = null;
        newAdLoaded = false;
        releasePlayer();
    }
    
    @Override
    public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void stopAd(AdMediaInfo mediaInfo) {
        currentAd = mediaInfo;
        // Content is made visible again before the ad player is released.
        uiHost.setContentVisible(true);
        releasePlayer();
    }

    /**
     * Applies the mute status.
     */
    private void applyMute(boolean status) {
        float gain = status ? 0.0f : 1.0f;
        int vol = status ? 0 : 100;
        // The gain is 0 or 1, while IMA is told 0 or 100, the same scale getVolume reports.
        player.setVolume(gain);
        notifyVolumeChanged(vol);
    }

    @Override
    public int getVolume() {
        // A gain of 0.5 reports 50; without a player, the volume is 0.
        return (int) (((player != null) ? player.getVolume() : 0.0F) * 100);
    }
    
    private void releasePlayer() {
        cancelCountDown();
        
        if (player != null) {
            // The bus's player is released and the field nulled only when the active player is
            // this one.
            if (this.playerFactory.getActivePlayer() == player) {
                this.playerFactory.releaseActivePlayer(true); 
                this.player = null;
            }
        }
        
        currentPosition = -1;
        duration = -1;
        callbacksEnabled = false;
        this.currentUrl = null;
    }
   
    private void resumeAd() {
        callbacksEnabled = true;
        
        // If the player was released by stopAd or release, it is recreated from currentUrl before
        // playback resumes.
        if (player == null) {
            playUrl(currentUrl);
        }
        
        // Content is hidden so the ad player is what shows while playWhenReady is set.
        uiHost.setContentVisible(false);
        
        if (player != null) {
	        player.setPlayWhenReady(true);
        }
    }

    // ===== End VideoAdPlayer =====
    
    @Override
    public VideoProgressUpdate getAdProgress() {
        VideoProgressUpdate update = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        // If no ad is playing, the progress must not be returned.
        if (callbacksEnabled && player != null && player.getDuration() != -1L) {
            currentPosition = player.getPosition();
            duration = player.getDuration();
            update = new VideoProgressUpdate(currentPosition, duration);
        }
        
        // Every callback receives onAdProgress on each poll, even when the time is not ready and
        // whatever callbacksEnabled says.
        for (final VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onAdProgress(currentAd, update);
        }
        
        return update;
    }
    
    /**
     * Reacts to playback state changes of the ad player.
     * @param playWhenReady True if the player will play when ready.
     * @param state The playback state.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        switch (state) {
            case 2: // buffering
                cancelCountDown();
                break;
            case 3: // ready
                // playing mirrors playWhenReady whenever the player reaches the ready state.
                playing = playWhenReady;
                if (playWhenReady) {
                    if (newAdLoaded) {
                        newAdLoaded = false;
                        if (callbacksEnabled) {
                            for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                                callback.onPlay(currentAd);
                            }
                            
                            uiHost.onAdPlaybackStarted();
                        }
                    } else {
                        if (callbacksEnabled) {
                            for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                                callback.onResume(currentAd);
                            }
                        }
                    }
                    
                    // The same timer is restarted across resumes until a pause, buffering or end
                    // cancels it.
                    if (countDownTimer == null) {
                        countDownTimer = new PositionTimer(player, adTracker);
                    }
                    
                    countDownTimer.start();
                    
                } else {
                    if (callbacksEnabled) {
                        for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                            callback.onPause(currentAd);
                        }
                    }
                    // Pausing stops the timer so position tracking halts while the ad is held.
                    cancelCountDown();
                }
                break;
            case 4: // ended
                playing = false;
                // The timer stops before IMA is told the ad ended.
                cancelCountDown();
                if (callbacksEnabled) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                        callback.onEnded(currentAd);
                    }
                }
                break;
            default:
                break;
        }
    }

	@Override
	public void onRenderedFirstFrame() {
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int rotation, float pixelRatio) {
	}

    // Called when the ads manager reports the ad resumed.
    public void onAdResumed() {
        // Apart from this, playing follows the player's ready and ended states; here it is set
        // from the ads manager's report.
        playing = true;
    }
}
