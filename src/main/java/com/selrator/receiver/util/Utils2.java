package com.selrator.receiver.util;

import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.detection.events.DrivingEvent2;
import com.selrator.receiver.Logger2;
import com.selrator.sdk.model.EventInfo;
import com.selrator.sdk.model.SignificantLocation2;
import com.selrator.sdk.model.TripInfo2;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 *         This class will contain all important utils and data conversion
 *         methods which is used by sdk2
 */
public class Utils2 {

	/**
	 * Earth's radius in KM
	 */
	private static final int EARTH_RADIUS = 6371;

	/**
	 * Secure random for generating random chars
	 */
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Converts meters to miles
	 *
	 * @param meters
	 *            Distance to convert in meters
	 * @return Distance converted to miles in U.S. standards
	 */
	public static float metersToMiles(float meters) {
		// Example: 1609.34 meters gives 1.60934 * 0.621371, about 1.0 mile.
		return (meters / 1000) * 0.621371F;
	}

	/**
	 *
	 * Return a fixed width string of 40 characters: shorter values are padded
	 * with random chars, longer values are cut to 40 chars.
	 *
	 * @param strValue
	 *            - Value to be fixed
	 * @return - String of 40 chars
	 */
	public static String fixedWidth40(String strValue) {
		// A null value throws NullPointerException.
		int strLen = strValue.length();
		String str = strValue;
		if (strLen < 40) {
			// Example: "abc" gets 37 random characters, making exactly 40.
			str += randomString(40 - strLen);
		}
		// Values of 40 or more characters are truncated; random padding makes the result differ
		// between calls.
		return str.substring(0, 40);
	}

