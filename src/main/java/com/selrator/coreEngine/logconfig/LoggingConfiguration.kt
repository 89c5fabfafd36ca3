package com.selrator.coreEngine.logconfig

import com.google.gson.annotations.SerializedName

/**
 * Root of the logging settings; each section defaults to its own constructor so a missing section
 * falls back to built-in values.
 */
data class LoggingConfiguration(

    /**
     * This is the configurations related to the debug log file upload
     */
    @SerializedName("logFile")
    val LogFileConfiguration: LogFileConfiguration = LogFileConfiguration(),


    /**
     * This is the configuration related to the heart beat telemetry file generation and upload
     */
    @SerializedName("heartbeat")
    val heartBeatConfig: HeartbeatConfiguration = HeartbeatConfiguration(),

    /**
     * This is the configurations related to the Log Events upload
    */
    @SerializedName("logEvent")
    val logEventConfiguration: LogEventConfiguration = LogEventConfiguration()
)
