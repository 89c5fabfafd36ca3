/*
 * Sends events and exceptions to the Mint SDK, running each report on Dispatchers.Default in the
 * supplied scope. The initialized and sessionActive flags track setup and are read and written
 * under the instance lock. A report starts a session when none is active, and startSession
 * initializes first when needed, so callers can report without any setup call. Failures of SDK
 * calls are logged to Logcat instead of thrown.
 */
package com.selrator.appex.logging

import android.app.Application
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ArityLoggerMintImpl(
    private val application: Application,
    private val environment: ArityLogger.ArityLoggerEnvironment,
    private val applicationDataProvider: ArityLogger.ArityApplicationDataProvider,
    private val scope: CoroutineScope
) : ArityLogger {
    /**
     * Application data and then device info are put into the caller's own map, so the map is
     * changed, and on a shared key the device info value wins.
     */
    private fun sendException(exception: Exception, extraData: HashMap<String, Any>) {
        try {
            if (!isSessionActive()) {
                startSession()
            }

            extraData.putAll(applicationDataProvider.applicationData())
            extraData.putAll(applicationDataProvider.deviceInfoData())

            com.splunk.mint.Mint.a(extraData, exception)
        } catch (e: Exception) {
            Log.e("ArityLogging", Log.getStackTraceString(e))
        }
    }

    private fun sendEvent(eventId: String, logLevel: ArityLogger.LogLevel, extraData: HashMap<String, Any>) {
        try {
            if (!isSessionActive()) {
                startSession()
            }

            // The order is the reverse of sendException, so here application data is written last
            // and wins on a shared key.
            extraData.putAll(applicationDataProvider.deviceInfoData())
            extraData.putAll(applicationDataProvider.applicationData())

            com.splunk.mint.Mint.a(eventId, logLevel.mintLogLevel, extraData)
        } catch (e: Exception) {
            Log.e("ArityLogging", Log.getStackTraceString(e))
        }
    }

    /**
     * Reports touch both flags from Default dispatcher threads, so they are only read or written
     * through the synchronized accessors.
     */
    private var initialized = false

    private fun setInitialized(value: Boolean) = synchronized(this) { initialized = value }
    private fun isInitialized(): Boolean = synchronized(this) { initialized }

    private var sessionActive = false

    private fun setSessionActive(value: Boolean) = synchronized(this) { sessionActive = value }
    private fun isSessionActive(): Boolean = synchronized(this) { sessionActive }

    override fun endSession() {
        try {
            com.splunk.mint.Mint.b(application)
            com.splunk.mint.Mint.c()
        } catch (e: Exception) {
            Log.e("ArityLogging", Log.getStackTraceString(e))
        }

        // This runs after the catch, so the flag is cleared even when the SDK calls throw.
        setSessionActive(false)
    }

    override fun initialize() {
        try {
            if (isInitialized()) {
                /**
                 * If it's already initialized then shut down before
                 * initializing again
                 */
                shutdown()
            }

            com.splunk.mint.Mint.b(environment.mintEnvironment.environmentString)

            com.splunk.mint.Mint.a(application, environment.mintIdentifier)

            // This is reached only when both SDK calls return, so a failed setup leaves the flag
            // false and the next startSession tries again.
            setInitialized(true)
        } catch (e: Exception) {
            Log.e("ArityLogging", Log.getStackTraceString(e))
        }

        // The flag is cleared whether or not setup succeeded.
        setSessionActive(false)
    }

    override fun optIn() {
        try {
            com.splunk.mint.Mint.a(false)
        } catch (e: Exception) {
            Log.e("ArityLogging", Log.getStackTraceString(e))
        }
    }

    override fun optOut() {
        try {
            com.splunk.mint.Mint.a(true)
        } catch (e: Exception) {
            Log.e("ArityLogging", Log.getStackTraceString(e))
        }

        // This also clears initialized, so a later report sets the SDK up again through
        // startSession.
        shutdown()
    }

    override fun reportEvent(eventId: String, logLevel: ArityLogger.LogLevel, extraData: HashMap<String, Any>) {
        // This returns at once, and extraData is filled in later on another thread, so the caller
        // should not reuse or change that map.
        scope.launch(Dispatchers.Default) { sendEvent(eventId, logLevel, extraData) }
    }

    override fun reportException(exception: Exception, extraData: HashMap<String, Any>) {
        scope.launch(Dispatchers.Default) { sendException(exception, extraData) }
    }

    override fun shutdown() {
        endSession()

        try {
            com.splunk.mint.Mint.a("")
        } catch (e: Exception) {
            Log.e("ArityLogging", Log.getStackTraceString(e))
        }

        setInitialized(false)
    }

    override fun startSession() {
        try {
            if (!isInitialized()) {
                initialize()
            }

            if (isSessionActive()) {
                /**
                 * If a session is already active, we'll stop the existing session and start a
                 * fresh new one
                 */
                endSession()
            }

            // userId() is called twice, and the id is passed on only when it is non-null.
            if (applicationDataProvider.userId() != null) {
                com.splunk.mint.Mint.a(applicationDataProvider.userId())
            }

            com.splunk.mint.Mint.a(application)

            // The flag is set only when every step above completed without throwing.
            setSessionActive(true)
        } catch (e: Exception) {
            Log.e("ArityLogging", Log.getStackTraceString(e))
        }
    }
}
