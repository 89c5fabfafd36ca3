package com.longtailvideo.jwplayer.error;

/**
 * Error categories the player can report.
 */
public enum PlayerError {
    /**
     * Constant names are lower camel case, so name() and valueOf() see these exact strings.
     */
    badConnection,
    cantLoadPlayer,
    cantPlayVideo,
    liveStreamDown,
    protectedContent,
    technicalError
}
