/*
 * Assembles a Gson-annotated ad bid request describing the host app, the device, an optional
 * location fix, regulation flags and the stored user profile. The main constructor first runs
 * dependency injection, which the lateinit fields below depend on. It then loads the saved user
 * info and package info and builds each nested section from them in turn, ending with the final
 * vals. The nested data classes only carry values, and their @SerializedName keys give the JSON
 * names.
 */
package com.galrator.sdk.locationsdk.network.request

import android.content.Context
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.room.Ignore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.database.PrefManager
import com.galrator.sdk.locationsdk.models.Gender
import com.galrator.sdk.locationsdk.models.LocationSnapshot
import com.galrator.sdk.locationsdk.models.UserInfoModel
import com.galrator.sdk.locationsdk.network.api.ApiClient
import com.galrator.sdk.locationsdk.utils.AdvertisingIdHelper
import com.galrator.sdk.locationsdk.utils.roundFloat
import com.galrator.sdk.locationsdk.utils.roundDouble
import com.galrator.sdk.locationsdk.utils.booleanToInt
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale

open class BidRequest {
    @Expose
    @SerializedName("sdk_v")
    private val sdkVersion: String

    @Expose
    @SerializedName("sdk")
    private val sdk: String

    @Expose
    @SerializedName("app")
    private val app: App

    @Expose
    @SerializedName("device")
    private val device: Device

    @Expose
    @SerializedName("regs")
    private val regs: Regs

    @Expose
    @SerializedName("user")
    private val user: User

    /**
     * Lateinit, so both must be assigned before first read; the constructor reads them right after
     * the injection call, and a read before assignment throws.
     */
    lateinit var prefManager: PrefManager
    lateinit var networkUtils: ApiClient
    /**
     * Kept exactly as passed in; when null, the device's geo section is null as well.
     */
    val location: LocationSnapshot?

    var contextRef: WeakReference<Context>
    /**
     * Stays null if no context is available, which makes the app version and bundle null.
     */
    var packageInfo: PackageInfo? = null
    /**
     * Starts as an empty model and is replaced by the profile from prefManager once a context is
     * available; the regs and user sections are derived from it.
     */
    var userData: UserInfoModel

    data class App(
        @Expose
        @SerializedName("name")
        val name: String?,
        @Expose
        @SerializedName("ver")
        val version: String?,
        @Expose
        @SerializedName("bundle")
        val bundle: String?
    )

    data class Geo(

        @Expose
        @SerializedName("country")
        val country: String = "",
        @Expose
        @SerializedName("lat")
        val latitude: Double,
        @Expose
        @SerializedName("lon")
        val longitude: Double,
        @Expose
        @SerializedName("ext")
        val ext: GeoExt) {

        /**
         * nearest and reportVisit keep their default of 1, because the constructor never passes
         * them.
         */
        data class GeoExt(
            @Expose
            @SerializedName("ha")
            val horizontalAccuracy: Float?,
            @Expose
            @SerializedName("va")
            val verticalAccuracy: Float?,
            @Expose
            @SerializedName("alt")
            val altitude: Double?,
            @Expose
            @SerializedName("speed")
            val speed: Float?,
            @Expose
            @SerializedName("heading")
            val heading: Float?,
            @Expose
            @SerializedName("l_time")
            val timestamp: Long?,
            @Expose
            @SerializedName("nearest")
            val nearest: Int = 1,
            @Expose
            @SerializedName("report_visit")
            val reportVisit: Int = 1)
    }

