/*
 * Moves a saved location to new coordinates given as integer millionths of a degree, e.g. 40712800
 * becomes 40.7128. It queues location detail requests, saves the location and broadcasts a
 * SavedLocationUpdatedEvent.
 */
package com.aws.android.lib.location;

import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.storage.SavedLocationUpdatedEvent;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.loc.LocationManager;

public class LocationUtils {

	
	public static void updateLocationLatLon(long id, long latitude, long longitude) {
		LocationManager locsManager = LocationManager.getManager();
		if (locsManager != null) {
			Location location = locsManager.getLocation(id);
			if (location != null) {		
				double newLat = (double)latitude / 1E6;
				double newLon = (double)longitude / 1E6;
				
				location.setCenter(newLat, newLon);
				// Queues a details request that renames the saved location from the looked-up
				// result.
				LocationInfo.getLocationDetails(location, true);
				
				// True when the center is at least 0.1 mile from the new point or the city is
				// empty, and this queues a second request without the rename flag.
				if (LocationInfo.needsDetailsUpdate(location, newLat, newLon)) {					
					location.setCenter(newLat, newLon);		

					//need to make request
					LocationInfo.getLocationDetails(location);								
				}
				else
					location.setCenter(newLat, newLon);		
				//save the locaion
				LocationManager.getManager().saveLocation(location);
				
				//notify that a location was updated
				EventGenerator generator = EventGenerator.getGenerator();
				if (generator != null)
					generator.notifyReceivers(new SavedLocationUpdatedEvent(null, location));		
			}
		}
	}
}
