package com.galrator.sdk.locationsdk.database

import android.content.Context
import android.location.Location
import com.galrator.sdk.locationsdk.models.DebugData
import com.galrator.sdk.locationsdk.models.LocationModel
import com.galrator.sdk.locationsdk.models.UserInfoModel
import com.galrator.sdk.locationsdk.network.response.ProvisioningResponse
import com.galrator.sdk.locationsdk.utils.PreferenceStore
import com.google.gson.Gson
import java.util.UUID

/**
 * The SDK's persisted state: keys, user info, the applied provisioning profile, the last location
 * and the worker flags, all in the SDK's preference file.
 */
class PrefManager(
    val context: Context,
    internal val preferences: PreferenceStore,
    val gson: Gson,
    val debugData: DebugData
) {

    var wasOutside: Boolean
        get() = preferences.getBoolean("KEY_WAS_OUTSIDE")
        set(value) { preferences.putBoolean("KEY_WAS_OUTSIDE", value) }

    var shouldApiWork: Boolean
        get() = preferences.getBoolean("KEY_SHOULD_API_WORK")
        set(value) { preferences.putBoolean("KEY_SHOULD_API_WORK", value) }

    val apiKey: String
        get() = preferences.getString("accessKey")

    val encryptionKey: String
        get() = preferences.getString("aesPassword")

    /** The key that names this publisher's provisioning file. */
    val vendorKey: String
        get() = apiKey

    /** Where the provisioning files are served; the vendor file is looked up below it. */
    var provisioningBaseUrl: String
        get() = preferences.getString("KEY_PROVISIONING_BASE_URL").ifEmpty { "https://cdn.provider.example/sdk/native/" }
        set(value) { preferences.putString("KEY_PROVISIONING_BASE_URL", value) }

    var provisioningProfile: ProvisioningResponse?
        get() = preferences.getString("KEY_PROVISIONING").takeIf { it.isNotEmpty() }
            ?.let { gson.fromJson(it, ProvisioningResponse::class.java) }
        set(value) { preferences.putString("KEY_PROVISIONING", value?.let { gson.toJson(it) }) }

    val provisioning: ProvisioningResponse
        get() = getConfig()

    var lastLocation: Location?
        get() = preferences.getString("KEY_LAST_LOCATION").takeIf { it.isNotEmpty() }
            ?.let { gson.fromJson(it, LocationModel::class.java).toLocation() }
        set(value) { preferences.putString("KEY_LAST_LOCATION", value?.let { gson.toJson(LocationModel(it)) }) }

    fun getConfig(): ProvisioningResponse = provisioningProfile ?: ProvisioningResponse()

    fun getUserInfo(): UserInfoModel = preferences.getString("KEY_USER_INFO").takeIf { it.isNotEmpty() }
        ?.let { gson.fromJson(it, UserInfoModel::class.java) } ?: UserInfoModel()

    fun updateUserInfo(userInfo: UserInfoModel) {
        preferences.putString("KEY_USER_INFO", gson.toJson(userInfo))
    }

    fun setData(key: String, value: String) {
        preferences.putString(key, value)
    }

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key)

    fun setLocationSdkEnabled(enabled: Boolean) {
        preferences.putBoolean("KEY_LOCATION_SDK_ENABLE", enabled)
    }

    fun updateGeofenceSet(ids: MutableSet<String>) {
        preferences.preferences.edit().putStringSet("KEY_GEO_FENCE_SET", ids).commit()
    }

    fun getGeoFences(): Set<String> = preferences.preferences.getStringSet("KEY_GEO_FENCE_SET", null) ?: emptySet()

    /** Points of interest are looked up only while provisioning has switched geofencing on. */
    fun isNearbyPoiJobEnabled(): Boolean = preferences.getBoolean("KEY_IS_GEO_FENCE_ENABLE")

    fun isUsefulAreaEnabled(): Boolean = isNearbyPoiJobEnabled()

    fun getInstallId(): String = preferences.getString("KEY_INSTALL_ID").ifEmpty {
        UUID.randomUUID().toString().also { preferences.putString("KEY_INSTALL_ID", it) }
    }
}
