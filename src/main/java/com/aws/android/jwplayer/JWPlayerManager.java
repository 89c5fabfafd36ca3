/*
 * Exposes a React Native native module that lets JavaScript control and query a ReactJWPlayer
 * view, identified by its React view tag. Each view method queues a UIBlock with prependUIBlock,
 * and resolves the tag to a ReactJWPlayer on the UI manager's native-view pass. It then posts a
 * Runnable with runOnUiQueueThread, which touches the inner JWPlayerView on the Android main
 * thread. Query methods answer through a Promise and reject with code "-1" when the view or its
 * inner player is missing, while command methods then do nothing. setPlayList sends a JSON string
 * to setVideos, which turns it into PlaylistItem objects and passes them to the player.
 */
package com.aws.android.jwplayer;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdType;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no state of its own: every call looks the view up again from the tag passed in from
 * JavaScript, so calls for different tags never share anything here.
 */
public class JWPlayerManager extends ReactContextBaseJavaModule {

    public JWPlayerManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void enableControls(final int viewId, final boolean enabled) {
        // prependUIBlock puts this block ahead of UI operations already queued, so the lookup by
        // tag happens on the next native-view pass, not when JavaScript calls the method.
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        // The cast throws ClassCastException if the tag belongs to a view of
                        // another type; callers must pass the tag of a ReactJWPlayer.
                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        // The lookup can give null, and the module can outlive its context, so
                        // both are checked before any work is posted.
                        if (getReactApplicationContext() != null && player != null) {
                            // View methods must run on the main thread, so the work is posted
                            // there. The Runnable runs later than this check, which is why the
                            // player and its inner view are checked again inside it.
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        // Passes the JavaScript boolean straight through, so the
                                        // same method both shows and hides the controls.
                                        player.getJWPlayerView().setControls(enabled);
                                    }
                                }
                            });
                        }
                    }
                });


    }

    @ReactMethod
    public void getBuffer(final int viewId, final Promise promise) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If the inner player view is null at this point the promise
                                    // is rejected, so the JavaScript await does not stay pending.
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        promise.resolve(player.getJWPlayerView().getBuffer());
                                    } else {
                                        promise.reject("-1", "Invalid view returned from registry");
                                    }
                                }
                            });
                        } else {
                            // Without this rejection a bad tag would leave the JavaScript await
                            // pending forever, because the Runnable is never posted.
                            promise.reject("-1", "Invalid view returned from registry");
                        }

                    }
                });

    }

    @ReactMethod
    public void getCurrentQuality(final int viewId, final Promise promise) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        promise.resolve(player.getJWPlayerView().getCurrentQuality());
                                    } else {
                                        promise.reject("-1", "Invalid view returned from registry");
                                    }
                                }
                            });
                        } else {
                            promise.reject("-1", "Invalid view returned from registry");
                        }

                    }
                });

    }

    @ReactMethod
    public void getDuration(final int viewId, final Promise promise) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        // The primitive from getDuration is wrapped in a Double so
                                        // that the promise gets a numeric object. No unit
                                        // conversion is made here, so JavaScript sees the view's
                                        // own value.
                                        promise.resolve(new Double(player.getJWPlayerView().getDuration()));
                                    } else {
                                        promise.reject("-1", "Invalid view returned from registry");
                                    }
                                }
                            });
                        } else {
                            promise.reject("-1", "Invalid view returned from registry");
                        }

                    }
                });
    }

    @ReactMethod
    public void getFullscreen(final int viewId, final Promise promise) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        promise.resolve(player.getJWPlayerView().getFullscreen());
                                    } else {
                                        promise.reject("-1", "Invalid view returned from registry");
                                    }
                                }
                            });
                        } else {
                            promise.reject("-1", "Invalid view returned from registry");
                        }

                    }
                });
    }

    @ReactMethod
    public void getMessage(Callback callback){
        callback.invoke(null, "Hi From Module");
    }

    @ReactMethod
    public void getPlaylistIndex(final int viewId, final Promise promise) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        promise.resolve(player.getJWPlayerView().getPlaylistIndex());
                                    } else {
                                        promise.reject("-1", "Invalid view returned from registry");
                                    }
                                }
                            });
                        } else {
                            promise.reject("-1", "Invalid view returned from registry");
                        }

                    }
                });
    }

    @ReactMethod
    public void getPosition(final int viewId, final Promise promise) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        promise.resolve(new Double(player.getJWPlayerView().getPosition()));
                                    } else {
                                        promise.reject("-1", "Invalid view returned from registry");
                                    }
                                }
                            });
                        } else {
                            promise.reject("-1", "Invalid view returned from registry");
                        }

                    }
                });
    }

    @ReactMethod
    public void getQualityLevels(final int viewId, final Promise promise) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        promise.resolve(player.getJWPlayerView().getQualityLevels());
                                    } else {
                                        promise.reject("-1", "Invalid view returned from registry");
                                    }
                                }
                            });
                        } else {
                            promise.reject("-1", "Invalid view returned from registry");
                        }

                    }
                });

    }

    @ReactMethod
    public void mute(final int viewId) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        // A fixed true is passed, so calling mute twice has the
                                        // same effect as calling it once.
                                        player.getJWPlayerView().setMute(true);
                                    }
                                }
                            });
                        }

                    }
                });
    }

    @ReactMethod
    public void next(final int viewId) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        player.getJWPlayerView().g0();
                                    }
                                }
                            });
                        }

                    }
                });
    }

    @ReactMethod
    public void pause(final int viewId) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        player.getJWPlayerView().h0();
                                    }
                                }
                            });
                        }

                    }
                });
    }

    @ReactMethod
    public void play(final int viewId) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        player.getJWPlayerView().j0();
                                    }
                                }
                            });
                        }

                    }
                });
    }

    @ReactMethod
    public void seek(final int viewId,final int position) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        // The int is widened to a Double before l0 gets it, so 12
                                        // becomes 12.0.
                                        player.getJWPlayerView().l0(new Double(position));
                                    }
                                }
                            });
                        }

                    }
                });
    }

    @ReactMethod
    public void setPlayList(final int viewId, final String json) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    // setVideos checks the player and its inner view again itself,
                                    // so the Runnable needs no check of its own.
                                    setVideos(player, json);
                                }
                            });
                        }

                    }
                });

    }

    /**
     * Not a ReactMethod; it is reached through setPlayList. It expects a JSON array of objects,
     * each of which may carry desc, file, mediaId, title, posterImageUrl, adSchedule and
     * mediaSources. Any key that is absent or JSON null is skipped, so the PlaylistItem keeps its
     * default for that field.
     */
    public void setVideos(ReactJWPlayer player, String videos) {

        Log.d("jwplayerlog", " setVideoPlayList: "+videos);
        if(player!=null && player.getJWPlayerView()!=null) {
            try {
                // Throws if the string is not a JSON array, for example a single object. That is
                // caught below, and the player's playlist is then left as it was.
                JSONArray jsonVideosArray = new JSONArray(videos);
                List<PlaylistItem> playlist = new ArrayList<>();
                for (int i = 0; i < jsonVideosArray.length(); i++) {
                    // Throws if an element is not an object, such as a bare string. Because the
                    // try wraps the whole loop, one bad element ends the whole call.
                    JSONObject videoObject = jsonVideosArray.getJSONObject(i);
                    if (videoObject != null) {
                        PlaylistItem playlistItem = new PlaylistItem();
                        // has is true even for a key set explicitly to null, so isNull is checked
                        // as well to keep JSON null from being read as a string.
                        if (videoObject.has("desc") && !videoObject.isNull("desc")) {
                            playlistItem.s(videoObject.getString("desc"));
                        }
                        if (videoObject.has("file") && !videoObject.isNull("file")) {
                            playlistItem.t(videoObject.getString("file"));
                        }
                        if (videoObject.has("mediaId") && !videoObject.isNull("mediaId")) {
                            playlistItem.v(videoObject.getString("mediaId"));
                        }
                        if (videoObject.has("title") && !videoObject.isNull("title")) {
                            playlistItem.x(videoObject.getString("title"));
                        }
                        if (videoObject.has("posterImageUrl") && !videoObject.isNull("posterImageUrl")) {
                            playlistItem.u(videoObject.getString("posterImageUrl"));
                        }
                        // Each entry of adSchedule becomes one AdBreak, in array order, and the
                        // list is attached to the item once the loop ends.
                        if (videoObject.has("adSchedule") && !videoObject.isNull("adSchedule")) {
                            ArrayList<AdBreak> adBreakArrayList = new ArrayList<>();
                            JSONArray jsonAdScheduleArray = videoObject.getJSONArray("adSchedule");
                            for (int j = 0; j < jsonAdScheduleArray.length(); j++) {
                                AdBreak.Builder adBreak = new AdBreak.Builder();
                                JSONObject jsonAdSchedule = jsonAdScheduleArray.getJSONObject(j);
                                // true gives NONLINEAR and false gives LINEAR. When the key is
                                // absent the builder is left as it was, and no type is set.
                                if (jsonAdSchedule.has("isNonLinear") && !jsonAdSchedule.isNull("isNonLinear")) {
                                    boolean isNonLinear = jsonAdSchedule.getBoolean("isNonLinear");
                                    AdType adType = (isNonLinear) ? AdType.NONLINEAR : AdType.LINEAR;
                                    adBreak.b(adType);
                                }
                                if (jsonAdSchedule.has("offset") && !jsonAdSchedule.isNull("offset")) {
                                    // getString turns a number into text, so an offset of 10 in
                                    // the JSON is passed as "10".
                                    adBreak.i(jsonAdSchedule.getString("offset"));
                                }
                                if (jsonAdSchedule.has("tag") && !jsonAdSchedule.isNull("tag")) {
                                    adBreak.l(jsonAdSchedule.getString("tag"));
                                }
                                // Tags are collected first and passed only if at least one was
                                // read. An empty array leaves the builder untouched, and the
                                // single tag from "tag" set above still stands.
                                if (jsonAdSchedule.has("tags") && !jsonAdSchedule.isNull("tags")) {
                                    JSONArray tagJsonArray = jsonAdSchedule.getJSONArray("tags");
                                    ArrayList<String> tags = new ArrayList<>();
                                    for (int k = 0; k < tagJsonArray.length(); k++) {
                                        if (tagJsonArray.getString(k) != null) {
                                            tags.add(tagJsonArray.getString(k));
                                        }
                                    }
                                    if (tags.size() > 0) {
                                        adBreak.k(tags);
                                    }
                                }
                                // Called for every schedule entry, even one with none of the keys
                                // set, so the number of ad breaks always equals the length of
                                // adSchedule.
                                adBreakArrayList.add(adBreak.d());
                            }
                            // q is called whenever the key is present, so "adSchedule": [] passes
                            // an empty list rather than leaving the item unset.
                            playlistItem.q(adBreakArrayList);
                        }

                        // Each entry becomes one MediaSource, taking file, qualityLabel and
                        // isDefaultQuality when they are present. An entry with none of these keys
                        // is still added with its defaults.
                        if (videoObject.has("mediaSources") && !videoObject.isNull("mediaSources")) {
                            ArrayList<MediaSource> mediaSources = new ArrayList<>();
                            JSONArray jsonMediaSourceArray = videoObject.getJSONArray("mediaSources");
                            for (int j = 0; j < jsonMediaSourceArray.length(); j++) {
                                MediaSource mediaSource = new MediaSource();
                                JSONObject jsonMediaSource = jsonMediaSourceArray.getJSONObject(j);
                                if (jsonMediaSource.has("file") && !jsonMediaSource.isNull("file")) {
                                    mediaSource.i(jsonMediaSource.getString("file"));
                                }
                                if (jsonMediaSource.has("qualityLabel") && !jsonMediaSource.isNull("qualityLabel")) {
                                    mediaSource.j(jsonMediaSource.getString("qualityLabel"));
                                }
                                if (jsonMediaSource.has("isDefaultQuality") && !jsonMediaSource.isNull("isDefaultQuality")) {
                                    // getBoolean accepts a JSON boolean and also the strings
                                    // "true" or "false"; any other value throws and ends the whole
                                    // call.
                                    mediaSource.h(jsonMediaSource.getBoolean("isDefaultQuality"));
                                }
                                mediaSources.add(mediaSource);
                            }

                            playlistItem.w(mediaSources);
                        }
                        // Every object element adds exactly one item, even an empty {}, so the
                        // item count matches the number of object elements in the array.
                        playlist.add(playlistItem);
                    }
                }
                // e0 is called only when at least one item was built. An empty array "[]"
                // therefore leaves the view's current playlist in place instead of clearing it.
                if (playlist.size() > 0) {
                    Log.d("jwplayerlog", " setVideoPlayList: size " + playlist.size());
                    player.getJWPlayerView().e0(playlist);
                }
            } catch (Exception e) {
                // Any exception ends the call before e0 is reached. Items built before the failing
                // element are thrown away, and the player keeps its old playlist.
                e.printStackTrace();
            }
        }

    }

    @ReactMethod
    public void stop(final int viewId) {
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .prependUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nvhm) {

                        final ReactJWPlayer player = (ReactJWPlayer) nvhm.resolveView(viewId);

                        if (getReactApplicationContext() != null && player != null) {
                            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(player!=null && player.getJWPlayerView()!=null) {
                                        player.getJWPlayerView().m0();
                                    }
                                }
                            });
                        }

                    }
                });

    }


    @Override
    public String getName() {
        return "JWPlayerManager";
    }

}
