/*
 * Fetches details for a Location from a server, using the location's center coordinates, and
 * builds a new Location from the reply. The constructor stores the input location and rejects
 * null. getData(Command) reads the base URL from the command under the DirectLocationDataParser
 * key, appends la and lo parameters, fetches the body as a string and hands it to
 * DirectLocationDataParser. That parser takes address fields from the reply's JSON "location"
 * object and the remaining fields from the input location. Caching is switched off, and
 * getLocationDetails, copyLocationDetails and getData() yield null until a fetch has completed.
 * Two other LocationParser types fill fields from a fixed-index string array or from an Android
 * Address, falling back on an older Location for the rest.
 */
package com.aws.me.lib.request;

import android.location.Address;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.LocationParser;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;

import json.JSONBoolean;
import json.JSONObject;
import json.JSONString;
import json.JSONTokenizer;

/**
 * Request to update the current location data members based on the center coordinates of the location.
 */ 
public class LocationDetailsRequest extends CacheRequest
{
	/**
	 * Location supplied by the caller; it cannot be null once construction succeeds, and its
	 * identity and coordinate fields feed the parsed result.
	 */
	private Location inLocation;
	
	/**
	 * A parsed Location data member.
	 */ 
	private Location location;
	
	public LocationDetailsRequest(RequestListener rl, Location inLoc) throws RequestException
	{
		// The super call must come first, so the null check runs after the field is set; a null
		// input still aborts construction with a RequestException.
		super(rl);
		inLocation = inLoc;
		if(inLocation == null)
			throw new RequestException("LocationDetailsRequest - Location can't be null");
	}
	
	public Location getInLocation()
	{
		return inLocation;
	}
	
	/**
	 * Returns the Location pointer.
	 */ 
	public Location getLocationDetails()
	{
		// Returns the stored instance itself, so a caller's changes affect this request's result;
		// null before getData(Command) completes.
		return location;
	}
	
	/**
	 * Returns a copy of the parsed Location, or null if there is none.
	 */ 
	public Location copyLocationDetails()
	{
		if(location != null)
			return (Location)location.copy();
		return null;
	}
	
	/**
	 * Returns a single piece of data: the Location data member from this class, which is a copy of the original location data member. 
	 * Modifying the location data member syncronously is perfectly acceptable because of the copy.
	 * @return A copy of the Location data member.
	 */ 
	public Data[] getData()
	{
		// Hands out the result of copy() in a one-element array rather than the stored instance;
		// null when nothing has been parsed.
		if(location != null)
			return new Data[]{location.copy()};
		return null;
	}
	
	/**
	 * Not implemented.
	 */ 
	public void cacheData(Cache c)
	{
		
	}
	
	/**
	 * Always returns false because this type of request can't be cached.
	 */ 
	public boolean checkCache(Cache c)
	{
		return false;
	}
	
	/**
	 * Gets data for location from the server.
	 */ 
	protected void getData(Command command) throws Exception
	{
		// Example: with base URL B and center 40.5, -75.25 the request becomes
		// B?la=40.5&lo=-75.25, using Java's default double-to-string form.
		String url = command.get(DirectLocationDataParser.KEY)+"?";
		url+="la="+inLocation.getCenterLatitude()+"&";
		url+="lo="+inLocation.getCenterLongitude();
		String raw = Http.getAsString(url);
		// The parser keeps a reference to inLocation, so it answers name, station, id, index and
		// coordinates from the input and only address fields from the reply.
		location = new Location(new DirectLocationDataParser(raw, inLocation));
	}
	
	/**
	 * Parser for static locations (using location data).
	 */ 
	public class MobileLocationDataParser implements LocationParser
	{
		/**
		 * String identifier for the command.
		 */ 
		public static final String COMMAND_KEY_LOCATION_DATA_PARSER = "LocationDataParser";
		/**
		 * Positions in the response array; index 0 is never read by this parser.
		 */
		private static final int INDEX_ID = 2;
		private static final int INDEX_ZIP = 1;
		private static final int INDEX_NAME = 3;
		private static final int INDEX_CITY_CODE = 4;
		
