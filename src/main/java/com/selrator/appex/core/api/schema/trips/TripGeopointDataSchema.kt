/*
 * Wraps a single tripGeopointInfo value that may be null.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TripGeopointDataSchema(val tripGeopointInfo: TripGeopointInfoSchema?)
