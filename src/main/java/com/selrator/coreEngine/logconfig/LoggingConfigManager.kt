/*
 * Holds the logging configuration behind one in-memory cache, which is loaded lazily from
 * preferences and replaced whenever a new configuration is applied. New configurations arrive
 * either as an object (setLoggingConfiguration) or as an encoded envelope
 * (saveLoggingConfiguration). Both end in applyLoggingConfiguration, which either applies and
 * persists at once or, in engine mode 1, only stores the text as pending.
 * updateLoggingConfiguration later drains that pending text through the same apply path. Parse and
 * decode failures are logged and become a default configuration or a false result.
 */
package com.selrator.coreEngine.logconfig

import android.content.Context
import android.util.Base64
import com.selrator.coreEngine.datastore.DataStore
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import com.selrator.json.JsonUtils
import com.google.gson.JsonSyntaxException
import org.json.JSONObject

object LoggingConfigManager {
    /**
     * Exposes the object as a static field, so Java callers can write
     * LoggingConfigManager.instance.
     */
    @JvmField val instance = this

    /**
     * Null until stored text parses or a configuration is applied; once set,
     * getLoggingConfiguration no longer reads preferences.
     */
    private var mLoggingConfig: LoggingConfiguration? = null

    fun getLoggingConfiguration(context: Context?): LoggingConfiguration {
        // Only a configuration read from preferences is cached; defaults are returned without caching
        return mLoggingConfig ?: try {
            // A null context, no stored text or a parse that yields null all fall through to the
            // run block and give an uncached default.
            context?.let {
                DataStore.getLoggingConfiguration(it)?.let { configText ->
                    JsonUtils.fromJson2(LoggingConfiguration::class.java, configText)?.also { loggingConfig ->
                        mLoggingConfig = loggingConfig
                        Logger2.logWithTagAndDetail(
                            "LOG_CONFIG_H",
                            "getLoggingConfiguration",
                            "Logging Configuration object fetched : $mLoggingConfig"
                        )
                    }
                }
            } ?: run {
                Logger2.logEntry(
                    true,
                    "LOG_CONFIG_H",
                    "getLoggingConfiguration",
                    "Returning default configuration as context is null or configuration from preference is empty"
                )
                LoggingConfiguration()
            }
        } catch (ex: JsonSyntaxException) {
            Logger2.logEntry(
                true,
                "LOG_CONFIG_H",
                "getLoggingConfiguration",
                "Exception : ${ex.localizedMessage}"
            )
            // Malformed stored JSON is never cached, so it is read and parsed again on every call
            // until it is replaced.
            LoggingConfiguration()
        }
    }

    fun setLoggingConfiguration(
        context: Context?,
        loggingConfig: LoggingConfiguration?
    ): Boolean {
        var configApplied = false
        if (context != null && loggingConfig != null) {
            try {
                val configs = JsonUtils.toJson2(loggingConfig)
                // This is false in engine mode 1, where the text is only stored as pending.
                configApplied = applyLoggingConfiguration(context, configs)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                Logger2.logEntry(
                    true,
                    "LOG_CONFIG_H",
                    "setDefaultLoggingConfiguration",
                    "Exception : ${ex.localizedMessage}"
                )
            }
        }
        return configApplied
    }

