package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import java.util.List;

/* Stand-in for the video player library (not served by any registry): the AudioTracksEvent */
public class AudioTracksEvent extends Event {
    private final List<AudioTrack> audioTracks;

    public AudioTracksEvent(List<AudioTrack> audioTracks) {
        this.audioTracks = audioTracks;
    }

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }
}
