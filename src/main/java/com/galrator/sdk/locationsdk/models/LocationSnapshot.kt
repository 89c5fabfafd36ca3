/*
 * Wraps a Location and prints it as latitude, longitude and accuracy, for example [52.1, 4.3,
 * 12.0].
 */
package com.galrator.sdk.locationsdk.models

import android.location.Location

@Suppress("unused")
class LocationSnapshot(val location: Location) {

    override fun toString(): String {
        return "[${location.latitude}, ${location.longitude}, ${location.accuracy}]"
    }
}
