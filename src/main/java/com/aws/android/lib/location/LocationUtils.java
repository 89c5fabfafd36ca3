package com.aws.android.lib.location;

import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.storage.SavedLocationUpdatedEvent;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.loc.LocationManager;

public class LocationUtils {

	
	/**
	 * latitude and longitude are microdegrees; for example, 40712800 becomes 40.7128.
	 */
	public static void updateLocationLatLon(long id, long latitude, long longitude) {
		LocationManager locsManager = LocationManager.getManager();
		if (locsManager != null) {
			Location loc1 = locsManager.getLocation(id);
			if (loc1 != null) {		
				double newLat = (double)latitude / 1E6;
				double newLon = (double)longitude / 1E6;
				
				loc1.setCenter(newLat, newLon);
				// This always requests details and overwrites the username, whether or not the
				// distance check below passes.
				LocationInfo.getLocationDetails(loc1, true);
				
				// The center was already set to newLat/newLon above, so this check measures a
				// distance of 0. It is true only when the city is empty.
				if (LocationInfo.needsDetailsUpdate(loc1, newLat, newLon)) {					
					loc1.setCenter(newLat, newLon);		

					//need to make request
					LocationInfo.getLocationDetails(loc1);								
				}
				else
					loc1.setCenter(newLat, newLon);		
				//save the locaion
				LocationManager.getManager().saveLocation(loc1);
				
				//notify that a location was updated
				EventGenerator generator = EventGenerator.getGenerator();
				if (generator != null)
					generator.notifyReceivers(new SavedLocationUpdatedEvent(null, loc1));		
			}
		}
	}
}
