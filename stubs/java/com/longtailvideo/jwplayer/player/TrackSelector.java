package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.Format;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.events.LevelsEvent;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.player.format.FormatFilter;
import com.longtailvideo.jwplayer.player.format.SupportedFormatFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/* Stand-in for the video player library (not served by any registry): keeps the quality levels, audio tracks and caption tracks of the loaded media and the selection among them */
public class TrackSelector {
    public PlayerApi player;
    public final PlayerCore core;
    public final String providerId;
    public boolean tracksInitialized;
    public boolean embeddedCaptionsHandled;
    public final List<QualityLevel> qualityLevels = new ArrayList<>();
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<Caption> sideloadedCaptions = new ArrayList<>();
    public final List<Caption> captionTracks = new ArrayList<>();
    public final int[] selectedTracks = {-1, -1, -1};
    public int embeddedCaptionIndex = -1;
    public int selectedCaptionIndex;
    public int defaultCaptionIndex = -1;
    public final FormatFilter captionFilter = new SupportedFormatFilter();

    public TrackSelector(PlayerApi player, PlayerCore core, String providerId) {
        this.player = player;
        this.core = core;
        this.providerId = providerId;
    }

    public void selectTrack(int trackType, int index) {
        selectedTracks[trackType] = index;
        if (player != null) {
            player.selectTrack(trackType, index);
        }
    }

    public void dispatchQualityLevels(List<QualityLevel> levels) {
        core.onLevels(new LevelsEvent(selectedTracks[0], levels));
    }

    public void onQualityChanged(boolean auto, QualityLevel level, String reason) {
        VisualQualityEvent.Reason why = VisualQualityEvent.Reason.API;
        for (VisualQualityEvent.Reason r : VisualQualityEvent.Reason.values()) {
            if (r.name().equalsIgnoreCase(reason)) {
                why = r;
            }
        }
        if (reason != null && reason.startsWith("initial")) {
            why = VisualQualityEvent.Reason.INITIAL;
        }
        core.onVisualQuality(new VisualQualityEvent(level, why));
    }

    public QualityLevel findQualityLevel(Format format) {
        for (QualityLevel level : qualityLevels) {
            if (level.getWidth() == format.width && level.getHeight() == format.height && level.getBitrate() == format.bitrate) {
                return level;
            }
        }
        return null;
    }

    public static String getLanguageName(String language) {
        return new Locale(language).getDisplayLanguage();
    }

    public static List<AudioTrack> toAudioTrackList(List<AudioTrack> tracks) {
        return new ArrayList<>(tracks);
    }

    public void clearCaptions() {
        captionTracks.clear();
    }

    public void buildCaptionTracks(List<Caption> sideloaded, List<Format> embedded, int embeddedIndex) {
        captionTracks.clear();
        captionTracks.addAll(sideloaded);
        for (Format format : embedded) {
            if (captionFilter.isSupported(format)) {
                captionTracks.add(new Caption(null, format.label != null ? format.label : format.language));
            }
        }
    }

    public void dispatchCaptions(List<Caption> captions, int selectedIndex) {
        selectedCaptionIndex = selectedIndex;
    }
}
