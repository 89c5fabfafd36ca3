package com.aws.android.lib.location;

import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.request.LocationDetailsRequest;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.StationRequest;
import com.aws.me.lib.request.data.DataManager;

/**
 * Runs two chained requests: first location details, then the stations for the result. The merged
 * Location is then saved.
 */
public class LocationInfo implements RequestListener {
	
	private Location newLocation;
	private Location inLocation;
	
	private long locID;
	
	private boolean overwriteUserName = false;
	
	/**
	 * Sets true of false as to whether or not the username in the saved location
	 * gets overwritten in case of being renamed using this method
	 * @param overwriteUserName
	 */
	public void setOverwriteUserName(boolean overwriteUserName) {
		this.overwriteUserName = overwriteUserName;
	}
	
	/**
	 * private constructor, instances are created through getLocationDetails
	 * @param location
	 */
	private LocationInfo(Location location) {
		this.inLocation = location;
		this.locID = location.getId();
	}
	
	/**
	 * public static method to use this class, calls makeRequest
	 * @param location
	 * @param overwriteUserName
	 */
	public static void getLocationDetails(Location location, boolean overwriteUserName) {
		LocationInfo locInfo = new LocationInfo(location);
		locInfo.setOverwriteUserName(overwriteUserName);
		makeRequest(location, locInfo);		
	}
	
	/**
	 * public static method to use this class, calls makeRequest
	 * @param location
	 */
	public static void getLocationDetails(Location location) {
		if ( location != null ) {
			LocationInfo locInfo = new LocationInfo(location);
			makeRequest(location, locInfo);
		}
	}
	/**
	 * queues a location details request for the given location
	 * @param inLocation
	 * @param locInfo
	 */
	private static void makeRequest(Location inLocation, LocationInfo locInfo) {
		try {
			LogImpl.getLog().info("LocationInfo - Requesting location details for lat: " + inLocation.getCenterLatitude() + "lon: " + inLocation.getCenterLongitude());

			LocationDetailsRequest request = new LocationDetailsRequest(locInfo, inLocation);
			DataManager.getManager().addRequest(request);		
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	/**
	 * checks to see whether or not we should request updated data depending on the threshold
	 * @param currentLocation
	 * @param inLat
	 * @param inLon
	 * @return
	 */
	public static boolean needsDetailsUpdate(Location currentLocation, double inLat, double inLon) {
		boolean needsDetailsUpdate = false;
		if (currentLocation != null) {
			double lat = currentLocation.getCenterLatitude();
			double lon = currentLocation.getCenterLongitude();
			float threshold = 0.1f;
			float delta = LocationInfo.distFrom((float)inLat, (float)inLon, (float)lat, (float)lon);
			LogImpl.getLog().info("miles apart from current location = " + delta);
			
			// Both values are truncated to hundredths of a mile before comparing. For example, a
			// delta of 0.0999 becomes 9, which is below 10, so no update is needed.
			int deltaInt = (int)(threshold * 100);
			int convertedDelta = (int)(delta * 100);
			if (convertedDelta >= deltaInt) 
				needsDetailsUpdate = true;
			else {
				if ((currentLocation.getCity() == null) || (currentLocation.getCity().length() == 0))
					needsDetailsUpdate = true;
				else
					needsDetailsUpdate = false;
			}
			
			if (needsDetailsUpdate) 
				LogImpl.getLog().info("Far enough away from last location....reloading data...");
			else 
				LogImpl.getLog().info("Not far enough away to warrant reloading data.");
		}
		else 
			needsDetailsUpdate = true;
		
		return needsDetailsUpdate;
	}
	/**
	 * distFrom method is just a simple distance formula, result in miles
	 * @param dlat1
	 * @param dlng1
	 * @param dlat2
	 * @param dlng2
	 * @return
	 */
	public static float distFrom(float dlat1, float dlng1, float dlat2, float dlng2) {
		double earthRadius = 3958.75;
		  double dLat = Math.toRadians(dlat2-dlat1);
		  double dLng = Math.toRadians(dlng2-dlng1);
		  double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
		             Math.cos(Math.toRadians(dlat1)) * Math.cos(Math.toRadians(dlat2)) *
		             Math.sin(dLng/2) * Math.sin(dLng/2);
		  double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		  double dist = earthRadius * c;

		  return new Float(dist);

		}

	@Override
	public void onRequestComplete(Request request) {
		
		if ( request != null ) {
			if ( request instanceof LocationDetailsRequest ) {
				if ( !request.hasError() ) {
					newLocation = ((LocationDetailsRequest)request).getLocationDetails();
					if (newLocation != null) {
						// The original id is copied onto the new location so that the station
						// request works with the same saved entry.
						newLocation.setId(locID);
						StationRequest stationsRequest = new StationRequest(this, newLocation);
						stationsRequest.setIncludePersonalWeatherStations(false);
						DataManager.getManager().addRequest(stationsRequest);
					}
				}
				
			} else if ( request instanceof StationRequest ) {
				if ( !request.hasError() && newLocation != null) {
					Location[] stations = ((StationRequest)request).getLocations();
					if ( stations != null && stations.length > 0 ) {
						// Only the first station returned is used.
						newLocation.setStationId(stations[0].getStationId());
						newLocation.setLocationName(stations[0].getLocationName());
					}
					
					newLocation.setId(inLocation.getId());
					
					if (LocationManager.getManager().isMyLocation(newLocation)) {
						newLocation.setUsername("My Location");
					}
					else {						
						if (overwriteUserName) {
							newLocation.setUsername(newLocation.toString());
						} else {
							newLocation.setUsername(inLocation.getUsername());
						}
					}
					// The requested coordinates are restored, replacing whatever center the
					// details lookup returned.
					newLocation.setCenter(inLocation.getCenterLatitude(), inLocation.getCenterLongitude());
					LocationManager.getManager().saveLocation(newLocation);
				}
			} 
		}
	}
}
