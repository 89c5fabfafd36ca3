/*
 * Fetches the lightning pulses nearest a location from a web service, parses the JSON reply into
 * Flashes and keeps them in a short-lived cache keyed by position. The constructor fixes the
 * center, radius, pulse count and history window. checkCache either restores Flashes from the
 * cache or leaves the caller to run getData, which builds the query URL, downloads the text and
 * hands it to processJsonData. parseFlashes walks the pulse list, and each entry is wrapped by a
 * FlashParserImpl that reads its fields on demand. cacheData stores the result under the same key
 * that checkCache reads.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.lightning.Flash;
import com.aws.me.lib.data.lightning.FlashParser;
import com.aws.me.lib.data.lightning.Flashes;
import com.aws.android.lib.device.HttpListener;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.WeatherRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightningNearestRequest  extends WeatherRequest {
	
	/**
	 * JSON field names read from the service reply; FLASH_LIST names the array of pulses and the
	 * others are read from each pulse object.
	 */
	private static final String FLASH_ID = "Guid";
	private static final String FLASH_LAT = "Latitude";
	private static final String FLASH_LON = "Longitude";
	private static final String FLASH_TIME = "DateTimeUtc";
	private static final String FLASH_LIST = "PulseList";
	private double  lon=0, lat=0;
	private int radius, numberOfPulses, history;
	static String cacheDescriptor = "LightningNearestDescriptor";
	private Flashes flashes;
	String stringData;
	private HttpListener listener;
	
	public LightningNearestRequest(RequestListener rl, Location loc,
			HttpListener httpListener, int radius, int numberOfPulses,
			int history) {
		super(rl, loc);
		// Cached results stay valid for 45 seconds (45 * 1000 ms). With a null location, lat and
		// lon stay 0, so both the query and the cache key use 0,0.
		cacheDuration = 45 * 1000;
        if(loc != null){
        	lat = loc.getCenterLatitude();
        	lon = loc.getCenterLongitude();
        }
        this.listener = httpListener;
        this.radius	= radius;
        this.numberOfPulses = numberOfPulses;
        this.history = history;
	}
	
	 public LightningNearestRequest(RequestListener rl, Location loc) {
		 // Defaults are no HTTP listener, a 50000 meter radius, up to 10 pulses and a history
		 // window of 1800 seconds, matching the query parameter names set in getData.
		 this(rl,loc,null,50000,10,1800);
	 }


	@Override
	public void cacheData(Cache csh) {
		if (flashes != null) {
            // Key example: lat 40.5 and lon -74.25 give "LightningNearestDescriptor40.5,-74.25",
            // the same string checkCache builds, so a stored result is found only for the same
            // center.
            csh.put(flashes, cacheDescriptor + lat + "," + lon);
        }
		
	}

	@Override
	public boolean checkCache(Cache csh) {
        // look for cached data
        Flashes cacheKey = new Flashes();
        // The lookup key combines the descriptor with the location, so a cached result is only reused
        // for the same location within the cache duration.
        Data cachedData = csh.get(cacheKey, cacheDescriptor + lat + "," + lon, getCacheDuration());
        boolean result = true;
        if (cachedData != null) {
            LogImpl.getLog().info("LightningNearestrequest: cache hit");
            flashes = (Flashes)cachedData;
        } else {
            result = false;
        }
        return result;
	}

	@Override
	public Data[] getData() {
		 // Returns a one-element array whose element is null when nothing was fetched or parsing
		 // failed.
		 return (new Data[]{ flashes });
	}
	
	public Flashes getFlashes() {
        return flashes;
    }

	@Override
	protected void getData(Command cmd) {
		
		String webRequest = null;
		LogImpl.getLog().info("LightningNearestrequest: web request");
		if (cmd != null) {
            webRequest = cmd.get("GetLightningNearest");
        } 
		// A null command, or one with no GetLightningNearest entry, falls back to the built-in
		// endpoint; the parameters are then appended to whichever base is used.
		if(webRequest == null)
			 webRequest ="https://api.lightning-data.example/DataMart/Lightning/1.0/NClosestPulses";
		 
		webRequest = webRequest + "?latitude="+ lat;
		webRequest = webRequest + "&longitude="+ lon;
		webRequest = webRequest + "&radiusInMeters="+radius;
		webRequest = webRequest + "&historyInSeconds="+history;
		webRequest = webRequest + "&numberOfPulsesToReturn="+numberOfPulses;
		
		
		try {
			
			stringData = Http.getAsString(webRequest, listener, null);

		} catch (Exception e) {
			// If the download throws, the stack trace is printed and processJsonData still runs on
			// whatever stringData already holds, which is null on a first call and so sets flashes
			// to null.
			e.printStackTrace();
		}
		processJsonData(stringData);
		
	}
	
	/**
	 * Public, so a reply obtained elsewhere can be parsed too. Null text, or text that isn't a
	 * JSON object, sets flashes to null; otherwise flashes is the parsed list, possibly empty.
	 */
	public void processJsonData(String data) {
		stringData = data;
        if (stringData != null) {
        	JSONObject objects = null;
        	LogImpl.getLog().info(stringData);
        	try {
                objects = new JSONObject(stringData);

            } catch (JSONException e) {
            	
                flashes = null;
                e.printStackTrace();
                return;
            }
            flashes = parseFlashes(objects);
            
        } else {
            flashes = null;
        }
		
	}

	@Override
	protected void postData() {
		
	}
	
	/**
	 * Builds one Flash per PulseList entry in reply order. A missing PulseList or a non-object
	 * entry drops everything parsed so far and yields an empty Flashes rather than null.
	 */
	private Flashes parseFlashes(JSONObject data) {
    	Flashes flashes;
    	JSONArray flashArray;
    	
        if (data != null) {
            try {
            	flashArray = data.getJSONArray(FLASH_LIST);
                LogImpl.getLog().info("PulseList size:"+flashArray.length());
                Flash[] tempFlashes = new Flash[flashArray.length()];
                for (int i = 0; i < tempFlashes.length; i++) {
                	JSONObject tempObject;
                    tempObject = flashArray.getJSONObject(i);
                    tempFlashes[i] = parseFlash(tempObject);
                }
                flashes = new Flashes(tempFlashes);
            } catch (JSONException e) {
                e.printStackTrace();
                flashes = new Flashes(new Flash[0]);
            }
        } else {
            flashes = new Flashes(new Flash[0]);
        }
        return flashes;
    }
	
	private Flash parseFlash(JSONObject object) {
		return new Flash(new FlashParserImpl(object));
	}
	 
	 private class FlashParserImpl implements FlashParser {

	        private JSONObject flashJson;

	        public FlashParserImpl(JSONObject flash) {
	            flashJson = flash;
	        }

			@Override
			public long getFlashId() {
				long id;
				try {
					// The id is the Java hash of the Guid string, so pulses with equal Guid
					// strings get equal ids; a missing Guid gives -1.
					id = flashJson.getString(FLASH_ID).hashCode();
				} catch (JSONException e) {
					e.printStackTrace();
					id = -1;
				}
				return id;
			}
			
			 public String getFlashGuid() {
				 String guid;
					try {
						guid = flashJson.getString(FLASH_ID).toString();
					} catch (JSONException e) {
						e.printStackTrace();
						guid="";
					}
					return guid;
				}

			@Override
			public double getFlashLat() {
				double lat;
				try {
					// Missing or non-numeric values come back as 0 here and in the longitude and
					// time getters rather than throwing.
					lat = flashJson.getDouble(FLASH_LAT);
				} catch (JSONException e) {
					e.printStackTrace();
					lat = 0;
				}
				return lat;
			}

			@Override
			public double getFlashLon() {
				double lon;
				try {
					lon = flashJson.getDouble(FLASH_LON);
				} catch (JSONException e) {
					e.printStackTrace();
					lon = 0;
				}
				return lon;
				
			}

			@Override
			public long getFlashTime() {
				long time;
				try {
					time = flashJson.getLong(FLASH_TIME);
				} catch (JSONException e) {
					e.printStackTrace();
					time = 0;
				}
				return time;
			}

	    }
}
