/*
 * Defines event logging whose timestamp defaults to now and whose callback defaults to doing
 * nothing.
 */
package com.selrator.appex.logging

public interface ArityLogging {
    public fun logEvent(
        eventName: String,
        message: String,
        eventDate: Long = System.currentTimeMillis(),
        onComplete: () -> Unit = {}
    )
}
