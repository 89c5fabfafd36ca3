/*
 * Holds the query parameters of a trigger, which Gson maps from and to JSON. All ten fields share
 * the type argument T, and eventId and pubId default to null when they are not given. The
 * value-based equals and hashCode let Trigger compare its queryParams field by content. All fields
 * are private and no getters exist, so the values can only be read through serialization or
 * toString.
 */
package com.galrator.sdk.locationsdk.network.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NetworkResult<T> (
    @Expose
    @SerializedName("uid")
    private val uid: T,
    @Expose
    @SerializedName("triggerType")
    private val triggerType: T,
    @Expose
    @SerializedName("triggerName")
    private val triggerName: T,
    @Expose
    @SerializedName("triggerId")
    private val triggerId: T,
    @Expose
    @SerializedName("accessId")
    private val accessId: T,
    @Expose
    @SerializedName("osType")
    private val osType: T,
    @Expose
    @SerializedName("timestamp")
    private val timestamp: T,
    @Expose
    @SerializedName("publisherId")
    private val publisherId: T,
    @Expose
    @SerializedName("eventId")
    private val eventId: T? = null,
    @Expose
    @SerializedName("pubId")
    private val pubId: T? = null
) {

    /**
     * Any NetworkResult counts as a candidate whatever its type argument, because T is erased. Two
     * instances are equal only when all ten fields match by equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is NetworkResult<*>) return false

        if (uid != other.uid) return false
        if (triggerType != other.triggerType) return false
        if (triggerName != other.triggerName) return false
        if (triggerId != other.triggerId) return false
        if (accessId != other.accessId) return false
        if (osType != other.osType) return false
        if (timestamp != other.timestamp) return false
        if (publisherId != other.publisherId) return false
        if (eventId != other.eventId) return false
        if (pubId != other.pubId) return false

        return true
    }

    /**
     * Uses the same ten fields as equals, so equal objects always hash alike. It starts at 0 and
     * multiplies by 31 before adding each field.
     */
    override fun hashCode(): Int {
        var result = 0
        // T may be a nullable type, so every field is null-guarded and a null field adds 0.
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (triggerType?.hashCode() ?: 0)
        result = 31 * result + (triggerName?.hashCode() ?: 0)
        result = 31 * result + (triggerId?.hashCode() ?: 0)
        result = 31 * result + (accessId?.hashCode() ?: 0)
        result = 31 * result + (osType?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + (publisherId?.hashCode() ?: 0)
        result = 31 * result + (eventId?.hashCode() ?: 0)
        result = 31 * result + (pubId?.hashCode() ?: 0)

        return result
    }

    /**
     * The text is labelled TriggerQueryParams rather than with the class name, so search logs for
     * that label.
     */
    override fun toString(): String {
        return "TriggerQueryParams(" +
                "uid=$uid, " +
                "triggerType=$triggerType, " +
                "triggerName=$triggerName, " +
                "triggerId=$triggerId, " +
                "accessId=$accessId, " +
                "osType=$osType, " +
                "timestamp=$timestamp, " +
                "publisherId=$publisherId, " +
                "eventId=$eventId, " +
                "pubId=$pubId)"
    }


}
