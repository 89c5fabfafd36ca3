package com.selrator.receiver;

import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.trip.sensor.reading.MotionReading;
import com.selrator.trip.sensor.reading.VectorReading;
import com.selrator.receiver.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *         Data pusher for GPS updates
 *
 */
public class DataReceiver {

	/**
	 * Each list is its own lock for add, remove and dispatch.
	 */
	private final List<LocationListener<GpsReading>> locationListeners;

	private final List<LocationListener<AccelerometerReading>> eventListeners;
	private final List<LocationListener<MotionReading>> statusListeners;
	private final List<LocationListener<VectorReading>> errorListeners;
	private double lastLatitude = 0;
	private double lastLongitude = 0;
	private float lastAccuracy = 0;
	private final Logger2 logger;

	/**
	 * 
	 * Constructor
	 *
	 * @param logger
	 * 			The logger to use.
	 */
	public DataReceiver(Logger2 logger) {
		this.logger = logger;
		this.locationListeners = new ArrayList<>();
		this.statusListeners = new ArrayList<>();
		this.eventListeners = new ArrayList<>();
		this.errorListeners = new ArrayList<>();

		logger.log(true, "D_REC", "constructor",
				"Creating new DataReceiver instance.");
	}



	/**
	 * 
	 * Processes a single GPS location and forwards it to the registered listeners
	 *
	 * @param location
	 *            - GPS reading
	 */
	public void processLocation(GpsReading location) {
		// Read outside the lock, so a listener added concurrently may miss this location.
		if (locationListeners.size() == 0 || location == null) {
			return; // no listeners registered or no location
		}

		// Previous fix is fed in before being replaced; the first fix after a reset has 0,0 and
		// gets no derived fields.
		LocationUtils.updateLocation(location, lastLatitude, lastLongitude, lastAccuracy);
		lastLatitude = location.getLatitude();
		lastLongitude = location.getLongitude();
		lastAccuracy = location.getAccuracy();

		// send to all listeners
		synchronized (locationListeners) {
			// A copy is taken under the lock, so listeners cannot be added or removed
			// mid-dispatch; a listener that adds or removes on this same thread changes the list
			// but not the copy being looped over.
			List<LocationListener<GpsReading>> snapshot = new ArrayList<>(locationListeners);
			int size = snapshot.size();
			for (int i = 0; i < size; i++) {
				snapshot.get(i).onLocation(location);
			}
		}
	}

	public void addLocationListener(LocationListener<GpsReading> listener) {
		if (listener == null) { return; }
		synchronized (locationListeners) {
			locationListeners.add(listener);
			logger.log(true, "D_REC",
					"registerForLocationUpdates",
					"Location : Listener size: "
							+ locationListeners.size());
		}
	}

	public void removeLocationListener(LocationListener<GpsReading> listener) {
		// The empty check is outside the lock and only a shortcut.
		if (locationListeners.size() == 0 || listener == null) { return; }
		synchronized (locationListeners) {
			locationListeners.remove(listener);
			logger.log(true, "D_REC",
					"unRegisterFromLocationUpdates",
					"Location : Listener size: "
							+ locationListeners.size());
		}
		// Once the last listener leaves, the stored fix is reset so the next session does not
		// measure distance from a stale point.
		if (locationListeners.size() == 0) {
			lastLatitude = 0;
			lastLongitude = 0;
			lastAccuracy = 0;
		}
	}

	/**
	 * Location Listener interface
	 * 
	 * @param <T>
	 *            - Specific data Listener
	 */
	public interface LocationListener<T> {
		/**
		 * 
		 * Callback for single GPS location
		 *
		 * @param location
		 *            - Latest gps location
		 */
		void onLocation(T location);
	}
}
