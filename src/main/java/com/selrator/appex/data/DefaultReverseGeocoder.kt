/*
 * Reverse-geocodes a coordinate with the platform Geocoder and turns the first match into an
 * RGAddress; when nothing matches, or the lookup throws, the RGAddress holds a message instead.
 */
package com.selrator.appex.data

import android.content.Context
import android.location.Address
import android.location.Geocoder
import androidx.annotation.WorkerThread
import com.selrator.appex.core.api.geocode.ReverseGeocoder

class DefaultReverseGeocoder(context: Context) : ReverseGeocoder() {
    private val geocoder = Geocoder(context)

    @Suppress("DEPRECATION")
    @WorkerThread
    override fun reverseGeocode(latitude: Double, longitude: Double): RGAddress {
        return try {
            // At most one result is requested, and orEmpty turns a null list into an empty one so
            // that case reaches the no-match branch.
            val addressList: List<Address> = geocoder.getFromLocation(latitude, longitude, 1).orEmpty()
            if (addressList.isNotEmpty()) {
                val address = addressList.first()
                // Any missing field becomes an empty string, and the street joins number and name
                // then trims, so a missing half leaves no stray space.
                RGAddress.Builder()
                    .setStreetAddress(
                        "${address.subThoroughfare ?: ""} ${address.thoroughfare ?: ""}".trim()
                    )
                    .setCity(address.locality ?: "")
                    .setRegion(address.adminArea ?: "")
                    .setPostalCode(address.postalCode ?: "")
                    .setCountryCode(address.countryCode ?: "")
                    .setCountryName(address.countryName ?: "")
                    .build()
            } else {
                RGAddress("Failed to find an address matching provided geocode")
            }
        } catch (e: Exception) {
            // Uses fixed text when the exception carries no message.
            RGAddress(e.message ?: "Reverse Geocode Exception Occurred")
        }
    }
}
