/*
 * Fills a ResourceFile with the English text for each application string identifier, plus resource
 * paths for two location icons. ResourceManager builds one of these and registers it under "en"
 * when it is constructed. Lookups by identifier then resolve against these values.
 */
package com.aws.me.lib.manager.resource;

/**
* Strings which define the user visible English UI text. 
*/
public class EnglishResourceFile extends ResourceFile
{
	/**
	 * Each add or addImage call writes into a Hashtable keyed by the identifier, so a repeated
	 * identifier keeps only the last value.
	 */
	public EnglishResourceFile()
	{
		add(ResourceManager.STR_NEW_LOCATION, "New Location");
		add(ResourceManager.STR_SAVE_GPS_LOCATION, "Save GPS location");
		add(ResourceManager.STR_LOCATION_MANAGER_TITLE, "Location Manager");
		add(ResourceManager.STR_NO_DATA, "--");
		add(ResourceManager.STR_ALERTS, "Alerts");
		add(ResourceManager.STR_FORECAST, "Forecast");
		add(ResourceManager.STR_CONDITIONS, "Conditions");
		add(ResourceManager.STR_CAMERA, "Camera");
		add(ResourceManager.STR_GPS, "GPS");
		add(ResourceManager.STR_FIXED, "Fixed");
		// Only the path is stored here; ResourceFile.getImage loads the image from this path on
		// every lookup.
		addImage(ResourceManager.IMG_FIXED, "/location-fixed.png");
		addImage(ResourceManager.IMG_GPS, "/location-gps.png");
		add(ResourceManager.STR_SAVED_LOCATIONS, "Saved Locations");
		add(ResourceManager.STR_CURRENT, "Current");
		add(ResourceManager.STR_OK, "OK");
		add(ResourceManager.STR_LOCATION_SEARCH, "Location Search");
		add(ResourceManager.STR_SEARCH, "Search");
		add(ResourceManager.STR_INVALID_INPUT, "Invalid Input");
		add(ResourceManager.STR_SEARCHING, "Searching");
		add(ResourceManager.STR_LOADING_STATION_INFO, "Loading");
	}
}
