/*
 * Wraps the log event collection severity flags, read from the JSON "severity" key; defaults
 * collect every level except low.
 */
package com.selrator.coreEngine.logconfig

import com.google.gson.annotations.SerializedName

data class LogEventCollectionConfiguration(
    @SerializedName("severity")
    val logEventCollectionSeverity: LogEventCollectionSeverity = LogEventCollectionSeverity()
)
