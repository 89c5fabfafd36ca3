package com.selrator.appex.core.api.user

import com.selrator.appex.core.api.common.Location
import com.selrator.appex.core.api.exception.ArityException
import java.io.Serializable

/**
 * An aggregate request of user behavior-based queries.
 *
 * Use the Builder class for convenient creation with default values if not included
 *
 * @property origin commute starting location
 * @property departureDayOfWeek commute starting day
 * @property departureTimeOfDaySecs commute starting time
 * @property destination commute ending location
 * @property arrivalDayOfWeek commute ending day
 * @property arrivalTimeOfDaySecs commute ending time
 * @property limit number of commutes to limit the query response
 */
class UserBehaviorRequest constructor(
    val origin: Location? = null,
    val departureDayOfWeek: UserDayOfWeek? = null,
    val departureTimeOfDaySecs: Int? = null,
    val destination: Location? = null,
    val arrivalDayOfWeek: UserDayOfWeek? = null,
    val arrivalTimeOfDaySecs: Int? = null,
    val limit: Int? = null
) : Serializable {

    /**
     * Returns a string representation of this object.
     *
     * @return a String representation of this object.
     */
    override fun toString(): String {
        // Unset fields print as "null" rather than being left out, so every key always appears in
        // the output.
        return "{" +
                "origin: " + origin + ", " +
                "departureDayOfWeek: " + departureDayOfWeek + ", " +
                "departureTimeOfDaySecs: " + departureTimeOfDaySecs + ", " +
                "destination: " + destination + ", " +
                "arrivalDayOfWeek: " + arrivalDayOfWeek + ", " +
                "arrivalTimeOfDaySecs: " + arrivalTimeOfDaySecs + ", " +
                "limit: " + limit +
                "}"
    }

    /**
     * Thrown by the Builder's hour/minute overloads; the default stack is a fresh Throwable
     * created at the throw site.
     */
    class UserBehaviorRequestException(
        message: String,
        stack: Throwable = Throwable()
    ) : ArityException(message, stack)

    /**
     * Builder class for convenient creation
     */
    class Builder {

        /**
         * Every field starts null and stays null unless its setter is called, so build() with no
         * calls yields a request with all fields null.
         */
        private var origin: Location? = null
        private var departureDayOfWeek: UserDayOfWeek? = null
        private var departureTimeOfDaySecs: Int? = null
        private var destination: Location? = null
        private var arrivalDayOfWeek: UserDayOfWeek? = null
        private var arrivalTimeOfDaySecs: Int? = null
        private var limit: Int? = null

        /**
         * Defines the commute starting location
         *
         * @param location
         * @return builder with newly updated parameter
         */
        fun origin(location: Location): Builder = apply {
            // Setters overwrite silently; calling one twice keeps only the last value.
            origin = location
        }

        /**
         * Defines the commute starting day
         *
         * @param dayOfWeek
         * @return builder with newly updated parameter
         */
        fun departureDayOfWeek(dayOfWeek: UserDayOfWeek): Builder = apply {
            departureDayOfWeek = dayOfWeek
        }

        /**
         * Defines the commute starting time
         *
         * @param timeOfDaySecs
         * @return builder with newly updated parameter
         */
        fun departureTimeOfDay(timeOfDaySecs: Int): Builder = apply {
            // This overload stores the value as given, with no range check, so seconds outside one
            // day or negative values are passed through unchanged.
            departureTimeOfDaySecs = timeOfDaySecs
        }

        /**
         * Defines the commute starting time
         *
         * @param hour
         * @param minute
         * @return builder with newly updated parameter
         */
        fun departureTimeOfDay(hour: Int, minute: Int): Builder {
            // Both parts are checked before anything is stored, so a failed call leaves the
            // builder unchanged.
            if (validateHour(hour) && validateMinute(minute)) {
                // Converts to seconds since midnight, e.g. 8:30 gives ((8 * 60) + 30) * 60 =
                // 30600; the largest valid input, 23:59, gives 86340.
                val timeOfDay = ((hour * 60) + minute) * 60
                return departureTimeOfDay(timeOfDay)
            } else if (!validateHour(hour) && validateMinute(minute)) {
                throw UserBehaviorRequestException("departureTimeOfDay: [$hour] is not a valid input for 'Hour'")
            } else if (validateHour(hour) && !validateMinute(minute)) {
                throw UserBehaviorRequestException("departureTimeOfDay: [$minute] is not a valid input for 'Minute'")
            } else {
                throw UserBehaviorRequestException("departureTimeOfDay: [$hour] is not a valid input for 'Hour' and [$minute] is not a valid input for 'Minute'")
            }
        }

        /**
         * Defines the commute ending location
         *
         * @param location
         * @return builder with newly updated parameter
         */
        fun destination(location: Location): Builder = apply {
            destination = location
        }

        /**
         * Defines the commute ending day
         *
         * @param dayOfWeek
         * @return builder with newly updated parameter
         */
        fun arrivalDayOfWeek(dayOfWeek: UserDayOfWeek): Builder = apply {
            arrivalDayOfWeek = dayOfWeek
        }

        /**
         * Defines the commute ending time
         *
         * @param timeOfDaySecs
         * @return builder with newly updated parameter
         */
        fun arrivalTimeOfDay(timeOfDaySecs: Int): Builder = apply {
            arrivalTimeOfDaySecs = timeOfDaySecs
        }

        /**
         * Defines the commute ending time
         *
         * @param hour
         * @param minute
         * @return builder with newly updated parameter
         */
        fun arrivalTimeOfDay(hour: Int, minute: Int): Builder {
            // Same rules as departureTimeOfDay(hour, minute): both parts are checked, nothing is
            // stored on failure, and the message names the bad part.
            if (validateHour(hour) && validateMinute(minute)) {
                // For example, 17:45 gives ((17 * 60) + 45) * 60 = 63900 seconds.
                val timeOfDay = ((hour * 60) + minute) * 60
                return arrivalTimeOfDay(timeOfDay)
            } else if (!validateHour(hour) && validateMinute(minute)) {
                throw UserBehaviorRequestException("arrivalTimeOfDay: [$hour] is not a valid input for 'Hour'")
            } else if (validateHour(hour) && !validateMinute(minute)) {
                throw UserBehaviorRequestException("arrivalTimeOfDay: [$minute] is not a valid input for 'Minute'")
            } else {
                throw UserBehaviorRequestException("arrivalTimeOfDay: [$hour] is not a valid input for 'Hour' and [$minute] is not a valid input for 'Minute'")
            }
        }

        /**
         * Defines the number of commutes to limit the query response
         *
         * @param limit
         * @return builder with newly updated parameter
         */
        fun limit(limit: Int): Builder = apply {
            // No bounds check is made here; zero or negative limits are stored as given.
            this.limit = limit
        }

        /**
         * Build user behavior request from parameters
         *
         * @return user behavior request
         */
        fun build(): UserBehaviorRequest = UserBehaviorRequest(
            origin = origin,
            departureDayOfWeek = departureDayOfWeek,
            departureTimeOfDaySecs = departureTimeOfDaySecs,
            destination = destination,
            arrivalDayOfWeek = arrivalDayOfWeek,
            arrivalTimeOfDaySecs = arrivalTimeOfDaySecs,
            limit = limit
        )

        /**
         * Validate hour range 0 to 23 (inclusive)
         */
        private fun validateHour(hour: Int): Boolean {
            // Hours run 0..23, so 24 is rejected even though it could be read as midnight.
            return (hour in 0..23)
        }

        /**
         * Validate minute range 0 to 59 (inclusive)
         */
        private fun validateMinute(minute: Int): Boolean {
            return (minute in 0..59)
        }
    }
}
