/*
 * Describes the host app and SDK for a log upload; Moshi writes each field under its annotated
 * key, and orgId and userId may be null.
 */
package com.selrator.appex.logging.data

import com.squareup.moshi.Json

class SdkInfo(
    @Json(name = "app_package") val appPackageName: String,
    @Json(name = "app_version") val appVersionName: String,
    @Json(name = "app_version_code") val appVersionCode: String,
    @Json(name = "org_id") val orgId: String?,
    @Json(name = "user_id") val userId: String?,
    @Json(name = "sdk_version") val sdkVersion: String,
    @Json(name = "de_version") val drivingEngineVersion: String
)
