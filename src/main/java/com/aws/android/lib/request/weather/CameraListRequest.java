/*
 * Finds cameras near a point and caches them as a CameraList. checkCache fills the cameras from
 * the cache. getData(Command) fetches only while cameras are still null: it uses the explicit
 * latitude/longitude when both are present, otherwise the location center, then parses the
 * "Result" array with the inner PulseWeatherCameraListParser. Errors are reported through
 * setError. getData() returns null, so results are read through getCameras.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.camera.Camera;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestException;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.security.UrlUtils;
import com.google.common.base.Optional;

import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraListRequest extends WeatherRequest
{
	private Camera[] cameras;
	
	private Optional<String> latitude = Optional.absent();
	private Optional<String> longitude = Optional.absent();
	private Optional<String> region = Optional.absent();
	
	public CameraListRequest(RequestListener requestListener, Location location) throws RequestException 
	{
		super(requestListener, location);
		// The cache lifetime shares its key with the base URL used in getData(Command).
		this.cacheDuration = CacheManager.getCacheInterval("PulseWeatherCameraListParser");
	}
	
	public Camera[] getCameras() 
	{
		return cameras;
	}
	
	@Override
	public void cacheData(Cache cache) 
	{
		if (cameras != null) 
		{
			CameraList cameraList = new CameraList(location);
			// The list stores the request's own array reference.
			cameraList.setCameras(cameras);
			cache.putData(cameraList, location);
		}
	}
	
	@Override
	public boolean checkCache(Cache cache) 
	{
		boolean usedCache = false;
		Data cachedData = cache.loadData(new CameraList(location), location, getCacheDuration());
		if (cachedData != null) 
		{
			// A cached list that holds no cameras still counts as a hit, but leaves cameras null,
			// so a later getData(Command) fetches anyway.
			cameras = ((CameraList)cachedData).getCameras();
			usedCache = true;
		}
		return usedCache;
	}
	
	@Override
	public void getData(Command command) throws Exception 
	{
		location.getZipCode();
		try 
		{
			clearError();
			// Cameras already loaded from the cache skip the network.
			if (cameras == null)
			{
	            String baseUrl = command.get("PulseWeatherCameraListParser");
	            StringBuilder url = new StringBuilder(baseUrl);
	            // Explicit coordinates replace the location center only when both are present.
	            // Both branches append the same fixed parameters and differ only in the la/lo
	            // values. "cs=" follows the base URL directly, so that URL is expected to end
	            // ready for a parameter.
	            if (latitude.isPresent() && longitude.isPresent())
	            {
	            	url.append("cs=").append("2");
		            url.append("&dt=").append("cl");
		            url.append("&ii=").append("1");
		        	url.append("&la=").append(latitude.get());
		        	url.append("&lo=").append(longitude.get());
		        	url.append("&ns=").append("20");
		        	url.append("&r=").append("500");
	            }
	            else
	            {
	            	url.append("cs=").append("2");
		            url.append("&dt=").append("cl");
		            url.append("&ii=").append("1");
		        	url.append("&la=").append(location.getCenterLatitudeAsString());
		        	url.append("&lo=").append(location.getCenterLongitudeAsString());
		        	url.append("&ns=").append("20");
		        	url.append("&r=").append("500");
	            }
	            
	        	URL signedUrl = UrlUtils.signUrl("GET", "", new URL(url.toString()));
	        	JSONObject json = null;
	        	boolean parseFailed = false;
	        	try 
	        	{
		            String jsonString = Http.getAsStringWithHandler(signedUrl.toString(), (ErrorHandler) null);
	        		json = new JSONObject(jsonString);
	        	} 
		        catch(JSONException eresult) 
		        {
		        	// Only JSON parse errors are handled here; HTTP exceptions reach the outer
		        	// catch and become the "Failed to load cameras list" error.
		        	parseFailed = true;
		        }
		        if (!parseFailed) 
		        {
		        	if (LogImpl.getLog().isDebug()) 
		        	{
		        		LogImpl.getLog().debug(json.toString());
		        	}
		        	PulseWeatherCameraListParser weatherHighLowParser = new PulseWeatherCameraListParser(json);
		        	// parseCameras returns null when "Result" is missing or empty, so cameras can
		        	// remain null after a successful response.
		        	cameras = weatherHighLowParser.parseCameras();
		        } 
		        else 
		        {
		        	setError("Camera request failed");
		        }      
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			setError("Failed to load cameras list - " + e.getMessage());
		}
	}
	
	@Override
	public Data[] getData() 
	{
		// Always null; callers use getCameras instead.
		return null;
	}
	
	public class PulseWeatherCameraListParser
	{
	    private JSONObject json;
	    
	    public PulseWeatherCameraListParser(JSONObject jsonResult)
	    {
	        json = jsonResult;
	    }
	    
	    public Camera[] parseCameras()
	    {
	    	JSONArray resultArray = null;
	    	try
	    	{
	    		// A missing "Result" array is printed and treated like an empty one, so the method
	    		// returns null.
	    		resultArray = json.getJSONArray("Result");
	    	}
	    	catch (JSONException e) 
	    	{
				e.printStackTrace();
			}
	    	Camera[] cameras = null;
	    	if(resultArray != null && resultArray.length() > 0)
	    	{
	    		// Sized to the full array; an entry missing any required field is skipped and
	    		// the array is trimmed to the parsed entries.
	    		cameras = new Camera[resultArray.length()];
	    		// count tracks the filled slots. For example, with 5 entries where the third lacks
	    		// "Thumbnail", count ends at 4 and copyOf returns 4 cameras. If every entry fails,
	    		// the result is an empty array, not null.
	    		int count = 0;
	    		
	    		for(int idx = 0; idx < resultArray.length();idx++)
	    		{
		    		try
		    		{
		    			 JSONObject current = resultArray.getJSONObject(idx);
	    			     // Each parsed camera gets the outer request's location. A camera whose
	    			     // field read throws partway through is dropped with all its fields.
	    			     Camera camera = new Camera(location);
	    			     camera.setStaticUrl(current.getString("Image"));
	    			     camera.setName(current.getString("Name"));
	    			     camera.setState(current.getString("State"));
	    			     camera.setCity(current.getString("City"));
	    			     camera.setDistance(current.getString("Distance"));
	    			     camera.setId(current.getString("Id"));
	    			     camera.setThumbnailUrl(current.getString("Thumbnail"));
	    			     cameras[count++] = camera;
		    		}
		    		catch (JSONException e) 
		    		{
		    			e.printStackTrace();
		    		}
	    		}
	    		cameras = Arrays.copyOf(cameras, count);
	    	}
	    	
	    	return cameras;
	    }
	}
}
