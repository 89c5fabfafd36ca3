/*
 * Groups device info, SDK info and the event list into the summary that LoggingMetaInfoRequest
 * sends under eventSummary.
 */
package com.selrator.appex.logging.http.request

import com.selrator.appex.logging.data.DeviceInfo
import com.selrator.appex.logging.data.Event
import com.selrator.appex.logging.data.SdkInfo
import com.squareup.moshi.Json

class LoggingSchema(
    @Json(name = "device_info") val deviceInfo: DeviceInfo,
    @Json(name = "sdk_info") val sdkInfo: SdkInfo,
    @Json(name = "events") val events: List<Event>
)
