/*
 * Turns trip-summary responses into TripIntelInfo, either for one page or for a list of fetched
 * pages merged into one result. Both paths end in convertTripsData, which maps each trip through
 * convertTrip and asks buildPaging for paging details. Only the single-page path checks the status
 * code and supplies paging input. The merged path passes neither, so its result carries no paging.
 */
package com.selrator.appex.intel.trips.networking.convert.privy

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.measurements.SpeedConverter
import com.selrator.appex.core.api.measurements.TimeConverter
import com.selrator.appex.core.api.schema.trips.TripDataSchema
import com.selrator.appex.core.api.schema.trips.TripSummarySchema
import com.selrator.appex.core.api.schema.trips.TripsDataSchema
import com.selrator.appex.core.api.schema.trips.TripsPagingSchema
import com.selrator.appex.core.api.trips.TripInfo
import com.selrator.appex.core.api.trips.TripIntelInfo
import com.selrator.appex.core.api.trips.TripPaging
import com.selrator.appex.intel.trips.networking.convert.ConversionException
import java.util.concurrent.TimeUnit

internal class TripIntelInfoConverterImpl(exceptionManager: ExceptionManager, geocoder: ReverseGeocoder?)
    : BaseConverter(exceptionManager, geocoder), TripIntelInfoConverter {

    /**
     * A 2xx status returns the converted page; anything else throws ConversionException with a
     * message built from the status errors.
     */
    override fun convert(schema: TripSummarySchema, pageNumber: Int): TripIntelInfo {
        schema.apply {
            when (status.code) {
                in 200..299 -> {
                    return convertTripsData(data, paging, pageNumber)
                }
                else -> {
                    throw ConversionException(this.status.errors.toMessage())
                }
            }
        }
    }

    /**
     * Trips are joined in page order, and pages whose trip list is null are skipped, while since
     * and until come from the last page only. An empty list returns 0 for since and until, no
     * trips and no paging, without reading any status.
     */
    override fun convert(pages: List<TripSummarySchema>): TripIntelInfo {
        return if (pages.isNotEmpty()) {
            val trips: MutableList<TripDataSchema> = mutableListOf()
            pages.forEach {
                it.data.trips?.run {
                    trips.addAll(this)
                }
            }
            val data = TripsDataSchema(pages.last().data.since, pages.last().data.until, trips)
            convertTripsData(data)
        } else {
            TripIntelInfo(0, 0, mutableListOf(), null)
        }
    }

    private fun convertTripsData(
        data: TripsDataSchema,
        paging: TripsPagingSchema? = null,
        pageNumber: Int? = null
    ): TripIntelInfo {
        // A missing trip list is treated as empty, so a page with no trips still converts.
        val trips: List<TripDataSchema> = data.trips ?: emptyList()

        return TripIntelInfo(
            since = convertDay(data.since),
            until = convertDay(data.until),
            trips = convertTripList(trips),
            paging = buildPaging(trips, paging, pageNumber)
        )
    }

    private fun convertTripList(list: List<TripDataSchema>): List<TripInfo> {
        val tripList = mutableListOf<TripInfo>()
        list.forEach {
            tripList.add(convertTrip(it))
        }
        return tripList
    }

    /**
     * Duration is read explicitly in seconds, and an absent memberDeviceId becomes an empty
     * string. The four mode fields go through the inherited vehicle and passenger mode helpers.
     */
    private fun convertTrip(trip: TripDataSchema): TripInfo {
        return TripInfo(
            id = trip.id,
            memberDeviceId = trip.memberDeviceId.orEmpty(),
            rejectCode = trip.rejectCode,
            rejectReason = trip.rejectReason,
            startLocation = convert(trip.startLocation),
            endLocation = convert(trip.endLocation),
            startTime = convertSecond(trip.startTime),
            endTime = convertSecond(trip.endTime),
            speedingCount = trip.speedingCount,
            hardBrakingCount = trip.hardBrakingCount,
            extremeBrakingCount = trip.extremeBrakingCount,
            averageSpeed = SpeedConverter(trip.averageSpeed),
            maxSpeed = SpeedConverter(trip.maxSpeed),
            totalDistance = DistanceConverter(trip.distance),
            duration = TimeConverter(trip.duration, TimeUnit.SECONDS),
            grade = trip.grade,
            vehicleModePrediction = convertToVehicleMode(trip.vehicleModePrediction),
            driverPassengerPrediction = convertToPassengerMode(trip.driverPassengerPrediction),
            userLabeledVehicleMode = convertToVehicleMode(trip.userLabeledVehicleMode),
            userLabeledDriverPassenger = convertToPassengerMode(trip.userLabeledDriverPassenger)
        )
    }

    /**
     * Without a page number no paging is built. With server paging, the total is its count: count
     * 57 on page 3 gives total 57 and index 3.
     */
    private fun buildPaging(
        trips: List<TripDataSchema>,
        paging: TripsPagingSchema?,
        pageNumber: Int?
    ): TripPaging? {
        // build paging
        return pageNumber?.run {
            paging?.run {
                // paging is valid
                TripPaging(
                    totalTripsInQuery = count,
                    currentPageIndex = pageNumber
                )
            } ?: run {
                // without paging data, only page 0 is counted from the trip list
                if (pageNumber == 0) {
                    // Page 0 holding 12 trips reports 12 as the total. Later pages cannot know the
                    // total from their own list, so they get null.
                    TripPaging(
                        totalTripsInQuery = trips.size,
                        currentPageIndex = pageNumber
                    )
                } else {
                    null
                }
            }
        }
    }
}
