/*
 * Keeps one HFD configuration in memory and in DataStore, reading it lazily and taking updates
 * either as objects or as wrapped JSON. Every update goes through saveConfiguration. When the
 * driving engine reports mode 1, the JSON is only parked as the latest configuration; otherwise it
 * is parsed into the cache and persisted as the current one. updateConfiguration later sends a
 * parked configuration through the same path. getConfiguration serves the cache first, then the
 * stored JSON, then defaults.
 */
package com.selrator.coreEngine.InternalConfiguration

import android.content.Context
import android.util.Base64
import com.selrator.json.JsonUtils
import com.selrator.coreEngine.datastore.DataStore
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import com.google.gson.JsonSyntaxException
import org.json.JSONObject

/**
 * Fetches, caches and stores the HFD configuration.
 */

internal object HfdConfigManager {
    /**
     * Exposes the object as a static field, so Java code can write HfdConfigManager.instance.
     */
    @JvmField val instance = this

    private const val TAG_HFD_CONFIG = "HFD_CONFIG_H"

    /**
     * In-memory copy, filled by getConfiguration after a successful read and by saveConfiguration
     * when a configuration is applied; nothing in this object clears it.
     */
    private var cachedConfiguration: HfdConfiguration? = null

    /**
     * A null input is decoded as empty; malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which setConfigurationFromJson catches.
     */
    private fun decodeBase64(encodedString: String?): String {
        return String(Base64.decode((encodedString ?: "").toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8)
    }

    /**
     * Returns true only when the JSON was applied, meaning cached and persisted as current. A null
     * context gives false, and so does engine mode 1, where the JSON is only parked for
     * updateConfiguration. The cache is set before persisting, so later getConfiguration calls see
     * the new values without rereading preferences.
     */
    private fun saveConfiguration(context: Context?, utilityText: String?):Boolean{
        var message = "Context is null or Utility text is empty"
        if (context != null) {
            // The mode is read from the driving engine singleton on every save, so the same input
            // is parked or applied depending on the engine state at that moment.
            if((DEMDrivingEngineManager.getInstance()).engineMode == 1){
                // In engine mode 1 the configuration is only stored; updateConfiguration applies it later
                DataStore.setLatestHfdConfiguration(context, utilityText)
                EngineUtils.handleUserLog("New HFD Configs saved", context)
                message ="New Configs saved"
            } else {
                cachedConfiguration = JsonUtils.fromJson2(HfdConfiguration::class.java, utilityText)
                DataStore.setHfdConfiguration(context, utilityText)
                EngineUtils.handleUserLog("New HFD Configs applied \n", context)
                message ="New Configs applied"
                Logger2.logEntry(true,TAG_HFD_CONFIG,"saveHFDConfiguration",message)
                Logger2.logWithTagAndDetail(
                    TAG_HFD_CONFIG,"saveHFDConfiguration","HFD configuration set as : $utilityText"
                )
                return true
            }

        }
        Logger2.logEntry(true,TAG_HFD_CONFIG,"saveHFDConfiguration",message)
        return false
    }

    /**
     * Get configuration.
     *
     * @param context Used to access [Context]
     * @return The stored configuration, or the default one if none could be read.
     */
    fun getConfiguration(context: Context?): HfdConfiguration {
        cachedConfiguration?.let { return it }  //return the cached copy; preferences are only read while nothing is cached.
        try {
            val configuration: HfdConfiguration?
            val hfdConfigString: String? =
                context?.let { DataStore.getHfdConfiguration(it) }
            // A missing context or a missing stored string leaves configuration null and falls
            // through to defaults; malformed JSON is caught below.
            configuration = hfdConfigString?.let {
                JsonUtils.fromJson2(
                    HfdConfiguration::class.java,
                    it
                )
            }
            if (configuration != null) {
                cachedConfiguration = configuration
                Logger2.logWithTagAndDetail(
                    TAG_HFD_CONFIG,
                    "getHFDConfiguration",
                    "HFDConfiguration object fetched. Contents: $cachedConfiguration"
                )
                return configuration
            }
            Logger2.logEntry(
                true,
                TAG_HFD_CONFIG,
                "getHFDConfiguration",
                "Returning default configuration as context is null or configuration from pref is empty"
            )
            // Defaults are not cached, so the next call reads preferences again.
            return HfdConfiguration()
        } catch (e: JsonSyntaxException) {
            Logger2.logEntry(
                true,
                TAG_HFD_CONFIG,
                "getHFDConfiguration",
                "Exception : ${e.localizedMessage}"
            )
            return HfdConfiguration()
        }
    }

    /**
     * Sets configuration.
     *
     * @param context       Used to access [Context]
     * @param configuration The new configuration to set
     */
    fun setConfiguration(context: Context?, configuration: HfdConfiguration?):Boolean {
           return try {
                // The object is serialized and passed to saveConfiguration, so the result follows
                // the engine-mode rule there: it is also false when the configuration is only
                // parked.
                if (context != null && configuration != null) {
                    saveConfiguration(
                        context,
                        JsonUtils.toJson2(configuration)
                    )
                } else false
            } catch (e: Exception) {
                e.printStackTrace()
               Logger2.logEntry(true,TAG_HFD_CONFIG,"setHFDConfiguration","Exception : ${e.localizedMessage}")
               false
            }
    }
    /**
     * Set configuration from json string
     */
    fun setConfigurationFromJson(context: Context?, configurationJson: String?): Boolean {
        // Stays null unless saveConfiguration is reached; a null value triggers the log below.
        var saved: Boolean? = null
        try {
            if (context != null && configurationJson != null ) {
                // The expected shape is an object whose value holds a Base64 utilityText. That
                // text decodes to another object whose value is the configuration JSON. Bad JSON
                // or bad Base64 throws and is caught below.
                val configObject = JSONObject(configurationJson)

                if (configObject.has("value")) {
                    val valueObject: JSONObject? = configObject.optJSONObject("value")

                    val encodedUtilityText: String? = valueObject?.optString("utilityText")
                    if (encodedUtilityText != null) {
                        val utilityTextObject = JSONObject(decodeBase64(encodedUtilityText))

                        val utilityTextValue: String? = utilityTextObject.optString("value")

                        if (utilityTextValue != null) {
                            //Overwriting the old configuration.
                            saved = saveConfiguration(context, utilityTextValue)
                        }
                    }
                }
            }
            if (saved == null) {
                Logger2.logEntry(true,TAG_HFD_CONFIG,"setHFDConfiguration","Cannot set HFD Configuration as context is null or configuration is Empty or NULL : $configurationJson")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.logEntry(true,TAG_HFD_CONFIG,"setHFDConfiguration","Exception : ${e.localizedMessage}")

        }
        // Returns true only when saveConfiguration reported the configuration as applied.
        return saved == true
    }

    /**
     * Applies a configuration that was stored as the latest one, if any.
     */
    fun updateConfiguration(context: Context?) {
        try {
            // Check if a latest configuration is stored in the preferences.
            if (context != null) {
                val latestHFDConfiguration = DataStore.getLatestHfdConfiguration(context)
                // An empty string marks that nothing is pending.
                if (latestHFDConfiguration.isNotEmpty()) {
                    Logger2.logWithTagAndDetail(
                        TAG_HFD_CONFIG,
                        "updateHFDConfiguration",
                        "Updating the new configuration received during trip!!!"
                    )
                    saveConfiguration(context,latestHFDConfiguration)
                    // Cleared after saveConfiguration so the same pending configuration is not
                    // applied again on the next call.
                    DataStore.setLatestHfdConfiguration(context, "")
                }
            } else {
                Logger2.logEntry(true,TAG_HFD_CONFIG,"updateHFDConfiguration","Context is null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.logEntry(true,TAG_HFD_CONFIG,"updateHFDConfiguration","Exception : ${e.localizedMessage}")
        }
    }

}
