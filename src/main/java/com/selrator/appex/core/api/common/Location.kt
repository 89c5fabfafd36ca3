/*
 * Holds a serializable coordinate pair and hands reverse geocoding, with the caller's listener, to
 * an optional geocoder.
 */
package com.selrator.appex.core.api.common

import com.selrator.appex.core.api.geocode.ReverseGeocoder
import java.io.Serializable

open class Location(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    private val reverseGeocoder: ReverseGeocoder? = null
) : Serializable {

    // Returns null when no reverse geocoder is set
    fun reverseGeocode(listener: ReverseGeocoder.ReverseGeocodeListener): Unit? =
        this.reverseGeocoder?.reverseGeocode(latitude, longitude, listener)

    /**
     * Renders only the coordinates and leaves out the geocoder, e.g. {latitude: 1.5, longitude:
     * 2.0}.
     */
    override fun toString(): String =
        "{latitude: $latitude, longitude: $longitude}"
}
