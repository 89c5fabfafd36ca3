/*
 * Supplies the logger with key-value maps describing the device, the app build, the current
 * session and which listed permissions are granted. Device facts are read through lazy properties
 * and cached in one map built on first request. Application data is rebuilt on every call, so the
 * process name, audio state, session fields and permission results reflect the moment of the call.
 * Session data and the ad id come from a SessionStore held in the companion object, so one store
 * serves every instance.
 */
package com.selrator.appex.core.log

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.telephony.TelephonyManager
import android.view.WindowManager
import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.device.ScreenInfo
import com.selrator.appex.core.di.KoinKomponent
import com.selrator.appex.core.extension.isPhoneCallActive
import com.selrator.appex.core.io.fetchCurrentProcessName
import com.selrator.appex.logging.ArityLogger
import java.util.HashMap
import org.koin.core.component.inject

@SuppressLint("DefaultLocale")
internal class ArityApplicationLoggingDataImpl(private val context: Context) :
    ArityLogger.ArityApplicationDataProvider {

    /**
     * Koin's inject is lazy, so the store is resolved on first access and must be registered
     * before any property or method that reads it runs.
     */
    private companion object : KoinKomponent {
        private val sessionStore: SessionStore by inject()
    }

    private val telephonyManager by lazy { context.getSystemService(
        Context.TELEPHONY_SERVICE) as TelephonyManager }
    private val activityManager by lazy { context.getSystemService(
        Context.ACTIVITY_SERVICE) as ActivityManager }
    private val audioManager by lazy { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    private val screenInfo by lazy { ScreenInfo(context.getSystemService(Context.WINDOW_SERVICE) as
            WindowManager) }
    /**
     * Read once per instance; a later change to the stored identifier is not seen here.
     */
    private val internalDeviceIdentifier by lazy { sessionStore.fetchUniqueDeviceIdentifier() }
    private val androidSdkInt by lazy { Build.VERSION.SDK_INT.toString() }
    private val networkOperator by lazy { telephonyManager.networkOperatorName.lowercase() }
    private val cpuCoreCount by lazy { Runtime.getRuntime().availableProcessors().toString() }
    private val applicationPackage by lazy { context.applicationContext.packageName }
    /**
     * Integer division truncates toward whole megabytes, e.g. 4294967296 bytes gives "4096 MB".
     */
    private val totalDeviceMemory by lazy { "${deviceMemoryInfo.totalMem / (1024L * 1024L)} MB" }
    // A device without a telephony radio is reported as a tablet
    private val isTablet by lazy { (telephonyManager.phoneType == TelephonyManager
        .PHONE_TYPE_NONE).toString() }

    private val deviceManufacturer by lazy { Build.MANUFACTURER.lowercase() }
    private val deviceModel by lazy { Build.MODEL.lowercase() }
    private val screenSizeInInches by lazy { "${screenInfo.screenSizeInInches()}\"" }
    private val packageInfo by lazy { context.packageManager.getPackageInfo(context.packageName,
        0) }
    /**
     * Built eagerly at construction and chosen by SDK level: API 28 and up adds
     * FOREGROUND_SERVICE. API 29 and up adds the platform activity-recognition and
     * background-location permissions, while older levels check the Play services
     * activity-recognition permission instead.
     */
    private val permissions = ArrayList<String>().apply {
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.ACCESS_NETWORK_STATE)
            add(Manifest.permission.ACCESS_WIFI_STATE)
            add(Manifest.permission.INTERNET)
            add(Manifest.permission.READ_PHONE_STATE)
            add(Manifest.permission.WAKE_LOCK)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(Manifest.permission.FOREGROUND_SERVICE)
            }

            if (Build.VERSION.SDK_INT >= 29) {
                add(Manifest.permission.ACTIVITY_RECOGNITION)
                add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                add("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
            }
    }

    /**
     * getMemoryInfo fills the object passed in, so the snapshot is taken once and reused.
     */
    private val deviceMemoryInfo by lazy {
        val memInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memInfo)
        memInfo
    }

    /**
     * Built on first request, after which deviceInfoData returns this same HashMap instance to
     * every caller.
     */
    private val deviceInfoMap by lazy {
        val contextMap = HashMap<String, Any>()

        contextMap["device.os.android_sdk"] = androidSdkInt
        contextMap["app.package.name"] = applicationPackage
        contextMap["device.carrier"] = networkOperator
        contextMap["device.cpu_core_count"] = cpuCoreCount
        contextMap["device.memory"] = totalDeviceMemory
        contextMap["device.is_tablet"] = isTablet
        contextMap["device.manufacturer"] = deviceManufacturer
        contextMap["device.model"] = deviceModel
        contextMap["device.screen_size"] = screenSizeInInches

        contextMap
    }

    /**
     * A getter rather than a lazy value, so the process name is looked up again on each access,
     * falling back to "<unknown>" when the lookup yields null.
     */
    private val processName: String get() = context.fetchCurrentProcessName() ?: "<unknown>"

    private fun buildApplicationData(session: Session?): HashMap<String, Any> {
        val applicationDataMap = HashMap<String, Any>()

        applicationDataMap["app.process.name"] = processName
        // Map values are non-null Any, so a missing identifier is stored as an empty string.
        applicationDataMap["framework.unique_install_identifier"] = internalDeviceIdentifier.orEmpty()
        applicationDataMap["arity.version_code"] = 2020031600
        applicationDataMap["arity.version_name"] = "1.3.2"

        // longVersionCode exists from API 28, so the stored value is a Long there and an Int from
        // the older versionCode below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            applicationDataMap["application.version_code"] = packageInfo.longVersionCode
        } else {
            applicationDataMap["application.version_code"] = packageInfo.versionCode
        }
        applicationDataMap["application.version_name"] = packageInfo.versionName.orEmpty()


        // If either audio query throws, the exception is logged and both keys may be missing, but
        // the rest of the map is still returned.
        try {
            applicationDataMap["device.phone.is_call_active"] = audioManager.isPhoneCallActive
            applicationDataMap["device.media.is_playing"] = audioManager.isMusicActive
        } catch (exception: Exception) {
            applicationDataMap.logE(exception)
        }

        // Session keys appear only when a session exists; the ad id is read from the store at this
        // moment.
        session?.let {
            applicationDataMap["session.ad_id"] = sessionStore.fetchAdId().orEmpty()
            applicationDataMap["session.device_id"] = it.deviceId
            applicationDataMap["session.org_id"] = it.orgId
            applicationDataMap["session.user_id"] = it.userId
        }

        // Merged last, so a permission key would overwrite any earlier entry with the same name.
        val expectedPermissions = buildPermissionsMap()
        applicationDataMap.putAll(expectedPermissions)

        return applicationDataMap
    }

    private fun buildPermissionsMap(): java.util.HashMap<String, Any> {
        val permissionsMap = HashMap<String, Any>()

        // Below API 23 no permission is checked and the map stays empty. Keys are the lowercased
        // name, e.g. "permissions.android.permission.internet".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions.forEach { permission ->
                val permissionResultCode = context.checkSelfPermission(permission)
                val granted: Boolean = (permissionResultCode == PackageManager.PERMISSION_GRANTED)
                permissionsMap["permissions.${permission.lowercase()}"] = granted
            }
        }

        return permissionsMap
    }

    override fun applicationData(): HashMap<String, Any> {
        // The session is fetched fresh for each call, so session fields follow the store's current
        // state.
        return buildApplicationData(sessionStore.fetchSession())
    }

    override fun deviceInfoData(): HashMap<String, Any> {
        return deviceInfoMap
    }

    override fun userId(): String? {
        // Null when the store holds no session.
        return sessionStore.fetchSession()?.userId
    }
}
