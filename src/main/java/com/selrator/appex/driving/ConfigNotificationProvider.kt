/*
 * Supplies the driving engine with the trip-detected and trip-recording notifications held in an
 * ArityConfig.
 */
package com.selrator.appex.driving

import android.app.Notification

import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.coreEngine.driving.DEMDrivingEngineManager

internal class ConfigNotificationProvider(private val config: ArityConfig) : DEMDrivingEngineManager.IDrivingEngineNotificationProvider {
    /**
     * Returns the config field as is, so a null field gives the engine null.
     */
    override fun onTripDetectionNotificationReceived(): Notification? {
        return config.tripDetectedNotification
    }

    override fun onTripRecordingNotificationReceived(): Notification? {
        return config.tripRecordingNotification
    }
}