		/**
		 * Used as given, so each indexed getter needs an array of at least five elements.
		 */
		private String[] response;
		private Location oldLocation;
		
		private MobileLocationDataParser(String[] resp, Location loc)
		{
			response = resp;
			oldLocation = loc;
		}
		
		/**
		 * Only name, station, zip and city code come from the array; station type is fixed at 0,
		 * no protect id is given, and every other field comes from the old location.
		 */
		public String getProtectLocationId()              {return null;}
		public String getLocationName()                   {return response[INDEX_NAME];}
		public String getStationId()                      {return response[INDEX_ID];}
		public String getZipCode()                        {return response[INDEX_ZIP];}
		public String getCityCode()                       {return response[INDEX_CITY_CODE];}
		public boolean isUs()                             {return oldLocation.isUs();}
		public String getUsername()                       {return oldLocation.getUsername();}
		public double getCenterLon()                      {return oldLocation.getCenterLongitude();}
		public double getCenterLat()                      {return oldLocation.getCenterLatitude();}
		public long getId() 							  {return oldLocation.getId();}
		public String getCity() 						  {return oldLocation.getCity();}
		public String getCountry() 						  {return oldLocation.getCountry();}
		public String getState() 						  {return oldLocation.getState();}
		public int getStationType()                       {return 0;}
		public int getIndex() 							  {return oldLocation.getIndex();}
		public boolean isAlertNotificationActive() 		  {return oldLocation.isAlertNotificationActive();}
		public String getDma()							  {return oldLocation.getDma();}
	}
	
	/**
	 * Parser for direct response locations (using the UI in the backend).
	 */ 
	public class DirectLocationDataParser implements LocationParser
	{
		/**
		 * String identifier for the command.
		 */ 
		public static final String KEY = "DirectLocationDataParser";
		/**
		 * Nested "location" object of the reply; stays null if the reply does not parse as a JSON
		 * object or lacks that key.
		 */
		private JSONObject locationObject;
		private Location inLocation;
		
		private static final String OBJECT_LOCATION = "location";
		private static final String STRING_ZIPCODE = "zipCode";
		private static final String STRING_CITY_CODE = "cityCode";
		private static final String STRING_DMA = "dma";
		private static final String STRING_CITY = "city";
		private static final String STRING_STATE = "state";
		private static final String STRING_COUNTRY = "country";
		private static final String STRING_TYPE = "type";
		private static final String BOOLEAN_ISUS = "isUs";
		private static final String DOUBLE_LAT = "lat";
		private static final String DOUBLE_LON = "lon";
		
		public DirectLocationDataParser(String raw, Location newloc)
		{
			// Parsing happens once here; every getter reads the stored object afterwards.
			JSONObject jo = JSONTokenizer.parseObject(raw);
			if(jo != null)
				locationObject = jo.getObject(OBJECT_LOCATION);
			inLocation = newloc;
		}
		
		/**
		 * Identity and station fields pass through from the input location unchanged; only the two
		 * coordinate getters check for a null input, defaulting to 0.
		 */
		public String getProtectLocationId()
		{
			return inLocation.getProtectLocationId();
		}
		
