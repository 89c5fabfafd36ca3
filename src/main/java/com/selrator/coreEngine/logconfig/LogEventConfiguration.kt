package com.selrator.coreEngine.logconfig

import com.google.gson.annotations.SerializedName

/**
 * Defaults describe a window opened after 5 events, lasting at most 24 hours and cut short after a
 * 6-minute gap; unsent events expire after 30 days.
 */
data class LogEventConfiguration (
    /**
     * To enable logEvent related file logging.
     */
    @SerializedName("enabled")
    val logEventEnabled: Boolean = true,

    /**
     * The number of days after which the Log Event will be considered expired if it is not uploaded to server
     */
    @SerializedName("ttlDays")
    val ttlDays: Int = 30,

    /**
     * The maximum number of hours an event window remains valid
     */
    @SerializedName("maxWindowHours")
    val maxWindowHours: Int = 24,

    /**
     * The number of events that triggers an event window
     */
    @SerializedName("windowEventCount")
    val windowEventCount: Int = 5,

    /**
     * The interval between two GPS signals.
     * If no events occur during this interval, the event window will be truncated
     */
    @SerializedName("gpsGapMins")
    val gpsGapMins: Int = 6,

    /**
     * Configuration for Log event collection.
     */
    @SerializedName("collection")
    val logEventCollectionConfiguration: LogEventCollectionConfiguration = LogEventCollectionConfiguration(),

    /**
     * Configuration for uploading Log Events to the cloud.
     */
    @SerializedName("transmission")
    val logEventTransmissionConfiguration: LogEventTransmissionConfiguration = LogEventTransmissionConfiguration()
)
