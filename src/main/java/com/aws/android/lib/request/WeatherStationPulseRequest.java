package com.aws.android.lib.request;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.weather.enums.LivePulseParams;
import com.aws.android.lib.request.weather.enums.LocationType;
import com.aws.android.lib.request.weather.enums.UrlParam;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.util.WBUtils;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeatherStationRequest builds a request string and 
 * Weather handler to request weather station data over the internet
 */


public class WeatherStationPulseRequest extends WeatherRequest {


	public Location[] stations;

	/**
	 * Instantiates a new weather station request.
	 *
	 * @param listener the listener to return the request completion
	 * @param location the location associated with request
	 */
	public WeatherStationPulseRequest(RequestListener listener, Location location) {
		super(listener, location);
	}

	/**
	 * Appends the URL parameter to string buffer.
	 *
	 * @param buffer the buffer to hold the request URL
	 */
	public final void appendParam(StringBuilder buffer , LivePulseParams queryKey, UrlParam queryValue ) {
		appendQueryParam(buffer, queryKey, queryValue.getValue());
	}

	public final void appendQueryParam(StringBuilder buffer , LivePulseParams queryKey, String queryValue ) {
		// Throws if the buffer is empty; callers start it with the base URL and '?'. An '&' is
		// added only when the last character is not already a separator.
		char ch = buffer.charAt(buffer.length()-1);
		if ( ch != '?' && ch != '&')
			buffer.append('&');
		buffer.append(queryKey.getKey());
		buffer.append('=');
		buffer.append(queryValue);
	}

	/**
	 * Gets the list of stations returned from this request.
	 *
	 * @return an array of stations
	 */
	public Location[] getStations() {

		return this.stations;
	}


    /*
     * Return the Data objects created by this request.
     */

	@Override
	public Data[] getData() {
		// Only the first station is returned. An empty station array returns null.
		if(stations!=null && stations.length > 0) {
			Data[] data = new Data[1];
			data[0] = this.stations[0];
			return data;
		}
		else return null;

	}

	@Override
	public boolean checkCache(Cache cache) {
		// Always misses, so RequestRunner always runs this request over the network.
		return false;
	}

	@Override
	public void getData(Command command) throws Exception {
		// The base URL comes from the command under this class's name.
		StringBuilder buffer = new StringBuilder( command.get("WeatherStationPulseRequest"));
		buffer.append('?');

		// Use Lat/Lon if available,
		// Otherwise fall back to location Code
		if (location.getCenterLatitude() != 0d && location.getCenterLongitude() != 0d) {
			// LATITUDE_LONGITUDE
			appendParam(buffer, LivePulseParams.LOCATION_TYPE, LocationType.LATITUDE_LONGITUDE);
			appendQueryParam(buffer, LivePulseParams.LOCATION,
					location.getCenterLatitudeAsString() + "," + location.getCenterLongitudeAsString() );
		} else {
			// CITY_CODE
			String cityCode = location.getCityCode();
			// The literal string "null" is treated like a missing code, and then only the location
			// type is sent.
			if (cityCode != null && !cityCode.equals("null"))
				appendQueryParam(buffer, LivePulseParams.LOCATION, cityCode);
			appendParam(buffer, LivePulseParams.LOCATION_TYPE, LocationType.CITY);
		}
		// Units are always "english"; distance is converted to kilometres during parsing instead.
		appendQueryParam(buffer, LivePulseParams.UNITS, "english");

		// execute request
		String output = Http.getAsStringWithHandler(UrlUtils.signUrl("GET", "",  new URL(buffer.toString())).toString(), null);

		// process output
		JSONObject jsonObject = null;
		boolean jsonException = false;
		try
		{
			jsonObject = new JSONObject(output);
		}
		catch(JSONException ex)
		{
			// Output that is not JSON leaves stations unchanged, null on a first run, rather than
			// failing the request.
			jsonException = true;
		}

		// set data if no exception
		if ( jsonException == false ) {
			WeatherStationRequestParser parser = new WeatherStationRequestParser( jsonObject );
			this.stations = parser.parseStations();
		}

	}

	/*
	 * Parser for JSONObject
	 * ("parses JSON")
	 */

	public class WeatherStationRequestParser {

		/** The root node for the parser. */
		public JSONObject root = null;


		/**
		 * Instantiates a new WeatherStationRequestParser to retrieve values from a JSON response
		 * from the WeatherStationRequest.
		 *
		 * @param root the root JSONObject with the parsing context
		 */
		private WeatherStationRequestParser(JSONObject root) {
			super();
			if (root != null) {
				try {
					// If "r" is missing, root stays null and parseStations throws a
					// NullPointerException that its JSONException catch does not handle.
					this.root = root.getJSONObject("r");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Returns the value of the specified string field
		 *
		 * @param parent JSONObject to retrieve this String element
		 * @param name current object name of the JSONObject used as a tag to get value
		 * @return the string field value
		 * @throws JSONException
		 */

		public final String getStringField(JSONObject parent, String name) throws JSONException{

			String output = null;

			if (parent == null) return null;

			if(parent != null) {
				// getString throws JSONException when the field is absent, which aborts the whole
				// parse.
				output = parent.getString(name);
			}

			return output;

		}

		public final double getDoubleOrNaN(JSONObject object, String name) {
			double ret = Double.NaN;
			try {
				// A missing or non-numeric value gives NaN instead of an exception.
				ret = object.getDouble(name);

			} catch (Exception e) {
			}
			return ret;
		}

		public final int getIntOrZero(JSONObject object, String name) {
			int ret = 0;
			try {
				// A missing or non-numeric value gives 0.
				ret = object.getInt(name);

			} catch (Exception e) {
			}
			return ret;
		}

		/**
		 * Parses station data
		 *
		 * @return array of station instances
		 * @see Location
		 */
		public Location[] parseStations(){
			// s
			// <li>sn  -- station name
			// <li>si  -- station id
			// <li>pn  -- provider name
			// <li>pi  -- provider id
			// <li>d   -- distance (in miles)
			// <li>la  -- latitude
			// <li>lo  -- longitude

			Location[] locs = null;

			try {
				JSONArray stationData = this.root.getJSONArray("s");
				if(stationData != null) {

					// One Location is built per array entry, in response order.
					int count = stationData.length();
					locs = new Location[count];
					for(int i=0; i < count; i++) {

						JSONObject station = stationData.getJSONObject(i);
						locs[i] = new Location();

						locs[i].setLocationName(getStringField(station, "sn"));
						locs[i].setStationId(getStringField(station, "si"));
						locs[i].setProviderName(getStringField(station, "pn"));
						locs[i].setProviderId(getIntOrZero(station, "pi"));
						// Distance arrives in miles and is stored in kilometres, so 1 mile becomes
						// about 1.609 km. NaN passes through unchanged if the conversion is plain
						// arithmetic.
						locs[i].setDist(WBUtils.milesToKilometers(getDoubleOrNaN(station, "d")));
						// Unlike the other fields, a missing latitude or longitude throws.
						double la = station.getDouble("la");
						double lon = station.getDouble("lo");
						locs[i].setCenter(la, lon);

					}
				}

			} catch (JSONException e) {
				// A JSON error partway through returns the partly filled array, with null entries
				// after the failing station.
				e.printStackTrace();
			}

			return locs;
		}
	}

	@Override
	public void cacheData(Cache cache) {
	}

	public void setEnabled(boolean status) {
	}
}
