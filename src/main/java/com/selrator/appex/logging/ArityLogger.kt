package com.selrator.appex.logging

import com.splunk.mint.MintLogLevel

interface ArityLogger {

    fun optIn()

    fun optOut()

    fun initialize()

    fun shutdown()

    fun startSession()

    fun endSession()

    interface ArityApplicationDataProvider {
        fun deviceInfoData(): HashMap<String, Any>
        fun applicationData(): HashMap<String, Any>
        fun userId(): String?
    }

    interface ArityLoggerEnvironment {
        val mintIdentifier: String
        val mintEnvironment: LoggerEnvironment
        val name: String
    }

    /**
     * environmentString holds the label passed on as the Mint environment, so PRODUCTION maps to
     * "Release", not "Production".
     */
    enum class LoggerEnvironment(val environmentString: String) {
        STAGING("Staging"),

        PRODUCTION("Release")
    }

    /**
     * Each level carries its MintLogLevel, so callers can pick a level without importing the Mint
     * types.
     */
    enum class LogLevel(val mintLogLevel: MintLogLevel) {
        DEBUG(MintLogLevel.Debug),

        ERROR(MintLogLevel.Error),

        INFO(MintLogLevel.Info),

        VERBOSE(MintLogLevel.Verbose),

        WARN(MintLogLevel.Warning)
    }

    /**
     * extraData defaults to a new empty map, and implementations may add entries to the map that
     * is passed in.
     */
    fun reportException(exception: Exception, extraData: HashMap<String, Any> = hashMapOf())

    /**
     * Logs an explicit event with extra data.
     * @param eventId The name of the event.
     * @param [logLevel] An enumeration to indicate what log level the event is under
     * @param extraData Optional, extra fields in HashMap<String, Any> format.
     */
    fun reportEvent(
        eventId: String,
        logLevel: LogLevel = LogLevel.INFO,
        extraData: HashMap<String, Any> = hashMapOf()
    )
}
