package com.selrator.receiver.util;

import com.selrator.trip.sensor.util.GeoMath;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Class which holds various Location utils for use with the SDK
 *
 */
public class LocationUtils {

	/**
	 * Computes derived Gps fields
	 *
	 * @param loc
	 *            - GPS reading
	 */
	public static void computeDerivedFields(GpsReading loc) {
		// The haversine result, taken as meters, is narrowed to float and stored in miles.
		loc.setCalculatedDistance(Utils2.metersToMiles((float) GeoMath.INSTANCE.haversineDistance(
				loc.getPrevLatitude(), loc.getPrevLongitude(),
				loc.getLatitude(), loc.getLongitude())));
		// Stores the accuracy-consistency result from the previous and current accuracy.
		loc.setHasCalculatedAccuracy(isSpeedConsistent(loc.getPrevHorizontalAccuracyMeters(),
				loc.getAccuracy()));
	}

	/**
	 * Updates the derived Gps location fields useful for feature extraction
	 *
	 * @param location
	 *            - Latest GPS location
	 * @param prevLatitude
	 *            - Previous latitude value
	 * @param prevLongitude
	 *            - Previous longitude value
	 * @param prevAccuracy
	 *            - Previous accuracy
	 */
	public static void updateLocation(GpsReading location, double prevLatitude, double prevLongitude, float prevAccuracy) {

		// A previous fix of exactly 0,0 is treated as "none", so a real fix at that point gets no
		// derived fields.
		if (prevLatitude == 0 && prevLongitude == 0) { return; }

		location.setPrevLatitude(prevLatitude);
		location.setPrevLongitude(prevLongitude);
		location.setPrevHorizontalAccuracyMeters(prevAccuracy);

		computeDerivedFields(location);
	}

	public static boolean isSpeedConsistent(float prevAccuracy, float newAccuracy) {
		// Example: 15 gives true; 25 after 22 gives false; 25 after 18 gives true, since 7 is over
		// 5 would give false but the gap 25-18 is 7, so false; 24 after 19 gives true.
		if (newAccuracy <= 20) {
			return true; // Accuracy was at most 20m, always accurate.
		} else if (newAccuracy > 20 && prevAccuracy > 20) {
			return false;// Both accuracies also high, always inaccurate
		} else {// New accuracy high, prev accuracy also has some good values
			// A gap of exactly 5 still counts as consistent.
			return !(Math.abs(prevAccuracy - newAccuracy) > 5);
		}
	}
}
