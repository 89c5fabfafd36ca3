/*
 * Builds an upload request from a device snapshot and sends it through the logging endpoint on a
 * coroutine. logEvent launches into the injected scope and checks that a session exists and that
 * logging is enabled. It then assembles metadata plus a single-event logging schema from the
 * private builders, each of which reads the shared snapshot at call time. The upload outcome goes
 * to the optional provider as INFO or ERROR, and onComplete runs afterwards whether or not
 * anything was sent.
 */
package com.selrator.appex.logging

import com.selrator.appex.logging.data.DeviceInfo
import com.selrator.appex.logging.data.Event
import com.selrator.appex.logging.data.EventDetail
import com.selrator.appex.logging.data.LoggingConfig
import com.selrator.appex.logging.data.SdkInfo
import com.selrator.appex.logging.http.LoggingEndpoint
import com.selrator.appex.logging.http.request.LoggingMetaDataSchema
import com.selrator.appex.logging.http.request.LoggingMetaInfoRequest
import com.selrator.appex.logging.http.request.LoggingSchema
import com.squareup.moshi.Moshi
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no mutable state of its own, since each request is rebuilt from the snapshot when it is
 * made.
 */
class ArityLoggingImpl(
    moshi: Moshi,
    private val snapshot: DeviceSnapshot,
    private val loggingEndpoint: LoggingEndpoint,
    private val coroutineScope: CoroutineScope,
    private val provider: LoggingProvider?,
    private val loggingConfig: LoggingConfig
) : ArityLogging {

    /**
     * Copies device identity from the snapshot; osApi is a nullable Int, so a missing value
     * becomes the text "null".
     */
    private fun createDeviceInfo(): DeviceInfo {
        return DeviceInfo(
            deviceId = snapshot.deviceId,
            make = snapshot.make,
            model = snapshot.model,
            carrier = snapshot.carrier,
            osVersion = snapshot.osVersion,
            osApi = snapshot.osApi.toString()
        )
    }

    private fun createEvent(
        eventId: String,
        eventDescription: String,
        eventDate: Long
    ): Event {
        return Event(
            eventId = eventId,
            description = eventDescription,
            details = this.getEventDetails(),
            date = eventDate
        )
    }

    /**
     * Returns seven fixed key/value pairs on SDK state and permissions, with booleans rendered as
     * "true" or "false" as read at the moment of logging.
     */
    private fun getEventDetails(): List<EventDetail> {
        return mutableListOf<EventDetail>().apply {
            add(EventDetail("sdk.enabled", snapshot.isEnabled.toString()))
            add(EventDetail("sdk.opted_in", snapshot.isOptedIn.toString()))
            add(EventDetail("de.running", snapshot.isRunning.toString()))
            add(EventDetail("sdk.in_a_trip", snapshot.isInATrip.toString()))
            add(EventDetail("device.network_type", snapshot.networkType))
            add(EventDetail("user.authorization.location", snapshot.locationPermission))
            add(
                EventDetail(
                    "user.authorization.motion_and_fitness",
                    snapshot.motionAndFitnessPermission
                )
            )
        }
    }

    /**
     * Wraps exactly one event together with freshly built device and SDK info.
     */
    private fun createLoggingSchema(
        eventId: String,
        eventDescription: String,
        eventDate: Long
    ): LoggingSchema {
        return LoggingSchema(
            deviceInfo = this.createDeviceInfo(),
            sdkInfo = this.createSdkInfo(),
            events = listOf(
                this.createEvent(
                    eventId = eventId,
                    eventDescription = eventDescription,
                    eventDate = eventDate
                )
            )
        )
    }

    /**
     * The org, user and device ids are nullable in the snapshot, so any of them can be null here.
     */
    private fun createMetaDataSchema(): LoggingMetaDataSchema {
        return LoggingMetaDataSchema(orgId = snapshot.orgId, userId = snapshot.userId, deviceId = snapshot.deviceId)
    }

    /**
     * appVersionCode is a nullable Long, so a missing code is sent as the text "null".
     */
    private fun createSdkInfo(): SdkInfo {
        return SdkInfo(
            appPackageName = snapshot.appPackage,
            appVersionName = snapshot.appVersion,
            appVersionCode = snapshot.appVersionCode.toString(),
            orgId = snapshot.orgId,
            userId = snapshot.userId,
            sdkVersion = snapshot.sdkVersion,
            drivingEngineVersion = snapshot.drivingEngineVersion
        )
    }

    override fun logEvent(
        eventId: String,
        eventDescription: String,
        eventDate: Long,
        onComplete: () -> Unit
    ) {
        // Runs asynchronously in the injected scope, so logEvent returns before any upload;
        // callers that need to know when it is done must use onComplete.
        coroutineScope.launch {
            val session = snapshot.session
            // All three conditions must hold; if any fails, nothing is uploaded or reported, but
            // onComplete still runs.
            if (session != null && loggingConfig.isEnabled && session.hasSession()) {
                val request = LoggingMetaInfoRequest(
                    metaData = createMetaDataSchema(),
                    loggingEvent = createLoggingSchema(
                        eventId = eventId,
                        eventDescription = eventDescription,
                        eventDate = eventDate
                    )
                )
                try {
                    // The success event below is sent only if this call returns without throwing.
                    loggingEndpoint.uploadLogs(request)

                    // Throwable() carries the current stack rather than an error; the message is
                    // the event date's text followed by "id: description".
                    provider?.onEvent(
                        eventType = LoggingProvider.LoggingEventType.INFO,
                        message = "${Date(eventDate)} - $eventId: $eventDescription",
                        stack = Throwable()
                    )
                } catch (err: Exception) {
                    // Only exceptions from the upload or the success report reach here; building
                    // the request sits outside the try. A null exception message is replaced with
                    // fixed text.
                    provider?.onEvent(
                        eventType = LoggingProvider.LoggingEventType.ERROR,
                        message = err.message ?: "Exception occurred",
                        stack = err
                    )
                }
            }
            // Sits outside the condition, so it runs whether the upload was skipped, succeeded or
            // failed with a caught Exception.
            onComplete()
        }
    }
}
