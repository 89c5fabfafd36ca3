package com.longtailvideo.jwplayer.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in for the video player library (not served by any registry): a media engine that hands decoding and drawing to ExoPlayer */
public class ExoPlayerEngine implements PlayerApi, Player.Listener {
    public final ExoPlayer exoPlayer;
    public final String url;
    public int selectedVideoTrack = -1;
    private final Listeners listeners = new Listeners();
    private final List<MetadataOutput> metadataOutputs = new CopyOnWriteArrayList<>();
    private final int[] selected = {-1, -1, -1};

    public ExoPlayerEngine(Context context, String url) {
        this.url = url;
        exoPlayer = new ExoPlayer.Builder(context).build();
        exoPlayer.addListener(this);
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        exoPlayer.prepare();
    }

    @Override
    public Listeners getListenerRegistry() {
        return listeners;
    }

    @Override
    public Listeners getEventHandler() {
        return listeners;
    }

    private static int trackTypeOf(int trackType) {
        return trackType == 0 ? C.TRACK_TYPE_VIDEO : trackType == 1 ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_TEXT;
    }

    @Override
    public List<Format> getFormats(int trackType) {
        List<Format> formats = new ArrayList<>();
        for (Tracks.Group group : exoPlayer.getCurrentTracks().getGroups()) {
            if (group.getType() == trackTypeOf(trackType)) {
                for (int i = 0; i < group.length; i++) {
                    formats.add(group.getTrackFormat(i));
                }
            }
        }
        return formats;
    }

    @Override
    public int getSelectedTrack(int trackType) {
        if (selected[trackType] >= 0) {
            return selected[trackType];
        }
        int index = 0;
        for (Tracks.Group group : exoPlayer.getCurrentTracks().getGroups()) {
            if (group.getType() == trackTypeOf(trackType)) {
                for (int i = 0; i < group.length; i++, index++) {
                    if (group.isTrackSelected(i)) {
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void selectTrack(int trackType, int index) {
        selected[trackType] = index;
        if (trackType == 0) {
            selectedVideoTrack = index;
        }
        int offset = 0;
        for (Tracks.Group group : exoPlayer.getCurrentTracks().getGroups()) {
            if (group.getType() == trackTypeOf(trackType)) {
                if (index >= offset && index < offset + group.length) {
                    exoPlayer.setTrackSelectionParameters(exoPlayer.getTrackSelectionParameters().buildUpon()
                            .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), index - offset))
                            .build());
                    return;
                }
                offset += group.length;
            }
        }
    }

    @Override
    public void applyAudioTrackSelection() {
        if (selected[1] >= 0) {
            selectTrack(1, selected[1]);
        }
    }

    @Override
    public void applyTextTrackSelection() {
        if (selected[2] >= 0) {
            selectTrack(2, selected[2]);
        }
    }

    @Override
    public long getDuration() {
        long duration = exoPlayer.getDuration();
        return duration == C.TIME_UNSET ? -1 : duration;
    }

    @Override
    public long getPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferedPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    @Override
    public boolean getPlayWhenReady() {
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public int getPlaybackState() {
        return exoPlayer.getPlaybackState();
    }

    @Override
    public void seekTo(long positionMs) {
        exoPlayer.seekTo(positionMs);
    }

    @Override
    public void seekToDefaultPosition() {
        exoPlayer.seekToDefaultPosition();
    }

    @Override
    public void resume(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void setVolume(float volume) {
        exoPlayer.setVolume(volume);
    }

    @Override
    public float getVolume() {
        return exoPlayer.getVolume();
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        exoPlayer.setPlaybackSpeed(speed);
    }

    @Override
    public void setSurface(Surface surface) {
        exoPlayer.setVideoSurface(surface);
    }

    @Override
    public Timeline getCurrentTimeline() {
        return exoPlayer.getCurrentTimeline();
    }

    @Override
    public int getCurrentPeriodIndex() {
        return exoPlayer.getCurrentPeriodIndex();
    }

    @Override
    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    @Override
    public void release() {
        exoPlayer.removeListener(this);
        exoPlayer.release();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        listeners.stateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        listeners.error(error);
    }

    @Override
    public void onRenderedFirstFrame() {
        listeners.firstFrame();
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        listeners.videoSize(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        listeners.timeline(timeline, exoPlayer.getCurrentManifest());
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        listeners.cues(cueGroup.cues);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        if (listeners.metadataListener != null) {
            listeners.metadataListener.onMetadata(metadata);
        }
        for (MetadataOutput output : metadataOutputs) {
            output.onMetadata(metadata);
        }
    }
}
