/*
 * Receives log outcomes with a severity level, a message and a throwable carrying a stack.
 */
package com.selrator.appex.logging

interface LoggingProvider {

    fun onEvent(eventType: LoggingEventType, message: String, stack: Throwable)

    enum class LoggingEventType {
        DEBUG, ERROR, INFO, VERBOSE, WARNING, WTF
    }
}
