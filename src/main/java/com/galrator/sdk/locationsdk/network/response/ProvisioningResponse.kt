/*
 * Holds the provisioning settings that Gson maps from JSON: whether the service is active,
 * location timing, accuracy, triggers and endpoint URLs. Raw timing values are kept as nullable
 * seconds, and the public getters fill in defaults and convert them to milliseconds. applyConfig
 * lets an ExtendedProvisioningResponse replace three of those values, each only when its own flag
 * is set. Its millisecond inputs are turned into seconds so that the getters convert them back.
 * The nested types compare by field value. EndPoints gives a fixed URL for any of its three main
 * endpoints that the JSON leaves out.
 */
package com.galrator.sdk.locationsdk.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.galrator.sdk.locationsdk.models.ExtendedProvisioningResponse
import com.galrator.sdk.locationsdk.models.NotificationEvent
import com.galrator.sdk.locationsdk.network.api.NetworkResult
import java.util.concurrent.TimeUnit

open class ProvisioningResponse {
    @Expose
    @SerializedName("active")
    private var active: Int? = null

    /**
     * Stored in seconds; read it through locationMaxAge, which returns milliseconds.
     */
    @Expose
    @SerializedName("location_max_age")
    private var _locationMaxAge: Long? = null

    /**
     * Stored in seconds; read it through locationInterval, which returns milliseconds.
     */
    @Expose
    @SerializedName("location_interval")
    private var _locationInterval: Long? = null

    /**
     * Seconds. A missing, zero or negative value means no limit, as backgroundUpdatesTimeLimit
     * shows.
     */
    @Expose
    @SerializedName("background_updates_limit")
    private val backgroundUpdatesLimit: Long? = null

    /**
     * These nullable settings have no fallback, so callers must handle null when the JSON omits
     * them.
     */
    @Expose
    @SerializedName("desired_accuracy")
    val desiredAccuracy: Int? = null

    @Expose
    @SerializedName("publisher_id")
    val publisherId: Int? = null

    @Expose
    @SerializedName("buffer_capacity")
    val bufferCapacity: Int? = null

    /**
     * Gson builds this class through its no-arg constructor, so this field stays 0 when the key is
     * absent.
     */
    @Expose
    @SerializedName("distance_filter")
    val distanceFilter = 0

    /**
     * Null, not empty, when the JSON has no trigger_config.
     */
    @Expose
    @SerializedName("trigger_config")
    val triggerConfig: ArrayList<Trigger>? = null

    /**
     * Kept private so that callers go through getEndpoints and always get a non-null value.
     */
    @Expose
    @SerializedName("endpoints")
    private val endpoints: EndPoints? = null

    @Expose
    @SerializedName("allow_instance_id")
    val allowInstanceId: Int? = null


    /**
     * Never returns null. With no endpoints block, each call returns a new EndPoints whose getters
     * fall back to their fixed URLs.
     */
    fun getEndpoints(): EndPoints {
        return endpoints ?: EndPoints()
    }

    /**
     * A null argument leaves every value as parsed.
     */
    fun applyConfig(extendedProvisioningResponse: ExtendedProvisioningResponse?) {
        if (extendedProvisioningResponse == null) {
            return
        }
        // Each of the three flags gates one field on its own, so a cleared flag keeps the
        // provisioned value, including null.
        active = if (extendedProvisioningResponse.flagOne) {
            extendedProvisioningResponse.isActive
        } else {
            active
        }
        // The override is given in milliseconds but stored in seconds, and the remainder is
        // dropped. 30000 ms becomes 30 s and reads back as 30000, while 1500 ms becomes 1 s and
        // reads back as 1000.
        _locationMaxAge = if (extendedProvisioningResponse.flagTwo) {
            TimeUnit.MILLISECONDS.toSeconds(extendedProvisioningResponse.locationMaxAge)
        } else {
            _locationMaxAge
        }
        _locationInterval = if (extendedProvisioningResponse.flagThree) {
            TimeUnit.MILLISECONDS.toSeconds(extendedProvisioningResponse.locationInterval)
        } else {
            _locationInterval
        }
    }

    /**
     * Treated as active (1) when the server sent no value and no override set one.
     */
    val isActive: Int
        get() = if (active != null) active!! else 1