		public double getCenterLat()
		{
			return inLocation!=null?inLocation.getCenterLatitude():0;
		}
		public double getCenterLon()
		{
			return inLocation!=null?inLocation.getCenterLongitude():0;
		}
		public long getId()
		{
			return inLocation.getId();
		}
		public String getLocationName()
		{
			return inLocation.getLocationName();
		}
		public String getStationId()
		{
			return inLocation.getStationId();
		}
		public int getStationType()
		{
			return inLocation.getStationType();
		}
		public String getUsername()
		{
			return inLocation.getUsername();
		}
		/**
		 * Each address getter returns null when the JSON object is missing or the key is absent,
		 * so a partial reply leaves just those fields empty.
		 */
		public String getZipCode()
		{
			if(locationObject != null)
			{
				JSONString js = locationObject.getString(STRING_ZIPCODE);
				if(js != null)
					return js.getString();
			}
			return null;
		}
		public String getCityCode()
		{
			if(locationObject != null)
			{
				JSONString js = locationObject.getString(STRING_CITY_CODE);
				if(js != null)
					return js.getString();
			}
			return null;
		}
		public String getCity()
		{
			if(locationObject != null)
			{
				JSONString js = locationObject.getString(STRING_CITY);
				if(js != null)
					return js.getString();
			}
			return null;
		}
		public String getCountry()
		{
			if(locationObject != null)
			{
				JSONString js = locationObject.getString(STRING_COUNTRY);
				if(js != null)
					return js.getString();
			}
			return null;
		}
		public String getState()
		{
			if(locationObject != null)
			{
				JSONString js = locationObject.getString(STRING_STATE);
				if(js != null)
					return js.getString();
			}
			return null;
		}
		/**
		 * Defaults to false when the flag or the object is missing, so such a reply marks the
		 * location as non-US.
		 */
		public boolean isUs()
		{
			if(locationObject != null)
			{
				JSONBoolean jb = locationObject.getBoolean(BOOLEAN_ISUS);
				if(jb != null)
					return jb.getValue();
			}
			return false;
		}
		public String getDma()
		{
			if(locationObject != null)
			{
				JSONString js = locationObject.getString(STRING_DMA);
				if(js != null)
					return js.getString();
			}
			return null;
		}
		public int getIndex()
		{
			return inLocation.getIndex();
		}
		public boolean isAlertNotificationActive()
		{
			return inLocation.isAlertNotificationActive();
		}
	}
	
	/**
	 * Parser which takes location data from an Android Address.
	 */ 
	public class AndroidAddressLocationParser implements LocationParser
	{
		private Location inLocation;
		private Address address;
		
		/**
		 * Either argument may be null. Address-derived fields then give null and isUs gives false,
		 * while the location getters that check for null give null or 0.
		 */
		public AndroidAddressLocationParser(Address addr, Location newloc)
		{
			inLocation = newloc;
			address = addr;
		}
		
		public String getProtectLocationId()
		{
			if(inLocation != null)
				return inLocation.getProtectLocationId();
			return null;
		}
		
		public String getStationId()
		{
			return inLocation!=null?inLocation.getStationId():null;
		}
		public String getZipCode()
		{
			return address!=null?address.getPostalCode():null;
		}
		public String getCityCode()
		{
			// City code is taken from the Address sub-locality; DMA further down comes from the
			// sub-admin area.
			return address!=null?address.getSubLocality():null;
		}
		public String getLocationName()
		{
			return inLocation!=null?inLocation.getLocationName():null;
		}
		public String getUsername()
		{
			return inLocation!=null?inLocation.getUsername():null;
		}
		public String getCity()
		{
			return address!=null?address.getLocality():null;
		}
		public String getState()
		{
			return address!=null?address.getAdminArea():null;
		}
		public String getCountry()
		{
			return address!=null?address.getCountryName():null;
		}
		public double getCenterLon()
		{
			
			return inLocation!=null?inLocation.getCenterLongitude():0;
		}
		public double getCenterLat()
		{
			return inLocation!=null?inLocation.getCenterLatitude():0;
		}
		public boolean isUs()
		{
			// Exact string comparison, so only a country code of exactly "US" counts as US; a null
			// code or other spelling yields false.
			return address!=null&&"US".equals(address.getCountryCode());
		}
		
		public int getStationType()
		{
			return inLocation!=null?inLocation.getStationType():0;
		}
		/**
		 * Index, alert flag and id are read from the input location without the null check used by
		 * the other location getters.
		 */
		public int getIndex()
		{
			return inLocation.getIndex();
		}
		public boolean isAlertNotificationActive()
		{
			return inLocation.isAlertNotificationActive();
		}
		public String getDma()
		{
			return address!=null?address.getSubAdminArea():null;
		}
		public long getId()
		{
			return inLocation.getId();
		}
	}
	
}