    data class Device(
        @Expose
        @SerializedName("lmt")
        val limit: Int?,
        @Expose
        @SerializedName("devicetype")
        val deviceType: Int?,
        @Expose
        @SerializedName("make")
        val make: String,
        @Expose
        @SerializedName("model")
        val model: String,
        @Expose
        @SerializedName("os")
        val os: String,
        @Expose
        @SerializedName("osv")
        val osVersion: Int,
        @Expose
        @SerializedName("language")
        val language: String,
        @Expose
        @SerializedName("carrier")
        val carrier: String?,
        @Expose
        @SerializedName("connectionType")
        val connectionType: Int?,
        @Expose
        @SerializedName("ifa")
        val ifa: String?,
        @Expose
        @SerializedName("ua")
        val ua: String,
        @Expose
        @SerializedName("geo")
        val geo: Geo?) {

        /**
         * Fills make, model, OS, OS version and language from Build and the default Locale.
         * displayLanguage is the language's display name, such as "English", not a code like "en".
         */
        constructor(
            limit: Int?,
            deviceType: Int?,
            carrier: String?,
            connectionType: Int?,
            ifa: String?,
            ua: String,
            geo: Geo?
        ) :
                this(
                    limit,
                    deviceType,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "Android",
                    Build.VERSION.SDK_INT,
                    Locale.getDefault().displayLanguage,
                    carrier,
                    connectionType,
                    ifa,
                    ua,
                    geo
                )
    }

    data class ExtRegs(
        @Expose
        @SerializedName("GDPR")
        val GDPR: Int = 0
    )

    /**
     * coppa is never set here, so it keeps its default of 0.
     */
    data class Regs(
        @Expose
        @SerializedName("coppa")
        val coppa: Int = 0,
        @Expose
        @SerializedName("ext")
        val ext: ExtRegs
    )

    data class User(
        @Expose
        @SerializedName("gender")
        val gender: String?,
        @Expose
        @SerializedName("ext")
        val ext: ExtUser?,
        @Expose
        @SerializedName("yob")
        val yob: Int
    ) {
        data class ExtUser(
            @Expose
            @SerializedName("consent")
            val consent: String,
            @Expose
            @SerializedName("third_party_id")
            val third_party_id: List<Source>
        ) {

            data class Source(
                @Expose
                @SerializedName("source")
                val source: String,
                @Expose
                @SerializedName("version")
                val version: String,
                @Expose
                @SerializedName("id")
                val id: String
            )
        }
    }

    @Ignore
    constructor(context: Context) : this(context, null)

    /**
     * Supplies this build's fixed SDK version and SDK name strings.
     */
    constructor(context: Context, snapshot: LocationSnapshot?) :
            this(context, snapshot, "5.1.16", "xad_location_sdk_android")

