package com.selrator.appex.core.api.user

import com.selrator.appex.core.api.common.Location
import com.selrator.appex.core.api.exception.ArityException

import java.io.Serializable

/**
 * Every filter is optional and nullable, so callers can narrow a query by any subset of fields.
 */
class UserCommutesRequest(
		val origin: Location? = null,
		val departureDayOfWeek: UserDayOfWeek? = null,
		val departureTimeOfDaySecs: Int? = null,
		val destination: Location? = null,
		val arrivalDayOfWeek: UserDayOfWeek? = null,
		val arrivalTimeOfDaySecs: Int? = null,
		val limit: Int? = null,
		val demo: Boolean? = null
): Serializable {
	/**
	 * The demo flag is not included in this text.
	 */
	override fun toString(): String = "{"                     +
			"origin: $origin, "                               +
			"departureDayOfWeek: $departureDayOfWeek, "       +
			"departureTimeOfDaySecs: $departureTimeOfDaySecs, "    +
			"destination: $destination, "                         +
			"arrivalDayOfWeek: $arrivalDayOfWeek, "               +
			"arrivalTimeOfDaySecs: $arrivalTimeOfDaySecs, "             +
			"limit: $limit"                                           +
			"}"

	class Builder {
		private var origin: Location? = null
		private var departureDayOfWeek: UserDayOfWeek? = null
		private var departureTimeOfDaySecs: Int? = null
		private var destination: Location? = null
		private var arrivalDayOfWeek: UserDayOfWeek? = null
		private var arrivalTimeOfDaySecs: Int? = null
		private var limit: Int? = null
		private var demo: Boolean? = null

		fun origin(location: Location): Builder {
			this.origin = location
			return this
		}
		fun departureDayOfWeek(dayOfWeek: UserDayOfWeek): Builder {
			this.departureDayOfWeek = dayOfWeek
			return this
		}
		/**
		 * Raw seconds are stored without any range check, unlike the hour/minute overload.
		 */
		fun departureTimeOfDay(timeOfDaySecs: Int): Builder {
			this.departureTimeOfDaySecs = timeOfDaySecs
			return this
		}
		/**
		 * Both checks are inclusive ranges; hour 24 or minute 60 fails rather than rolling over
		 * into the next hour or day.
		 */
		private fun validateHour(hour: Int): Boolean { return (hour in 0..23) }
		private fun validateMinute(minute: Int): Boolean { return (minute in 0..59)}

		/**
		 * It is expected that the Hour param is a value that is between 0 and 23 (inclusive of 0 and 23),
		 * Minute param is a value that is appropriate for the Hour param
		 *
		 * The input hour and minute values are processed and converted and stored as seconds
		 */
		fun departureTimeOfDay(hour: Int, minute: Int): Builder {
			// Both values are validated before any conversion, so an invalid pair never reaches
			// the seconds setter; e.g. 7:30 becomes (7*60 + 30) * 60 = 27000 seconds.
			return if(validateHour(hour).and(validateMinute(minute))){
				departureTimeOfDay((hour*60 + minute) * 60)
			} else if((!validateHour(hour)).and(validateMinute(minute))) {
				// Each failing combination gets its own message naming only the bad part(s); the
				// final else covers both hour and minute being out of range.
				throw UserBehaviorRequestException( "departureTimeOfDay: [$hour] is not a valid input for 'Hour'")
			} else if(validateHour(hour).and(!validateMinute(minute))) {
				throw UserBehaviorRequestException( "departureTimeOfDay: [$minute] is not a valid input for 'Minute'")
			} else {
				throw UserBehaviorRequestException("departureTimeOfDay: [$hour] is not a valid input for 'Hour' and [$minute] is not a valid input for 'Minute'")
			}
		}
		fun destination(location: Location): Builder {
			this.destination = location
			return this
		}
		fun arrivalDayOfWeek(dayOfWeek: UserDayOfWeek): Builder {
			this.arrivalDayOfWeek = dayOfWeek
			return this
		}
		fun arrivalTimeOfDay(timeOfDaySecs: Int): Builder {
			this.arrivalTimeOfDaySecs = timeOfDaySecs
			return this
		}
		/**
		 * It is expected that the Hour param is a value that is between 0 and 23 (inclusive of 0 and 23),
		 * Minute param is a value that is appropriate for the Hour param
		 *
		 * The input hour and minute values are processed and converted and stored as seconds
		 */
		fun arrivalTimeOfDay(hour: Int, minute: Int): Builder {
			// Same conversion as departure, e.g. 17:45 gives (17*60 + 45) * 60 = 63900 seconds;
			// the messages below still carry the "departureTimeOfDay" prefix.
			return if(validateHour(hour).and(validateMinute(minute))){
				arrivalTimeOfDay((hour*60 + minute) * 60)
			} else if((!validateHour(hour)).and(validateMinute(minute))) {
				throw UserBehaviorRequestException( "departureTimeOfDay: [$hour] is not a valid input for 'Hour'")
			} else if(validateHour(hour).and(!validateMinute(minute))) {
				throw UserBehaviorRequestException( "departureTimeOfDay: [$minute] is not a valid input for 'Minute'")
			} else {
				throw UserBehaviorRequestException("departureTimeOfDay: [$hour] is not a valid input for 'Hour' and [$minute] is not a valid input for 'Minute'")
			}
		}
		fun limit(limit: Int): Builder {
			this.limit = limit
			return this
		}
		fun demo(demo: Boolean): Builder {
			this.demo = demo
			return this
		}
		/**
		 * Any field never set stays null, so a request built with no calls has every filter null.
		 */
		fun build(): UserCommutesRequest {
			return UserCommutesRequest(
					origin, departureDayOfWeek, departureTimeOfDaySecs,
					destination, arrivalDayOfWeek, arrivalTimeOfDaySecs,
					limit, demo
			)
		}
	}
	/**
	 * Without an explicit cause, a fresh Throwable is passed, capturing the stack at construction.
	 */
	class UserBehaviorRequestException(message: String, stack: Throwable = Throwable()): ArityException(message, stack)
}
