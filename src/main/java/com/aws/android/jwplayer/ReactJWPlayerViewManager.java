/*
 * Connects a React Native "JWPlayer" component to a JW Player view. React props arrive through the
 * annotated setters, and the playerConfig prop is a JSON string that is parsed into a config
 * builder, an optional advertising setup and a list of playlist items. The builder, playlist,
 * playlist index and ad source are fields of the manager, not of each view, so they are shared by
 * every view it creates. setVideoPlayList also reads the ad source set by the advertising block
 * parsed just before it. maybeSetupPlayer hands the config to the view only once a builder exists,
 * the playlist is non-empty and the view has a player, while the other props act directly on the
 * view's player.
 */
package com.aws.android.jwplayer;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdRules;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdType;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.ImaAdvertising;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReactJWPlayerViewManager extends SimpleViewManager<ReactJWPlayer> {
    private static final String TAG = ReactJWPlayerViewManager.class.getSimpleName();
    /**
     * Component name returned by getName, which JavaScript uses to mount this view.
     */
    public static final String REACT_CLASS = "JWPlayer";

    /**
     * setVideoPlayList replaces this whole list rather than appending to it; while it is empty,
     * maybeSetupPlayer does nothing.
     */
    private ArrayList<PlaylistItem> mVideoItems = new ArrayList<>();
    /**
     * Stays null until a playerConfig prop reaches a view that has a player. Each playerConfig
     * call starts a new builder, so settings from an earlier config do not carry over.
     */
    private PlayerConfig.Builder mPlayerConfigBuilder = null;
    /**
     * Starts at 0 and changes only when the playerConfig JSON carries playlistIndex; the separate
     * playlistIndex prop never writes it.
     */
    private int playlistIndex;
    /**
     * Ad source from the most recently parsed advertising block; a config without advertising
     * leaves the previous value in place. It also decides whether per-item adSchedule entries are
     * read.
     */
    private AdSource adSource = AdSource.VAST;

    /**
     * Registers every Events constant as a direct event whose JavaScript handler name equals the
     * constant's toString() value.
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        for (Events event : Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    /**
     * Maps the upper-case names sent from JavaScript to the lower-case strings the builder
     * receives; an unknown key such as "STRETCH" falls through the switch and yields "uniform".
     */
    private String getStretching(String key) {
        String stretching = "uniform";
        switch (key) {
            case "FILL":
                stretching = "fill";
                break;
            case "UNIFORM":
                stretching = "uniform";
                break;
            case "EXACT_FIT":
                stretching = "exactfit";
                break;
            case "NONE":
                stretching = "none";
                break;
        }
        return stretching;
    }

    /**
     * Sets up the player only when the builder, a non-empty playlist, the view and its player all
     * exist, so it can run again whenever a later config passes these checks.
     */
    private void maybeSetupPlayer(ReactJWPlayer reactJWPlayer) {
        if ((null != mPlayerConfigBuilder) &&
                (mVideoItems.size() > 0) &&
                (null != reactJWPlayer) &&
                (null != reactJWPlayer.getJWPlayerView())) {
            mPlayerConfigBuilder.x(mVideoItems);
            PlayerConfig playerConfig = mPlayerConfigBuilder.e();
            // The stored index is applied only when it is in range. With 3 items, index 3 or -1 is
            // skipped and the player keeps its own starting item.
            if ((playlistIndex >= 0) && (playlistIndex < mVideoItems.size())) {
                playerConfig.t(playlistIndex);
            }
            reactJWPlayer.getJWPlayerView().setup(playerConfig);
        }
    }

    @Override
    public ReactJWPlayer createViewInstance(ThemedReactContext themedReactContext) {
        // Registering the view as a lifecycle listener lets it react to the host's resume, pause
        // and destroy events.
        ReactJWPlayer jwPlayerView = new ReactJWPlayer(themedReactContext);
        themedReactContext.addLifecycleEventListener(jwPlayerView);
        return jwPlayerView;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "fullscreen")
    public void setFullScreen(ReactJWPlayer reactJWPlayer, boolean fullscreen) {
        // Ignored while the view has no player yet.
        if (null != reactJWPlayer && reactJWPlayer.getJWPlayerView() != null) {
            reactJWPlayer.getJWPlayerView().setFullscreen(fullscreen, false);
        }
    }

    /**
     * Advertising is parsed before the playlist so that adSource is current when the items are
     * built. Any exception, such as malformed JSON, a value of the wrong type or a missing rules
     * frequency, jumps to the catch at the end, so no setup happens for that call.
     */
    @ReactProp(name = "playerConfig")
    public void setPlayerConfig(ReactJWPlayer reactJWPlayer, String playerConfig) {
        Log.d(TAG, TAG + " setPlayerConfig " + playerConfig);

        if (null != reactJWPlayer && reactJWPlayer.getJWPlayerView() != null) {
            // The builder is replaced before parsing, so a failed parse leaves a new, possibly
            // half-filled builder in the field.
            mPlayerConfigBuilder = new PlayerConfig.Builder();
            try {
                JSONObject jsonObject = new JSONObject(playerConfig);
                AdvertisingBase advertisingBase = null;
                if (jsonObject.has("advertising") && !jsonObject.isNull("advertising")) {
                    JSONObject advertisingObj = jsonObject.getJSONObject("advertising");
                    if (null != advertisingObj) {
                        // Resetting to VAST first means a config without "client" does not inherit
                        // a non-VAST choice from an earlier config.
                        adSource = AdSource.VAST;
                        if (advertisingObj.has("client")) {
                            int clientId = advertisingObj.getInt("client");
                            // "client" is treated as an ordinal into AdSource.values(); an index
                            // outside that array throws and the whole config is abandoned by the
                            // outer catch.
                            adSource = AdSource.values()[clientId];
                        }


                        // Stays empty when there is no schedule; schedule entries without "tags"
                        // add no break.
                        ArrayList<AdBreak> adBreaks = new ArrayList<>();
                        if (advertisingObj.has("schedule") && !advertisingObj.isNull("schedule")) {
                            JSONArray adScheduleArray = advertisingObj.getJSONArray("schedule");
                            if (null != adScheduleArray && adScheduleArray.length() > 0) {
                                for (int i = 0; i < adScheduleArray.length(); i++) {
                                    JSONObject adBreakObj = adScheduleArray.getJSONObject(i);
                                    if (null != adBreakObj && adBreakObj.has("tags") && !adBreakObj.isNull("tags")) {
                                        JSONArray tagsArray = adBreakObj.getJSONArray("tags");
                                        ArrayList<String> tags = new ArrayList<>();
                                        if (null != tagsArray && tagsArray.length() > 0) {
                                            for (int j = 0; j < tagsArray.length(); j++) {
                                                if (null != tagsArray.getString(j)) {
                                                    tags.add(tagsArray.getString(j));
                                                }
                                            }
                                        }

                                        AdBreak.Builder adBreakBuilder = new AdBreak.Builder();
                                        // The break is LINEAR unless isNonLinear is present and
                                        // true; a non-boolean isNonLinear throws.
                                        AdType adType = adBreakObj.has("isNonLinear") && adBreakObj.getBoolean("isNonLinear") ? AdType.NONLINEAR : AdType.LINEAR;
                                        adBreakBuilder.b(adType);
                                        if (adBreakObj.has("offset") && !adBreakObj.isNull("offset")) {
                                            adBreakBuilder.i(adBreakObj.getString("offset"));
                                        }
                                        adBreakBuilder.k(tags);
                                        adBreaks.add(adBreakBuilder.d());
                                    }

                                }
                            }
                        }


                        // Only the VAST path sets skip text, skip offset and rules; any other
                        // source gets an ImaAdvertising built from the same breaks.
                        if (adSource == AdSource.VAST) {
                            advertisingBase = new Advertising(adSource, adBreaks);
                            Log.e(TAG, "adBreak: " + adBreaks.size() + " skip offset: " + advertisingBase.h());
                            if (advertisingObj.has("skipText") && !advertisingObj.isNull("skipText")) {
                                advertisingBase.m(advertisingObj.getString("skipText"));
                            } else {
                                // "skip" is the default skip text when none is supplied.
                                advertisingBase.m("skip");
                            }

                            // Default offset of 5. Reading the value with getString accepts both
                            // 10 and "10", which parse to 10; "abc" fails to parse and keeps 5.
                            int skipOffset = 5;
                            if (advertisingObj.has("skipOffset") && !advertisingObj.isNull("skipOffset")) {
                                String skipOffsetStr = advertisingObj.getString("skipOffset");
                                try {
                                    skipOffset = Integer.parseInt(skipOffsetStr);
                                } catch (Exception ec) {
                                    // a non-numeric value keeps the default offset
                                }
                            }

                            // A zero or negative offset is never passed to the advertising object.
                            if (skipOffset > 0) {
                                advertisingBase.l(skipOffset);
                            }
                            // When rules are present, "frequency" is required; if it is missing,
                            // getInt throws and the whole config is dropped.
                            if (advertisingObj.has("rules") && !advertisingObj.isNull("rules")) {
                                JSONObject rulesObj = advertisingObj.getJSONObject("rules");
                                AdRules.Builder adRulesBuilder = new AdRules.Builder();
                                adRulesBuilder.f(rulesObj.getInt("frequency"));
                                advertisingBase.k(adRulesBuilder.c());
                            }
                        } else {
                            advertisingBase = new ImaAdvertising(adBreaks);
                        }
                    }
                    // Stays null when "advertising" is absent or JSON null, so the builder then
                    // receives no advertising.
                    if (null != advertisingBase) {
                        mPlayerConfigBuilder.b(advertisingBase);
                    }
                }

                // Each optional flag is read with a typed getter, so a value of the wrong type
                // throws and aborts the whole config.
                if (jsonObject.has("controls")) {
                    mPlayerConfigBuilder.g(jsonObject.getBoolean("controls"));
                }
                if (jsonObject.has("autoStart")) {
                    mPlayerConfigBuilder.c(jsonObject.getBoolean("autoStart"));
                }
                if (jsonObject.has("muted")) {
                    mPlayerConfigBuilder.r(jsonObject.getBoolean("muted"));
                }
                if (jsonObject.has("nextUpDisplay")) {
                    mPlayerConfigBuilder.t(jsonObject.getBoolean("nextUpDisplay"));
                }
                if (jsonObject.has("nextUpOffset")) {
                    mPlayerConfigBuilder.u(jsonObject.getInt("nextUpOffset"));
                }
                if (jsonObject.has("preload")) {
                    mPlayerConfigBuilder.y(jsonObject.getBoolean("preload"));
                }
                // Stretching is always set, and "uniform" is used when the key is missing.
                if (jsonObject.has("stretching")) {
                    mPlayerConfigBuilder.C(getStretching(jsonObject.getString("stretching")));
                } else {
                    mPlayerConfigBuilder.C("uniform");
                }
                if (jsonObject.has("playlist")) {
                    setVideoPlayList(reactJWPlayer, jsonObject.getJSONArray("playlist"));
                }
                // Stored before maybeSetupPlayer so that it applies to this same setup.
                if (jsonObject.has("playlistIndex")) {
                    playlistIndex = jsonObject.getInt("playlistIndex");
                    Log.d(TAG, TAG + " playerConfig playlistIndex " + playlistIndex);
                }
                maybeSetupPlayer(reactJWPlayer);
            } catch (Exception ec) {
                Log.d(TAG, TAG + " playerConfig exception" + ec.getMessage());
            }
        }
    }

    /**
     * The boolean is passed straight to the view's setControls whenever a player exists.
     */
    @ReactProp(name = "controls")
    public void setControls(ReactJWPlayer reactJWPlayer, boolean afterFullScreen) {
        if (null != reactJWPlayer && reactJWPlayer.getJWPlayerView() != null) {
            reactJWPlayer.getJWPlayerView().setControls(afterFullScreen);
        }
    }

    /**
     * JavaScript numbers arrive as doubles, and the cast truncates them, so 2.7 becomes 2.
     * Negative indices and indices past the current playlist size are ignored, and any exception
     * is swallowed. This path does not update the playlistIndex field.
     */
    @ReactProp(name = "playlistIndex")
    public void setPlaylistIndex(ReactJWPlayer reactJWPlayer, double playlistIndex) {
        int index = (int) playlistIndex;
        Log.d(TAG, TAG + " setPlaylistIndex " + index);
        if (index >= 0) {
            if (null != reactJWPlayer) {
                try {
                    if ((null != reactJWPlayer.getJWPlayerView()) &&
                            (null != reactJWPlayer.getJWPlayerView().getPlaylist()) &&
                            (index < reactJWPlayer.getJWPlayerView().getPlaylist().size())) {
                        reactJWPlayer.getJWPlayerView().k0(index);
                    }
                } catch (Exception ec) {

                }
            }
        }
    }

    @ReactProp(name = "url")
    public void setUrl(ReactJWPlayer reactJWPlayer, String file) {
        // A null or empty url is ignored; otherwise a single item is built from the url and handed
        // to the view, and any exception is only printed.
        if (null != reactJWPlayer && reactJWPlayer.getJWPlayerView() != null && !TextUtils.isEmpty(file)) {
            try {
                PlaylistItem playlistItem = new PlaylistItem.Builder()
                        .h(file)
                        .c();
                reactJWPlayer.getJWPlayerView().d0(playlistItem);
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds mVideoItems from the JSON array. If an exception occurs partway through, the items
     * parsed so far stay in the new list. A null array leaves the list empty, which blocks setup.
     */
    public void setVideoPlayList(ReactJWPlayer reactJWPlayer, JSONArray jsonArray) {
        Log.d(TAG, TAG + " setVideoPlayList: ");
        if (null != reactJWPlayer && reactJWPlayer.getJWPlayerView() != null) {
            try {
                mVideoItems = new ArrayList<>();
                if (null != jsonArray) {
                    Log.d(TAG, TAG + " setVideoPlayList: length " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject videoItemObject = jsonArray.getJSONObject(i);
                        if (null != videoItemObject) {
                            // Each non-null entry becomes an item, and fields that are missing or
                            // JSON null are simply not set.
                            PlaylistItem playlistItem = new PlaylistItem();

                            if (videoItemObject.has("desc") && !videoItemObject.isNull("desc")) {
                                playlistItem.s(videoItemObject.getString("desc"));
                            }
                            if (videoItemObject.has("file") && !videoItemObject.isNull("file")) {
                                playlistItem.t(videoItemObject.getString("file"));
                            }
                            if (videoItemObject.has("mediaId") && !videoItemObject.isNull("mediaId")) {
                                playlistItem.v(videoItemObject.getString("mediaId"));
                            }
                            if (videoItemObject.has("title") && !videoItemObject.isNull("title")) {
                                playlistItem.x(videoItemObject.getString("title"));
                            }
                            if (videoItemObject.has("posterImageUrl") && !videoItemObject.isNull("posterImageUrl")) {
                                playlistItem.u(videoItemObject.getString("posterImageUrl"));
                            }

                            // Per-item adSchedule entries are read only while the current source
                            // is VAST; with any other source they are ignored.
                            if (adSource == AdSource.VAST) {
                                if (videoItemObject.has("adSchedule") && !videoItemObject.isNull("adSchedule")) {
                                    ArrayList<AdBreak> adBreaks = new ArrayList<>();
                                    JSONArray adBreakArray = videoItemObject.getJSONArray("adSchedule");
                                    for (int j = 0; j < adBreakArray.length(); j++) {
                                        JSONObject adBreakObj = adBreakArray.getJSONObject(j);
                                        // Uses the same break-building rules as the global
                                        // schedule: entries without tags are skipped and the type
                                        // defaults to LINEAR.
                                        if (null != adBreakObj && adBreakObj.has("tags") && !adBreakObj.isNull("tags")) {
                                            JSONArray tagsArray = adBreakObj.getJSONArray("tags");
                                            ArrayList<String> tags = new ArrayList<>();
                                            if (null != tagsArray && tagsArray.length() > 0) {
                                                for (int k = 0; k < tagsArray.length(); k++) {
                                                    if (null != tagsArray.getString(k)) {
                                                        tags.add(tagsArray.getString(k));
                                                    }
                                                }
                                            }

                                            AdBreak.Builder adBreakBuilder = new AdBreak.Builder();
                                            AdType adType = adBreakObj.has("isNonLinear") && adBreakObj.getBoolean("isNonLinear") ? AdType.NONLINEAR : AdType.LINEAR;
                                            adBreakBuilder.b(adType);
                                            if (adBreakObj.has("offset") && !adBreakObj.isNull("offset")) {
                                                adBreakBuilder.i(adBreakObj.getString("offset"));
                                            }
                                            adBreakBuilder.k(tags);
                                            adBreaks.add(adBreakBuilder.d());
                                        }
                                    }
                                    playlistItem.q(adBreaks);
                                }
                            }

                            if (videoItemObject.has("mediaSources") && !videoItemObject.isNull("mediaSources")) {
                                ArrayList<MediaSource> mediaSources = new ArrayList<>();
                                JSONArray mediaSourcesArray = videoItemObject.getJSONArray("mediaSources");
                                // Every entry yields a MediaSource even when it has no file, label
                                // or default flag; an entry that is not a JSON object throws and
                                // ends the parse.
                                for (int j = 0; j < mediaSourcesArray.length(); j++) {
                                    MediaSource mediaSource = new MediaSource();
                                    JSONObject mediaSourceObj = mediaSourcesArray.getJSONObject(j);
                                    if (mediaSourceObj.has("file") && !mediaSourceObj.isNull("file")) {
                                        mediaSource.i(mediaSourceObj.getString("file"));
                                    }
                                    if (mediaSourceObj.has("qualityLabel") && !mediaSourceObj.isNull("qualityLabel")) {
                                        mediaSource.j(mediaSourceObj.getString("qualityLabel"));
                                    }
                                    if (mediaSourceObj.has("isDefaultQuality") && !mediaSourceObj.isNull("isDefaultQuality")) {
                                        mediaSource.h(mediaSourceObj.getBoolean("isDefaultQuality"));
                                    }
                                    mediaSources.add(mediaSource);
                                }
                                playlistItem.w(mediaSources);
                            }


                            // The item is added even when it lacks a file or any other field.
                            mVideoItems.add(playlistItem);
                        }
                    }

                }
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        }
    }
}
