/*
 * Plays either one video or a playlist of featured videos in a JW Player view, optionally preceded
 * by a pre-roll ad break, and reports playback and ad activity to client logging. Callers launch
 * it through the static start helpers, which pass everything as intent extras; onCreate reads
 * those extras, or the saved-instance bundle after recreation, and parses the featured-video JSON
 * with Jackson. Each onResume rebuilds the playlist and ad setup in setupPlayer, which registers
 * this activity for playback callbacks and the inner AdEventListener for ad callbacks. The
 * playback callbacks share watch-time counters and flags that decide when the started, played,
 * completed, error and stopped events go out, and each of those events is logged only when
 * featured videos are present.
 */
package com.aws.android.spotlight.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.featuredvideo.FeaturedVideo;
import com.aws.android.lib.Constants;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.AdRequestedEvent;
import com.aws.android.lib.data.clog.AdRetrievedEvent;
import com.aws.android.lib.data.clog.AdSDK;
import com.aws.android.lib.data.clog.AdSkipEvent;
import com.aws.android.lib.data.clog.AdType;
import com.aws.android.lib.data.clog.BaseAdRequestEvent;
import com.aws.android.lib.data.clog.FeaturedVideoEvent;
import com.aws.android.lib.data.clog.PageViewEvent;
import com.aws.android.lib.data.clog.VideoPlaybackEvent;
import com.aws.android.lib.data.clog.VideoThumbnailSelectedEvent;
import com.aws.android.lib.data.pollen.Pollen;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.RequestException;
import com.aws.android.lib.request.weather.PollenDataRequest;
import com.aws.android.synchronizedupdate.ConnectivityChangeReceiver;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Joiner;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdBreakStartEvent;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdStartedEvent;
import com.longtailvideo.jwplayer.events.BeforePlayEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.SeekEvent;
import com.longtailvideo.jwplayer.events.SetupErrorEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.ImaAdvertising;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class VideoActivity extends BaseActivity
        implements VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnErrorListener,
        VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnSeekListener,
        VideoPlayerEvents.OnSetupErrorListener,
        VideoPlayerEvents.OnTimeListener {

    private static final String TAG = "VideoActivity";
    /**
     * Keys shared by the extras written in start and the saved-instance bundle read in onCreate;
     * the splash flag travels only in the intent, and the position travels only in the saved
     * state.
     */
    private static final String BUNDLE_KEY_VIDEO_URL = "bundle_key_video_url";
    private static final String BUNDLE_KEY_VIDEO_POSTER_URL = "bundle_key_video_poster_url";
    private static final String BUNDLE_KEY_VIDEO_AD_URL = "bundle_key_video_ad_url";
    private static final String BUNDLE_KEY_VIDEO_SHOW_SPLASH = "bundle_key_video_show_splash";
    private static final String BUNDLE_KEY_VIDEO_TITLE = "video_title";
    private static final String BUNDLE_KEY_VIDEO_TYPE = "video_type";
    private static final String BUNDLE_KEY_FEATURED_VIDEO = "featured_video";
    private static final String BUNDLE_KEY_VIDEO_POSITION = "BUNDLE_KEY_VIDEO_POSITION";
    /**
     * When this is empty and no featured list exists, setupPlayer replaces it with the "VideoUrl"
     * config value before building the single playlist item.
     */
    @Nullable
    private String videoUrl;
    @Nullable
    private String posterUrl;
    /**
     * Ad tag URL; a pre-roll break is built only when this is non-empty and adsEnabled is true.
     */
    @Nullable
    private String adUrl;
    private View splashView;
    private JWPlayerView playerView;
    /**
     * Sent as the page name with both the page view event and every ad event.
     */
    private String pageName = "VideoFragment";

    /**
     * Assigned only inside onResume's throttled page-view block, so ad events logged before that
     * block first runs carry null here.
     */
    private String busDomain;
    /**
     * Snapshot taken once in onCreate and never refreshed, so ad events keep reporting the
     * connection type from launch time.
     */
    private String networkType;
    @Nullable
    private String videoTitle;
    @Nullable
    private String videoType;
    /**
     * Captured from the player in onPlay; it stays zero until the first play, which makes
     * updateProgress return early.
     */
    private long durationMillis;
    /**
     * Playback position in milliseconds, written by onSaveInstanceState, onStop and onComplete,
     * restored from the bundle in onCreate, and handed to the player by onResume only when
     * positive.
     */
    private long savedPosition = 0;
    /**
     * Null means single-video mode. Otherwise it is the parsed featured list, and its order
     * matches the playlist built in setupPlayer, so the player's playlist index selects the
     * matching entry.
     */
    private List<FeaturedVideo> featuredVideos;
    /**
     * Running watch time, built in onTime from position deltas so that seeks are not counted; it
     * is cleared by clearLoggingData.
     */
    private long cumulativeWatchedMillis = 0;
    /**
     * Baseline for the next onTime delta; onSeek moves it to the seek target so the jump itself
     * adds nothing.
     */
    private long lastPosition = 0;
    private boolean startedLogged = false;
    private boolean playedLogged = false;
    /**
     * A featured video counts as "played" once 3,000 ms of watch time have built up.
     */
    private final long playedThresholdMillis = TimeUnit.SECONDS.toMillis(3);
    /**
     * Set only when a completion event is logged, and never cleared afterwards; while true, onStop
     * skips the stopped event.
     */
    private boolean completed;
    private AdEventListener adEventListener = new AdEventListener();
    /**
     * Filled by extractPlacementId from the ad URL's "id" query parameter and stamped on every ad
     * event.
     */
    String placementId;
    /**
     * Computed once in onCreate; a later change to the preferences does not take effect until the
     * activity is created again.
     */
    private boolean adsEnabled;
    private PreferencesManager preferencesManager;

    /**
     * Returns null when there is no featured list. Otherwise it stamps the current time and copies
     * category, published date, tags, title and id from the featured entry at the player's current
     * playlist index, which relies on the playlist order matching featuredVideos.
     */
    private FeaturedVideoEvent populateFeaturedEvent(FeaturedVideoEvent event) {
        if (featuredVideos == null) {
            return null;
        }
        event.setTimestamp(Calendar.getInstance().getTimeInMillis());
        FeaturedVideo featuredVideo = featuredVideos.get(playerView.getPlaylistIndex());
        event.setPrimaryCategory(featuredVideo.getPrimaryCategory());
        event.setPublishedDate(featuredVideo.getPublishedDateTimeUtc());
        event.setTags(featuredVideo.getTags());
        event.setTitle(featuredVideo.getTitle());
        event.setVideoId(featuredVideo.getId());
        return event;
    }

    /**
     * Adds the shared ad context to any ad event before it is logged: placement, page name,
     * business domain, network type, the fixed video ad type, the fixed SDK and a timestamp.
     */
    private void logAdEvent(BaseAdRequestEvent event) {
        event.setPlacementId(placementId);
        event.setPageName(pageName);
        event.setBusDomain(busDomain);
        event.setAdType(AdType.VIDEO);
        event.setAdSDK(AdSDK.JWPlayer);
        event.setNetworkType(networkType);
        event.setTimestamp(Calendar.getInstance().getTimeInMillis());
        ClientLoggingHelper.logEvent(this, event);
    }

    /**
     * Duration and position are read in milliseconds and truncated to whole seconds, so 95,800 ms
     * is logged as 95. Resolution comes from the label of the current quality level when the list
     * has enough entries. Otherwise the method walks from the player config to the first playlist
     * item and its first media source, and sets the resolution only if that source yields a
     * non-empty string; if nothing qualifies, the resolution stays unset.
     */
    private void logVideoEvent(String type) {
        VideoPlaybackEvent videoEvent = new VideoPlaybackEvent();
        videoEvent.setType(type);
        videoEvent.setDuration(TimeUnit.MILLISECONDS.toSeconds((long) playerView.getDuration()));
        List<QualityLevel> qualityLevelList = playerView.getQualityLevels();
        int currentQuality = playerView.getCurrentQuality();
        if (qualityLevelList != null && qualityLevelList.size() > currentQuality) {
            videoEvent.setResolution(qualityLevelList.get(currentQuality).getLabel());
        } else {
            List<PlaylistItem> playlistItemList = playerView.getConfig().i();
            if (playlistItemList != null && !playlistItemList.isEmpty()) {
                PlaylistItem item = playlistItemList.get(0);
                if (item != null) {
                    List<MediaSource> mediaSourceList = item.e();
                    if (!mediaSourceList.isEmpty()) {
                        MediaSource source = mediaSourceList.get(0);
                        if (source != null && !TextUtils.isEmpty(source.c())) {
                            videoEvent.setResolution(source.c());
                        }
                    }
                }
            }
        }
        videoEvent.setCumulativeSecondsWatched(TimeUnit.MILLISECONDS.toSeconds(cumulativeWatchedMillis));
        videoEvent.setCurrentPosition(TimeUnit.MILLISECONDS.toSeconds((long) playerView.getPosition()));
        // The event passes through populateFeaturedEvent, so callers must have a non-null
        // featuredVideos or a null is logged; every caller in this class checks that first.
        ClientLoggingHelper.logEvent(this, populateFeaturedEvent(videoEvent));
    }

    /**
     * Keeps the display awake only while video or ad content is playing; the play callbacks turn
     * it on, and the pause, complete, error and skip callbacks turn it off.
     */
    private void setKeepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Besides returning the id, this assigns placementId. The return value is null when the URL
     * has no "id" parameter, and "" only when parsing throws.
     */
    private String extractPlacementId(String url) {
        try {
            Uri uri = Uri.parse(url);
            placementId = uri.getQueryParameter("id");
            return placementId;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Turns the player's ad callbacks into client-logging ad events and keep-screen-on changes.
     * Several handlers catch every exception so that a failing event accessor drops only that log
     * entry and does not throw back into the player.
     */
    class AdEventListener implements AdvertisingEvents.OnAdBreakEndListener,
            AdvertisingEvents.OnAdBreakStartListener,
            AdvertisingEvents.OnAdClickListener,
            AdvertisingEvents.OnAdCompleteListener,
            AdvertisingEvents.OnAdErrorListener,
            AdvertisingEvents.OnAdImpressionListener,
            AdvertisingEvents.OnAdPauseListener,
            AdvertisingEvents.OnAdPlayListener,
            AdvertisingEvents.OnAdRequestListener,
            AdvertisingEvents.OnAdSkippedListener,
            AdvertisingEvents.OnAdStartedListener,
            AdvertisingEvents.OnBeforePlayListener {

        @Override
        public void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
            LogImpl.getLog().debug(TAG + "onAdBreakEnd: ");
        }

        @Override
        public void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
            LogImpl.getLog().debug(TAG + "onAdBreakStart: ");
            AdRetrievedEvent retrievedEvent = new AdRetrievedEvent();
            // The ad position is logged as the lower-cased name of the event's position enum.
            retrievedEvent.setAdPosition(adBreakStartEvent.a().name().toLowerCase());
            retrievedEvent.setAdClient(adBreakStartEvent.b().name());
            logAdEvent(retrievedEvent);
        }

        @Override
        public void onAdClick(AdClickEvent adClickEvent) {
            LogImpl.getLog().debug(TAG + "onAdClick: ");
            try {
                com.aws.android.lib.data.clog.AdClickEvent retrievedEvent = new com.aws.android.lib.data.clog.AdClickEvent();
                retrievedEvent.setAdClient(adClickEvent.getClient().name());
                logAdEvent(retrievedEvent);
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdComplete(AdCompleteEvent adCompleteEvent) {
            LogImpl.getLog().debug(TAG + "onAdComplete: ");
            setKeepScreenOn(false);
        }

        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
            LogImpl.getLog().debug(TAG + "onAdError: ");
            com.aws.android.lib.data.clog.AdErrorEvent errorEvent = new com.aws.android.lib.data.clog.AdErrorEvent();
            // The code and type are fixed values; only the message comes from the player's error
            // event.
            errorEvent.setErrorCode("-1");
            errorEvent.setErrorType("unknown");
            errorEvent.setErrorMessage(adErrorEvent.getMessage());
            logAdEvent(errorEvent);
            setKeepScreenOn(false);
        }

        @Override
        public void onAdImpression(AdImpressionEvent adImpressionEvent) {
            LogImpl.getLog().debug(TAG + "onAdImpression: ");
            try {
                com.aws.android.lib.data.clog.AdImpressionEvent impressionEvent = new com.aws.android.lib.data.clog.AdImpressionEvent();
                impressionEvent.setAdId(adImpressionEvent.getAdId());
                // Each field is copied inside the try, so one accessor throwing discards the whole
                // impression event, including fields that were already set.
                impressionEvent.setCreativeId(adImpressionEvent.o());
                impressionEvent.setAdSystem(adImpressionEvent.b());
                impressionEvent.setAdTitle(adImpressionEvent.c());
                impressionEvent.setAdPosition(adImpressionEvent.a().name().toLowerCase());
                impressionEvent.setAdClient(adImpressionEvent.getClient().name());
                impressionEvent.setUniversalAdId(adImpressionEvent.n());
                impressionEvent.setUniversalAdRegistry(adImpressionEvent.m());
                impressionEvent.setLinear(adImpressionEvent.getLinear());
                logAdEvent(impressionEvent);
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdPause(AdPauseEvent adPauseEvent) {
            setKeepScreenOn(false);
        }

        @Override
        public void onAdPlay(AdPlayEvent adPlayEvent) {
            setKeepScreenOn(true);
        }

        @Override
        public void onAdRequest(AdRequestEvent adRequestEvent) {
            LogImpl.getLog().debug(TAG + "onAdRequest: " + adRequestEvent.getClient().name());
            try {
                AdRequestedEvent requestEvent = new AdRequestedEvent();
                requestEvent.setAdPosition(adRequestEvent.a().name().toLowerCase());
                requestEvent.setAdClient(adRequestEvent.getClient().name());
                logAdEvent(requestEvent);
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdSkipped(AdSkippedEvent adSkippedEvent) {
            setKeepScreenOn(false);
            try {
                AdSkipEvent skipEvent = new AdSkipEvent();
                skipEvent.setAdClient(adSkippedEvent.getClient().name());
                logAdEvent(skipEvent);
            } catch (Exception e) {
            }
        }

        /**
         * Logs an AdRetrievedEvent with neither position nor client, unlike onAdBreakStart, which
         * fills both.
         */
        @Override
        public void onAdStarted(AdStartedEvent adStartedEvent) {
            LogImpl.getLog().debug(TAG + "onAdStarted ");
            AdRetrievedEvent retrievedEvent = new AdRetrievedEvent();
            logAdEvent(retrievedEvent);
        }

        /**
         * Runs just before playback begins; hiding the splash here keeps it up through loading
         * even when onCreate chose to show it.
         */
        @Override
        public void onBeforePlay(BeforePlayEvent beforePlayEvent) {
            playerView.requestFocus();
            splashView.setVisibility(View.GONE);
            setKeepScreenOn(true);
        }
    }

    /**
     * Packs all arguments into extras. featuredVideos is a JSON array string that onCreate parses
     * into FeaturedVideo objects; when it is present, the URL and poster are ignored by
     * setupPlayer.
     */
    public static void start(@NonNull Context context,
                             @NonNull String videoUrl,
                             @Nullable String posterUrl,
                             @Nullable String adUrl,
                             boolean animate,
                             @Nullable String videoTitle,
                             @NonNull String videoType,
                             @Nullable String featuredVideos) {
        final Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(BUNDLE_KEY_VIDEO_URL, videoUrl);
        intent.putExtra(BUNDLE_KEY_VIDEO_POSTER_URL, posterUrl);
        intent.putExtra(BUNDLE_KEY_VIDEO_AD_URL, adUrl);
        intent.putExtra(BUNDLE_KEY_VIDEO_SHOW_SPLASH, animate);
        intent.putExtra(BUNDLE_KEY_VIDEO_TITLE, videoTitle);
        intent.putExtra(BUNDLE_KEY_VIDEO_TYPE, videoType);
        intent.putExtra(BUNDLE_KEY_FEATURED_VIDEO, featuredVideos);
        context.startActivity(intent);
    }

    /**
     * Sends no video URL, poster or title, so setupPlayer uses the config "VideoUrl" unless the
     * featured JSON is supplied, and buildTitle has only videoType to work with.
     */
    public static void start(@NonNull Context context,
                             @Nullable String adUrl,
                             boolean animate,
                             @NonNull String videoType,
                             @Nullable String featuredVideos) {
        final Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(BUNDLE_KEY_VIDEO_AD_URL, adUrl);
        intent.putExtra(BUNDLE_KEY_VIDEO_SHOW_SPLASH, animate);
        intent.putExtra(BUNDLE_KEY_VIDEO_TYPE, videoType);
        intent.putExtra(BUNDLE_KEY_FEATURED_VIDEO, featuredVideos);
        context.startActivity(intent);
    }

    /**
     * Resets the per-play counters after a completion so that a replay can log started and played
     * again; completed is left set.
     */
    public void clearLoggingData() {
        startedLogged = false;
        cumulativeWatchedMillis = 0;
        lastPosition = 0;
        playedLogged = false;
    }

    /**
     * Records the full duration as the saved position. A completion is logged only if the played
     * threshold was reached: watching 2 s and then seeking to the end leaves 2,000 ms, below
     * 3,000, so no completed event is sent.
     */
    @Override
    public void onComplete(CompleteEvent completeEvent) {
        playerView.d();
        savedPosition = (long) playerView.getDuration();
        setKeepScreenOn(false);
        updateProgress();
        if (featuredVideos != null) {
            if (playedLogged) {
                completed = true;
                logVideoEvent("Video.Completed");
            }
        }
        clearLoggingData();
    }
    /**
     * Called on every onResume, so listener registration and playlist setup repeat on each resume.
     */
    private void setupPlayer() {
        playerView.a((VideoPlayerEvents.OnSetupErrorListener) this);
        playerView.a((VideoPlayerEvents.OnErrorListener) this);
        playerView.a((VideoPlayerEvents.OnPlayListener) this);
        playerView.a((VideoPlayerEvents.OnPauseListener) this);
        playerView.a((VideoPlayerEvents.OnCompleteListener) this);
        playerView.a((VideoPlayerEvents.OnTimeListener) this);
        playerView.a((VideoPlayerEvents.OnSeekListener) this);
        playerView.a((AdvertisingEvents.OnAdErrorListener) adEventListener);
        playerView.a((AdvertisingEvents.OnBeforePlayListener) adEventListener);
        playerView.a((AdvertisingEvents.OnAdPlayListener) adEventListener);
        playerView.a((AdvertisingEvents.OnAdPauseListener) adEventListener);
        playerView.a((AdvertisingEvents.OnAdSkippedListener) adEventListener);
        playerView.a((AdvertisingEvents.OnAdClickListener) adEventListener);
        playerView.a((AdvertisingEvents.OnAdImpressionListener) adEventListener);
        playerView.a((AdvertisingEvents.OnAdCompleteListener) adEventListener);
        playerView.a((AdvertisingEvents.OnAdRequestListener) adEventListener);
        playerView.a((AdvertisingEvents.OnAdStartedListener) adEventListener);
        playerView.a((AdvertisingEvents.OnAdBreakStartListener) adEventListener);
        playerView.a((AdvertisingEvents.OnAdBreakEndListener) adEventListener);
        // Featured mode builds one playlist item per video, in list order, each holding one media
        // source per link made from the link's resolution and URI, plus the video's title and
        // poster.
        List<PlaylistItem> playlistItems = new ArrayList<>();
        if (featuredVideos != null) {
            for (FeaturedVideo featuredVideo : featuredVideos) {
                List<MediaSource> mediaList = new ArrayList<>();
                for (FeaturedVideo.Link link : featuredVideo.getLinks()) {
                    mediaList.add(new MediaSource.Builder().b(link.getResolution()).a(link.getUri()).a());
                }
                PlaylistItem playlistItem = new PlaylistItem();
                playlistItem.a(featuredVideo.getTitle());
                playlistItem.a(mediaList);
                playlistItem.d(featuredVideo.getPoster());
                playlistItems.add(playlistItem);
            }
        } else {
            if (TextUtils.isEmpty(videoUrl)) {
                videoUrl = DataManager.getInstance().getConfig().get("VideoUrl");
            }
            PlaylistItem playlistItem = new PlaylistItem(videoUrl);
            if (!TextUtils.isEmpty(posterUrl)) {
                playlistItem.d(posterUrl);
            }
            playlistItems.add(playlistItem);
        }

        // Stays null, meaning no ads, unless ads are enabled and an ad URL is present.
        Advertising advertising =null;
        if ((adsEnabled) && (!TextUtils.isEmpty(adUrl))) {
            String sb = getAdURLParams(this);
            LogImpl.getLog().debug(TAG + "setupPlayer,  Ad Url: " + adUrl);
            // placementId is derived from the ad URL before the device parameters are appended.
            placementId = extractPlacementId(adUrl);
            // The query string from getAdURLParams begins with "?", or is empty; it joins with "&"
            // when adUrl already carries a query.
            String url = adUrl.contains("?") && sb.startsWith("?") ? adUrl + "&" + sb.substring(1) : adUrl + sb;
            // For example, adUrl "tag?id=7" with parameters "?vlat=1" becomes "tag?id=7&vlat=1",
            // while "tag" with the same parameters becomes "tag?vlat=1".
            LogImpl.getLog().debug(TAG + "setupPlayer, final Ad Url: " + url);
            // A single linear pre-roll break that carries only the assembled tag URL.
            AdBreak.Builder builder1 = new AdBreak.Builder();
            builder1.a(com.longtailvideo.jwplayer.media.ads.AdType.LINEAR);
            builder1.a("pre");
            builder1.a(new String[]{url});
            AdBreak adBreak = builder1.a();
            List<AdBreak> adBreakList = new ArrayList<>();
            adBreakList.add(adBreak);
            // The VAST setup also takes two string resources and a skip offset in seconds from
            // preferences; the IMA setup receives only the break list.
            if(getAdSource()== AdSource.VAST){
                advertising = new Advertising(AdSource.VAST, adBreakList);
                advertising.b(getApplicationContext().getString(R.string.jwplayer_skip_ad_msg));
                advertising.a(getApplicationContext().getString(R.string.jwplayer_skip_ad_txt));
                advertising.a(preferencesManager.getPreRollAdSkipOffsetSeconds());
            }else{
                advertising = new ImaAdvertising(adBreakList);
            }

        }
        playerView.a(playlistItems, advertising);
    }

    /**
     * Any stored value other than "VAST" or "IMA" falls back to VAST.
     */
    private AdSource getAdSource() {
        AdSource adSource = AdSource.VAST;
        String savedSource = preferencesManager.getPreRollAdSource();
        switch (savedSource) {
            case "VAST":
                adSource = AdSource.VAST;
                break;
            case "IMA":
                adSource = AdSource.IMA;
                break;
        }
        return adSource;
    }

    /**
     * Both the app-wide ad switch and the featured-video pre-roll preference must be on.
     */
    private boolean isAdEnabled(){
        boolean adEnabled = AdManager.areAdsEnabled(this);
        return adEnabled && preferencesManager.isPreRolledForFeaturedVideoEnabled();
    }

    private void updateProgress() {
        // durationMillis is set only in onPlay, so a call from onStop before the first play
        // returns here.
        if (durationMillis <= 0) {
            return;
        }
        String title = buildTitle();

        if (!TextUtils.isEmpty(title)) {
            int percent = (int) ((savedPosition * 100.0) / durationMillis);
        }
    }

    /**
     * With both values present the result is type, " - ", title, so "National" and "Storm" give
     * "National - Storm". If type is null, the title is used; if both are empty, the result is "".
     */
    private String buildTitle() {
        if (TextUtils.isEmpty(videoTitle) & TextUtils.isEmpty(videoType)) {
            return "";
        }
        StringBuilder title = new StringBuilder();
        if (!TextUtils.isEmpty(videoTitle) && !TextUtils.isEmpty(videoType)) {
            if (!TextUtils.isEmpty(videoTitle) & !TextUtils.isEmpty(videoType)) {
                title.append(videoType);
                title.append(" - ");
                title.append(videoTitle);
            }
        } else {
            title.append(videoType == null ? videoTitle : videoType);
        }
        return title.toString();
    }

    /**
     * Builds the ad query string from the stored advertising id, the current location's centre
     * coordinates under two key sets, a cached pollen index, and AdManager's parameters.
     * AdManager's entries go in last, so they overwrite any duplicate keys. The result is "" when
     * the map is empty, otherwise "?" followed by key=value pairs joined with "&" in HashMap
     * order.
     */
    public static String getAdURLParams(Context context) {
        String value;
        Map<String, String> queryStrMap = new HashMap<>();
        SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String adid = defaultSharedPrefs.getString("adid", Constants.nullUuid);
        if (!TextUtils.isEmpty(adid)) {
            queryStrMap.put("_RM_HTML_KEYWORDHO6_", adid);
        }

        Location curLoc = LocationManager.getInstance().getCurrentLocation();

        if (curLoc!=null) {
            value = curLoc.getCenterLatitudeAsString();
            queryStrMap.put("vlat", value);
            value = curLoc.getCenterLongitudeAsString();
            queryStrMap.put("vlon", value);

            value = curLoc.getCenterLatitudeAsString();
            queryStrMap.put("_RM_HTML_vlat_", value);
            value = curLoc.getCenterLongitudeAsString();
            queryStrMap.put("_RM_HTML_vlon_", value);
            // The pollen index is added only when checkCache reports a cached result holding a
            // Pollen; a RequestException simply leaves the key out.
            try {
                PollenDataRequest pollenDataRequest = new PollenDataRequest(null, curLoc);
                boolean pulledFromCache = pollenDataRequest.checkCache(DataManager.getInstance().getCache());
                if (pulledFromCache) {
                    Pollen pollen = pollenDataRequest.getPollen();
                    if (pollen != null) {
                        value = Double.toString(pollen.getPollenLevelAsIndex());
                        queryStrMap.put("HO1", value);
                    }
                }
            } catch (RequestException e) {
            }
        }

        queryStrMap.putAll(AdManager.getAdParameters(context, "", null, null));
        Joiner.MapJoiner mapJoiner = Joiner.on("&").withKeyValueSeparator("=");
        return queryStrMap.isEmpty() ? "" : "?" + mapJoiner.join(queryStrMap);
    }

    /**
     * Fullscreen follows orientation: landscape enters fullscreen, portrait leaves it, and each
     * call is skipped when the state already matches.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (playerView.getFullscreen()) {
                playerView.setFullscreen(false, true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!playerView.getFullscreen()) {
                playerView.setFullscreen(true, true);
            }
        }
    }

    /**
     * The saved-instance bundle takes priority over the intent and also hides the splash, because
     * a recreated activity is resuming a video already in progress. JSON parsing ignores unknown
     * properties; a parse IOException is only printed, and it skips the splash, window-format and
     * thumbnail steps that follow it inside the try.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean showSplash = true;
        mRequestPhoneOrientation = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        preferencesManager = PreferencesManager.getInstance();
        adsEnabled = isAdEnabled();
        splashView = findViewById(R.id.video_splash);
        playerView = (JWPlayerView) findViewById(R.id.playerView);
        // Posted so that it runs after layout, when the player's width is known; before layout
        // getWidth returns 0.
        playerView.post(this::applyAspectRatio);

        networkType = ConnectivityChangeReceiver.connectivityType;

        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            if (savedInstanceState != null) {
                videoUrl = savedInstanceState.getString(BUNDLE_KEY_VIDEO_URL);
                posterUrl = savedInstanceState.getString(BUNDLE_KEY_VIDEO_POSTER_URL);
                adUrl = savedInstanceState.getString(BUNDLE_KEY_VIDEO_AD_URL);
                videoTitle = savedInstanceState.getString(BUNDLE_KEY_VIDEO_TITLE);
                videoType = savedInstanceState.getString(BUNDLE_KEY_VIDEO_TYPE);
                savedPosition = savedInstanceState.getLong(BUNDLE_KEY_VIDEO_POSITION);
                String featuredVideoJson = savedInstanceState.getString(BUNDLE_KEY_FEATURED_VIDEO);
                if (!TextUtils.isEmpty(featuredVideoJson)) {
                    featuredVideos = objectMapper.readValue(featuredVideoJson, new TypeReference<List<FeaturedVideo>>() {});
                }
                showSplash = false;
            } else {
                final Intent intent = getIntent();
                if (intent != null) {
                    videoUrl = intent.getStringExtra(BUNDLE_KEY_VIDEO_URL);
                    posterUrl = intent.getStringExtra(BUNDLE_KEY_VIDEO_POSTER_URL);
                    adUrl = intent.getStringExtra(BUNDLE_KEY_VIDEO_AD_URL);
                    showSplash = intent.getBooleanExtra(BUNDLE_KEY_VIDEO_SHOW_SPLASH, true);
                    videoTitle = intent.getStringExtra(BUNDLE_KEY_VIDEO_TITLE);
                    videoType = intent.getStringExtra(BUNDLE_KEY_VIDEO_TYPE);
                    String featuredVideoJson = intent.getStringExtra(BUNDLE_KEY_FEATURED_VIDEO);
                    if (!TextUtils.isEmpty(featuredVideoJson)) {
                        featuredVideos = objectMapper.readValue(featuredVideoJson, new TypeReference<List<FeaturedVideo>>() {});
                    }
                }
            }

            if (!showSplash) {
                splashView.setVisibility(View.GONE);
            }
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            playerView.setBackgroundColor(Color.TRANSPARENT);

            // A thumbnail-selected event is logged once per creation, whether the list came from
            // the intent or from saved state.
            if (featuredVideos != null) {
                logThumbnailSelected();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer division runs first, so a width of 1080 gives 1080 / 16 = 67 and a height of 67 * 9
     * = 603 rather than 607.5.
     */
    private void applyAspectRatio() {
        // 16:9 height for the current player width
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        playerView.getWidth() / 16 * 9);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerView.setLayoutParams(params);
    }

    private void logThumbnailSelected() {
        VideoThumbnailSelectedEvent videoEvent = new VideoThumbnailSelectedEvent();
        ClientLoggingHelper.logEvent(this, populateFeaturedEvent(videoEvent));
    }

    @Override
    public void onDestroy() {
        playerView.f();
        super.onDestroy();
    }

    /**
     * Player error callback; it releases the screen and logs an error event only in featured mode.
     */
    @Override
    public void onError(ErrorEvent message) {
        setKeepScreenOn(false);
        if (featuredVideos != null) {
            logVideoEvent("Video.Error");
        }
    }

    /**
     * Back in portrait while fullscreen only leaves fullscreen and returns false without
     * finishing. Any other back press finishes the activity and then goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    && playerView != null
                    && playerView.getFullscreen()) {
                playerView.setFullscreen(false, true);
                return false;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Player pause callback, distinct from the lifecycle onPause, which takes no argument.
     */
    @Override
    public void onPause(PauseEvent pauseEvent) {
        setKeepScreenOn(false);
        if (playerView.getState() == PlayerState.PLAYING) {
            playerView.c();
        }
        super.onPause();
    }

    /**
     * Duration is refreshed on every play start. The started event is sent once per viewing, until
     * clearLoggingData resets the flag after completion.
     */
    @Override
    public void onPlay(PlayEvent playEvent) {
        playerView.requestFocus();
        durationMillis = (long) playerView.getDuration();
        setKeepScreenOn(true);
        if (featuredVideos != null) {
            if (!startedLogged) {
                logVideoEvent("Video.Started");
                startedLogged = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playerView.e();
        mActionBar.hide();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionbar_image_Home.setVisibility(View.GONE);
        mAlertIconContainer.setVisibility(View.INVISIBLE);
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setHomeButtonEnabled(false);

        // Load the media each time onResume is called.
        setupPlayer();

        if (savedPosition > 0) {
            playerView.a(savedPosition);
        }

        // Page views are throttled with the inherited timestamp and delay. busDomain becomes
        // "National Video" for a "National" videoType, compared case-insensitively, and the mapped
        // VideoFragment domain otherwise.
        if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
            ((SpriteApplication) getApplication()).setPageActivity(this);

            DataManager.getInstance().getApp().sendEventWithOptions(EventType.PAGE_COUNT_EVENT, "VideoFragment", true, false);
            PageViewEvent pageViewEvent = new PageViewEvent();
            pageViewEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
            pageViewEvent.setPageName(pageName);
            if(videoType!=null && videoType.equalsIgnoreCase("National")){
                busDomain = "National Video";
                pageViewEvent.setBusinessDomain(busDomain);
            }else{
                busDomain = Constants.PAGE_BUSINESS_DOMAINS.get("VideoFragment");
                pageViewEvent.setBusinessDomain(busDomain);
            }
            ClientLoggingHelper.logEvent(getApplicationContext(), pageViewEvent);
            lastPageCountEventTimeStamp = System.currentTimeMillis();
        }

        playerView.b();
    }

    /**
     * The featured list is saved as the raw JSON extra from the launching intent, not
     * re-serialized, and the position is read from the player just before saving.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        savedPosition = (long) playerView.getPosition();
        outState.putString(BUNDLE_KEY_VIDEO_URL, videoUrl);
        outState.putString(BUNDLE_KEY_VIDEO_POSTER_URL, posterUrl);
        outState.putString(BUNDLE_KEY_VIDEO_AD_URL, adUrl);
        outState.putString(BUNDLE_KEY_VIDEO_TITLE, videoTitle);
        outState.putString(BUNDLE_KEY_VIDEO_TYPE, videoType);
        outState.putLong(BUNDLE_KEY_VIDEO_POSITION, savedPosition);
        outState.putString(BUNDLE_KEY_FEATURED_VIDEO, getIntent().getStringExtra(BUNDLE_KEY_FEATURED_VIDEO));
        super.onSaveInstanceState(outState);
        if(playerView!=null)
            playerView.c();
    }

    /**
     * Moves the delta baseline to the seek target: a seek from 10,000 to 60,000 followed by a tick
     * at 60,500 adds 500 ms, not 50,500.
     */
    @Override
    public void onSeek(SeekEvent seekEvent) {
        lastPosition = (long) seekEvent.a();
    }

    @Override
    public void onSetupError(SetupErrorEvent error) {
        setKeepScreenOn(false);
    }

    /**
     * The position is saved before any teardown so that onResume can restore it. A stopped event
     * is logged unless a completion was already logged.
     */
    @Override
    public void onStop() {
        savedPosition = (long) playerView.getPosition();
        if (featuredVideos != null && !completed) {
            logVideoEvent("app.video.stopped");
        }
        playerView.d();
        playerView.b((VideoPlayerEvents.OnSetupErrorListener) this);
        playerView.b((VideoPlayerEvents.OnErrorListener) this);
        playerView.b((VideoPlayerEvents.OnPlayListener) this);
        playerView.b((VideoPlayerEvents.OnPauseListener) this);
        playerView.b((VideoPlayerEvents.OnCompleteListener) this);
        playerView.b((VideoPlayerEvents.OnSeekListener) this);
        playerView.b((AdvertisingEvents.OnAdErrorListener) adEventListener);
        playerView.b((AdvertisingEvents.OnBeforePlayListener) adEventListener);
        playerView.b((AdvertisingEvents.OnAdPlayListener) adEventListener);
        playerView.b((AdvertisingEvents.OnAdPauseListener) adEventListener);
        playerView.b((AdvertisingEvents.OnAdSkippedListener) adEventListener);
        playerView.b((AdvertisingEvents.OnAdClickListener) adEventListener);
        playerView.b((AdvertisingEvents.OnAdImpressionListener) adEventListener);
        playerView.b((AdvertisingEvents.OnAdCompleteListener) adEventListener);
        playerView.b((AdvertisingEvents.OnAdStartedListener) adEventListener);
        playerView.b((AdvertisingEvents.OnAdRequestListener) adEventListener);
        playerView.b((AdvertisingEvents.OnAdBreakStartListener) adEventListener);
        playerView.b((AdvertisingEvents.OnAdBreakEndListener) adEventListener);
        updateProgress();
        super.onStop();
    }

    /**
     * Adds the position change since the last tick: lastPosition 2,000 and position 2,250 add 250
     * ms. Once the total reaches 3,000 ms, the played event is logged a single time per viewing.
     */
    @Override
    public void onTime(TimeEvent timeEvent) {
        cumulativeWatchedMillis = (long) (cumulativeWatchedMillis + (timeEvent.getPosition() - lastPosition));
        lastPosition = (long) timeEvent.getPosition();
        if (featuredVideos != null) {
            if (!playedLogged && cumulativeWatchedMillis >= playedThresholdMillis) {
                playedLogged = true;
                logVideoEvent("Video.Played");
            }
        }
    }

    /**
     * The substring starts at the last dot and keeps it, giving ".VideoActivity".
     */
    @Override
    public void updateChildActivityName() {
        // Set up the childActivityName
        childActivityName = VideoActivity.class.getName().substring(
                VideoActivity.class.getName().lastIndexOf("."));
    }
    /**
     * onResume later hides the action bar and disables the home affordances, so these settings do
     * not stay visible while the video plays.
     */
    @Override
    public void setUpActionBar() {
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public void on_Home_Icon_Clicked() {
    }

    @Override
    public void setProgressBar(boolean b) {

    }
}
