/*
 * Fetches current conditions for a station and zip code, reusing a cached entry when the cache
 * returns one. checkCache asks the cache for a Conditions entry for the location and, on a hit,
 * adopts it. Otherwise getData(Command) builds the request URL, reads the response as a string
 * array and wraps it in MobileBackendConditionsParser. cacheData stores whatever conditions
 * currently holds. Each parser getter reads a fixed index of that array at call time, parsing
 * numbers and wind directions on demand.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.conditions.Conditions;
import com.aws.me.lib.data.conditions.ConditionsParser;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.WeatherRequest;

public class ConditionsDataRequest extends WeatherRequest
{
	/**
	 * Set by a cache hit or a fetch. getData() copies it without a null check, so it must be set
	 * before that is called.
	 */
	private Conditions conditions = null;

	public ConditionsDataRequest(RequestListener requestListener, Location location)
	{
		super(requestListener, location);
	}

	public Conditions getConditions()
	{
		return conditions;
	}

	@Override
	public Data[] getData()
	{
		return new Data[] { conditions.copy() };
	}
	
	@Override
	public boolean checkCache(Cache cache)
	{
		boolean valid = true;
		// A new, empty Conditions for the location is passed along with the location and
		// getCacheDuration(). Any non-null result is cast to Conditions, so the cache must return
		// that type for this key.
		Data cachedData = cache.get(new Conditions(location), location, getCacheDuration());
		
		if (cachedData != null) 
			conditions = (Conditions) cachedData;
		else
			valid = false;
		
		return valid;
	}
	
	@Override
	public void cacheData(Cache cache)
	{
		if (conditions != null)
			cache.put(conditions, location);
	}
	
	@Override
	public void getData(Command command) throws Exception
	{
		String url;

		// The magic and datatype values are fixed, and only the station id and zip code vary. Both
		// are appended unencoded, so a null id appears as the text null.
		url = command.get(MobileBackendConditionsParser.COMMAND_KEY_MOBILE_CONDITIONS);
		url += "?magic=1019";
		url += "&datatype=CONDBYLATLONG";
		url += "&stationid=" + location.getStationId();
		url += "&zipcode=" + location.getZipCode();

		String[] data = Http.getAsStringArray(url);

		// Both unit flags are false, so consumers see temperature and wind reported as not metric.
		conditions = new Conditions(new MobileBackendConditionsParser(data, false, false), location);
	}

	public class MobileBackendConditionsParser implements ConditionsParser
	{
		public static final String COMMAND_KEY_MOBILE_CONDITIONS = "MobileBackendConditionsParser";

		/**
		 * Positions 0 to 2 of the array are never read. The response must have at least 17
		 * entries, or the getters throw ArrayIndexOutOfBoundsException.
		 */
		private static final int DATA_INDEX_TEMPERATURE = 3;
		private static final int DATA_INDEX_AVG_WIND_DIRECTION = 4;
		private static final int DATA_INDEX_AVG_WIND_SPEED = 5;
		private static final int DATA_INDEX_GUST_WIND_DIRECTION = 6;
		private static final int DATA_INDEX_GUST_WIND_SPEED = 7;
		private static final int DATA_INDEX_RAINFALL = 8;
		private static final int DATA_INDEX_RAINFALL_RATE = 9;
		private static final int DATA_INDEX_PRESSURE = 10;
		private static final int DATA_INDEX_HUMIDITY = 11;
		private static final int DATA_INDEX_HI_TEMP = 12;
		private static final int DATA_INDEX_LO_TEMP = 13;
		private static final int DATA_INDEX_DEWPOINT = 14;
		private static final int DATA_INDEX_WINDCHILLORHEATINDEX = 15;
		private static final int DATA_INDEX_MONTHLYRAIN = 16;

		private final String[] data;
		private boolean tempInMetric;
		private boolean windInMetric;

		/**
		 * Set up parser for mobile backend conditions
		 * @param data String array where each element corresponds to a data value.
		 */
		private MobileBackendConditionsParser(String[] data, boolean tempInMetric, boolean windInMetric)
		{
			this.data = data;
			this.tempInMetric = tempInMetric;
			this.windInMetric = windInMetric;
		}

		@Override
		public String getDewPoint()
		{
			return data[DATA_INDEX_DEWPOINT];
		}

		@Override
		public String getAvgWindDirection()
		{
			// Expects whole degrees. A non-integer string throws NumberFormatException before
			// getWindDirection runs.
			return getWindDirection(Integer.parseInt(data[DATA_INDEX_AVG_WIND_DIRECTION]));
		}

		@Override
		public String getAvgWindSpeed()
		{
			return data[DATA_INDEX_AVG_WIND_SPEED];
		}

		@Override
		public String getGustWindDirection()
		{
			return getWindDirection(Integer.parseInt(data[DATA_INDEX_GUST_WIND_DIRECTION]));
		}

		@Override
		public String getGustWindSpeed()
		{
			return data[DATA_INDEX_GUST_WIND_SPEED];
		}

		@Override
		public double getHiTemp()
		{
			// Parsed on every call, so a non-numeric entry throws NumberFormatException here and
			// in the other double getters.
			return Double.parseDouble(data[DATA_INDEX_HI_TEMP]);
		}

		@Override
		public String getHumidity()
		{
			return data[DATA_INDEX_HUMIDITY];
		}

		@Override
		public double getLoTemp()
		{
			return Double.parseDouble(data[DATA_INDEX_LO_TEMP]);
		}

		@Override
		public String getMonthlyRain()
		{
			return data[DATA_INDEX_MONTHLYRAIN];
		}

		@Override
		public String getPresure()
		{
			return data[DATA_INDEX_PRESSURE];
		}

		@Override
		public int getPresureState()
		{
			// The result depends only on the last character: r gives 0, f gives 1, and anything
			// else gives 2, so 30.01f gives 1. An empty string throws because charAt(-1) is out of
			// range.
			String presure = getPresure();
			int len = presure.length();

			int lastChar = presure.charAt(len - 1);

			return lastChar == 'r' ? 0 : (lastChar == 'f' ? 1 : 2);
		}

		@Override
		public String getRainfall()
		{
			return data[DATA_INDEX_RAINFALL];
		}

		@Override
		public String getRainfallRate()
		{
			return data[DATA_INDEX_RAINFALL_RATE];
		}

		@Override
		public double getTemperature()
		{
			return Double.parseDouble(data[DATA_INDEX_TEMPERATURE]);
		}

		@Override
		public String getWindChillOrHeatIndex()
		{
			return data[DATA_INDEX_WINDCHILLORHEATINDEX];
		}

		public String getWindDirection(int degrees)
		{
	        String direction;

	        // Clamps to 0..360, so 360 maps to case 16, which is N. Sectors are 22.5 degrees wide
	        // and centred on each label: for example 15 gives NNE, and 350 gives N.
	        if (degrees < 0)
	        	degrees = 0;

	        if (degrees > 359)
	        	degrees = 360;

	        // Multiplying by 4 before dividing by 90 keeps the 22.5-degree step in integer
	        // arithmetic. For example, 90 gives (360+45)/90 = 4, which is E, and 200 gives 845/90
	        // = 9, which is SSW.
	        switch ((degrees * 4 + 45) / 90)
	        {
	            case 0:
	            case 16:
	                direction = "N";
	                break;
	            case 1:
	                direction = "NNE";
	                break;
	            case 2:
	                direction = "NE";
	                break;
	            case 3:
	                direction = "ENE";
	                break;
	            case 4:
	                direction = "E";
	                break;
	            case 5:
	                direction = "ESE";
	                break;
	            case 6:
	                direction = "SE";
	                break;
	            case 7:
	                direction = "SSE";
	                break;
	            case 8:
	                direction = "S";
	                break;
	            case 9:
	                direction = "SSW";
	                break;
	            case 10:
	                direction = "SW";
	                break;
	            case 11:
	                direction = "WSW";
	                break;
	            case 12:
	                direction = "W";
	                break;
	            case 13:
	                direction = "WNW";
	                break;
	            case 14:
	                direction = "NW";
	                break;
	            case 15:
	                direction = "NNW";
	                break;
	            // Unreachable after clamping, since 360 gives 16 at most; kept so direction is
	            // always assigned.
	            default:
	               direction = "N";
	        }

	        return direction;
	    }

		/**
		 * Fixed at construction, and getData always passes false.
		 */
		@Override
		public boolean isTemperatureDataInMetric()
		{
			return tempInMetric;
		}

		@Override
		public boolean isWindDataInMetric()
		{
			return windInMetric;
		}
	}
}
