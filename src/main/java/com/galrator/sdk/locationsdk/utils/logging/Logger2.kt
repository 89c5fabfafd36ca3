package com.galrator.sdk.locationsdk.utils.logging

import android.content.Context
import com.galrator.sdk.locationsdk.GlobalConfig
import com.hwangjr.rxbus.Bus
import timber.log.Timber

/**
 * The SDK's logger: writes through Timber (planted by enableLogs) and, for messages marked to be
 * published, posts them on the bus under the log-update topic.
 */
class Logger2(private val context: Context, private val bus: Bus) {

    fun logVerbose(source: Any, message: String, publish: Boolean) {
        Timber.tag(tag(source)).v(message)
        if (publish) bus.post(GlobalConfig.Manuals.LOG_UPDATE_TOPIC, message)
    }

    fun logDebug(source: Any, message: String, publish: Boolean) {
        Timber.tag(tag(source)).d(message)
        if (publish) bus.post(GlobalConfig.Manuals.LOG_UPDATE_TOPIC, message)
    }

    fun logInfo(source: Any, message: String) = Companion.logInfo(source, message)

    fun logError(error: Throwable) = Companion.logError(error)

    companion object {
        private fun tag(source: Any) = source.javaClass.simpleName

        fun logInfo(source: Any, message: String) {
            Timber.tag(tag(source)).i(message)
        }

        fun logVerbose(source: Any, message: String, publish: Boolean) {
            Timber.tag(tag(source)).v(message)
        }

        fun logError(error: Throwable) {
            Timber.e(error)
        }
    }
}
