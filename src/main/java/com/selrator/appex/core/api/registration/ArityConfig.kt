package com.selrator.appex.core.api.registration

import android.app.Notification
import android.content.BroadcastReceiver
import com.selrator.appex.core.api.driving.DrivingEngineConfig
import com.selrator.appex.core.api.measurements.TimeConverter
import com.selrator.appex.logging.LoggingProvider

/**
 * The settings the SDK runs with, built from an ArityProvider through [Builder]. Every setting is
 * optional; a null one leaves the SDK's default in force.
 */
class ArityConfig private constructor(
    val drivingEngineConfig: DrivingEngineConfig?,
    val tripRecordingNotification: Notification?,
    val tripDetectedNotification: Notification?,
    val keepAliveBroadcastInterval: TimeConverter?,
    val keepAliveReceiverClass: Class<out BroadcastReceiver>?,
    val loggingProvider: LoggingProvider?,
    val httpCache: ArityHttpCache? = null
) {
    class Builder {
        private var drivingEngineConfig: DrivingEngineConfig? = null
        private var recordingNotification: Notification? = null
        private var detectedNotification: Notification? = null
        private var keepAliveInterval: TimeConverter? = null
        private var keepAliveReceiverClass: Class<out BroadcastReceiver>? = null
        private var loggingProvider: LoggingProvider? = null

        fun setDrivingEngineConfig(config: DrivingEngineConfig?) = apply { drivingEngineConfig = config }

        fun setRecordingNotification(notification: Notification?) = apply { recordingNotification = notification }

        fun setDetectedNotification(notification: Notification?) = apply { detectedNotification = notification }

        fun setKeepAliveInterval(interval: TimeConverter?) = apply { keepAliveInterval = interval }

        fun setKeepAliveReceiverClass(receiver: Class<out BroadcastReceiver>?) = apply { keepAliveReceiverClass = receiver }

        fun setLoggingProvider(provider: LoggingProvider?) = apply { loggingProvider = provider }

        fun build() = ArityConfig(
            drivingEngineConfig,
            recordingNotification,
            detectedNotification,
            keepAliveInterval,
            keepAliveReceiverClass,
            loggingProvider
        )
    }
}
