/*
 * Records whether the app is in the foreground and the last time it was, and gives value-based
 * equality, hashing and text output over those two fields.
 */
package com.galrator.sdk.locationsdk.models

import java.util.Calendar

/**
 * Defaults to the wall-clock time in milliseconds at construction.
 */
class DeviceInfoModel(var lastForegroundTimestamp: Long = Calendar.getInstance().timeInMillis) {
    var inForeground: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceInfoModel) return false

        if (inForeground != other.inForeground) return false
        if (lastForegroundTimestamp != other.lastForegroundTimestamp) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, inForeground true and timestamp 1000 gives 31 * 1 + 1000 = 1031, since a
        // Long this small hashes to itself.
        var result = if (inForeground) 1 else 0
        result = 31 * result + lastForegroundTimestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeviceInfoModel(inForeground=$inForeground, lastForegroundTimestamp=$lastForegroundTimestamp)"
    }
}
