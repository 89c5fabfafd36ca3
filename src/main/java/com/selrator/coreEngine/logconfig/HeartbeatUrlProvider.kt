package com.selrator.coreEngine.logconfig

import com.selrator.coreEngine.configuration.DEMConfiguration

/**
 * Gets the heartbeat upload URL based on the app environment.
 *
 * @return The appropriate heartbeat upload URL for the current environment
 */
fun getHeartbeatUploadUrl(): String {
    // Each call re-reads the configuration, so a change to developer mode affects URLs built
    // afterwards but not already constructed instances.
    return buildHeartbeatUploadUrl()
}

/**
 * Builds the heartbeat upload URL based on the current configuration.
 *
 * @return The complete heartbeat upload URL
 */
private fun buildHeartbeatUploadUrl(): String {
    // Developer mode selects the staging endpoint; otherwise the production endpoint is used.
    val configuration: DEMConfiguration = DEMConfiguration.getConfiguration()
    return when (configuration.isDeveloperModeEnabled) {
        true -> "https://api-staging.service.example/drivingbehavior/analytics/v1/mobileLogDataUpload"
        false -> "https://api.service.example/drivingbehavior/analytics/v1/mobileLogDataUpload"
    }
}
