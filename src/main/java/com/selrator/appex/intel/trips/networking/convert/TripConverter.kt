package com.selrator.appex.intel.trips.networking.convert

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.schema.trips.TripDetailsSchema
import com.selrator.appex.core.api.schema.trips.TripGeopointSchema
import com.selrator.appex.core.api.schema.trips.TripSummarySchema
import com.selrator.appex.core.api.schema.trips.TripUpdatePropertiesSchema
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.TripIntelDetail
import com.selrator.appex.core.api.trips.TripIntelInfo
import com.selrator.appex.core.api.trips.TripUpdateProperties
import com.selrator.appex.intel.trips.networking.convert.privy.BaseConverter
import com.selrator.appex.intel.trips.networking.convert.privy.TripGeneralConverter
import com.selrator.appex.intel.trips.networking.convert.privy.TripIntelDetailConverter
import com.selrator.appex.intel.trips.networking.convert.privy.TripIntelInfoConverter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * The one converter the trips repository talks to: query bounds, summaries, details, geopoints
 * and trip updates.
 */
interface TripConverter {
    fun toBeginningOfDayString(time: Long): String

    fun toEndOfDayString(time: Long): String

    fun convert(pages: List<TripSummarySchema>): TripIntelInfo

    fun convert(schema: TripSummarySchema, pageNumber: Int): TripIntelInfo

    fun convert(tripId: String, schema: TripDetailsSchema): TripIntelDetail

    fun convert(gpsEndpoints: TripGeopointSchema): List<TripGeopoint>

    fun convert(properties: TripUpdateProperties): TripUpdatePropertiesSchema
}

/**
 * Hands each conversion to the matching converter; the query bounds are the first and last second
 * of the given time's day, in the device's time zone.
 */
internal class TripConverterImpl(
    exceptionManager: ExceptionManager,
    private val general: TripGeneralConverter,
    private val info: TripIntelInfoConverter,
    private val detail: TripIntelDetailConverter
) : BaseConverter(exceptionManager), TripConverter {

    override fun toBeginningOfDayString(time: Long): String = format(dayBound(time, false))

    override fun toEndOfDayString(time: Long): String = format(dayBound(time, true))

    private fun dayBound(time: Long, end: Boolean): Long = Calendar.getInstance().run {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, if (end) 23 else 0)
        set(Calendar.MINUTE, if (end) 59 else 0)
        set(Calendar.SECOND, if (end) 59 else 0)
        set(Calendar.MILLISECOND, 0)
        timeInMillis
    }

    private fun format(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(time)

    override fun convert(pages: List<TripSummarySchema>) = info.convert(pages)

    override fun convert(schema: TripSummarySchema, pageNumber: Int) = info.convert(schema, pageNumber)

    override fun convert(tripId: String, schema: TripDetailsSchema) = detail.convert(tripId, schema)

    override fun convert(gpsEndpoints: TripGeopointSchema) = detail.convert(gpsEndpoints)

    override fun convert(properties: TripUpdateProperties) = general.convert(properties)
}

fun fetchTripConverterModule(
    exceptionManager: ExceptionManager? = null,
    general: TripGeneralConverter? = null,
    info: TripIntelInfoConverter? = null,
    detail: TripIntelDetailConverter? = null
) = module {
    single {
        TripConverterImpl(exceptionManager ?: get(), general ?: get(), info ?: get(), detail ?: get())
    } bind TripConverter::class
}
