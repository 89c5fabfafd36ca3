/*
 * Forwards player events to React Native: the constructor passes this handler, typed as one
 * listener interface per call, to a method of the player view. Each callback copies values from
 * its event into a fresh WritableMap and hands it to sendEvent. sendEvent stamps the event name
 * under "eventType" and emits the map to JavaScript against the view id of the shared reactPlayer.
 * Nested objects (ad media file, vmapInfo, metadata, quality levels) go through Gson, then
 * JSONObject, then Utils.toWritableMap; a failed conversion only drops that key, and the event is
 * still sent. onAdComplete is the one callback that also acts on the player after emitting.
 */
package com.aws.android.jwplayer;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdBreakStartEvent;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionsEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdScheduleEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdStartedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.AudioTrackChangedEvent;
import com.longtailvideo.jwplayer.events.AudioTracksEvent;
import com.longtailvideo.jwplayer.events.BeforeCompleteEvent;
import com.longtailvideo.jwplayer.events.BeforePlayEvent;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.BufferEvent;
import com.longtailvideo.jwplayer.events.CaptionsChangedEvent;
import com.longtailvideo.jwplayer.events.CaptionsListEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.DisplayClickEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.IdleEvent;
import com.longtailvideo.jwplayer.events.LevelsChangedEvent;
import com.longtailvideo.jwplayer.events.LevelsEvent;
import com.longtailvideo.jwplayer.events.MetaEvent;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistCompleteEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.events.SeekEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.RelatedPluginEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.json.JSONObject;

/**
 *
 * Class to register RN components with JW Player event handlers and send appropriate events to RN
 */

public class JWEventHandler implements
                AdvertisingEvents.OnAdBreakEndListener,
                AdvertisingEvents.OnAdBreakStartListener,
                AdvertisingEvents.OnAdClickListener,
                AdvertisingEvents.OnAdCompanionsListener,
                AdvertisingEvents.OnAdCompleteListener,
                AdvertisingEvents.OnAdErrorListener,
                AdvertisingEvents.OnAdImpressionListener,
                AdvertisingEvents.OnAdPauseListener,
                AdvertisingEvents.OnAdPlayListener,
                AdvertisingEvents.OnAdRequestListener,
                AdvertisingEvents.OnAdScheduleListener,
                AdvertisingEvents.OnAdSkippedListener,
                AdvertisingEvents.OnAdStartedListener,
                AdvertisingEvents.OnAdTimeListener,
                VideoPlayerEvents.OnAudioTrackChangedListener,
                VideoPlayerEvents.OnAudioTracksListener,
                AdvertisingEvents.OnBeforeCompleteListener,
                AdvertisingEvents.OnBeforePlayListener,
                VideoPlayerEvents.OnBufferChangeListener,
                VideoPlayerEvents.OnBufferListener,
                VideoPlayerEvents.OnCaptionsChangedListener,
                VideoPlayerEvents.OnCaptionsListListener,
                VideoPlayerEvents.OnCompleteListener,
                VideoPlayerEvents.OnControlBarVisibilityListener,
                VideoPlayerEvents.OnControlsListener,
                VideoPlayerEvents.OnDisplayClickListener,
                VideoPlayerEvents.OnErrorListener,
                VideoPlayerEvents.OnFirstFrameListener,
                VideoPlayerEvents.OnFullscreenListener,
                VideoPlayerEvents.OnIdleListener,
                VideoPlayerEvents.OnLevelsChangedListener,
                VideoPlayerEvents.OnLevelsListener,
                VideoPlayerEvents.OnMetaListener,
                VideoPlayerEvents.OnMuteListener,
                VideoPlayerEvents.OnPauseListener,
                VideoPlayerEvents.OnPlaybackRateChangedListener,
                VideoPlayerEvents.OnPlaylistCompleteListener,
                VideoPlayerEvents.OnPlayListener,
                VideoPlayerEvents.OnPlaylistItemListener,
                VideoPlayerEvents.OnPlaylistListener,
                VideoPlayerEvents.OnReadyListener,
                RelatedPluginEvents.OnRelatedCloseListener,
                RelatedPluginEvents.OnRelatedOpenListener,
                RelatedPluginEvents.OnRelatedPlayListener,
                VideoPlayerEvents.OnSeekedListener,
                VideoPlayerEvents.OnSeekListener,
                VideoPlayerEvents.OnTimeListener,
                VideoPlayerEvents.OnVisualQualityListener

