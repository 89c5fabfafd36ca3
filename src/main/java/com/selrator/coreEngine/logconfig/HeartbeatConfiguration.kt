package com.selrator.coreEngine.logconfig

import com.google.gson.annotations.SerializedName

/**
 * Groups the heartbeat on/off switch with its upload settings; both default so that an empty
 * heartbeat section still yields usable values.
 */
data class HeartbeatConfiguration(
    /**
     * To enable heart beat data related file logging.
     */
    @SerializedName("enabled")
    val heartbeatEnabled: Boolean = true,

    /**
     * Heart beat transmission configuration for uploading the heart beat data
     */
    @SerializedName("transmission")
    val heartbeatTransmission: HeartBeatTransmission = HeartBeatTransmission()
)
