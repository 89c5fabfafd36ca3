package com.longtailvideo.jwplayer.events.listeners;

/* Stand-in for the video player library (not served by any registry): marker type of every event listener */

public interface EventListener {
}
