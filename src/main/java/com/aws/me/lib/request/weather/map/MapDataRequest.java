package com.aws.me.lib.request.weather.map;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.image.map.MapData;
import com.aws.me.lib.data.image.map.MapDataParser;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.WeatherRequest;

/**
 * <pre>
 * Request for the map style api.
 *
 * Used to get composed images from the web service.
 * </pre>
 */

public class MapDataRequest extends WeatherRequest {

	private boolean animate = false;
	private int animationSlides = 12;
	private MapData mapData;
	private int width;
	private int height;
	private int x;
	private int y;
	private int zoom;
	private String overlayId;

	/**
	 * Constructs a MapDataRequest with the XPX, YPX,WIDTH,HEIGHT,ZOOM,OVERLAYID
	 */
	public MapDataRequest(RequestListener listener, int x, int y, int width,
			int height, int zoom, String overlayId) {
		// With a null location getData(Command) uses the x and y pixel fields instead of bounds.
		super(listener, null);
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.zoom = zoom;
		this.overlayId = overlayId;
	}

	/**
	 * Constructs an Animated MapDataRequest. The x,y are the top left of the
	 * map
	 */
	public MapDataRequest(RequestListener listener, int x, int y, int width,
			int height, int zoom, String overlayId, boolean animate) {
		super(listener, null);
		this.animate = animate;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.zoom = zoom;
		this.overlayId = overlayId;
	}

	/** 
	 * Constructs an MapDataRequest for a given location
	 */
	public MapDataRequest(RequestListener listener, Location location, int mapWidth, int mapHeight) {
		super(listener, location);
		this.width = mapWidth;
		this.height = mapHeight;
		// No layer is given, so the place's default one is asked for, as in ComposedMapRequest: 52
		// (radar) in the US, 47 (world satellite) elsewhere.
		this.overlayId = location != null && location.isUs() ? "52" : "47";
	}

	
	/**
	 * Constructs a MapDataRequest for a given location, zoom and overlay
	 */
	public MapDataRequest(RequestListener listener, Location loc, int width,
			int height, int zoom, String overlay) {
		super(listener, loc);
		this.width = width;
		this.height = height;
		this.zoom = zoom;
		this.overlayId = overlay;
	}

	/**
	 * Constructs an Animated MapDataRequest for a given location
	 */
	public MapDataRequest(RequestListener listener, Location loc, int width,
			int height, int zoom, String overlay, boolean animate) {
		super(listener, loc);
		this.animate = animate;
		this.width = width;
		this.height = height;
		this.zoom = zoom;
		this.overlayId = overlay;
	}

	@Override
	public void cacheData(Cache cache) {
		// do nothing
	}

	@Override
	public boolean checkCache(Cache cache) {
		return false;
	}

	/**
	 * Only used when animate is true; the default of 12 is sent as asc.
	 */
	public void setAnimationSlides(int newValue) {
		this.animationSlides = newValue;
	}

	/**
	 * Gets the MapData
	 */
	public MapData getMapData() {
		return mapData;
	}

	@Override
	public Data[] getData() {

		return null;
	}

	@Override
	protected void getData(Command command) throws Exception {
		// The tile link and client id are read on every call, so preference changes take effect on
		// the next request.
		String protocol = PreferencesManager.getManager().getTileLink();
		String clientId = PreferencesManager.getManager().getExodusClientId();

		// construct url
		String url = protocol + "?";
		url += "cid=" + clientId + "&";
		url += "fmt=png&";
		url += "pid=YOUR_PLUGIN_ID&";

		// A location selects bounding-box mode and x/y are ignored, even when they were set.
		if (location != null) {
			// nth and wst come from the upper-left corner, sth and est from the lower-right, each
			// taking getX() for north/south and getY() for east/west.
			url += "nth=" + location.getUpperLeft().getX() + "&";
			url += "sth="+ location.getLowerRight().getX() + "&";
			url += "est=" + location.getLowerRight().getY() + "&";
			url += "wst=" + location.getUpperLeft().getY() + "&";
		} else {
			url += "xpx=" + this.x + "&";
			url += "ypx=" + this.y + "&";
		}

		url += "width=" + width + "&";
		url += "height=" + height + "&";
		// lid is the last parameter, so no trailing "&" follows; the animation branch adds its own
		// leading "&".
		url += "lid=" + overlayId;

		// Both branches fetch and parse the same way; animation differs only by the asc parameter
		// in the URL.
		if (animate) {
			url += ("&asc=" + animationSlides);

			LogImpl.getLog().debug(url);

			ImageInterface image = Http.getAsImage(url);
			// MapData is built with the request's location, which is null in pixel mode.
			mapData = new MapData(new MapDataParserImpl(image), location);

		} else {
			LogImpl.getLog().debug(url);

			ImageInterface image = Http.getAsImage(url);
			mapData = new MapData(new MapDataParserImpl(image), location);

		}

	}

	 /**
	 *   MapDataParser implementation.
	 *
	 */

	public class MapDataParserImpl implements MapDataParser {
		public static final String KEY = "MapDataParserImpl";

		private ImageInterface image;

		/**
		 *   Constructs the MapDataParserImpl
		 *
		 * @param image
		 */
		public MapDataParserImpl(ImageInterface image) {
			this.image = image;
		}

		/** {@inheritDoc} */
		public ImageInterface getMap() {
			if (image != null) {
				return image;
			} else {
				return null;
			}
		}
	}

	 /**
	 *   GisMapDataParser implementation.
	 *
	 */
	public class GisMapDataParserImpl implements MapDataParser {
		public static final String KEY = "GisMapDataParserImpl";

		private ImageInterface image;

		/**
		 *   Constructs the GisMapDataParserImpl
		 *
		 * @param image
		 */
		public GisMapDataParserImpl(ImageInterface image) {
			this.image = image;
		}

		/** {@inheritDoc} */
		public ImageInterface getMap() {
			if (image != null) {
				return image;
			} else {
				return null;
			}
		}
	}

}
