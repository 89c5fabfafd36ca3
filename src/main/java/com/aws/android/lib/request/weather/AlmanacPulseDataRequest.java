/*
 * Loads almanac data for a location from the URL configured under "AlmanacPulseRequest" and keeps
 * it as one Almanac. The query carries either latitude/longitude or a city code, added through the
 * appendParam overloads. The response is parsed with JsonAlmanacParser into an Almanac that is
 * stamped with the local fetch time. checkCache and cacheData read and write that Almanac keyed by
 * location. JSON parse errors are rethrown to the caller.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.almanac.Almanac;
import com.aws.android.lib.data.almanac.JsonAlmanacParser;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.weather.enums.LivePulseParams;
import com.aws.android.lib.request.weather.enums.LocationType;
import com.aws.android.lib.request.weather.enums.UrlParam;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlmanacPulseDataRequest extends WeatherRequest
{
	private Almanac almanac = null;
	
	private void appendParam(StringBuilder url, LivePulseParams param, UrlParam value) 
	{
		appendParam(url, param, value.getValue());
	}
	
	private void appendParam(StringBuilder url, LivePulseParams param, String value) 
	{
		// A separator is added only when the builder does not already end in '?' or '&'. For
		// example, "...?" receives "locationtype=x", and a second call adds "&location=y". The
		// builder must not be empty, which holds here because '?' is always appended first.
		char lastChar = url.charAt(url.length() - 1);
		if (lastChar != '?' && lastChar != '&') 
		{
			url.append('&');
		}
		url.append(param.getValue());
		url.append('=');
		url.append(value);
	}
	
	public AlmanacPulseDataRequest(RequestListener listener, Location location) 
	{
		super(listener, location);
		this.cacheDuration = CacheManager.getCacheInterval("AlmanacPulseRequest");
	}
	
	public Almanac getAlmanac()
	{
		return almanac;
	}
	
	@Override
	public void cacheData(Cache cache) 
	{
		if (almanac != null) 
		{
			cache.putData(almanac, location);
		}
	}
	
	@Override
	public boolean checkCache(Cache cache) 
	{
		boolean usedCache = false;
		Data cachedData = cache.loadData(new Almanac(location), location, getCacheDuration());
		if (cachedData != null) 
		{
			almanac = (Almanac) cachedData;
			usedCache = true;
		}
		return usedCache;
	}
	
	@Override
	public void getData(Command command) throws Exception 
	{
		StringBuilder urlBuilder = new StringBuilder(command.get("AlmanacPulseRequest"));
		urlBuilder.append('?');

		// A coordinate of exactly 0.0 on either axis counts as missing, and the request falls back
		// to the city code. The code is skipped when it is null or the text "null", leaving only
		// the location type in the query.
		if (location.getCenterLatitude() == 0.0 || location.getCenterLongitude() == 0.0) {
			if(location.getCityCode() != null && !location.getCityCode().equals("null")) {
				appendParam(urlBuilder, LivePulseParams.LOCATION, location.getCityCode());
			}

			appendParam(urlBuilder, LivePulseParams.LOCATION_TYPE, LocationType.CITY);
		} else {
			appendParam(urlBuilder, LivePulseParams.LOCATION_TYPE, LocationType.LATITUDE_LONGITUDE);
			appendParam(urlBuilder, LivePulseParams.LOCATION, location.getCenterLatitudeAsString() + "," + location.getCenterLongitudeAsString());
		}

		URL url = UrlUtils.signUrl("GET", "", new URL(urlBuilder.toString()));

		JSONObject json = null;
		String jsonString = Http.getAsStringWithHandler(url.toString(), (ErrorHandler) null);
		boolean parseFailed = false;

		try {
			json = new JSONObject(jsonString);
		}
		catch(JSONException eJson)
		{
			parseFailed = true;
			// Rethrowing means a malformed body reaches the caller, and almanac keeps its previous
			// value.
			throw eJson;
		}

		// get the data
		if (!parseFailed) {
			JsonAlmanacParser parser = new JsonAlmanacParser(json);
			almanac = new Almanac(parser, location);
			// The timestamp records when this fetch happened on the device.
			almanac.almanacTimestamp = System.currentTimeMillis();
		}
	}
	
	@Override
	public Data[] getData() 
	{
		// Requires almanac to have been set beforehand by checkCache or getData(Command).
		return new Data[] {almanac.copy()};
	}
}
