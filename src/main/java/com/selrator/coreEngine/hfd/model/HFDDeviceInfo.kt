/*
 * Device and app details serialized by Gson under the annotated JSON keys. All four properties are
 * private and nullable.
 */
package com.selrator.coreEngine.hfd.model

import com.google.gson.annotations.SerializedName

data class HFDDeviceInfo(
    @SerializedName("mobileAppVersion") private val appVersion: String?,
    @SerializedName("mobileAppDevice") private val device: String?,
    @SerializedName("mobileOsVersion") private val osVersion: String?,
    @SerializedName("mobileOS") private val osType: String?
)
