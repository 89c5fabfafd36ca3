/*
 * Describes one third-party identity by source, version and id. Each is nullable and null by
 * default. As a data class, its equality and hashing compare all three, which UserInfoModel relies
 * on when it compares thirdPartyId lists.
 */
package com.galrator.sdk.locationsdk.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserSource(
    @Expose
    @SerializedName("source")
    var source: String? = null,

    @Expose
    @SerializedName("version")
    var version: String? = null,

    @Expose
    @SerializedName("id")
    var id: String? = null
)
