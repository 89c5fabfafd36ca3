/*
 * Describes one logged event with its details; the date defaults to the wall-clock milliseconds at
 * construction time.
 */
package com.selrator.appex.logging.data

import com.squareup.moshi.Json

class Event(
    @Json(name = "event_id") val eventId: String,
    @Json(name = "event_description") val description: String,
    @Json(name = "details") val details: List<EventDetail>,
    @Json(name = "event_date") val date: Long = System.currentTimeMillis()
)
