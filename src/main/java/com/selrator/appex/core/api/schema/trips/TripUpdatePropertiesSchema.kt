/*
 * Body of a trip update carrying two user-supplied labels, either of which may be null or left
 * out.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripUpdatePropertiesSchema(
    @Json(name = "userLabeledVehicleMode")
    val userLabeledVehicleMode: String?,

    @Json(name = "userLabeledDriverPassenger")
    val userLabeledDriverPassenger: String?
)
