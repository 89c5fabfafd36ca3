/*
 * Fills in the image URLs of a given Camera from a camera service. The request never uses the
 * cache. getData(Command) goes to the network only while the camera has no image URLs yet: it
 * queries by camera id, signs the URL and passes the JSON to the inner PulseCameraParser, which
 * returns at most the last eight image URLs, newest-indexed first. Failures are recorded through
 * setError rather than thrown. getData() returns a copy of the camera, or null when no camera was
 * given.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.camera.Camera;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.RequestException;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraDataRequest extends WeatherRequest
{
    private Camera camera;
    /**
     * Integer.MIN_VALUE is the default that the shorter constructors pass for both indexes.
     */
    private int startIndex = Integer.MIN_VALUE;
    private int endIndex   = Integer.MIN_VALUE;
	public CameraDataRequest(RequestListener requestListener, Location location,
    		Camera camera) throws RequestException
	{
		this(requestListener, location, camera, Integer.MIN_VALUE);
	}
	
	public CameraDataRequest(RequestListener requestListener, Location location,
			Camera camera, int startIndex) throws RequestException 
	{
		this(requestListener, location, camera, startIndex, Integer.MIN_VALUE);
	}
	
	public CameraDataRequest(RequestListener requestListener, Location location,
			Camera camera, int startIndex, int endIndex) throws RequestException 
	{
		super(requestListener, location);
		// The superclass call must come first in Java, so a null location is rejected only
		// afterwards, with a RequestException.
		if (location == null) 
		{
			throw new RequestException("CameraDataRequest - location can't be null");
		}
		this.camera = camera;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
	
	public Camera getCamera() 
	{
		return camera;
	}
	
	@Override
	public void cacheData(Cache cache) 
	{
	}
	
	@Override
	public boolean checkCache(Cache cache) 
	{
		// Reporting no cache hit means every run goes to getData(Command).
		return false;
	}
	
	@Override
	public void getData(Command command) throws Exception 
	{
		try 
		{
			// Clearing first ensures an earlier failure does not linger after a retry.
			clearError();
            // URLs that are already present skip the network entirely. A null camera throws here,
            // and the catch below turns that into an error message.
            if (camera.getImageUrls() == null )
			{
	            String baseUrl = command.get("PulseCameraParser");
	            StringBuilder url = new StringBuilder(baseUrl);
	            // "ci=" is appended straight after the configured base URL, so that URL is
	            // expected to end where a query parameter can follow.
	            url.append("ci=").append(camera.getId());
	            url.append("&cs=").append("3");
	            url.append("&dt=").append("ci");
	            url.append("&itl=1");
	        	URL signedUrl = UrlUtils.signUrl("GET", "", new URL(url.toString()));
	        	if (LogImpl.getLog().isDebug()) 
	        	{
	        		LogImpl.getLog().debug("Camera Data: url=" + signedUrl);
	        	}	
	        	JSONObject json = null;
	        	boolean parseFailed = false;
	        	try 
	        	{
		            String jsonString = Http.getAsStringWithHandler(signedUrl.toString(), (ErrorHandler) null);
	        		json = new JSONObject(jsonString);
	        	} 
		        catch(JSONException eresult) 
		        {
		        	// Only a JSON parse error is handled here; an HTTP exception goes to the outer
		        	// catch instead.
		        	parseFailed = true;
		        }
		        if (!parseFailed) 
		        {
		        	if (LogImpl.getLog().isDebug()) 
		        	{
		        		LogImpl.getLog().debug(json.toString());
		        	}
		        	PulseCameraParser cameraParser = new PulseCameraParser(json);
		        	// The parser may return null when no images are listed, leaving the camera
		        	// without URLs.
		        	camera.setImageUrls(cameraParser.getImageUrls());
		        } 
		        else 
		        {
		        	setError("Camera request failed");
		        }	            
			}
		} 
		catch (Exception e) 
		{
			LogImpl.getLog().error("Camera Data Request - " + e.getMessage());
			setError("Failed to load camera - " + e.getMessage());
		}
	}
	
	@Override
	public Data[] getData() 
	{
		if (camera != null) 
		{
			return new Data[] { camera.copy() };
		}
		return null;
	}
	
	public class PulseCameraParser
	{
	    private JSONObject json;
	    
	    public PulseCameraParser(JSONObject jsonResult)
	    {
	        json = jsonResult;
	    }
	    
	    public String[] getImageUrls()
	    {
	    	JSONArray images = null;
	    	try
	    	{
    	        // A missing "Result" object or "Images" array throws; the exception is printed and
    	        // images stays null, so the method returns null.
    	        JSONObject result = json.getJSONObject("Result");
	            if (result != null)
	            {
	            	images = result.getJSONArray("Images");
	            }
	    	}
	    	catch (JSONException e) 
	    	{
				e.printStackTrace();
			}
	    	String[] urls = null;
	    	if(images != null && images.length() > 0)
	    	{
	    		//get last 8
	    		int len = images.length() > 8 ? 8 : images.length();
	    		urls = new String[len];
	    		int i = 0;
	    		// The loop walks backwards over the last len entries. With 10 images, len is 8,
	    		// idx runs from 9 down to 2, urls[0] gets images[9] and urls[7] gets images[2].
	    		// With 3 images, idx runs 2, 1, 0. An entry that fails to read does not advance i,
	    		// so the unfilled slots end up null at the tail.
	    		for(int idx = images.length() - 1; idx >= images.length() - urls.length; idx--)
	    		{
		    		try
		    		{
		    			urls[i] = images.getString(idx);
		    			i++;
		    		}
		    		catch (JSONException e) 
		    		{
		    			e.printStackTrace();
		    		}
	    		}
	    	}
	    	return urls;
	    }
	}
}
