/*
 * Schedules and cancels a repeating broadcast alarm through the system AlarmManager. Both paths
 * wrap the same lazily built intent in a PendingIntent with request code 0 and the same flags.
 * PendingIntent matching ignores extras, so the cancel path finds the alarm that schedule set.
 * schedule sets the first broadcast 30 seconds after the current wall-clock time and repeats it at
 * the injected interval. Exceptions from either path go to the exception manager rather than
 * reaching the caller.
 */
package com.selrator.appex.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.measurements.TimeConverter
import java.util.concurrent.TimeUnit

internal class KeepAliveManagerImpl(
    context: Context,
    private val keepAliveInterval: TimeConverter,
    private val keepAliveReceiver: ComponentName?,
    private val exceptionManager: ExceptionManager
) : KeepAliveManager {

    //region Members
    private val appContext = context.applicationContext

    //endregion

    private val keepAliveIntent by lazy {
        Intent(KEEP_ALIVE_ACTION_IDENTIFIER).apply {
            // A component is set only when a receiver was given; otherwise the broadcast is
            // implicit, addressed by action alone.
            keepAliveReceiver?.let { setComponent(it) }
            // Lets the broadcast reach packages that are in the stopped state.
            addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        }
    }

    private val alarmManager by lazy { appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager }

    // region Public Methods
    override fun cancel() {
        cancelAlarm()
    }

    // endregion

    override fun schedule() {
        scheduleRepeatingAlarm()
    }

    // region Private Methods

    private fun cancelAlarm() {
        try {
            // Request code, intent and flags must match those used in scheduleRepeatingAlarm for
            // this to resolve to the scheduled alarm's PendingIntent; FLAG_IMMUTABLE is added only
            // on API 23 and above.
            val pendingIntent = PendingIntent.getBroadcast(appContext, 0, keepAliveIntent, PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0))
            alarmManager.cancel(pendingIntent)
            // Also invalidates the PendingIntent itself, not just the alarm that fires it.
            pendingIntent.cancel()
        }catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }

    }

    /**
     * Schedules a repeating system alarm (inexact on API 23 and above) that periodically
     * broadcasts the keep alive intent.
     */
    private fun scheduleRepeatingAlarm() {
        try {
            // The first run is delayed by BOOT_INTERVAL_SECONDS.
            val now = System.currentTimeMillis()
            // Example: with now = 1,000,000 ms the first broadcast is due at 1,030,000 ms.
            val startTimeInMillis = now + TimeConverter(
                BOOT_INTERVAL_SECONDS,
                TimeUnit.SECONDS
            ).toMilliseconds()

            // This writes into the shared lazy intent, so each schedule call overwrites the
            // previous start time; FLAG_UPDATE_CURRENT then carries the new extra into an existing
            // PendingIntent.
            keepAliveIntent.putExtra(STRATEGY_TOD_EXTRA, startTimeInMillis)

            val pendingIntent:PendingIntent
            pendingIntent = PendingIntent.getBroadcast(appContext, 0, keepAliveIntent, PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0))

            // RTC uses wall-clock time and does not wake the device. On API 23 and above the
            // repeat is inexact, so the system may shift deliveries; older versions use exact
            // repeating.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setInexactRepeating(
                    AlarmManager.RTC,
                    startTimeInMillis,
                    keepAliveInterval.toMilliseconds(),
                    pendingIntent
                )
            } else {
                alarmManager.setRepeating(
                    AlarmManager.RTC,
                    startTimeInMillis,
                    keepAliveInterval.toMilliseconds(),
                    pendingIntent
                )
            }
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
        }
    }


    companion object {
        /** Intent action for the keep alive broadcasts */
        private const val KEEP_ALIVE_ACTION_IDENTIFIER = "com.selrator.KEEP_ALIVE"

        /** Time to delay before initial start time **/
        private const val BOOT_INTERVAL_SECONDS = 30L
        /**
         * Extra key under which the first scheduled fire time, in epoch milliseconds, is sent.
         */
        private const val STRATEGY_TOD_EXTRA = "event_time"
    }
    // endregion
}
