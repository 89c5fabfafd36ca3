/*
 * Pairs a key string with a value string. Gson writes them as "key" and "value", and equality,
 * hashing and text output all use both strings.
 */
package com.galrator.sdk.locationsdk.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationEvent(@Expose
                        @SerializedName("key")
                        val key: String,
                        @Expose
                        @SerializedName("value")
                        val value: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationEvent) return false

        // Two events are equal only when both key and value match, so a hash set keeps one entry
        // for each distinct pair.
        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints as key=value, for example opened=true.
        return "$key=$value"
    }
}
