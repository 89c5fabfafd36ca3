/*
 * Adds speed and timestamp fields; being transient, Gson skips them.
 */
package com.selrator.trip.data

abstract class ExtendedLocationRecord : LocationRecord() {

    @Transient
    var calculatedSpeed: Double? = 0.0

    @Transient
    var timestamp: Long? = 0L
}