    // values are in seconds; default fallback values are 50 seconds and 15 seconds
    val locationMaxAge: Long
        get() = TimeUnit.SECONDS.toMillis(if (_locationMaxAge != null) _locationMaxAge!! else 50)
    /**
     * Always in milliseconds. A stored 20 reads as 20000, and a missing value as 15000.
     */
    val locationInterval: Long
        get() = TimeUnit.SECONDS.toMillis(if (_locationInterval != null) _locationInterval!! else 15)


    /**
     * Returns -1 as a no-limit marker when the value is missing or not positive. Otherwise it
     * returns milliseconds, so 600 s gives 600000.
     */
    val backgroundUpdatesTimeLimit: Long
        get() = if (backgroundUpdatesLimit == null || backgroundUpdatesLimit <= 0) {
            (-1).toLong()
        } else {
            TimeUnit.SECONDS.toMillis(backgroundUpdatesLimit)
        }

    /**
     * One trigger from trigger_config. Its id, name, type and deliveryType are non-null in Kotlin,
     * while the remaining settings may be null when the JSON omits them.
     */
    class Trigger(
        @Expose
        @SerializedName("id")
        val id: String,
        @Expose
        @SerializedName("name")
        val name: String,
        @Expose
        @SerializedName("type")
        val type: String,
        @Expose
        @SerializedName("base_url")
        val baseUrl: String?,
        @Expose
        @SerializedName("app_notification_event")
        val notificationEvents: ArrayList<NotificationEvent>?,
        @Expose
        @SerializedName("proximity_distance")
        val proximityDistance: Int,
        @Expose
        @SerializedName("delivery_type")
        val deliveryType: String,
        @Expose
        @SerializedName("frequency")
        val frequency: Frequency?,
        @Expose
        @SerializedName("queryParams")
        val queryParams: NetworkResult<Any>?,
        @Expose
        @SerializedName("target_entity")
        val targetEntities: List<Entity>?,
        @Expose
        @SerializedName("target_location")
        val targetLocations: List<Location>?
    ) {

        /**
         * count and duration are mutable, so take a separate instance with copy before changing
         * them if the original must stay as it is.
         */
        class Frequency(
            @Expose
            @SerializedName("count")
            var count: Int,
            @Expose
            @SerializedName("duration")
            var duration: Long
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true

                if (other !is Frequency) return false

                if (count != other.count) return false
                if (duration != other.duration) return false

                return true
            }

            override fun hashCode(): Int {
                var result = count
                result = 31 * result + duration.hashCode()
                return result
            }

            override fun toString(): String {
                return "Frequency(count=$count, duration=$duration)"
            }

            companion object {
                @JvmStatic
                fun copy(frequency: Frequency): Frequency {
                    return Frequency(
                        count = frequency.count,
                        duration = frequency.duration
                    )
                }
            }
        }

        /**
         * Every part of the address may be null; equality and hash treat two nulls in the same
         * place as matching.
         */
        class Location(
            @Expose
            @SerializedName("city")
            val city: String?,
            @Expose
            @SerializedName("state")
            val state: String?,
            @Expose
            @SerializedName("country")
            val country: String?,
            @Expose
            @SerializedName("zip")
            val zip: String?
        ) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true

                if (other !is Location) return false

                if (city != other.city) return false
                if (state != other.state) return false
                if (country != other.country) return false
                if (zip != other.zip) return false

