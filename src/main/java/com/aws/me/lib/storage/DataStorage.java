/*
 * Stores Location objects in key-value Storage as single strings. serialize writes 17 fields in a
 * fixed order, with DEL after every field, a trailing one included. A null text field is written
 * as the "--" marker, and the boolean fields are written as "true" or "false". loadLocation and
 * getLocation split a stored string on DEL and hand the pieces to StorageLocationParser. That
 * parser reads each field by its fixed INDEX_ constant plus startIndex, so the order in serialize
 * and those constants must change together. Each getter maps "--" back to null or zero. A missing
 * or unparsable piece is logged and gives the default.
 */
package com.aws.me.lib.storage;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.LocationParser;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Storage;

public class DataStorage
extends Storage
{

	/**
	 * The same separator serialize writes and loadLocation and getLocation split on.
	 */
	public final static char DEL = '|';

	/**
	 * Marks a null field in the stored string, so a value is never an empty slot between two
	 * separators.
	 */
	private static final String EMPTY = "--";
	private static final String TRUE = "true";
	private static final String FALSE = "false";

	public DataStorage(String name){
		super(name);
	}

	public Location loadLocation(String key){
		String content = getString(key);
		Location location = null;

		// A key with no stored string gives null rather than an empty Location.
		if (content != null) {
			String [] pieces = split(content, DEL);		
			location = new Location(new StorageLocationParser(pieces));
		}

		return location;
	}

	public boolean saveLocation(String key, Location loc) {
		boolean success = false;

		// A null key or location writes nothing and returns false; otherwise it returns the result
		// of putKeyValue.
		if (loc != null && key != null) {
			success = putKeyValue(key, serialize(loc));
		}

		return success;
	}
	
	/**
	 * Works the same way as loadLocation.
	 */
	public Location getLocation(String key) {
		String result = getString(key);
		Location location = null;
		
		if (result != null) {
			String [] pieces = split(result, DEL);		
			location = new Location(new StorageLocationParser(pieces));
		}
		
		return location;
	}
	
	public static String serialize(Location loc) {
		StringBuffer sb = new StringBuffer();
		// Each append adds the value or "--", then DEL. A location named "Home" with no station id
		// and zip "12345" starts "Home|--|12345|".
		sb.append((loc.getLocationName() == null ? EMPTY + DEL : loc.getLocationName() + DEL ));
		sb.append((loc.getStationId() == null ? EMPTY + DEL : loc.getStationId() + DEL ));
		sb.append((loc.getZipCode() == null ? EMPTY + DEL : loc.getZipCode() + DEL));
		sb.append((loc.getUsername() == null ? EMPTY + DEL : loc.getUsername() + DEL));
		sb.append((loc.getCenterLatitudeAsString() == null  ? EMPTY + DEL : loc.getCenterLatitudeAsString() + DEL ));
		sb.append((loc.getCenterLongitudeAsString() == null ? EMPTY + DEL : loc.getCenterLongitudeAsString() + DEL));
		sb.append((loc.getIdAsString() == null ? EMPTY + DEL : loc.getIdAsString() + DEL));
		sb.append((loc.getCity() == null ? EMPTY + DEL : loc.getCity() + DEL));
		sb.append((loc.getState() == null ? EMPTY + DEL : loc.getState() + DEL));
		sb.append((loc.getCountry() == null ? EMPTY + DEL : loc.getCountry() + DEL));
		sb.append((loc.getCityCode() == null ? EMPTY + DEL : loc.getCityCode() + DEL));
		// isUs, alert notification and station type are never written as "--": the booleans as
		// "true" or "false", and the station type as its number.
		sb.append((loc.isUs() ? TRUE + DEL : FALSE + DEL));
		sb.append((loc.getProtectLocationId() == null ? EMPTY + DEL : loc.getProtectLocationId() + DEL));
		sb.append(String.valueOf(loc.getStationType()) + DEL);
		sb.append(loc.getIndexAsString() == null ? EMPTY + DEL : loc.getIndexAsString() + DEL) ;
		sb.append(loc.isAlertNotificationActive() ? TRUE + DEL : FALSE + DEL);
		sb.append(loc.getDma() == null ? EMPTY + DEL : loc.getDma() + DEL);

		return sb.toString();
	}

	/**
	 * Wraps one split record and gives Location its fields, and it never throws from a getter. An
	 * out-of-range index, including a null array, or a bad number is caught, logged and turned
	 * into the default.
	 */
	public static class StorageLocationParser
	implements LocationParser
	{

		private static final int INDEX_LOCATION_NAME = 0;
		private static final int INDEX_STATION_ID = 1;
		private static final int INDEX_ZIP_CODE = 2;
		private static final int INDEX_USERNAME = 3;
		private static final int INDEX_CENTER_LAT = 4;
		private static final int INDEX_CENTER_LON = 5;
		private static final int INDEX_ID = 6;
		private static final int INDEX_CITY = 7;
		private static final int INDEX_STATE = 8; 
		private static final int INDEX_COUNTRY = 9;
		private static final int INDEX_CITY_CODE = 10;
		private static final int INDEX_ISUS = 11; 
		private static final int INDEX_PROTECT_LOCATION_ID = 12;
		private static final int INDEX_STATION_TYPE_ID = 13;
		private static final int INDEX_ARRAYINDEX = 14;
		private static final int INDEX_ALERT_NOTIFICATION_ACTIVE = 15;
		private static final int INDEX_DMA = 16;

		private String [] splitData;

		/**
		 * Added to every INDEX_ constant so a record can start partway into a longer array. With
		 * startIndex 17, the DMA field is read from position 33.
		 */
		private int startIndex = 0;

		public StorageLocationParser(String [] splitData) {
			this.splitData = splitData;
		}

		public StorageLocationParser(String [] splitData, int startingIndex){
			this.splitData = splitData;
			this.startIndex = startingIndex;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#isAlertNotificationActive()
		 */
		public boolean isAlertNotificationActive(){
			// Defaults to true, so a record too short to hold this field counts as active.
			boolean result = true;
			try {
				String value = this.splitData[INDEX_ALERT_NOTIFICATION_ACTIVE + startIndex];
				// Only the exact string "false" turns it off; "--" or any other text leaves it
				// true.
				if ( FALSE.equals(value) ) {
					result = false; // only return false if specifically equal to false
				}
			} catch (Exception e) { // if there is no value, the result stays true
				LogImpl.getLog().error("Failed to read alert notification - "
						+ e.getMessage());
			} 
			return result;
		}
		
		public String getProtectLocationId(){
			String result = null;
			try {
				if (!EMPTY.equals(this.splitData[INDEX_PROTECT_LOCATION_ID + startIndex])) {
					result = this.splitData[INDEX_PROTECT_LOCATION_ID + startIndex];
				}
			}  catch (Exception e) {
				LogImpl.getLog().error("Failed to read protect id");
			}
			
			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getLocationName()
		 */
		public String getLocationName() {
			String result = null;
			try {
				// Text getters return null for "--" or a missing piece, so callers can't tell a
				// stored null from a truncated record.
				if (!EMPTY.equals( this.splitData[INDEX_LOCATION_NAME + startIndex])) {
					result = this.splitData[INDEX_LOCATION_NAME  + startIndex];
				}
			}   catch (Exception e) {
				LogImpl.getLog().error("Failed to read location name");
			}

			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getStationId()
		 */
		public String getStationId() {
			String result = null;
			try {
				if (!EMPTY.equals(this.splitData[INDEX_STATION_ID  + startIndex])) {
					result = this.splitData[INDEX_STATION_ID  + startIndex];
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read station name");
			}

			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getZipCode()
		 */
		public String getZipCode() {
			String result = null;
			try {
				if (!EMPTY.equals(this.splitData[INDEX_ZIP_CODE  + startIndex])) {
					result = this.splitData[INDEX_ZIP_CODE  + startIndex];
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read zip code");
			}

			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getCityCode()
		 */
		public String getCityCode() {
			String result = null;
			try {
				if (!EMPTY.equals(this.splitData[INDEX_CITY_CODE  + startIndex])) {
					result = this.splitData[INDEX_CITY_CODE  + startIndex];
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read city code");
			}
			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getUsername()
		 */
		public String getUsername() {
			String result = null;
			try {
				if (!EMPTY.equals(this.splitData[INDEX_USERNAME  + startIndex])) {
					result = this.splitData[INDEX_USERNAME  + startIndex];
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read username");
			}

			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getCenterLon()
		 */
		public double getCenterLon() {

			// "--" returns 0.0 without logging. A value that fails to parse is logged and also
			// gives 0.0, which can't be told apart from a real 0.0 coordinate.
			try {
				if (!EMPTY.equals(this.splitData[INDEX_CENTER_LON  + startIndex])) {
					return Double.parseDouble(this.splitData[INDEX_CENTER_LON  + startIndex]);

				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read CenterLon");
			}

			return 0.0d;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getCenterLat()
		 */
		public double getCenterLat() {
			try {
				if (!EMPTY.equals(this.splitData[INDEX_CENTER_LAT  + startIndex])) {
					return Double.parseDouble(this.splitData[INDEX_CENTER_LAT  + startIndex]);
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read CenterLat");
			}
			return 0.0d;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getId()
		 */
		public long getId() {
			// Long.parseLong failure or a missing piece leaves 0, the same as a stored "--".
			long result = 0;
			try {
				if (!EMPTY.equals(this.splitData[INDEX_ID  + startIndex])) {
					result = Long.parseLong(this.splitData[INDEX_ID  + startIndex]);
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read id");
			}

			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getCity()
		 */
		public String getCity() {
			String result = null;
			try {
				if (!EMPTY.equals(this.splitData[INDEX_CITY  + startIndex])) {
					result = this.splitData[INDEX_CITY  + startIndex];
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read city");
			}

			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getCountry()
		 */
		public String getCountry() {
			String result = null;
			try {
				if (!EMPTY.equals(this.splitData[INDEX_COUNTRY  + startIndex])) {
					result = this.splitData[INDEX_COUNTRY  + startIndex];
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read country");
			}

			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getState()
		 */
		public String getState() {
			String result = null;
			try {
				if (!EMPTY.equals(this.splitData[INDEX_STATE  + startIndex])) {
					result = this.splitData[INDEX_STATE  + startIndex];
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read st - " + e.getMessage());
			}

			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#isUs()
		 */
		public boolean isUs() {
			// Defaults to false, and only the exact string "true" sets it. This is the reverse of
			// the default in isAlertNotificationActive.
			boolean result = false;

			try {
				String value = this.splitData[INDEX_ISUS + startIndex];
				if (value != null && value.equals(TRUE)) {
					result = true;
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read us - " + e.getMessage());
			} 

			return result;
		}


		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getStationType()
		 */
		public int getStationType() {
			// A non-numeric value throws NumberFormatException inside the try block, so it is
			// logged and gives 0.
			int result = 0;
			try {
				String value = this.splitData[INDEX_STATION_TYPE_ID + startIndex];
				if (!EMPTY.equals(value)) {
					result = Integer.parseInt(value);
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read type - "
						+ e.getMessage());
			}

			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getIndex()
		 */
		public int getIndex() {
			// The stored index goes through the same parse: "--", a missing piece or bad text all
			// give 0.
			int result = 0;
			try {
				String value = this.splitData[INDEX_ARRAYINDEX + startIndex];
				if (!EMPTY.equals(value)) {
					result = Integer.parseInt(value);
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read index - "
						+ e.getMessage());
			}

			return result;
		}

		/* (non-Javadoc)
		 * @see com.aws.me.lib.data.LocationParser#getDma()
		 */
		public String getDma() {
			String result = null;
			try {
				// DMA is the last field (16), so it is the first to go missing when a record has
				// fewer pieces.
				String value = this.splitData[INDEX_DMA + startIndex];
				if (!EMPTY.equals(value)) {
					result = value;
				}
			} catch (Exception e) {
				LogImpl.getLog().error("Failed to read type - " + e.getMessage());
			}
			return result;
		}

	}

}
