/*
 * Extension functions let callers report ArityLogger events at INFO or VERBOSE with one optional
 * key-value extra or a map, passing them to the logger's own reportEvent overloads.
 */
package com.selrator.appex.logging.extension

import com.selrator.appex.logging.ArityLogger
import java.util.HashMap

fun ArityLogger.reportEvent(
    eventId: String,
    logLevel: ArityLogger.LogLevel,
    key: String?,
    value: Any?
) {
    // Both must be non-null to attach an extra, so reportInfo("e", "k", null) logs "e" with no
    // extras.
    if (key != null && value != null) {
        val map = HashMap<String, Any>()
        map[key] = value
        reportEvent(eventId, logLevel, map)
    } else
        reportEvent(eventId, logLevel)
}

inline fun ArityLogger.reportInfo(
    eventId: String,
    extraKey: String? = null,
    extraData: Any? = null
) {
    reportEvent(eventId, ArityLogger.LogLevel.INFO, extraKey, extraData)
}

fun ArityLogger.reportInfo(eventId: String,
                                extras: HashMap<String, Any>) {
    reportEvent(eventId, ArityLogger.LogLevel.INFO, extras)
}

inline fun ArityLogger.reportVerbose(
    eventId: String,
    extraKey: String? = null,
    extraData: Any? = null
) {
    reportEvent(eventId, ArityLogger.LogLevel.VERBOSE, extraKey, extraData)
}