{
    // Log tag used by onAdComplete when the call made after an ad completes throws.
    public static final String LOG_TAG = "JWEventHandler";
    // Shared with every callback: it supplies the view in the constructor, the player state read
    // in onAdComplete, and the view id that sendEvent targets; when it is null, sendEvent emits
    // nothing.
    public ReactJWPlayer reactPlayer;
    // Source of the RCTEventEmitter JavaScript module that sendEvent uses; it is set once here and
    // not null-checked later.
    public ThemedReactContext reactContext;

    // reactPlayer must be non-null here because getJWPlayerView() is called on it without a check;
    // both fields are assigned before that call.
    public JWEventHandler(ThemedReactContext reactContext, ReactJWPlayer reactPlayer) {
        this.reactContext = reactContext;
        this.reactPlayer = reactPlayer;

        // The view is read once; if the player later holds a different view, these calls are not
        // repeated for it.
        JWPlayerView jwPlayerView = reactPlayer.getJWPlayerView();

        // With no view, none of the calls below run, but the fields stay set, so sendEvent still
        // works if it is called directly.
        if (jwPlayerView  != null) {
            // Each call passes this cast to exactly one listener interface, so every interface in
            // the implements list is handed to the view in its own call; adding a new listener
            // means adding both the interface and a matching call here.
            jwPlayerView.e((AdvertisingEvents.OnAdBreakEndListener) this);
            jwPlayerView.f((AdvertisingEvents.OnAdBreakStartListener) this);
            jwPlayerView.g((AdvertisingEvents.OnAdClickListener) this);
            jwPlayerView.h((AdvertisingEvents.OnAdCompanionsListener) this);
            jwPlayerView.i((AdvertisingEvents.OnAdCompleteListener) this);
            jwPlayerView.j((AdvertisingEvents.OnAdErrorListener) this);
            jwPlayerView.k((AdvertisingEvents.OnAdImpressionListener) this);
            jwPlayerView.l((AdvertisingEvents.OnAdPauseListener) this);
            jwPlayerView.m((AdvertisingEvents.OnAdPlayListener) this);
            jwPlayerView.n((AdvertisingEvents.OnAdRequestListener) this);
            jwPlayerView.o((AdvertisingEvents.OnAdScheduleListener) this);
            jwPlayerView.p((AdvertisingEvents.OnAdSkippedListener) this);
            jwPlayerView.q((AdvertisingEvents.OnAdStartedListener) this);
            jwPlayerView.r((AdvertisingEvents.OnAdTimeListener) this);
            jwPlayerView.s((VideoPlayerEvents.OnAudioTrackChangedListener) this);
            jwPlayerView.t((VideoPlayerEvents.OnAudioTracksListener) this);
            jwPlayerView.u((AdvertisingEvents.OnBeforeCompleteListener) this);
            jwPlayerView.v((AdvertisingEvents.OnBeforePlayListener) this);
            jwPlayerView.w((VideoPlayerEvents.OnBufferChangeListener) this);
            jwPlayerView.x((VideoPlayerEvents.OnBufferListener) this);
            jwPlayerView.y((VideoPlayerEvents.OnCaptionsChangedListener) this);
            jwPlayerView.z((VideoPlayerEvents.OnCaptionsListListener) this);
            jwPlayerView.A((VideoPlayerEvents.OnCompleteListener) this);
            jwPlayerView.B((VideoPlayerEvents.OnControlBarVisibilityListener) this);
            jwPlayerView.C((VideoPlayerEvents.OnControlsListener) this);
            jwPlayerView.D((VideoPlayerEvents.OnDisplayClickListener) this);
            jwPlayerView.E((VideoPlayerEvents.OnErrorListener) this);
            jwPlayerView.F((VideoPlayerEvents.OnFirstFrameListener) this);
            jwPlayerView.G((VideoPlayerEvents.OnFullscreenListener) this);
            jwPlayerView.H((VideoPlayerEvents.OnIdleListener) this);
            jwPlayerView.I((VideoPlayerEvents.OnLevelsChangedListener) this);
            jwPlayerView.J((VideoPlayerEvents.OnLevelsListener) this);
            jwPlayerView.K((VideoPlayerEvents.OnMetaListener) this);
            jwPlayerView.L((VideoPlayerEvents.OnMuteListener) this);
            jwPlayerView.M((VideoPlayerEvents.OnPauseListener) this);
            jwPlayerView.O((VideoPlayerEvents.OnPlaybackRateChangedListener) this);
            jwPlayerView.P((VideoPlayerEvents.OnPlaylistCompleteListener) this);
            jwPlayerView.N((VideoPlayerEvents.OnPlayListener) this);
            jwPlayerView.Q((VideoPlayerEvents.OnPlaylistItemListener) this);
            jwPlayerView.R((VideoPlayerEvents.OnPlaylistListener) this);
            jwPlayerView.S((VideoPlayerEvents.OnReadyListener) this);
            jwPlayerView.T((RelatedPluginEvents.OnRelatedCloseListener) this);
            jwPlayerView.U((RelatedPluginEvents.OnRelatedOpenListener) this);
            jwPlayerView.V((RelatedPluginEvents.OnRelatedPlayListener) this);
            jwPlayerView.X((VideoPlayerEvents.OnSeekedListener) this);
            jwPlayerView.W((VideoPlayerEvents.OnSeekListener) this);
            jwPlayerView.Y((VideoPlayerEvents.OnTimeListener) this);
            jwPlayerView.Z((VideoPlayerEvents.OnVisualQualityListener) this);
        }
    }

    ///////
    // Event Method Implementations
    ///////

    @Override
    public void onRelatedOpen(RelatedOpenEvent event) {

        // Both values from the event go into the payload as strings, under "method" and "url".
        WritableMap map = Arguments.createMap();
        map.putString("method",event.a());
        map.putString("url",event.b());
        sendEvent(Events.EVENT_ON_RELATED_OPEN.toString(), map);
    }

    @Override
    public void onDisplayClick(DisplayClickEvent event) {
        // No event fields are copied, so JavaScript receives only the "eventType" key that
        // sendEvent adds; the same holds for every handler that sends an empty map.
        WritableMap map = Arguments.createMap();
        sendEvent( Events.EVENT_ON_DISPLAY_CLICK.toString(), map);
    }

    @Override
    public void onCaptionsChanged(CaptionsChangedEvent event) {
        WritableMap map = Arguments.createMap();
        // The int from a() is stored as "currentTrack"; JavaScript reads it as a number.
        map.putInt("currentTrack",event.a());
        sendEvent(Events.EVENT_ON_CAPTIONS_CHANGED.toString(), map);
    }

    @Override
    public void onAdSkipped(AdSkippedEvent event) {

        WritableMap map = Arguments.createMap();
        // The first value is converted with toString() before storing; the creative type and tag
        // are stored as returned.
        map.putString("client",event.a().toString());
        map.putString("creativeType",event.b());
        map.putString("tag",event.c());

        sendEvent(Events.EVENT_ON_AD_SKIPPED.toString(), map);
    }

    @Override
    public void onRelatedClose(RelatedCloseEvent event) {
        WritableMap map = Arguments.createMap();
        // Only "method" is sent for a close, unlike onRelatedOpen, which also sends "url".
        map.putString("method",event.a());
        sendEvent( Events.EVENT_ON_RELATED_CLOSE.toString(), map);
    }

    @Override
    public void onPlaybackRateChanged(float playbackRate) {
        WritableMap map = Arguments.createMap();
        // The float is widened to a double, so a rate of 1.5f arrives as 1.5, while 1.1f arrives
        // as 1.100000023841858 because the float cannot hold 1.1 exactly.
        map.putDouble("playbackRate",playbackRate);
        sendEvent( Events.EVENT_ON_PLAYBACK_RATE_CHANGED.toString(), map);
    }

    @Override
    public void onError(ErrorEvent event) {
        WritableMap map = Arguments.createMap();
        // Only the message string is forwarded; the event's other data does not reach JavaScript.
        map.putString("message",event.a());
        sendEvent(Events.EVENT_ON_ERROR.toString(), map);
    }

    @Override
    public void onAdClick(AdClickEvent event) {

        WritableMap map = Arguments.createMap();
        // Same three keys as onAdSkipped and onAdComplete, so JavaScript can treat these ad
        // payloads alike.
        map.putString("client",event.a().toString());
        map.putString("creativeType",event.b());
        map.putString("tag",event.c());

        sendEvent(Events.EVENT_ON_AD_CLICK.toString(), map);
    }

    @Override
    public void onAdComplete(AdCompleteEvent event) {

        WritableMap map = Arguments.createMap();
        map.putString("client",event.a().toString());
        map.putString("creativeType",event.b());
        map.putString("tag",event.c());

        // The event is emitted before the state check below, so JavaScript sees the ad completion
        // even if the following call throws.
        sendEvent(Events.EVENT_ON_AD_COMPLETE.toString(), map);

        // Each link is checked because the player or its view may be gone by the time the ad ends;
        // j0() runs only when the view reports PlayerState.COMPLETE.
        if (this.reactPlayer != null && this.reactPlayer.getJWPlayerView() != null && this.reactPlayer.getJWPlayerView().getState() == PlayerState.COMPLETE) {
            try {
                // Any exception from this call is caught and logged at debug level, so it never
                // propagates back into the player's listener dispatch.
                this.reactPlayer.getJWPlayerView().j0();
            } catch (Exception e) {
                Log.d(LOG_TAG, LOG_TAG + " onAdComplete " + e.getMessage());
            }
        }
    }

    @Override
    public void onControls(ControlsEvent event) {

        WritableMap map = Arguments.createMap();
        // The boolean from a() is stored under "controls", the same key that
        // onControlBarVisibility uses, so the two events are told apart only by "eventType".
        map.putBoolean("controls",event.a());
        sendEvent(Events.EVENT_ON_CONTROLS.toString(), map);
    }

    @Override
    public void onLevelsChanged(LevelsChangedEvent event) {

        WritableMap map = Arguments.createMap();
        // The int from a() is stored as "currentQuality".
        map.putInt("currentQuality",event.a());
        sendEvent(Events.EVENT_ON_LEVELS_CHANGED.toString(), map);
    }

    @Override
    public void onBufferChange(BufferChangeEvent event) {

        WritableMap map = Arguments.createMap();
        // The int from a() is stored as "bufferPercent", and both doubles are passed through
        // unchanged as "duration" and "position".
        map.putInt("bufferPercent",event.a());
        map.putDouble("duration",event.b());
        map.putDouble("position",event.c());
        sendEvent( Events.EVENT_ON_BUFFER_CHANGE.toString(), map);
    }

    @Override
    public void onAdImpression(AdImpressionEvent event) {

        WritableMap map = Arguments.createMap();
        // The position value is lower-cased, so a value whose toString() is "MID" arrives as
        // "mid"; onAdBreakStart, onAdBreakEnd and onAdRequest do the same.
        map.putString("adPosition",event.a().toString().toLowerCase());
        map.putString("adSystem",event.b());
        map.putString("adTitle",event.c());
        map.putString("client",event.e().toString());
        map.putString("clickThroughUrl",event.d());
        map.putString("creativeType",event.f());
        map.putString("linear",event.g());
        // The media file object is serialized to a JSON string with Gson, parsed back into a
        // JSONObject and converted to a nested map; if it is null or any step throws, "mediaFile"
        // is left out and the other keys are still sent.
        if (event.h() != null) {
            try {
                JSONObject payload = new JSONObject(Utils.createGson().toJson(event.h()));
                WritableMap payloadMap = Utils.toWritableMap(payload);
                map.putMap("mediaFile", payloadMap );
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // These two string keys are set between the two optional nested objects, so they are
        // present whether or not either conversion succeeds.
        map.putString("vastVersion",event.j());
        map.putString("tag",event.i());

        // Uses the same Gson-to-JSONObject round trip as "mediaFile"; a failure here drops only
        // "vmapInfo".
        if (event.k() != null) {
            try {
                JSONObject payload  = new JSONObject(Utils.createGson().toJson(event.k()));
                WritableMap payloadMap = Utils.toWritableMap(payload);
                map.putMap("vmapInfo", payloadMap );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sendEvent(Events.EVENT_ON_AD_IMPRESSION.toString(), map);
    }

    @Override
    public void onVisualQuality(VisualQualityEvent event) {
        // The quality details on the event are not copied, so only "eventType" is sent.
        WritableMap map = Arguments.createMap();
        sendEvent(Events.EVENT_ON_VISUAL_QUALITY.toString(), map);
    }

    @Override
    public void onPlaylist(PlaylistEvent event) {

        WritableMap map = Arguments.createMap();

        // An empty or missing list skips the loop entirely, and the event is still sent with no
        // "playlist" key.
        if (event != null && event.a() != null && !event.a().isEmpty()) {
            try {
                // The array is attached only after every item has converted; if any item throws,
                // the partial array is discarded and "playlist" is missing rather than short.
                WritableArray playListMap = new WritableNativeArray();

                for (PlaylistItem playListItem : event.a()){
                    // Each item's toJson() result goes through Utils.toWritableMap, keeping the
                    // list order of the event.
                    playListMap.pushMap(Utils.toWritableMap(playListItem.toJson()));
                }

                map.putArray( "playlist" , playListMap);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sendEvent(Events.EVENT_ON_PLAYLIST.toString(), map);
    }

    @Override
    public void onPlaylistItemChanged(PlaylistItemEvent event) {

        WritableMap map = Arguments.createMap();
        // The index is always present; "item" is added only when the item exists and converts
        // without throwing.
        map.putInt("index",event.a());

        if (event.b() != null) {
            try {
                map.putMap("item", Utils.toWritableMap(event.b().toJson()) );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sendEvent(Events.EVENT_ON_PLAYLIST_ITEM.toString(), map);
    }

    @Override
    public void onAudioTrackChanged(AudioTrackChangedEvent event) {

        WritableMap map = Arguments.createMap();
        // Same key name as onCaptionsChanged, "currentTrack"; only "eventType" tells JavaScript
        // whether it is an audio or a captions track.
        map.putInt("currentTrack",event.a());
        sendEvent(Events.EVENT_ON_AUDIO_TRACK_CHANGED.toString(), map);
    }

    @Override
    public void onBeforePlay(BeforePlayEvent event) {

        WritableMap map = Arguments.createMap();
        sendEvent(Events.EVENT_ON_BEFORE_PLAY.toString(), map);
    }

    @Override
    public void onAudioTracks(AudioTracksEvent event) {
        WritableMap map = Arguments.createMap();
        sendEvent(Events.EVENT_ON_AUDIO_TRACKS.toString(), map);
    }

    @Override
    public void onAdSchedule(AdScheduleEvent event) {
        WritableMap map = Arguments.createMap();
        // The tag comes from b() and the client from a().toString(); the key order here does not
        // affect the map JavaScript receives.
        map.putString("tag",event.b());
        map.putString("client",event.a().toString());
        sendEvent(Events.EVENT_ON_AD_SCHEDULE.toString(), map);
    }

    @Override
    public void onBeforeComplete(BeforeCompleteEvent event) {
        WritableMap map = Arguments.createMap();
        sendEvent(Events.EVENT_ON_BEFORE_COMPLETE.toString(), map);
    }

    @Override
    public void onAdBreakStart(AdBreakStartEvent event) {

        WritableMap map = Arguments.createMap();
        // The same two keys are built for a break start and a break end, so JavaScript pairs them
        // by "eventType" and "adPosition".
        map.putString("adPosition",event.a().toString().toLowerCase());
        map.putString("client",event.b().toString());

        sendEvent(Events.EVENT_ON_AD_BREAK_START.toString(), map);
    }

    @Override
    public void onAdBreakEnd(AdBreakEndEvent event) {

        WritableMap map = Arguments.createMap();
        map.putString("adPosition",event.a().toString().toLowerCase());
        map.putString("client",event.b().toString());

        sendEvent(Events.EVENT_ON_AD_BREAK_END.toString(), map);
    }

    @Override
    public void onAdPlay(AdPlayEvent event) {

        WritableMap map = Arguments.createMap();
        map.putString("creativeType",event.a());
        // Each state is stored only when present, so JavaScript must handle a payload with neither
        // "newState" nor "oldState"; a throwing toString() drops just that key.
        if (event.b() != null) {
            try {
                map.putString("newState",event.b().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (event.c() != null) {
            try {
                map.putString("oldState",event.c().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.e("event","logging " + map.toString());
        sendEvent(Events.EVENT_ON_AD_PLAY.toString(), map);
    }

    @Override
    public void onFirstFrame(FirstFrameEvent event) {
        WritableMap map = Arguments.createMap();
        // The value from a() is sent as a double under "loadTime".
        map.putDouble("loadTime",event.a());
        sendEvent(Events.EVENT_ON_FIRST_FRAME.toString(), map);
    }

    @Override
    public void onMute(MuteEvent event) {
        WritableMap map = Arguments.createMap();
        sendEvent(Events.EVENT_ON_MUTE.toString(), map);
    }

    @Override
    public void onIdle(IdleEvent event) {

        WritableMap map = Arguments.createMap();
        if (event.a() != null) {
            // Non-ad state events (idle, pause, play, buffer) use the lower-case key "oldstate",
            // while the ad play and pause handlers use "oldState"; JavaScript listeners must read
            // each exact spelling.
            map.putString("oldstate",event.a().toString());
        }
        sendEvent(Events.EVENT_ON_IDLE.toString(), map);
    }

    @Override
    public void onControlBarVisibility(ControlBarVisibilityEvent event) {

        WritableMap map = Arguments.createMap();
        // The value from a() is stored under "controls", the same key onControls uses.
        map.putBoolean("controls",event.a());
        sendEvent(Events.EVENT_ON_CONTROL_BAR_VISIBILITY_CHANGED.toString(), map);
    }

    @Override
    public void onAdPause(AdPauseEvent event) {

        WritableMap map = Arguments.createMap();
        map.putString("creativeType",event.a());
        // Built the same way as onAdPlay: "creativeType" always, and each state only when non-null
        // and its toString() succeeds.
        if (event.b() != null) {
            try {
                map.putString("newState",event.b().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (event.c() != null) {
            try {
                map.putString("oldState",event.c().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sendEvent(Events.EVENT_ON_AD_PAUSE.toString(), map);
    }

    @Override
    public void onPause(PauseEvent event) {

        WritableMap map = Arguments.createMap();
        if (event.a() != null) {
            map.putString("oldstate",event.a().toString());
        }
        sendEvent(Events.EVENT_ON_PAUSE.toString(), map);
    }

    @Override
    public void onAdTime(AdTimeEvent event) {

        WritableMap map = Arguments.createMap();
        // The tag is read from f(), while duration, position and sequence come from c(), d() and
        // e(); position and duration are doubles and sequence is an int.
        map.putString("client",event.a().toString());
        map.putString("creativeType",event.b());
        map.putString("tag",event.f());
        map.putDouble("duration",event.c());
        map.putDouble("position",event.d());
        map.putInt("sequence",event.e());
        sendEvent(Events.EVENT_ON_AD_TIME.toString(), map);
    }

    @Override
    public void onRelatedPlay(RelatedPlayEvent event) {

        WritableMap map = Arguments.createMap();
        // The boolean from a() is stored under "autostart" and the int from b() under "position".
        map.putBoolean("autostart", event.a());
        map.putInt("position", event.b());
        sendEvent(Events.EVENT_ON_RELATED_PLAY.toString(), map);
    }

    @Override
    public void onCaptionsList(CaptionsListEvent event) {
        WritableMap map = Arguments.createMap();
        sendEvent(Events.EVENT_ON_CAPTIONS_LIST.toString(), map);
    }

    @Override
    public void onPlaylistComplete(PlaylistCompleteEvent event) {
        WritableMap map = Arguments.createMap();
        sendEvent( Events.EVENT_ON_PLAYLIST_COMPLETE.toString(), map);
    }

    @Override
    public void onReady(ReadyEvent event) {
        WritableMap map = Arguments.createMap();
        // The value from a() is sent as a double under "setupTime".
        map.putDouble("setupTime",event.a());
        sendEvent(Events.EVENT_ON_READY.toString(), map);
    }

    @Override
    public void onPlay(PlayEvent event) {
        WritableMap map = Arguments.createMap();
        if (event.a() != null) {
            map.putString("oldstate",event.a().toString());
        }
        sendEvent(Events.EVENT_ON_PLAY.toString(), map);
    }

    @Override
    public void onMeta(MetaEvent event) {

        WritableMap map = Arguments.createMap();
        // Metadata is present only if a() is non-null and survives the Gson and JSONObject round
        // trip; otherwise only "eventType" reaches JavaScript.
        if (event.a() != null) {
            try {
                JSONObject payload = new JSONObject(Utils.createGson().toJson(event.a()));
                WritableMap payloadMap = Utils.toWritableMap(payload);
                map.putMap("metadata",payloadMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sendEvent(Events.EVENT_ON_META.toString(), map);
    }

    @Override
    public void onFullscreen(FullscreenEvent event) {

        WritableMap map = Arguments.createMap();
        // The boolean from a() is forwarded as is, so JavaScript gets the fullscreen flag
        // directly.
        map.putBoolean("fullscreen",event.a());
        sendEvent( Events.EVENT_ON_FULL_SCREEN.toString(), map );
    }

    @Override
    public void onTime(TimeEvent event) {
        WritableMap map = Arguments.createMap();
        // This handler runs on every time update, so it builds only a two-key map of doubles.
        map.putDouble("duration",event.a());
        map.putDouble("position",event.b());
        sendEvent(Events.EVENT_ON_TIME.toString(), map);
    }

    @Override
    public void onAdRequest(AdRequestEvent event) {

        WritableMap map = Arguments.createMap();
        // Unlike the ad break handlers, the position here is null-checked and wrapped, so a
        // missing position drops "adPosition" while "offset" and "tag" are still put.
        if (event.a() != null) {
            try {
                map.putString("adPosition",event.a().toString().toLowerCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.putString("offset",event.b());
        map.putString("tag",event.c());

        sendEvent(Events.EVENT_ON_AD_REQUEST.toString(), map);
    }

    @Override
    public void onAdCompanions(AdCompanionsEvent event) {

        WritableMap map = Arguments.createMap();
        // Only the tag from a() is forwarded; the companion data itself is not converted.
        map.putString("tag",event.a());

        sendEvent(Events.EVENT_ON_AD_COMPANIONS.toString(), map);
    }

    @Override
    public void onAdError(AdErrorEvent event) {

        WritableMap map = Arguments.createMap();
        // The message comes from a() and the tag from b(); "errorType" and "errorCode" are fixed
        // strings, not values from the event.
        map.putString("errorMessage",event.a());
        map.putString("errorType","unknown");
        map.putString("errorCode","-1");
        map.putString("tag",event.b());

        sendEvent(Events.EVENT_ON_AD_ERROR.toString(), map);
    }

    @Override
    public void onComplete(CompleteEvent event) {
        WritableMap map = Arguments.createMap();
        sendEvent(Events.EVENT_ON_COMPLETE.toString(), map);
    }

    @Override
    public void onBuffer(BufferEvent event) {

        WritableMap map = Arguments.createMap();

        // Uses the lower-case "oldstate" key, matching onIdle, onPause and onPlay.
        if (event.a() != null) {
            map.putString("oldstate",event.a().toString());
        }
        sendEvent(Events.EVENT_ON_BUFFER.toString(), map);
    }

    @Override
    public void onSeek(SeekEvent event) {
        WritableMap map = Arguments.createMap();
        // Both doubles are passed through as "offset" and "position"; onSeeked sends neither.
        map.putDouble("offset",event.a());
        map.putDouble("position",event.b());
        sendEvent( Events.EVENT_ON_SEEK.toString(), map);
    }

    @Override
    public void onAdStarted(AdStartedEvent event) {

        WritableMap map = Arguments.createMap();
        // The tag is read from b() and the creative type from a(), in the reverse of the order in
        // which they are put.
        map.putString("tag",event.b());
        map.putString("creativeType",event.a());

        sendEvent(Events.EVENT_ON_AD_STARTED.toString(), map);
    }

    @Override
    public void onLevels(LevelsEvent event) {
        WritableMap map = Arguments.createMap();

        // An empty or missing level list sends the event without a "levels" key.
        if (event != null && event.b() != null && !event.b().isEmpty()) {
            try {
                // Despite its name, this array holds quality levels. Each level goes through Gson
                // and JSONObject, and if any one throws, the whole array is dropped rather than
                // sent partly filled.
                WritableArray playListMap = new WritableNativeArray();
                for (QualityLevel qualityLevel: event.b()) {
                    JSONObject jsonObject  = new JSONObject(Utils.createGson().toJson(qualityLevel));
                    playListMap.pushMap(Utils.toWritableMap(jsonObject));
                }
                map.putArray("levels",  playListMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sendEvent(Events.EVENT_ON_LEVELS.toString(), map);
    }

    @Override
    public void onSeeked(SeekedEvent event) {
        WritableMap map = Arguments.createMap();
        // Only "eventType" is sent when a seek finishes; the offset and position are available
        // only on the earlier onSeek event.
        sendEvent( Events.EVENT_ON_SEEKED.toString(), map);
    }


    ///////
    // Helper methods
    ///////

    /**
     * Helper method to emit events to RN side as direct event type
     * @param eventName name of the event, also stored under "eventType"
     * @param map event payload
     */
    public final void sendEvent(String eventName, WritableMap map) {
        // Any exception from adding the key or emitting is caught and discarded, so the player
        // callbacks that call this method never see it.
        try {
            // The caller's map is changed in place: the event name is added before sending, so
            // each handler's payload also carries its own name under "eventType".
            map.putString("eventType",eventName);
            if (this.reactPlayer != null) {
                // The event is delivered as a direct event to the React view whose id reactPlayer
                // reports, using the same string as both the event name and the "eventType" value.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(reactPlayer.getViewId(), eventName, map);
            }
        } catch (Exception e) {

        }
    }
}
