package com.selrator.appex.core.api.trips

import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.measurements.TimeConverter
import java.util.concurrent.TimeUnit

/**
 * Trip info request summary
 *
 * @property tripCount summary of total number of trips
 * @property totalDistance summary of total distance covered
 * @property speedingEventCount summary of total speeding events
 * @property extremeBrakingEventCount summary of total extreme braking events
 * @property hardBrakingEventCount summary of total hard braking events
 * @property totalDuration summary of total duration of trips
 */
class TripInfoRequestSummary(private val trips: List<TripInfo>) {

    /**
     * Fixed at construction; all other totals are lazy and computed once from the same list.
     */
    val tripCount: Int = trips.size


    /**
     * Despite the variable name, this is a plain sum of each trip's miles, not an average. Trips
     * of 2.5 and 4.0 miles give 6.5 miles; an empty list gives 0.0.
     */
    val totalDistance : DistanceConverter by lazy {
        var averageMiles =0.0
        trips.forEach{
            averageMiles+=it.totalDistance.toMiles()
        }
        DistanceConverter(miles =averageMiles)
    }
    /**
     * The variable holds a sum of speeding event counts, not a speed; an empty list gives 0.
     */
    val speedingEventCount : Int by lazy {
        var totalSpeed =0
        trips.forEach{
            totalSpeed+=it.speedingCount
        }
        totalSpeed
    }
    /**
     * Sum of extreme braking counts across all trips.
     */
    val extremeBrakingEventCount : Int by lazy {
        var totalEBCount =0
        trips.forEach{
            totalEBCount+=it.extremeBrakingCount
        }
        totalEBCount
    }
    /**
     * Sum of hard braking counts across all trips.
     */
    val hardBrakingEventCount : Int by lazy {
        var totalHBCount =0
        trips.forEach{
            totalHBCount+=it.hardBrakingCount
        }
        totalHBCount
    }

    /**
     * Each trip's seconds are truncated to Int before adding, and the sum is an Int. Trips of 90
     * and 30 seconds give 120 seconds.
     */
    val totalDuration:TimeConverter by lazy {
        var duration =0
        trips.forEach{
            duration+=it.duration.toSeconds().toInt()
        }
        TimeConverter(duration,TimeUnit.SECONDS)
    }


    /**
     * Reading these values here forces every lazy total to be computed.
     */
    override fun toString(): String {
        return "{" +
                "tripCount: $tripCount, " +
                "totalDistance: $totalDistance, " +
                "speedingEventCount: $speedingEventCount, " +
                "extremeBrakingEventCount: $extremeBrakingEventCount, " +
                "hardBrakingEventCount: $hardBrakingEventCount, " +
                "totalDurationInSeconds: ${totalDuration.toSeconds()}" +
                "}"
    }
}
