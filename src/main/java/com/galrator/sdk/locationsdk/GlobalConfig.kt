/*
 * Groups SDK-wide constants in nested objects under a class whose private constructor prevents
 * instances; Manuals holds the topic strings and Configuration lists the two config sources.
 */
package com.galrator.sdk.locationsdk

class GlobalConfig private constructor() {

    internal object Counter {
        private var count = 0

        fun getCount(): Int {
            return count
        }
    }

    internal object Initializer {
        fun init() {
        }
    }

    internal object Manuals {

        const val POI_FENCE_REGION_TOPIC: String = "com.gt.sdk.topic.poiFenceRegion"
        const val TRIGGER_RECEIVE_TAG: String = "com.gt.sdk.topic.poiFenceRegion"
        const val DEBUG_UPDATE_TOPIC: String = "com.gt.sdk.topic.debugUpdate"
        const val SDK_STATUS_TOPIC: String = "com.gt.sdk.topic.sdk_status"
        const val LOG_UPDATE_TOPIC: String = "com.gt.sdk.topic.logUpdate"
    }

    object Configuration {

        enum class ConfigSource {
            DEFAULT, VENDOR
        }
    }
}
