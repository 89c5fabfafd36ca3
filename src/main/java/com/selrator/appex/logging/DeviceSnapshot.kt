/*
 * Describes the device, app and SDK state that the logger reads each time it builds a request.
 * Nullable ids and version codes pass through as null or as the text "null", and a null session
 * stops uploads entirely.
 */
package com.selrator.appex.logging

import com.selrator.appex.logging.data.LoggingSession

interface DeviceSnapshot {
    val id: String?
    val deviceId: String?
    val orgId: String?
    val userId: String?
    val appVersion: String
    val sdkVersion: String
    val drivingEngineVersion: String
    val appVersionCode: Long?
    val appPackage: String
    val make: String
    val model: String
    val carrier: String
    val osVersion: String
    val osApi: Int?
    val locationPermission: String
    val motionAndFitnessPermission: String
    val networkType: String
    val isEnabled: Boolean
    val isRunning: Boolean
    val isInATrip: Boolean
    val isOptedIn: Boolean
    val session: LoggingSession?
}
