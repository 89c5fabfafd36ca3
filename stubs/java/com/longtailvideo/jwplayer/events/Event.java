package com.longtailvideo.jwplayer.events;

/* Stand-in for the video player library (not served by any registry): base type of every player event */

public abstract class Event {
}
