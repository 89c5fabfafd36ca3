package com.selrator.coreEngine.logconfig

import com.google.gson.annotations.SerializedName

/**
 * The property named uploadIntervalHrs is filled from the "retryCount" key, so renaming either
 * side changes what the server value maps to.
 */
data class LogEventTransmissionConfiguration(
    // The URL where the log events will be uploaded.
    @SerializedName("uploadUrl")
    val uploadUrl: String = getLogEventUploadUrl(),
    // Read from the "retryCount" key.
    @SerializedName("retryCount")
    val uploadIntervalHrs: Int = 3,
    // Maximum number of log events that can be uploaded in one request
    @SerializedName("maxEventCount")
    val maxEventCount: Int = 200,
    // Configuration for uploading Log Events by severity to the cloud.
    @SerializedName("severity")
    val logEventTransmissionSeverity: LogEventTransmissionSeverity = LogEventTransmissionSeverity()
)
