/*
 * Wraps the Android location service so that other code gets location fix and fix-failed events.
 * startFix may first deliver the newest cached fix from the network, GPS or passive providers,
 * then registers listeners for the network and/or GPS providers, as chosen by the fixModes bit
 * mask, by provider availability and by a stored preference. Each provider has its own listener,
 * and these set shared activated and failed flags; checkForFailedEvent reports failure once every
 * provider that was activated has failed. Events go to the receiver set through setEventListener,
 * or else to the global EventGenerator, so the receiver should be set before startFix.
 */
package com.aws.android.lib.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.aws.android.lib.R;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationFixEvent;
import com.aws.android.lib.event.location.LocationFixFailedEvent;
import com.aws.android.lib.location.service.LocatorService;
import com.aws.android.lib.device.LogImpl;

public class GPSLocationManager  {

	/**
	 * Zero time and zero distance ask the provider for updates as often as it produces them.
	 */
	private static final int MIN_TIME = 0;
	
	private static final float MIN_DISTANCE = 0;
	
	/**
	 * Bit flags combined into fixModes, e.g. FIX_LAST_KNOWN | FIX_NETWORK = 3 asks for the cached
	 * fix plus network updates, and 3 & FIX_GPS = 0 leaves GPS off.
	 */
	public static final int FIX_LAST_KNOWN = (1 << 0);
	
	public static final int FIX_NETWORK = (1 << 1);
	
	public static final int FIX_GPS = (1 << 2);
	
	private LocationManager locationManager = null;
	
	private int fixModes;
	
	private EventReceiver listener = null;
	
	private GPSLocationListener networkListener;
	
	private GPSLocationListener gpsListener;
	
	private Context context;
	
	private Location currentLocation;

	private SharedPreferences preferences;
	/**
	 * These four flags are cleared on every registration; a provider counts as failed only if it
	 * was also activated.
	 */
	private boolean networkFixFailed;

	private boolean networkFixActivated;

	private boolean gpsFixFailed;

	private boolean gpsFixActivated;
	
