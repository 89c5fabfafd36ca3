/*
 * Fetches camera metadata as JSON for a zip code and an optional camera id, then downloads its
 * images one per execution of getData(Command). The first run, while camera is null, parses the
 * JSON through DirectCameraParser into a Camera and loads its static image. Each later run loads
 * the first entry of getImageUrls() that has no image yet. Unless that entry was the last, it
 * queues this same request again with DataManager so the next image follows. When maxWidth is
 * positive, images go through a resize service looked up under the ImageResize command key instead
 * of being fetched directly. The cache hooks are empty, so all state lives in the camera field.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.camera.Camera;
import com.aws.me.lib.data.camera.CameraParser;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestException;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.data.WeatherRequest;

import json.JSONArray;
import json.JSONObject;
import json.JSONString;
import json.JSONTokenizer;

public class CameraDataRequest extends WeatherRequest
{
	/**
	 * Optional: null leaves the ci parameter out of the URL.
	 */
	private String cameraId;
	private Camera camera;
	/**
	 * Integer.MIN_VALUE, or any value of zero or less, means no resizing. maxHeight is only sent
	 * when maxWidth is also positive.
	 */
	private int maxWidth;
	private int maxHeight;
	
	public CameraDataRequest(RequestListener requestListener, Location location, String cameraId) throws RequestException
	{
		this(requestListener, location, cameraId, Integer.MIN_VALUE);
	}

	public CameraDataRequest(RequestListener requestListener, Location location, String cameraId, int maxWidth) throws RequestException
	{
		this(requestListener, location, cameraId, maxWidth, Integer.MIN_VALUE);
	}

	public CameraDataRequest(RequestListener requestListener, Location location, String cameraId, int maxWidth, int maxHeight) throws RequestException
	{
		super(requestListener, location);

		this.maxWidth = Integer.MIN_VALUE;
		this.maxHeight = Integer.MIN_VALUE;

		if (location == null)
			throw new RequestException("CameraDataRequest - location can't be null");

		// Only null is rejected here. An empty zip string passes and ends up as zip= in the URL.
		if (location.getZipCode() == null)
			throw new RequestException("CameraDataRequest - zip code can't be empty (only supports US)");

		this.cameraId = cameraId;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/**
	 * Same as passing a null camera id with no size limits.
	 */
	public CameraDataRequest(RequestListener requestListener, Location location) throws RequestException
	{
		this(requestListener, location, null);
	}

	public Camera getCamera()
	{
		return camera;
	}

	@Override
	public Data[] getData()
	{
		return camera != null ? new Data[] { camera.copy() } : null;
	}
	
	@Override
	public void cacheData(Cache cache)
	{
	}
	
	@Override
	public boolean checkCache(Cache cache)
	{
		return false;
	}
	
	@Override
	protected void getData(Command command) throws Exception
	{
		try
		{
			clearError();
			
			// camera doubles as the progress marker. Null means the metadata has not been fetched
			// yet, so the first run and later runs take different branches.
			if (camera == null)
			{
				String url = command.get(DirectCameraParser.KEY) + "?";

				url += "zip=" + location.getZipCode();

				if (cameraId != null)
					url += "&ci=" + cameraId;

				LogImpl.getLog().debug("Camera Data: url=" + url);

				// A null parse result is reported through setError rather than thrown.
				JSONObject jsonObject = JSONTokenizer.parseObject(Http.getAsString(url));
				
				if (jsonObject != null)
				{
					LogImpl.getLog().debug(jsonObject.toString());

					camera = new Camera(new DirectCameraParser(jsonObject), location);

					if (camera != null) 
					{
						String imageUrl = camera.getStaticUrl();

						if (imageUrl != null)
						{
							LogImpl.getLog().debug("Camera Data Request - default image url = " + imageUrl);
							String imageResizeUrl;

							if (maxWidth > 0)
							{
								String imageToGet = imageUrl.substring("http://".length());

								imageResizeUrl = command.get("ImageResize");
								imageResizeUrl += "?u=" + imageToGet;
								imageResizeUrl += "&t=" + "png";

								imageResizeUrl += "&w=" + maxWidth;

								if (maxHeight > 0)
									imageResizeUrl += "&h=" + maxHeight;

								LogImpl.getLog().debug("Camer Image - " + imageResizeUrl);

								camera.setStaticImage(Http.getAsImage(imageResizeUrl));
							}
							else
							{
								camera.setStaticImage(Http.getAsImage(imageUrl));
							}
						}
						else
						{
							// A missing static URL is only logged, so this run ends without an
							// error being set.
							LogImpl.getLog().error("Camera Data Request - Invalid static image url");
						}
					}
				}
				else
				{
					setError("Camera request failed");
				}
			}
			else
			{
				// Later runs find the first index with no image, fetch only that one, and stop at
				// the break.
				String[] imageUrls = camera.getImageUrls();

				if (imageUrls != null)
				{
					for (int i = 0; i < imageUrls.length; i++)
					{
						String imageUrl = imageUrls[i];

						LogImpl.getLog().debug("Camera Data Request - image url = " + imageUrl);

						// Need to check if we already have this image in the object
						// if we do and it isn't the last image we, should load the next image

						if (camera.getImage(i) == null)
						{
							String imageResizeUrl;


							if (maxWidth > 0)
							{
								String imageToGet = imageUrl.substring("http://".length());

								imageResizeUrl = command.get("ImageResize");
								imageResizeUrl += "?u=" + imageToGet;
								imageResizeUrl += "&t=" + "png";

								imageResizeUrl += "&w=" + maxWidth;

								if (maxHeight > 0)
									imageResizeUrl += "&h=" + maxHeight;

								LogImpl.getLog().debug("Camer Image - " + imageResizeUrl);

								camera.setImage(Http.getAsImage(imageResizeUrl), i);
							}
							else
							{
								camera.setImage(Http.getAsImage(imageUrl), i);
							}

							// Re-queueing drives the next run, which skips indexes that already
							// hold images. After the last index nothing is queued, so the sequence
							// ends.
							if (i != imageUrls.length - 1)
							{
								// Should keep getting images if we don't have them already
								DataManager dm = DataManager.getManager();

								dm.addRequest(this);
							}

							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception from parsing or downloading is logged and turned into an error on the
			// request rather than thrown to the caller.
			LogImpl.getLog().error("Camera Data Request - " + e.getMessage());
			setError("Failed to load camera - " + e.getMessage());
		}
	}
	
	/**
	 * Wraps the camera JSON. Each getter reads the object at call time and returns null when its
	 * key is absent.
	 */
	public class DirectCameraParser implements CameraParser
	{
		/**
		 * Private, yet the outer getData reads it, which Java permits between a class and its
		 * inner classes.
		 */
		private static final String KEY = "DirectCameraParser";
		
		private static final String KEY_NEXT = "next";
		private static final String KEY_PREV = "prev";
		private static final String KEY_NAME = "name";
		private static final String KEY_IMAGES = "imgs";
		private static final String KEY_IMAGE = "img";
		
		private JSONObject jsonData;
		
		public DirectCameraParser(JSONObject jsonData)
		{
			this.jsonData = jsonData;
		}

		@Override
		public String[] getImageUrls()
		{
			String[] imageUrls = null;
			// An absent or empty imgs array gives null rather than an empty array, so callers must
			// check for null.
			JSONArray imgsJsonArray = jsonData.getArray(KEY_IMAGES);
			
			if (imgsJsonArray != null && imgsJsonArray.getSize() > 0)
			{
				imageUrls = new String[imgsJsonArray.getSize()];
				
				for (int i = 0; i < imageUrls.length; i++)
				{
					imageUrls[i] = imgsJsonArray.getString(i).getString();
				}
			}

			return imageUrls;
		}

		@Override
		public String getNext()
		{
			String next = null;
			JSONString jsonNext = jsonData.getString(KEY_NEXT);
			
			if (jsonNext != null)
			{
				next = jsonNext.getString();
			}
			
			return next;
		}

		@Override
		public String getPrev()
		{
			String prev = null;
			JSONString jsonPrev = jsonData.getString(KEY_PREV);
			
			if (jsonPrev != null)
			{
				prev = jsonPrev.getString();
			}
			
			return prev;
		}

		@Override
		public String getName()
		{
			String name = null;
			JSONString jsonName = jsonData.getString(KEY_NAME);
			
			if (jsonName != null)
			{
				name = jsonName.getString();
			}
			
			return name;
		}

		@Override
		public String getStaticUrl()
		{
			// Calls getString(KEY_IMAGE) twice: once to test for presence and once to read the
			// value.
			return jsonData.getString(KEY_IMAGE) != null ? jsonData.getString(KEY_IMAGE).getString() : null;
		}
	}
}