	/**
	 *
	 * Return a random string of given length
	 *
	 * @param length
	 *            - length of the string
	 * @return - Random string of alphabets and numerics
	 */
	public static String randomString(int length) {
		String alphabetSet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Drawn uniformly from 62 characters using the shared SecureRandom.
			builder.append(alphabetSet.charAt(random.nextInt(alphabetSet.length())));
		}
		return builder.toString();
	}

	/**
	 *
	 * For a given gps point calculate bands based on the speed of the point
	 * <p>
	 * 0 above 165
	 * </p>
	 * <p>
	 * 1 above 65 and at most 165
	 * </p>
	 * <p>
	 * 2 otherwise
	 * </p>
	 *
	 * @param speed
	 *            - Current speed
	 * @return - Number representing the speed band in which the speed lies
	 */
	public static int speedBand(float speed) {
		// Example: 165 returns 1 and 165.1 returns 0, since the upper bound of band 1 is
		// inclusive.
		if (speed > 165f) {
			return 0;
		} else if (speed > 65f && speed <= 165f) {
			return 1;
		} else {
			return 2;
		}
	}


	/**
	 *
	 * Computes the distance between two GPS points using the haversine formula
	 *
	 * @param lat1
	 *            - lat1 of point 1
	 * @param lon1
	 *            - lon1 of point 1
	 * @param lat2
	 *            - lat1 of point 2
	 * @param lon2
	 *            - lon1 of point 2
	 * @return - The distance between the two points in meters
	 */
	public static float distanceMeters(double lat1, double lon1, double lat2, double lon2) {
		Double latDistance = toRadians(lat2 - lat1);
		Double lonDistance = toRadians(lon2 - lon1);
		// Haversine term; EARTH_RADIUS is in kilometers, so the result is scaled by 1000 at the
		// end.
		Double a = (Math.sin(latDistance / 2) * Math.sin(latDistance / 2))
				+ (Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2))) * Math.sin(lonDistance / 2)
						* Math.sin(lonDistance / 2);
		Double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
		Double distance = EARTH_RADIUS * c;
		// Narrowed to float before scaling, so precision is float-level.
		return distance.floatValue() * 1000.0F;
	}

	/**
	 *
	 * Convert degrees to radians
	 *
	 * @param degrees
	 *            - value in degrees to be converted to radians
	 * @return - converted value
	 */
	private static Double toRadians(Double degrees) {
		return (degrees * Math.PI / 180);
	}

	/**
	 * Creates a new date formatter for each call
	 *
	 * @return - a fresh SimpleDateFormat
	 */
	private static SimpleDateFormat newDateFormat() {
		// A new formatter per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat();
	}

	/**
	 *
	 * Format the time for the given parameter in W3C or any specific format
	 * passed as parameter
	 *
	 * @param time
	 *            - Time in milliseconds (Unix Epoch)
	 * @param format
	 *            - Date format i.e. "yyyy-MM-dd HH:mm:ssZZZZZ"
	 * @param logger
	 *            - logger instance
	 * @return - Formated time string or blank string if date parsing failed
	 */
	public static String formatTimeW3C(long time, String format, Logger2 logger) {
		StringBuilder displayTime = new StringBuilder();
		SimpleDateFormat formatter = newDateFormat();
		// format the time in the format specified
		try {
			formatter.applyPattern(format);
			// A null logger throws before the try can log, as does a null pattern in applyPattern.
			formatter.setTimeZone(logger.getTimeZone());
			displayTime.append(formatter.format(new Date(time)));
		} catch (Exception ex) {
			logger.log(true, "UTIL", "getTimeW3C", "Exception: " + ex.getLocalizedMessage());
		}
		// Returns an empty string when formatting failed.
		return displayTime.toString();
	}

	/**
	 * 
	 * Format the time for the given parameter with simple given format
	 * "yyyy-MM-dd HH:mm:ssZZZZZ"
	 *
	 * @param time
	 *            - Time in milliseconds (Unix Epoch)
	 * @param format
	 *            - simple date format String
	 * @param logger
	 * 			The chosen logger.
	 * @return - Formatted timestamp from given String
	 */
	public static String formatTimestamp(long time, String format, Logger2 logger) {
		SimpleDateFormat formatter = newDateFormat();
		String displayTime;

		try {
			formatter.applyPattern(format);
			formatter.setTimeZone(logger.getTimeZone());
			displayTime = formatter.format(new Date(time));
		} catch (Exception ex) {
			logger.log(true, "UTIL", "getTimeWithoutFormat", "Exception: " + ex.getLocalizedMessage());
			// Failure yields "---" rather than the empty string returned by formatTimeW3C.
			displayTime = "---";
		}

		return displayTime;
	}

	/**
	 *
	 * Parses the timestamp
	 *
	 * @param timeInfo
	 *            - Time
	 * @param format
	 *            - Format
	 * @param logger
	 * 			The chosen logger.
	 * @return - time in millis, 0 if parsing failed
	 */
	public static long parseTimestamp(String timeInfo, String format, Logger2 logger) {
		long time = 0;
		SimpleDateFormat dateFormat = newDateFormat();
		try {
			dateFormat.applyPattern(format);

			String myDate = timeInfo;
			// No time zone is set, so parsing uses the JVM default zone unless the pattern carries
			// one.
			Date date = dateFormat.parse(myDate);
			time = date.getTime();
		} catch (Exception ex) {
			logger.log(true, "Utils", "getTimeFromString",
					"Exception: " + ex.getLocalizedMessage());
		}
		// 0 on failure, which cannot be told apart from a real epoch-zero time.
		return time;
	}

	/**
	 * 
	 * Converts the DrivingEvent2 to TripEventInfo
	 *
	 * @param evt
	 *            - DrivingEvent2 that needs to be converted
	 * @param logger
	 * 			The chosen logger.
	 * @return - converted result
	 */
	public static EventInfo toTripEventInfo(DrivingEvent2 evt, Logger2 logger) {

		EventInfo tripEventInfo = new EventInfo();

		tripEventInfo.setEventType(mapLegacyCode(evt.getEventCode()));
		tripEventInfo.setGpsStrength(evt.getStateCode());
		tripEventInfo.setSensorDetectionMethod(evt.getDetectionMode());

		try {
			// Each numeric field is parsed separately so one bad value leaves the others set.
			if (!StringUtils.isEmpty(evt.getSpeedBar())) { 
				tripEventInfo.setSampleSpeed(Float.parseFloat(evt.getSpeedBar())); }

		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			logger.log(true, "UTIL", "convertToTripEventInfo",
					"Number Format Exception while fetching sampleSpeed: " + ex.getLocalizedMessage());
		}

		try {
			if (!StringUtils.isEmpty(evt.getStartSpeed())) { 
				tripEventInfo.setSensorStartReading(Float.parseFloat(evt.getStartSpeed())); }
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			logger.log(true, "UTIL", "convertToTripEventInfo",
					"Number Format Exception while fetching sampleStartValue: " + ex.getLocalizedMessage());
		}

		try {
			if (!StringUtils.isEmpty(evt.getEndSpeed())) { 
				tripEventInfo.setSensorEndReading(Float.parseFloat(evt.getEndSpeed())); }
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			logger.log(true, "UTIL", "convertToTripEventInfo",
					"Number Format Exception while fetching SampleEndValue: " + ex.getLocalizedMessage());
		}

		tripEventInfo.setSpeedChange(evt.getPeakSpeed());
		tripEventInfo.setMilesDriven(evt.getAverageSpeed());
		tripEventInfo.setEventStartTime(Utils2.formatTimeW3C(evt.getStartTime(),
				"yyyy-MM-dd'T'HH:mm:ssZZZZZ", logger));
		// An end time of 0 means none; the end time is then left unset.
		if (evt.getEndTime() != 0) {
			tripEventInfo.setEventEndTime(Utils2.formatTimeW3C(evt.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
					logger));
		}

		tripEventInfo.setEventStartLocation(evt.getStartCoordinates());
		tripEventInfo.setEventEndLocation(evt.getEndCoordinates());
		// Distance divided by 1000 is stored as the event duration.
		tripEventInfo.setEventDuration(evt.getDistance() / 1000.0d);
		tripEventInfo.setTripId(evt.getSessionId());
		// Non-positive confidence is stored as -1.
		tripEventInfo.setEventConfidence((evt.getConfidence() > 0.0f ? evt.getConfidence() : -1.0F));
		return tripEventInfo;
	}

	/**
	 * Copies TripInfo
	 * 
	 * @param tripInfo The TripInfo2 to copy.
	 * @return Copy of the TripInfo2.
	 */
	public static TripInfo2 copyTripInfo(TripInfo2 tripInfo) {
		// Null input gives a default TripInfo2 rather than null.
		TripInfo2 tripCopy = new TripInfo2();
		if(tripInfo != null) {
			tripCopy.setTripId(tripInfo.getTripId());
			tripCopy.setTripStartTime(tripInfo.getTripStartTime());
			tripCopy.setTripEndTime(tripInfo.getTripEndTime());
			tripCopy.setStartLocation(tripInfo.getStartLocation());
			tripCopy.setEndLocation(tripInfo.getEndLocation());
			tripCopy.setDistance(tripInfo.getDistance());
			tripCopy.setDuration(tripInfo.getDuration());
			tripCopy.setAverageSpeed(tripInfo.getAverageSpeed());
			tripCopy.setMaxSpeed(tripInfo.getMaxSpeed());
			// setIdleTime divides by 1000 again, so the copy keeps the source's idle time.
			tripCopy.setIdleTime(tripInfo.getIdleTime()*1000d);
			tripCopy.setTerminationId(tripInfo.getTerminationId());
			tripCopy.setTerminationType(tripInfo.getTerminationType());
			// Lists and nested objects are shared with the source, not copied.
			tripCopy.setEventInfos(tripInfo.getEventInfos());
			tripCopy.setMileageWhileSpeeding(tripInfo.getMileageWhileSpeeding());
			tripCopy.setGpsTrails(tripInfo.getGpsTrails());
			tripCopy.setSpeedingCount(tripInfo.getSpeedingCount());
			tripCopy.setBrakingCount(tripInfo.getBrakingCount());
			tripCopy.setAccelerationCount(tripInfo.getAccelerationCount());
			tripCopy.setDekVersion(tripInfo.getDekVersion());
			tripCopy.setSegments(tripInfo.getSegments());
			tripCopy.setRejected(tripInfo.isTripRejected());
			tripCopy.setIgnoreTime(tripInfo.getIgnoreTime());
			tripCopy.setRemoveTime(tripInfo.getRemoveTime());
			tripCopy.setDiagnosticsTime(tripInfo.getDiagnosticsTime());
			if(tripInfo.getResearchDiagnostics() != null) {
				tripCopy.setResearchDiagnostics(tripInfo.getResearchDiagnostics());
			}
		}
		return tripCopy;
	}

	/**
	 * Copies an EventInfo.
	 * 
	 * @param data The event to copy.
	 * @return The copied EventInfo.
	 */
	public static EventInfo copyEventInfo(EventInfo data) {
		// Null input gives a default EventInfo rather than null.
		EventInfo tripEventInfo = new EventInfo();

		if(data != null) {
			tripEventInfo.setSensorStartReading(data.getSensorStartReading());
			tripEventInfo.setSensorEndReading(data.getSensorEndReading());

			tripEventInfo.setTripId(data.getTripId());
			tripEventInfo.setGpsStrength(data.getGpsStrength());
			tripEventInfo.setSensorDetectionMethod(data.getSensorDetectionMethod());
			tripEventInfo.setSampleSpeed(data.getSampleSpeed());
			tripEventInfo.setSpeedChange(data.getSpeedChange());
			tripEventInfo.setMilesDriven(data.getMilesDriven());
			tripEventInfo.setEventStartTime(data.getEventStartTime());
			tripEventInfo.setEventEndTime(data.getEventEndTime());
			tripEventInfo.setEventStartLocation(data.getEventStartLocation());
			tripEventInfo.setEventEndLocation(data.getEventEndLocation());
			tripEventInfo.setEventDuration(data.getEventDuration());
			tripEventInfo.setEventType(data.getEventType());
			// Non-positive confidence becomes -1, as in toTripEventInfo.
			tripEventInfo.setEventConfidence((data.getEventConfidence() > 0.0f ? data.getEventConfidence() : -1.0F));
		}

		return tripEventInfo;
	}

	/**
	 * @param original GpsReading to convert
	 * @param logger The logger to use
	 * @return SignificantLocation2 representing the original GpsReading
	 */
	public static SignificantLocation2 toSignificantLocation(GpsReading original, Logger2 logger) {
		SignificantLocation2 tripData = new SignificantLocation2();
		tripData.setTimeStamp(Utils2.formatTimeW3C(original.getSensorTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
				logger));
		tripData.setTime(original.getSensorTime());
		// Location text is "latitude,longitude" from the default double format.
		tripData.setLocation(original.getLatitude() + "," + original.getLongitude());
		tripData.setLatitude(original.getLatitude());
		tripData.setLongitude(original.getLongitude());
		tripData.setSpeed(original.getSpeedMph());
		tripData.setAccuracy(original.getAccuracy());
		tripData.setAltitude(original.getAltitude());
		tripData.setBearing(original.getBearing());
		return tripData;
	}


	/**
	 * Maps legacy event codes to new ones
	 *
	 * @param legacyCode
	 *            - Legacy event code
	 * @return - Mapped code, 0 for unknown codes
	 */
	public static int mapLegacyCode(int legacyCode) {
		if (legacyCode == 1) {
			return 3;
		} else if (legacyCode == 2) {
			return 1;
		} else if (legacyCode == 4) {
			return 2;
		} else if(legacyCode == 10401) {
			return 10401;
		} else if(legacyCode == 401) {
			return 401;
		}
		// Every code not listed maps to 0; 401 and 10401 pass through unchanged.
		return 0;
	}

	/**
	 * Strips any non-alphanumeric character from the string
	 *
	 * @param str
	 *            - String to be stripped of non-alphanumeric chars
	 * @return String with all non-alphanumeric characters removed
	 */
	public static String stripNonAlphanumeric(String str) {
		// Non-ASCII letters and digits are also removed; null throws NullPointerException.
		return str.replaceAll("[^a-zA-Z0-9]", "");
	}

}
