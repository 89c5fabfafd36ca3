package com.selrator.coreEngine.logconfig

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other upload URLs this default is fixed to the production endpoint and ignores
 * developer mode; it is var so it can be replaced after construction.
 */
data class LogFileTransmissionConfig(
    /**
     * URL to which the log file will be uploaded.
     */
    @SerializedName("uploadUrl")
    var uploadUrl: String = "https://api.service.example/drivingbehavior/analytics/v1/mobileAnalyticsDataUpload",
    /**
     * The number of tries in case of server errors which the upload will be attempted.
     */
    @SerializedName("retryCount")
    val retryCount: Int = 3
)
