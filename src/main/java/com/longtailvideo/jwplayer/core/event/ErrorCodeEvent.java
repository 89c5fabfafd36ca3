/*
 * Carries an integer error code with an error message; the superclass receives null as its second
 * argument.
 */
package com.longtailvideo.jwplayer.core.event;

import com.longtailvideo.jwplayer.events.ErrorEvent;

public final class ErrorCodeEvent extends ErrorEvent {
    public final int errorCode;

    public ErrorCodeEvent(String message, int code) {
        super(message, null);
        this.errorCode = code;
    }
}