                return true
            }

            override fun hashCode(): Int {
                var result = city?.hashCode() ?: 0
                result = 31 * result + (state?.hashCode() ?: 0)
                result = 31 * result + (country?.hashCode() ?: 0)
                result = 31 * result + (zip?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Location(city=$city, state=$state, country=$country, zip=$zip)"
            }
        }

        /**
         * Both fields are non-null, so the hash uses them directly without null guards.
         */
        class Entity(
            @Expose
            @SerializedName("id")
            val id: String,
            @Expose
            @SerializedName("type")
            val type: String
        ) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true

                if (other !is Entity) return false

                if (id != other.id) return false
                if (type != other.type) return false

                return true
            }

            override fun hashCode(): Int {
                var result = id.hashCode()
                result = 31 * result + type.hashCode()
                return result
            }

            override fun toString(): String {
                return "Entity(id=$id, type=$type)"
            }
        }


        /**
         * Compares all eleven fields. The lists are compared element by element in order, using
         * the equals of their element types.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Trigger) return false

            if (id != other.id) return false
            if (name != other.name) return false
            if (type != other.type) return false
            if (baseUrl != other.baseUrl) return false
            if (notificationEvents != other.notificationEvents) return false
            if (proximityDistance != other.proximityDistance) return false
            if (deliveryType != other.deliveryType) return false
            if (frequency != other.frequency) return false
            if (queryParams != other.queryParams) return false
            if (targetEntities != other.targetEntities) return false
            if (targetLocations != other.targetLocations) return false

            return true
        }

        /**
         * Hashes the same eleven fields as equals. proximityDistance is added as its Int value,
         * and nullable fields add 0 when null.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + (baseUrl?.hashCode() ?: 0)
            result = 31 * result + (notificationEvents?.hashCode() ?: 0)
            result = 31 * result + proximityDistance
            result = 31 * result + deliveryType.hashCode()
            result = 31 * result + (frequency?.hashCode() ?: 0)
            result = 31 * result + (queryParams?.hashCode() ?: 0)
            result = 31 * result + (targetEntities?.hashCode() ?: 0)
            result = 31 * result + (targetLocations?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Trigger(" +
                    "id=$id, " +
                    "name=$name, " +
                    "type=$type, " +
                    "baseUrl=$baseUrl, " +
                    "notificationEvent=$notificationEvents, " +
                    "proximityDistance=$proximityDistance, " +
                    "deliveryType=$deliveryType, " +
                    "frequency=$frequency, " +
                    "queryParams=$queryParams, " +
                    "targetEntities=$targetEntities, " +
                    "targetLocations=$targetLocations" +
                    ")"
        }
    }


    /**
     * The three main URLs are private and are read through getters that supply a fixed default
     * when the JSON leaves them out.
     */
    class EndPoints(
        @Expose
        @SerializedName("data_points")
        private val _dataPointsUrl: String? = null,
        @Expose
        @SerializedName("nearby_poi")
        private val _nearbyPoiUrl: String? = null,
        @Expose
        @SerializedName("trigger")
        private val _triggerUrl: String? = null
    ) {

        /** The endpoint that takes the x-api-key header instead of x-xad-k. */
        @Expose
        @SerializedName("api")
        val apiUrl: String? = null

        /** The endpoint whose request bodies are sent in plain text, unless it is also the encrypted one. */
        @Expose
        @SerializedName("unencrypted")
        val unencryptedUrl: String? = null

        /**
         * Has no fallback, so it is null when the JSON leaves it out.
         */
        @Expose
        @SerializedName("encrypted")
        val encryptedUrl: String? = null

        fun getDataPointsUrl(): String {
            // A missing or null data_points entry falls back to this fixed URL.
            return _dataPointsUrl ?: "https://locations.example/data/location"
        }

        fun getNearbyPoiUrl(): String {
            return _nearbyPoiUrl ?: "https://poi.example/v1/sdkNearby"
        }

        fun getTriggerUrl(): String {
            return _triggerUrl
                ?: "https://trigger.example/prod/trigger-notification"
        }

        /**
         * Only the three constructor URLs take part. apiUrl, unencryptedUrl and encryptedUrl are
         * left out of equals, hashCode and toString, so two instances that differ only in those
         * compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is EndPoints) return false

            if (_dataPointsUrl != other._dataPointsUrl) return false
            if (_nearbyPoiUrl != other._nearbyPoiUrl) return false
            if (_triggerUrl != other._triggerUrl) return false

            return true
        }

        override fun hashCode(): Int {
            var result = _dataPointsUrl?.hashCode() ?: 0
            result = 31 * result + (_nearbyPoiUrl?.hashCode() ?: 0)
            result = 31 * result + (_triggerUrl?.hashCode() ?: 0)
            return result
        }

        /**
         * Shows the raw stored values, so a null here means the getter will return its default
         * URL.
         */
        override fun toString(): String {
            return "EndPoints(" +
                    "_dataPointsUrl=$_dataPointsUrl, " +
                    "_nearbyPoiUrl=$_nearbyPoiUrl, " +
                    "_triggerUrl=$_triggerUrl" +
                    ")"
        }
    }

}
