/*
 * Fetches one composed weather map image over HTTP for a location and holds it for the caller. The
 * constructor picks a default layer from whether the location is in the US. Setters adjust size,
 * zoom, layer, animation slot, base tiles, overlay and county lines. getData(Command) reads those
 * fields when it runs and builds the query URL from them. Caching is switched off and getData()
 * returns no Data array, so the only result is what getImage returns after a fetch.
 */
package com.aws.me.lib.request.weather.map;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Layer;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.ImageInterface;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.WeatherRequest;

public class ComposedMapRequest extends WeatherRequest {

	private static final String clientID = "YOUR_CLIENT_ID";
	private static final String pluginID = "YOUR_PLUGIN_ID";

	public static final int MAP_TYPE_BING = 0;
	public static final int MAP_TYPE_WEATHERBUG = 1;

	public static final int MAP_OVERLAY_AERIAL = 0;
	public static final int MAP_OVERLAY_ROAD = 1;
	public static final int MAP_OVERLAY_HYBRID = 2;
	
	ImageInterface image;
	private int width = 320;
	private int height = 320;
	private int zoom = 6;
	private double opacity = 0.7;
	private int animationSlot = 0;
	private int baseTileType = MAP_TYPE_BING;
	private int overlayType = MAP_OVERLAY_AERIAL;
	private boolean showCountyLines = false;
	private Layer layer;

	/**
	 * Contructs the ComposedMapRequest
	 */
	public ComposedMapRequest(RequestListener listener, Location location) {
		super(listener, location);
		
		// A null location takes the else branch, so it gets the worldwide layer; getData(Command)
		// will still skip the fetch for it.
		if (location != null && location.isUs()) {
			layer = new Layer("52", "Radar", false);  // 52 is radar
		} else {
			layer = new Layer("47", "Worldwide Satellite", false);  // 47 is the world satellite map
		}
	}

	public void showCountyLines(boolean showCountyLines) {
		this.showCountyLines = showCountyLines;
	}

	public void setBaseTileType(int baseTileType) {
		this.baseTileType = baseTileType;
	}

	public void setOverlayType(int overlayType) {
		this.overlayType = overlayType;
	}
	
	@Override
	public void cacheData(Cache cache) {
		// DO nothing
	}

	@Override
	public boolean checkCache(Cache cache) {
		// Always false, so every run goes to the network instead of reusing a cached image.
		return false;
	}

	@Override
	public Data[] getData() {
		// NO data to return
		return null;
	}

	@Override
	protected void getData(Command command) throws Exception {
		
		// With a null location nothing is fetched, and image keeps its earlier value, which is
		// null if no fetch has finished.
		if (location != null) {
		
			StringBuffer url = new StringBuffer();
			
			url.append(PreferencesManager.getManager().getComposedImageLink() + "?");
			url.append("&pid=" + pluginID);
			url.append("&cid=" + clientID);
			url.append("&lat=" + location.getCenterLatitude());
			url.append("&lng=" + location.getCenterLongitude());
			url.append("&width=" + width);
			url.append("&height=" + height);
			url.append("&zm=" + zoom);
			url.append("&lid=" + layer.getId());
			url.append("&op=" + opacity);
			url.append("&fmt=png");
	
			// Only the three MAP_OVERLAY constants add a tt parameter; any other overlayType value
			// leaves tt out of the URL.
			if (overlayType == MAP_OVERLAY_AERIAL){			
				url.append("&tt=a");
			} else if (overlayType == MAP_OVERLAY_HYBRID){	
				url.append("&tt=h");
			} else if (overlayType == MAP_OVERLAY_ROAD) {
				url.append("&tt=r");
			}
			
			// Only MAP_TYPE_WEATHERBUG adds bmp; the default MAP_TYPE_BING sends no base-map
			// parameter.
			if (baseTileType == MAP_TYPE_WEATHERBUG){
				url.append("&bmp=3");
			}
			
			if (showCountyLines){
				url.append("&scmbb=1");
			}
			
			url.append("&as=" + animationSlot);
			url.append("&bop=1.0&scb=0&ssb=0&sa=0&sctryb=0&ib=true");
			
			// image is assigned only after the call returns, so if the fetch throws, the exception
			// goes to the caller and the previous image stays.
			image = Http.getAsImage(url.toString());
		} 
	}


	
	/**
	 * Returns the image fetched
	 */
	public ImageInterface getImage() {
		// Null until a getData(Command) run with a non-null location has finished.
		return image;
	}

	
	/**
	 * Gets the animation slot
	 */
	public int getAnimationSlot() {
		return animationSlot;
	}

	/**
	 * Sets the map animation slot.
	 * 
	 * @param animationSlot
	 *            the slot to request
	 */
	public void setAnimationSlot(int animationSlot) {
		this.animationSlot = animationSlot;
	}

	/**
	 * Values are not checked; they go into the URL as given on the next fetch.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoom = zoomLevel;
	}

	public int getZoomLevel(){
		return zoom;
	}
	
	/**
	 * @return the current layer
	 */
	public Layer getCurrentLayer() {
		return layer;
	}

	/**
	 * @param newLayer
	 *            the layer to set
	 */
	public void setLayer(Layer newLayer) {
		this.layer = newLayer;
	}
}
