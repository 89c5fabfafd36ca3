/*
 * Turns a latitude and longitude into a postal address. Subclasses supply the blocking lookup. The
 * listener overload runs that lookup on the IO dispatcher and delivers the result on the main
 * thread. Results are RGAddress values, built field by field through the nested Builder. A failed
 * lookup comes back as an RGAddress that carries only error text, rather than as a thrown
 * exception.
 */
package com.selrator.appex.core.api.geocode

import android.util.Log
import androidx.annotation.WorkerThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class ReverseGeocoder {

    interface ReverseGeocodeListener {
        fun onResult(address: RGAddress)
    }

    class RGAddress(
        val addressId: String?,
        val nickname: String?,
        val streetAddress: String,
        val city: String,
        val region: String,
        val postalCode: String,
        val countryCode: String,
        val countryName: String
    ) {
        /**
         * Set only by the error constructor. When it is non-null, toString returns it in place of
         * the formatted address.
         */
        var errorMessage: String? = null
            private set

        constructor() : this("Not geocoded")
        /**
         * Error addresses leave both ids null and every address field empty.
         */
        constructor(errorMessage: String) : this(null, null, "", "", "", "", "", "") {
            this.errorMessage = errorMessage
        }

        override fun toString(): String {
            // For example, "1 Main St", "Springfield", "IL", "62701", "United States" and "US"
            // give "1 Main St, Springfield, IL 62701, United States (US)". Trim strips only outer
            // whitespace, so empty fields still leave their commas behind.
            return errorMessage ?: ("$streetAddress, $city, $region $postalCode, $countryName ($countryCode)".trim())
        }

        /**
         * Every setter returns the same builder for chaining and turns a null text field into an
         * empty string. As a result, built addresses can hold null only in addressId and nickname.
         */
        class Builder {

            private var addressId: String? = null
            private var nickname: String? = null
            private var streetAddress: String = ""
            private var city: String = ""
            private var region: String = ""
            private var postalCode: String = ""
            private var countryCode: String = ""
            private var countryName: String = ""

            fun build(): RGAddress = RGAddress(
                addressId,
                nickname,
                streetAddress,
                city,
                region,
                postalCode,
                countryCode,
                countryName
            )

            fun setAddressId(addressId: String?): Builder {
                this.addressId = addressId

                return this
            }

            fun setNickname(nickname: String?): Builder {
                this.nickname = nickname

                return this
            }

            fun setStreetAddress(streetAddress: String?): Builder {
                this.streetAddress = streetAddress ?: ""

                return this
            }

            fun setCity(city: String?): Builder {
                this.city = city ?: ""

                return this
            }

            fun setRegion(region: String?): Builder {
                this.region = region ?: ""

                return this
            }

            fun setPostalCode(postalCode: String?): Builder {
                this.postalCode = postalCode ?: ""

                return this
            }

            fun setCountryCode(countryCode: String?): Builder {
                this.countryCode = countryCode ?: ""

                return this
            }

            fun setCountryName(countryName: String?): Builder {
                this.countryName = countryName ?: ""

                return this
            }
        }
    }

    /**
     * Subclasses implement this blocking lookup. It must run off the main thread, and it may
     * throw, because the listener overload converts exceptions into error addresses.
     */
    @WorkerThread
    abstract fun reverseGeocode(latitude: Double, longitude: Double): RGAddress

    /**
     * Returns at once; the listener is called later, exactly once, on the main thread.
     */
    fun reverseGeocode(latitude: Double, longitude: Double, listener: ReverseGeocodeListener) {
        // Geocode off the main thread, then hand the result to the listener
        GlobalScope.launch(Dispatchers.IO) {
            // Any exception from the implementation is passed to the listener as an address
            // holding the error text, so callers always get a result.
            val returnData = try {
                reverseGeocode(latitude, longitude)
            } catch (e: Exception) {
                RGAddress(e.toString())
            }

            // This is launched as a child of the IO coroutine, so delivery happens only after the
            // lookup has finished. The main dispatcher needs the Android main looper.
            launch(Dispatchers.Main) {
                // A listener that throws is logged under the tag "Arity" and swallowed, so its
                // failure does not escape the coroutine.
                try {
                    listener.onResult(returnData)
                } catch (e: Exception) {
                    Log.e("Arity", "Address Reverse Geocoder listener failed", e)
                }
            }
        }
    }
}