    /**
     * Returns true only when the decoded configuration was applied immediately; a configuration
     * that is only stored, missing input or a failure gives false.
     */
    fun saveLoggingConfiguration(
        context: Context?,
        utilityText: String?
    ): Boolean {
        var isDecodeSuccessful: Boolean? = null
        try {
            // Expected shape: {"value":{"utilityText":"<base64>"}}, where the Base64 text decodes
            // to {"value":"<configuration json>"} and that inner string is what gets applied.
            isDecodeSuccessful = context?.let {
                utilityText?.let { configurationText ->
                    val json = JSONObject(configurationText)

                    if (json.has("value")) {
                        json.let {
                            // A missing "value" key, or a "value" that is not an object, leaves
                            // the result null. A missing utilityText gives an empty string, which
                            // decodes to empty text that JSONObject rejects, so the catch block
                            // handles it.
                            json.optJSONObject("value")
                        }.let { value ->
                            value?.optString("utilityText")
                        }.let { encodedPayload ->
                            encodedPayload?.let {
                                return@let decodeBase64(it)
                            }.let {
                                it?.let {
                                    JSONObject(it).optString("value")
                                }?.let { utilityText ->
                                    applyLoggingConfiguration(context, utilityText)
                                }
                            }
                        }
                    } else {
                        null
                    }
                }
            }

            // Null means the chain never reached the apply step; a false from engine mode 1 is not
            // logged here.
            if (isDecodeSuccessful == null) {
                Logger2.logEntry(
                    true,
                    "LOG_CONFIG_H",
                    "saveLoggingConfiguration",
                    "Cannot set Logging Configuration as context is null or configuration is Empty or NULL : $utilityText"
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger2.logEntry(
                true,
                "LOG_CONFIG_H",
                "saveLoggingConfiguration",
                "Exception : ${ex.localizedMessage}"
            )
        }
        return isDecodeSuccessful == true
    }

    private fun decodeBase64(encodedBase64: String?): String {
        var decodedText = ""
        encodedBase64?.let {
            // Flag 0 is Base64.DEFAULT, and the bytes become text in the platform default charset.
            // Malformed input makes Base64.decode throw, and saveLoggingConfiguration catches
            // that.
            decodedText = String(Base64.decode(it.toByteArray(), 0))
        }
        return decodedText
    }

    private fun applyLoggingConfiguration(
        context: Context?,
        configurationText: String?
    ): Boolean {
        var message = "Context is null or Utility text is empty"
        if (context != null) {
            // In engine mode 1 the configuration is only stored as the latest one, to be applied later
            if (DEMDrivingEngineManager.getInstance().engineMode == 1) {
                DataStore.setLatestLoggingConfiguration(context, configurationText)
                EngineUtils.handleUserLog("New Logging Configuration saved", context)
                message = "New configs saved"
            } else {
                // The cache is replaced before persisting, so getLoggingConfiguration returns the
                // new values at once. The same text becomes the stored configuration read whenever
                // the cache is empty.
                mLoggingConfig = JsonUtils.fromJson2(LoggingConfiguration::class.java, configurationText)
                DataStore.setLoggingConfiguration(context, configurationText)
                EngineUtils.handleUserLog("New Logging Configuration applied \n", context)
                Logger2.logEntry(true, "LOG_CONFIG_H", "setLoggingConfiguration", "New Configs applied")
                Logger2.logWithTagAndDetail(
                    "LOG_CONFIG_H",
                    "setLoggingConfiguration",
                    "Logging configuration set as : $configurationText"
                )
                return true
            }
        }
        Logger2.logEntry(true, "LOG_CONFIG_H", "setLoggingConfiguration", message)
        return false
    }

    fun updateLoggingConfiguration(context: Context?) {
        try {
            context?.let {
                // This is the pending text left by engine mode 1; null or empty means nothing is
                // waiting.
                val configData = DataStore.getLatestLoggingConfiguration(it)
                if (!configData.isNullOrEmpty()) {
                    Logger2.logWithTagAndDetail(
                        "LOG_CONFIG_H",
                        "updateLoggingConfiguration",
                        "Updating the new logging configurations received during trip!!!"
                    )
                    // This passes the mode check again, so the text is applied only if the engine
                    // mode is not 1 right now.
                    applyLoggingConfiguration(it, configData)
                    // Emptying the pending slot makes a later call do nothing until new pending
                    // text is stored.
                    DataStore.setLatestLoggingConfiguration(it, "")
                }
            } ?: Logger2.logEntry(
                true,
                "LOG_CONFIG_H",
                "updateLoggingConfiguration",
                "Context is null"
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger2.logEntry(
                true,
                "LOG_CONFIG_H",
                "updateLoggingConfiguration",
                "Exception : ${ex.localizedMessage}"
            )
        }
    }

}
