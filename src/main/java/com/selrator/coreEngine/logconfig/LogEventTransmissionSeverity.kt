package com.selrator.coreEngine.logconfig

import com.google.gson.annotations.SerializedName

/**
 * By default only CRITICAL and HIGH are transmitted, so collected MEDIUM events stay on the device
 * unless enabled here.
 */
data class LogEventTransmissionSeverity(
    /**
     * Determines whether CRITICAL log events should be transmitted to the server.
     */
    @SerializedName("critical")
    val critical: Boolean = true,
    /**
     * Determines whether HIGH log events should be transmitted to the server.
     */
    @SerializedName("high")
    val high: Boolean = true,
    /**
     * Determines whether MEDIUM log events should be transmitted to the server.
     */
    @SerializedName("medium")
    val medium: Boolean = false,
    /**
     * Determines whether LOW log events should be transmitted to the server.
     */
    @SerializedName("low")
    val low: Boolean = false
)
