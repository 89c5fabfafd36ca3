package com.longtailvideo.jwplayer.player;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.Cue;
import com.longtailvideo.jwplayer.callbacks.CaptionControls;
import com.longtailvideo.jwplayer.listeners.CueListener;
import com.longtailvideo.jwplayer.media.TimelineListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/* Stand-in for the video player library (not served by any registry): one media engine playing one URL. Track types: 0 video, 1 audio, 2 text. States as ExoPlayer's: 1 idle, 2 buffering, 3 ready, 4 ended */
public interface PlayerApi {
    /** The listeners of one media engine, and the calls that reach them. */
    final class Listeners {
        public final CopyOnWriteArraySet<CaptionControls> videoListeners = new CopyOnWriteArraySet<>();
        public final CopyOnWriteArraySet<CaptionControls> stateListeners = new CopyOnWriteArraySet<>();
        public final CopyOnWriteArraySet<TimelineListener> timelineListeners = new CopyOnWriteArraySet<>();
        public final CopyOnWriteArraySet<CueListener> cueListeners = new CopyOnWriteArraySet<>();
        public MetadataOutput metadataListener;

        public void addListener(CaptionControls listener) {
            videoListeners.add(listener);
            stateListeners.add(listener);
        }

        public void addVideoListener(CaptionControls listener) {
            videoListeners.add(listener);
        }

        public void removeVideoListener(CaptionControls listener) {
            videoListeners.remove(listener);
        }

        public void addStateListener(CaptionControls listener) {
            stateListeners.add(listener);
        }

        public void removeStateListener(CaptionControls listener) {
            stateListeners.remove(listener);
        }

        public void addTimelineListener(TimelineListener listener) {
            timelineListeners.add(listener);
        }

        public void removeTimelineListener(TimelineListener listener) {
            timelineListeners.remove(listener);
        }

        public void addCueListener(CueListener listener) {
            cueListeners.add(listener);
        }

        public void removeCueListener(CueListener listener) {
            cueListeners.remove(listener);
        }

        public void setMetadataListener(MetadataOutput listener) {
            metadataListener = listener;
        }

        public void stateChanged(boolean playWhenReady, int state) {
            for (CaptionControls listener : stateListeners) {
                listener.onStateChanged(playWhenReady, state);
            }
        }

        public void error(Exception e) {
            for (CaptionControls listener : videoListeners) {
                listener.onPlayerError(e);
            }
        }

        public void firstFrame() {
            for (CaptionControls listener : videoListeners) {
                listener.onRenderedFirstFrame();
            }
        }

        public void videoSize(int width, int height, int rotation, float ratio) {
            for (CaptionControls listener : videoListeners) {
                listener.onVideoSizeChanged(width, height, rotation, ratio);
            }
        }

        public void timeline(Timeline timeline, Object manifest) {
            for (TimelineListener listener : timelineListeners) {
                listener.onTimelineChanged(timeline, manifest);
            }
        }

        public void cues(List<Cue> cues) {
            for (CueListener listener : cueListeners) {
                listener.updateSubtitleCues(cues);
            }
        }
    }

    Listeners getListenerRegistry();

    Listeners getEventHandler();

    List<Format> getFormats(int trackType);

    int getSelectedTrack(int trackType);

    void selectTrack(int trackType, int index);

    void applyAudioTrackSelection();

    void applyTextTrackSelection();

    long getDuration();

    long getPosition();

    long getCurrentPosition();

    int getBufferedPercentage();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    void seekToDefaultPosition();

    void resume(boolean playWhenReady);

    void setVolume(float volume);

    float getVolume();

    void setPlaybackSpeed(float speed);

    void setSurface(Surface surface);

    Timeline getCurrentTimeline();

    int getCurrentPeriodIndex();

    void addMetadataOutput(MetadataOutput output);

    void release();
}
