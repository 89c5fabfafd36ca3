/*
 * Reports device, app, session and permission facts for logging and assembles a user agent string
 * from them. Trip, enabled and opt-in state are read live from the provider, and session fields
 * are re-read from the session store on each access. Hardware, OS and app details are computed
 * lazily once per instance from system services that init stores in companion fields. Permission
 * and network properties query the platform again on every read and return "unknown" when a check
 * throws or network-state access is not granted.
 */
package com.selrator.appex.log

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.selrator.appex.core.api.common.UserAgent
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.logging.DeviceSnapshot
import com.selrator.appex.logging.data.LoggingSession
import com.selrator.appex.provider.ArityProvider

internal class ArityDeviceSnapshot(
    private val context: Context,
    private val provider: ArityProvider,
    private val sessionStore: SessionStore,
) : DeviceSnapshot, UserAgent {

    // System services are shared through the companion and refreshed on every construction
    init {
        telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val packageManager = context.applicationContext.packageManager
        // Flag 0 requests basic package info, which already carries the versionName and version
        // codes read below.
        packageInfo = packageManager.getPackageInfo(context.applicationContext.packageName, 0)
    }

    override val isRunning: Boolean
        get() = provider.isRunning

    override val isEnabled: Boolean
        get() = provider.isEnabled

    override val isInATrip: Boolean
        get() = provider.isInTrip

    override val isOptedIn: Boolean
        get() = provider.isOptedIn

    /**
     * Each session-backed property makes its own fetchSession call and yields null when no session
     * is stored.
     */
    override val deviceId: String?
        get() = sessionStore.fetchSession()?.deviceId

    /**
     * This value comes from its own store call rather than from the session object.
     */
    override val id: String?
        get() = sessionStore.fetchUniqueDeviceIdentifier()

    override val orgId: String?
        get() = sessionStore.fetchSession()?.orgId

    /**
     * Copies the stored session's five fields into a new LoggingSession on every read.
     */
    override val session: LoggingSession?
        get() = sessionStore.fetchSession()?.let {
            with(it) {
                LoggingSession(orgId, userId, deviceId, mobileToken, refreshToken)
            }
        }

    override val userId: String?
        get() = sessionStore.fetchSession()?.userId

    override val sdkVersion: String = "1.5.2"

    override val drivingEngineVersion: String = "3.11.0"

    /**
     * Built once on first read, and this forces the lazy properties it interpolates at the same
     * moment. The shape is appex(1.5.2, 3.11.0); android(release, api, make, model, carrier);
     * client(package, versionName, versionCode);
     */
    override val userAgentString: String by lazy {
        "appex($sdkVersion, $drivingEngineVersion); android($osVersion, $osApi, $make, $model, $carrier); client($appPackage, $appVersion, $appVersionCode);"
    }

    override val make: String by lazy {
        Build.MANUFACTURER
    }

    override val model: String by lazy {
        Build.MODEL
    }

    override val carrier: String by lazy {
        // Reads from the companion TelephonyManager set in init; the name is fixed after the first
        // read even if the operator changes.
        telephonyManager.networkOperatorName
    }

    override val osVersion: String by lazy {
        Build.VERSION.RELEASE
    }

    override val osApi: Int by lazy {
        Build.VERSION.SDK_INT
    }

    override val appPackage: String by lazy {
        context.applicationContext.packageName
    }

    override val appVersion: String by lazy {
        // A null versionName becomes an empty string, leaving an empty slot in the user agent.
        packageInfo.versionName.orEmpty()
    }

    override val appVersionCode: Long by lazy {
        // longVersionCode exists only from API 28; older releases widen the int versionCode
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }
    }

    /**
     * Computed on every read. Coarse and fine together give "always" or "in_use" depending on
     * background access, either one alone gives its restricted value, and neither gives "denied".
     * For example, fine and coarse granted without background access on API 29 gives "in_use".
     */
    override val locationPermission: String get() =
        try {
            val isCoarsePermitted = hasCoarseLocation()
            val isFinePermitted = hasFineLocation()
            val hasBackgroundLocation = hasBackgroundLocation()
            when {
                (isCoarsePermitted && isFinePermitted) -> {
                    if (hasBackgroundLocation) "always" else "in_use" // BackgroundLocationPermission
                }
                (isCoarsePermitted) -> "restricted_coarse"
                (isFinePermitted) -> "restricted_fine"
                else -> "denied"
            }
        } catch (exception: Exception) {
            "unknown"
        }

    override val motionAndFitnessPermission: String get() =
        try {
            // Activity recognition became a runtime permission only in API 29, so older devices
            // report "granted".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                "denied"
            } else {
                "granted"
            }
        } catch (ex: Exception) {
            "unknown"
        }

    @get:SuppressLint("MissingPermission")
    override val networkType: String get() =
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            // When permission is held, a metered active network is labelled "mobile" and an
            // unmetered one "wifi".
            if (connectivityManager.isActiveNetworkMetered) "mobile" else "wifi"
        } else {
            "unknown"
        }

    private fun hasCoarseLocation(): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    private fun hasFineLocation(): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    private fun hasBackgroundLocation(): Boolean {
        // Before API 29 background location had no separate permission, so it counts as granted
        // and coarse plus fine reports "always".
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * These fields are lateinit, so reading them before any ArityDeviceSnapshot has been
     * constructed throws UninitializedPropertyAccessException.
     */
    companion object {
        private lateinit var telephonyManager: TelephonyManager
        private lateinit var packageInfo: PackageInfo
        private lateinit var connectivityManager: ConnectivityManager
    }
}
