package com.longtailvideo.jwplayer.core.media.source;

/* Stand-in for the video player library (not served by any registry): the source factory the media engine is built with; ExoPlayer's default one does the work */
public class MediaSourceFactory {
}
