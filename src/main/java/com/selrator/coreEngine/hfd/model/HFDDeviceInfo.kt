package com.selrator.coreEngine.hfd.model

import com.google.gson.annotations.SerializedName

/**
 * Device details serialized under deviceInfo; every field may be null when unknown.
 */
data class HFDDeviceInfo(
    @SerializedName("mobileAppVersion") private val mobileAppVersion: String?,
    @SerializedName("mobileAppDevice") private val mobileAppDevice: String?,
    @SerializedName("mobileOsVersion") private val mobileOsVersion: String?,
    @SerializedName("mobileOS") private val mobileOS: String?
)
