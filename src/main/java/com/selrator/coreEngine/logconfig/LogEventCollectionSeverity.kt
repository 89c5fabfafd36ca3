package com.selrator.coreEngine.logconfig

import com.google.gson.annotations.SerializedName

/**
 * By default LOW is the only severity not collected; CRITICAL, HIGH and MEDIUM are collected.
 */
data class LogEventCollectionSeverity(
    /**
     * To enable collection of the CRITICAL log events
     */
    @SerializedName("critical")
    val critical: Boolean = true,

    /**
     * To enable collection of the HIGH log events
     */
    @SerializedName("high")
    val high: Boolean = true,

    /**
     * To enable collection of the MEDIUM log events
     */
    @SerializedName("medium")
    val medium: Boolean = true,

    /**
     * To enable collection of the LOW log events
     */
    @SerializedName("low")
    val low: Boolean = false
)
