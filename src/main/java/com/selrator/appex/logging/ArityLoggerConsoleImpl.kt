/*
 * Implements ArityLogger for local, file-based logging. Each lifecycle call becomes a named event
 * passed to reportEvent, which launches a coroutine on the injected scope. That coroutine merges
 * the provider's device and application data into the caller's map and builds one line for the
 * current day's log file. The constructor picks a storage root and prepares the arity_sdk
 * directory, pruning stale or oversized files. The two state flags are read and written under the
 * instance lock.
 */
package com.selrator.appex.logging

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * An implementation of the logger.
 *
 * Can be used standalone and includes console feedback
 * and file system logging.
 */
internal class ArityLoggerConsoleImpl(
    context: Context,
    private val applicationDataProvider: ArityLogger.ArityApplicationDataProvider,
    private val scope: CoroutineScope
) : ArityLogger {

    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    /**
     * The base directory chosen in init; logDirectory is its arity_sdk subfolder, where the
     * per-day file names resolve.
     */
    private val loggingRoot: File
    private val logDirectory: File

    /**
     * Guarded by the instance monitor because the lifecycle methods may be called from different
     * threads.
     */
    private var initialized: Boolean = false
        get() = synchronized(this) { field }
        set(value) {
            synchronized(this) { field = value }
        }

    private var sessionActive: Boolean = false
        get() = synchronized(this) { field }
        set(value) {
            synchronized(this) { field = value }
        }

    init {
        // Fall back to internal storage when external files are unavailable.
        loggingRoot = context.getExternalFilesDir("") ?: if (Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.N
        ) context.dataDir else context.filesDir

        // If it doesn't exist, create it. Otherwise clean up old logs.
        val logDirectory = File(loggingRoot.absolutePath, "arity_sdk")
        // A newly created directory holds no files, so cleanup runs only when it already existed.
        if (!logDirectory.exists()) logDirectory.mkdir() else cleanOldLogs(logDirectory)

        this.logDirectory = logDirectory
    }

    private fun cleanOldLogs(dir: File) {
        try {
            // 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms, three days, which still fits in an Int.
            val thresholdLastActivity = System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 3)
            // listFiles returns null on an I/O error or a non-directory, and ?. turns that into a
            // no-op.
            dir.listFiles()?.forEach {
                if ((it.isFile && it.lastModified() < thresholdLastActivity) ||
                    (it.length() >= LOG_FILE_SIZE_THRESHOLD)
                ) {
                    // If file is older than 3 days or larger than 1 MB, delete.
                    it.delete()
                }
            }
        } catch (e: Exception) {
            // Failures are logged rather than rethrown, so cleanup can never make construction
            // fail.
            Log.e(TAG, Log.getStackTraceString(e))
        }
    }

    private fun writeLogLine(line: String) {
        // The file name is resolved at call time, so a call after midnight targets the next day's
        // file.
        getLogFile().apply {
            synchronized(this) {
            }
        }
    }

    private fun writeErrorLine(line: String, e: Exception) {
        getErrorLogFile().apply {
            synchronized(this) {
            }
        }
    }

    private fun reportEventAsync(
        eventId: String,
        logLevel: ArityLogger.LogLevel,
        extraData: HashMap<String, Any>
    ) {
        scope.launch {
            try {
                // The caller's map is mutated in place; application data goes in second, so it
                // wins over device info on duplicate keys.
                extraData.apply {
                    putAll(applicationDataProvider.deviceInfoData())
                    putAll(applicationDataProvider.applicationData())
                }
                // toMap snapshots the map, and newlines are stripped so one event stays on one
                // line, for example INFO,logging.init,\t{key=value}.
                writeLogLine("$logLevel,$eventId,\t${extraData.toMap()}".replace("\n", ""))

            } catch (e: Exception) {
                Log.e(TAG, Log.getStackTraceString(e))
            }
        }
    }

    /**
     * The merge order here is reversed, so device info wins on duplicate keys; the message may be
     * null, giving ERROR,null.
     */
    fun reportExceptionAsync(exception: Exception, extraData: HashMap<String, Any>) {
        scope.launch {
            try {
                extraData.apply {
                    putAll(applicationDataProvider.applicationData())
                    putAll(applicationDataProvider.deviceInfoData())
                }

                writeErrorLine("ERROR,${exception.message}", exception)

            } catch (e: Exception) {
                // Both the original exception and the failure that hid it go to logcat.
                Log.e(TAG, Log.getStackTraceString(exception))
                Log.e(TAG, Log.getStackTraceString(e))
            }
        }
    }

    override fun endSession() {
        sessionActive = (false)
        reportEvent("logging.session.end")
    }

    override fun initialize() {

        // This shouldn't happen, but if it does, call shutdown first
        if (initialized == true) shutdown()
        initialized = true
        sessionActive = false
        reportEvent("logging.init")
    }

    override fun optIn() {
        reportEvent("logging.opt.in")
    }

    override fun optOut() {
        reportEvent("logging.opt.out")
    }

    override fun reportEvent(
        eventId: String,
        logLevel: ArityLogger.LogLevel,
        extraData: HashMap<String, Any>
    ) {
        reportEventAsync(eventId, logLevel, extraData)
    }

    override fun reportException(exception: Exception, extraData: HashMap<String, Any>) {
        reportExceptionAsync(exception, extraData)
    }

    override fun shutdown() {
        initialized = false
        sessionActive = false
        reportEvent("logging.shutdown")
    }

    override fun startSession() {
        sessionActive = true
        reportEvent("logging.session.new")
    }

    private fun getDateStamp() = dateFormat.format(Date())
    private fun getLogFile() = File(logDirectory, "${getDateStamp()}_log.txt")
    private fun getErrorLogFile() = File(logDirectory, "${getDateStamp()}_error_log.txt")


    private companion object {
        private const val TAG = "AritySDK"
        private const val LOG_FILE_SIZE_THRESHOLD = 1024 * 1024 // 1 MB
    }
}
