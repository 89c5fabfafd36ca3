/*
 * Pairs the packet header with the event summary as one request body.
 */
package com.selrator.appex.logging.http.request

import com.squareup.moshi.Json

class LoggingMetaInfoRequest(
    @Json(name = "packetMetaData") val metaData: LoggingMetaDataSchema,
    @Json(name = "eventSummary") val loggingEvent: LoggingSchema
)
