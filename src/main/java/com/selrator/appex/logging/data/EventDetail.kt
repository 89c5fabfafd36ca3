package com.selrator.appex.logging.data

import com.squareup.moshi.Json

/**
 * One key and value reported with a logged event.
 */
class EventDetail(
    @Json(name = "key") val key: String,
    @Json(name = "value") val value: String
)