    constructor(context: Context, snapshot: LocationSnapshot?, sdkVersion: String, sdk: String) {
        this.location = snapshot
        this.sdkVersion = sdkVersion
        this.sdk = sdk
        contextRef = WeakReference(context)
        userData = UserInfoModel()

        contextRef.get()?.let {
            // Must come before the next line, since prefManager is only usable after injection.
            NetworkComponentHolder.getInstance(it).component.injectApiCallback(this)
            userData = prefManager.getUserInfo()
            packageInfo = it.packageManager.getPackageInfo(it.packageName, 0)
        }

        // Loads the label through the package manager, so both a label resource and a literal
        // string label are handled.
        val appName = contextRef.get()?.let { it.applicationInfo.loadLabel(it.packageManager).toString() }
        app = App(appName, packageInfo?.versionName, packageInfo?.packageName)

        val isLat =
            contextRef.get()?.let { AdvertisingIdHelper.isLimitAdTrackingEnabled2(it) }
        // Null when the context is gone or the helper gives no limit-ad-tracking status.
        val lmt = isLat?.let { it.booleanToInt() }

        // 5 for large and extra-large screens, otherwise 4
        val deviceType =
            contextRef.get()?.let {
                // screenLayout also packs other flags, such as the long-screen bit, so the mask
                // keeps only the size bits before comparing.
                val isTablet = (it.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                val isTabletV2 = (it.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                if (!isTablet && !isTabletV2) 4
                else 5
            }

        val carrier =
            contextRef.get()?.let {
                (it.getSystemService(
                    Context.TELEPHONY_SERVICE
                ) as TelephonyManager).networkOperatorName
            }

        // Before API 23 the type is taken from the active network info
        val networkType =
            if (Build.VERSION.SDK_INT >= 23) {
                // networkUtils is read without a context check, so this relies on the injection
                // above having run.
                networkUtils.getNetworkType()
            } else if (networkUtils.connectivityManager.activeNetworkInfo != null) {
                when (networkUtils.connectivityManager.activeNetworkInfo!!.type) {
                    // Only mobile and Wi-Fi are mapped; any other legacy type, such as Ethernet,
                    // becomes null.
                    ConnectivityManager.TYPE_MOBILE -> ApiClient.NetworkTypes.CELLULAR
                    ConnectivityManager.TYPE_WIFI -> ApiClient.NetworkTypes.WIFI
                    else -> null
                }
            } else {
                null
            }

        val connectionType =
            when (networkType) {
                // A null type, meaning no active network or an unmapped type, falls to 0.
                ApiClient.NetworkTypes.WIFI -> 2
                ApiClient.NetworkTypes.CELLULAR -> 3
                else -> 0
            }

        // Null when the context is gone or no advertising ID is returned.
        val ifa = contextRef.get()?.let { AdvertisingIdHelper.getAdvertisingId(it) }

        val ua = getUserAgent()

        val geo = snapshot?.let {
            // Both horizontal and vertical accuracy come from the one Location.accuracy value.
            // Bearing and time are passed unrounded, and time is the fix's UTC time in
            // milliseconds.
            Geo(
                latitude = it.location.latitude,
                longitude = it.location.longitude,
                ext = Geo.GeoExt(
                    horizontalAccuracy = it.location.accuracy.roundFloat(),
                    verticalAccuracy = it.location.accuracy.roundFloat(),
                    altitude = it.location.altitude.roundDouble(),
                    speed = it.location.speed.roundFloat(),
                    heading = it.location.bearing,
                    timestamp = it.location.time
                )
            )
        }

        // Uses the secondary Device constructor, so the build and locale fields come from the
        // running device.
        device = Device(
            limit = lmt,
            deviceType = deviceType,
            carrier = carrier,
            connectionType = connectionType,
            ifa = ifa,
            geo = geo,
            ua = ua
        )

        // GDPR is flagged only from whether a consent string is stored, not from the user's
        // region.
        val isGdprApplied = (userData.gdprConsentString != null).booleanToInt()
        regs = Regs(ext = ExtRegs(GDPR = isGdprApplied))

        val userGender =
            when (userData.gender) {
                Gender.Male -> "M"
                Gender.Female -> "F"
                else -> null
            }

        val consent =
            when {
                userData.gdprConsentString != null -> {
                    // An ExtUser is always built, so the user ext is never null here. Without a
                    // stored consent string, consent is the empty string, and the third-party IDs
                    // are sent either way.
                    User.ExtUser(consent = userData.gdprConsentString!!, third_party_id = getThirdPartyIds())
                }
                else -> User.ExtUser(consent = "", third_party_id = getThirdPartyIds())
            }

        val yob =
            if (userData.birthday == null) -1 else userData.birthday!!.get(Calendar.YEAR)

        user = User(
            ext = consent,
            yob = yob,
            gender = userGender
        )
    }

    companion object {
        @JvmStatic
        fun getUserAgent(): String {
            // Starts empty so that an empty string is returned when the property is unset or
            // cannot be read.
            var webUserAgent = ""
            try {
                val httpAgentStr = "http.agent"
                // http.agent is a JVM system property and is read without any context. Its read
                // can throw, for example a SecurityException, which the catch below absorbs.
                val httpAgent = System.getProperty(httpAgentStr)
                if (httpAgent != null) {
                    webUserAgent = httpAgent
                }
            } catch (e: Exception) {
                // No user agent available; the empty default is used
            }
            return webUserAgent
        }
    }

    /**
     * Reads userData, so it reflects the profile loaded in the constructor. It builds a new list
     * on each call and keeps the stored order.
     */
    fun getThirdPartyIds(): List<User.ExtUser.Source> {
        val thirdPartyIdArray = mutableListOf<User.ExtUser.Source>()
        // A missing list yields an empty result, and entries lacking a source, id or version
        // are skipped.
        userData.thirdPartyId?.forEach {
            val source = it.source
            val id = it.id
            val version = it.version
            // All three must be non-null, because Source declares them as non-null Strings.
            if (source != null && id != null && version != null) {
                thirdPartyIdArray.add(
                    User.ExtUser.Source(
                        source = source,
                        id = id,
                        version = version
                    )
                )
            }
        }

        return thirdPartyIdArray
    }
}
