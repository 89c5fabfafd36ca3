/*
 * Holds the device fields that Moshi writes under the annotated JSON keys; deviceId may be null,
 * and os defaults to the fixed Android value.
 */
package com.selrator.appex.logging.data

import com.squareup.moshi.Json

class DeviceInfo(
    @Json(name = "deviceId") val deviceId: String?,
    @Json(name = "make") val make: String,
    @Json(name = "model") val model: String,
    @Json(name = "carrier") val carrier: String,
    @Json(name = "os_version") val osVersion: String,
    @Json(name = "os_api") val osApi: String,
    @Json(name = "os") val os: String = "Android"
)
