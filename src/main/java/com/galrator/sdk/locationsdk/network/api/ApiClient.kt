/*
 * Reports whether the device has a connected network and, on API 23 and later, which transport it
 * uses. Both answers come from the ConnectivityManager fetched once when the object is built.
 * isNetworkAvailable never throws: it logs any exception and reports offline. getNetworkType turns
 * transports into NetworkTypes codes.
 */
package com.galrator.sdk.locationsdk.network.api

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import androidx.annotation.RequiresApi
import com.galrator.sdk.locationsdk.utils.logging.Logger2

/*
ApiClient is the class responsible for managing network state.
This class also decides which state of network is available.
 */
class ApiClient(private val context: Context, logger: Logger2) {
    /**
     * Fetched once in the constructor, so every later call queries the same system service
     * instance.
     */
    val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @SuppressLint("MissingPermission")
    fun isNetworkAvailable(): Boolean {
        try {
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            // Only the positive result is logged; a missing or disconnected network returns false
            // without a log entry.
            return if (networkInfo != null && networkInfo.isConnected) {
                Logger2.logVerbose(this,"Network is available : true", false)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            // A failure while reading the network state counts as no network, so callers always
            // get a Boolean.
            Logger2.logError(e)
        }

        return false
    }

    object NetworkTypes {
        const val WIFI = 1
        const val CELLULAR = 2
        const val ETHERNET = 3
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.M)
    fun getNetworkType(): Int {
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        if (networkCapabilities != null) {
            // The checks run in order, so a network that reports both cellular and wifi transports
            // is classed as CELLULAR.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                return NetworkTypes.CELLULAR
            else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                return NetworkTypes.WIFI
            else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                return NetworkTypes.ETHERNET
        }
        // Returns 0 when there is no active network or none of the three transports match; 0 is
        // not one of the NetworkTypes codes.
        return 0
    }
}
