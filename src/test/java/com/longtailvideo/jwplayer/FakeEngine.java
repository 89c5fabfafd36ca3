package com.longtailvideo.jwplayer;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.longtailvideo.jwplayer.player.PlayerApi;

import java.util.Collections;
import java.util.List;

/** A media engine for tests: it keeps what it is told and reports states when the test says so. */
public class FakeEngine implements PlayerApi {
    public final Listeners listeners = new Listeners();
    public final String url;
    public boolean playWhenReady;
    public int state = 1;
    public long position;
    public long duration = 120_000;
    public boolean released;

    public FakeEngine(String url) {
        this.url = url;
    }

    /** The engine reaches a state, as ExoPlayer would report it. */
    public void reach(int newState) {
        state = newState;
        listeners.stateChanged(playWhenReady, newState);
    }

    @Override public Listeners getListenerRegistry() { return listeners; }
    @Override public Listeners getEventHandler() { return listeners; }
    @Override public List<Format> getFormats(int trackType) { return Collections.emptyList(); }
    @Override public int getSelectedTrack(int trackType) { return -1; }
    @Override public void selectTrack(int trackType, int index) { }
    @Override public void applyAudioTrackSelection() { }
    @Override public void applyTextTrackSelection() { }
    @Override public long getDuration() { return duration; }
    @Override public long getPosition() { return position; }
    @Override public long getCurrentPosition() { return position; }
    @Override public int getBufferedPercentage() { return 0; }
    @Override public void setPlayWhenReady(boolean play) { playWhenReady = play; }
    @Override public boolean getPlayWhenReady() { return playWhenReady; }
    @Override public int getPlaybackState() { return state; }
    @Override public void seekTo(long positionMs) { position = positionMs; }
    @Override public void seekToDefaultPosition() { position = 0; }
    @Override public void resume(boolean play) { playWhenReady = play; }
    @Override public void setVolume(float volume) { }
    @Override public float getVolume() { return 1f; }
    @Override public void setPlaybackSpeed(float speed) { }
    @Override public void setSurface(Surface surface) { }
    @Override public Timeline getCurrentTimeline() { return Timeline.EMPTY; }
    @Override public int getCurrentPeriodIndex() { return 0; }
    @Override public void addMetadataOutput(MetadataOutput output) { }
    @Override public void release() { released = true; }
}