	public GPSLocationManager(Context context, int fixModes) {
		this.context = context;
		this.fixModes = fixModes;
		networkListener = new GPSLocationListener();
		gpsListener = new GPSLocationListener();
		// Context must be non-null, since the system service and preferences are both read from it
		// here.
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void onDestroy() {
		stopFix();
		this.locationManager = null;
		this.listener = null;
		context = null;
	}
	
	public void startFix() {	
		LogImpl.getLog().info("AWSLocationManager - startFix");

		if ((fixModes & GPSLocationManager.FIX_LAST_KNOWN) > 0) {
			Location lastLocation = getLastKnownLocation();
			if (lastLocation != null) {
				// A cached fix goes to the receiver if one is set, otherwise it is broadcast
				// through the generator when that exists.
				if (listener == null) {
					EventGenerator generator = EventGenerator.getGenerator();
					if (generator != null)
						generator.notifyReceivers(new LocationFixEvent(this, lastLocation));
				} else {
					listener.handleEvent(new LocationFixEvent(this, lastLocation));
				}
			}
		}

		registerForLocationUpdates();
	}
	
	public void stopFix() {
		if (locationManager != null) {
			locationManager.removeUpdates(networkListener);
			locationManager.removeUpdates(gpsListener);
		}
	}

	public Location getLastKnownLocation() {
		// Slots 0, 1 and 2 hold the network, GPS and passive providers' cached fixes, and a slot
		// stays null when the provider is unknown and throws IllegalArgumentException.
		Location[] locations = new Location[3];
		for (int i = 0; i < locations.length; i++)
			locations[i] = null;
		
		try {
			locations[0] = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (IllegalArgumentException e) {}

		try {
			locations[1] = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (IllegalArgumentException e) {}
		
		try {
			locations[2] = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		} catch (IllegalArgumentException e) {}
		
		//loop through all locations and find the most up to date location location
		Location nearestLocation = null;
		long time = 0;
		int index = 0;
		for (int i = 0; i < locations.length; i++) {
			if (locations[i] != null) {
				// Keeps the newest fix by timestamp, and ties keep the lower slot; e.g. network at
				// 1000 and GPS at 2000 returns the GPS fix, index 1. Returns null when every slot
				// is null.
				if (locations[i].getTime() > time) {
					time = locations[i].getTime();
					nearestLocation = locations[i];
					index = i;
				}
			}

			LogImpl.getLog().debug("LAST KNOWN NEAREST FIX PROVIDER: " + index);
		}

		return nearestLocation;
	}
	
	/**
	 * Same as stopFix followed by a fresh registration, which also clears the failure flags, but
	 * no cached fix is delivered.
	 */
	public void resetFix() {
		if (locationManager != null) {
			locationManager.removeUpdates(networkListener);
			locationManager.removeUpdates(gpsListener);			
		}
		registerForLocationUpdates();
	}
	
	private void registerForLocationUpdates() {

		networkFixFailed = false;
		networkFixActivated = false;
		gpsFixFailed = false;
		gpsFixActivated = false;
		
		// Network updates start only if FIX_NETWORK is set and the provider is available.
		if (((fixModes & GPSLocationManager.FIX_NETWORK) > 0) && EnableMyLocationActivity.isNetworkProviderAvailable(context)) {
			networkFixActivated = true;
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, MIN_TIME,
					MIN_DISTANCE, networkListener);
		}
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		String preferred = preferences.getString(context.getString(R.string.prefs_preferred_locating_key), context.getString(R.string.prefs_preferred_locating_gps));
		
		// GPS is skipped only when network updates started and the stored preference equals the
		// network value; the default preference is the GPS value.
		if (!networkFixActivated || !preferred.equals(context.getString(R.string.prefs_preferred_locating_network))) {	
			if (((fixModes & GPSLocationManager.FIX_GPS) > 0) 
					&& (EnableMyLocationActivity.isGPSProviderAvailable(context) || LocatorService.DEBUG)) {
				gpsFixActivated = true;
				try {
					locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, MIN_TIME,
						MIN_DISTANCE, gpsListener);
				} catch (Exception e) { e.printStackTrace(); }
			}
		}
		
	}
	
	public void setEventListener(EventReceiver listener) {
		this.listener = listener;
	}

	private void checkForFailedEvent() {
		// Fires when both activated providers failed, or when the only activated provider failed;
		// if neither was activated, no event is sent.
		if ((networkFixActivated && networkFixFailed && gpsFixActivated && gpsFixFailed) ||
			(networkFixActivated && networkFixFailed && !gpsFixActivated) ||
			(gpsFixActivated && gpsFixFailed && !networkFixActivated)) {
			if (listener == null) {
				//notifiy event generator of event
				EventGenerator generator = EventGenerator.getGenerator();
				if (generator != null)
					generator.notifyReceivers(new LocationFixFailedEvent(null));
			} else {
				listener.handleEvent(new LocationFixFailedEvent(null));
			}
		}
	}
	

	class GPSLocationListener implements LocationListener {
		
		public void onLocationChanged(Location location) {
	  	
			LogImpl.getLog().info("AWSLocationListener - location changed by provider -> " + location.getProvider());
			LogImpl.getLog().info("AWSLocationListener - location accuracy = " + location.getAccuracy());

			// Unlike cached fixes and failures, live fixes are dropped when no receiver is set.
			if (listener != null)
				listener.handleEvent(new LocationFixEvent(this, location));
	  	}

	  	public void onProviderDisabled(String provider) {
	  		LogImpl.getLog().info("AWSLocationListener - onProviderDisabled " + provider);
	  		if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
	  			networkFixFailed = true;	  			
	  		}
	  		else if (LocationManager.GPS_PROVIDER.equals(provider)) {
	  			gpsFixFailed = true;
	  		}
	  		
	  		checkForFailedEvent();
	  	}

	  	public void onProviderEnabled(String provider) {
	  		LogImpl.getLog().info("AWSLocationListener - onProviderEnabled");
	  	}

	  	public void onStatusChanged(String provider, int status, Bundle extras) {
	  		// OUT_OF_SERVICE marks the provider failed the same way as a disabled provider.
	  		if (status == LocationProvider.OUT_OF_SERVICE) {	  			
	  			LogImpl.getLog().info("LocationListener - LocationManager out of service");
	  			if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
	  				networkFixFailed = true;	  			
	  			}
	  			else if (LocationManager.GPS_PROVIDER.equals(provider)) {
	  				gpsFixFailed = true;
	  			}
	  			
		  		checkForFailedEvent();
	  		}
	  		else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
	  			LogImpl.getLog().info("AWSLocationListener - LocationManager temporarily unavailable");
	  		}
	  		else if (status == LocationProvider.AVAILABLE) {
	  			LogImpl.getLog().info("AWSLocationListener - LocationManager available");
	  			if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
	  				networkFixFailed = false;	  			
	  			}
	  			else if (LocationManager.GPS_PROVIDER.equals(provider)) {
	  				gpsFixFailed = false;
	  			}	  			
	  		}
	  	}	  
	}	
}
