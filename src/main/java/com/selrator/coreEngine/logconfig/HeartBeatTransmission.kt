package com.selrator.coreEngine.logconfig

import com.google.gson.annotations.SerializedName

/**
 * Defaults apply when constructed in Kotlin; the upload URL default is resolved from the
 * developer-mode setting at construction time, so each instance reflects the mode current when it
 * was built.
 */
data class HeartBeatTransmission(
    /**
     * The url where the heart beat data will be uploaded.
     */
    @SerializedName("uploadUrl")
    val uploadUrl: String = getHeartbeatUploadUrl(),

    /**
     * The interval interval at which the heart beat data will get uploaded.
     */
    @SerializedName("uploadIntervalHrs")
    val uploadIntervalHrs: Int = 24,

    /**
     * The mins after which the heart beat data upload will get retried in case of failures.
     */
    @SerializedName("retryIntervalMins")
    val retryIntervalMins: Int = 60,

    /**
     * The number of times the heart beat data upload will get attempted in case of failures.
     */
    @SerializedName("maxAttempts")
    val maxAttempts: Int = 3,

    /**
     * The time duration(in hrs) for which the heart beat data will be available in the device storage
     */
    @SerializedName("ttlHours")
    val ttlHours: Int = 24,
)
