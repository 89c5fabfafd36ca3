package com.longtailvideo.jwplayer.core.playback;

import android.webkit.JavascriptInterface;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.helpers.JsonMaps;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.MediaType;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;

import java.util.Map;

import org.json.JSONException;

/**
 * MediaProvider with default implementations and the tick data reported to the web side.
 */

public abstract class BaseProvider implements MediaProvider {
    public PlayerConfig config;
    public PlayerCore core;

    /**
     * Set by load from the parsed source type.
     */
    public int mediaType;
    @Nullable
    public String providerId;
    /**
     * Last seen scheme, applied to protocol-relative URLs; it persists across loads on the same
     * provider.
     */
    @NonNull
    public String protocol = "http:";
    @Nullable
    public String sourceUrl;
    @Nullable
    public String title;
    @Nullable
    public Map<String, String> queryParams;
    public boolean live;

    /**
     * Stored by load; the base class never starts playback itself.
     */
    public boolean autoStart;

    public BaseProvider(PlayerConfig config) {
        this.config = config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    /**
     * Current playback position normalized to seconds
     */
    @Override
    public float getCurrentPositionJS() {
        // Providers report milliseconds; the float cast keeps the fraction, so 1500 ms gives 1.5
        // seconds instead of 1.
        return (float)getCurrentPosition() / 1000;
    }

    @Override
    public float getDurationJS() {
        return (float)getDuration() / 1000;
    }

    @Override
    public float getPositionJS() {
        return (float)getPosition() / 1000;
    }

    @Override
    @Nullable
    public String getProviderId() {
        return providerId;
    }

    /**
     * Get the JSON object representing the tick data for this provider
     */
    @Override
    public String getWebTickData() {
        // Time values are converted from milliseconds to seconds
        return "{" +
                "\"bufferPercent\":" + getBufferPercentage() + "," +
                "\"position\":" + getPositionJS() + "," +
                "\"currentTime\":" + getCurrentPositionJS() + "," +
                "\"duration\":" + getDurationJS() + "," +
                "\"providerId\":\"" + getProviderId() + "\"" +
            "}";
    }

    /**
     * Interval at which timetick events should occur.
     * @return interval time in milliseconds
     */
    @Override
    public final int getTickInterval() {
        // Final, so every provider ticks every 100 ms, ten times per second; subclasses cannot
        // change the rate.
        return 100;
    }

    @Override
    public String getAudioTracks() {
        // Defaults to an empty JSON array when the provider has no audio tracks.
        return "[]";
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentAudioTrack() {
        return 0;
    }

    @Override
    public String getQualityLevels() {
        // Defaults to an empty JSON array when the provider has no quality levels.
        return "[]";
    }

    @Override
    public boolean isAudioFile() {
        return false;
    }

    /**
     * Loads the specified playlist item to be played.
     * @param providerId Id of this media provider
     * @param sourceUrl Source to load; a protocol-relative URL gets the last seen protocol
     * @param sourceType Type of source (Used in {@link com.longtailvideo.jwplayer.media.source.MediaUrlType#parse(String)})
     * @param title Title of source
     * @param queryParamsJson String encoded list of query params
     * @param live True if the source is a live stream
     * @param startPosition Position to start playback from
     * @param autoStart Whether to start playing immediately
     * @param playbackRate Playback rate to use
     */
    @Override
    @CallSuper
    public void load(String providerId, String sourceUrl, String sourceType, String title, String queryParamsJson, boolean live, float startPosition, boolean autoStart, float playbackRate) {
        this.title = title;

        this.autoStart = autoStart;
        this.providerId = providerId;
        // The media type is derived from the declared source type string, not from the URL.
        this.mediaType = MediaUrlType.parse(sourceType);

        // A protocol-relative URL takes the scheme remembered from the last absolute http or https
        // URL, or "http:" if none was seen yet. A null sourceUrl throws here.
        if (sourceUrl.startsWith("//")) {
            sourceUrl = protocol + sourceUrl;
        } else if (sourceUrl.startsWith("http://") || sourceUrl.startsWith("https://")) {
            protocol = sourceUrl.substring(0, sourceUrl.indexOf("://") + 1);
        }
        this.sourceUrl = sourceUrl;
        this.live = live;
        this.queryParams = JsonMaps.parseStringMap(queryParamsJson);
    }

    @Override
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /**
     * Get the current playback position.
     * @return Current playback position in milliseconds
     */
    public abstract long getPosition();

    /**
     * The total playback duration of the currently loaded media.
     * @return Duration in milliseconds
     */
    public abstract long getDuration();

    /**
     * Get the timestamp of the current playback position within the currently loaded media.
     * @return Current playback position in milliseconds
     */
    public abstract long getCurrentPosition();

    /**
     * Subclasses build the time event from their own position and duration.
     */
    public abstract TimeEvent getTimeEvent();

    @Override
    @JavascriptInterface
    public abstract boolean setFullscreen(boolean fullscreen);

    @Override
    @JavascriptInterface
    public abstract void setSubtitlesTrack(int index);

    @Override
    @JavascriptInterface
    public abstract void setCurrentAudioTrack(int index);

    @Override
    @JavascriptInterface
    public abstract void setCurrentQuality(int index);

    /**
     * Support a specific source type as determined by the media source
     * @param source JSON of the media source
     */
    @Override
    public boolean supports(String source) {
        try {
            // A source counts as supported whenever its JSON parses and yields any type; malformed
            // JSON means unsupported rather than an exception to the caller.
            return (MediaSource.parseJson(source).getType() != null);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Playback controls default to no-ops so providers only override what they support.
     */
    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void seek(float position) {

    }

    @Override
    public void setPlaybackRate(float playbackRate) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void mute(boolean mute) {

    }
}
