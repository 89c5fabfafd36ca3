package com.selrator.appex.extension

import com.selrator.appex.core.api.common.Location
import com.selrator.appex.core.api.geocode.ReverseGeocoder

/**
 * Reverse Geocodes the [Location] object.
 *
 * @param onResult [ReverseGeocoder.RGAddress] object when the result completes,
 * otherwise null
 */
fun Location.reverseGeocode(onResult: (ReverseGeocoder.RGAddress?) -> Unit) =
    reverseGeocode(object : ReverseGeocoder.ReverseGeocodeListener {
        // A null address is passed to the lambda as it is, so callers must handle the no-result
        // case.
        override fun onResult(address: ReverseGeocoder.RGAddress) {
            onResult.invoke(address)
        }
    })
