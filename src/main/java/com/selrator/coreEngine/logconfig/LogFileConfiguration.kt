package com.selrator.coreEngine.logconfig

import com.google.gson.annotations.SerializedName

/**
 * The "enabled" flag governs all debug/log file logging, not only transmission.
 */
data class LogFileConfiguration(

    /**
     * To enable all the logging related to debug/log file.
     */
    @SerializedName("enabled")
    val loggingEnabled: Boolean = true,

    /**
     * To configure the details of Log file transmission.
     */
    @SerializedName("transmission")
    val logFileTransmission: LogFileTransmissionConfig = LogFileTransmissionConfig()

)
