package com.selrator.coreEngine.logconfig

import com.selrator.coreEngine.configuration.DEMConfiguration

/**
 * Gets the log event upload URL based on the app environment.
 *
 * @return The appropriate log event upload URL for the current environment
 */
fun getLogEventUploadUrl(): String {
    // Resolves the environment on every call; heartbeat and log events currently share the same
    // endpoints.
    return buildLogEventUploadUrl()
}

/**
 * Builds the log event upload URL based on the current configuration.
 *
 * @return The complete log event upload URL
 */
private fun buildLogEventUploadUrl(): String {
    // Developer mode picks the staging host, otherwise production; both hosts use the same path as
    // the heartbeat upload.
    val configuration: DEMConfiguration = DEMConfiguration.getConfiguration()
    return when (configuration.isDeveloperModeEnabled) {
        true -> "https://api-staging.service.example/drivingbehavior/analytics/v1/mobileLogDataUpload"
        false -> "https://api.service.example/drivingbehavior/analytics/v1/mobileLogDataUpload"
    }
}
