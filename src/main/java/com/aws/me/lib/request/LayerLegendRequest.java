package com.aws.me.lib.request;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Layer;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;

/**
* Makes a request for a layer legend image for a given layer ID, or layer object. Only a RequestException
* should be thrown when calling the constructor. Cached legends are not currently implemented.
*/ 
public class LayerLegendRequest extends CacheRequest
{
	/**
	 * Key string.
	 */ 
	private static final String KEY = "LayerLegendRequest";

	/**
	 * Layer data member.
	 */ 
	private Layer layer;

	/**
	 * Layer ID data member.
	 */ 
	private String layerId;

	/**
	 * Layer legend image data member. This data memeber is null before a successful complete response.
	 */ 
	private ImageInterface layerLegend;

	/**
	 * Returns the layer legend image, or null before a successful response.
	 */ 
	public ImageInterface getLayerLegend()
	{
		return layerLegend;
	}
	
	/**
	 * Gets the layer.
	 */ 
	public Layer getLayer()
	{
		return layer;
	}

	public LayerLegendRequest(RequestListener rl, Layer layer) throws RequestException
	{
		super(rl);

		// Both checks run before storing, so a constructed request from this path always has a
		// layer with a non-null id.
		if (layer == null)
		{
			throw new RequestException(KEY + " - layer can't be null");
		}

		if (layer.getId() == null)
		{
			throw new RequestException(KEY + " - layer ID can't be null");
		}

		this.layer = layer;

	}

	/**
	 * Unlike the Layer constructor this one accepts a null id, which would fail at startsWith in
	 * getData.
	 */
	public LayerLegendRequest(RequestListener rl, String id) throws RequestException
	{
		super(rl);
		layer = null;
		layerId = id;

	}
	
	/**
	 * Not currently implemented.
	 */ 
	public Data[] getData()
	{
		return null;
	}
	
	/**
	 * Not currently implemented.
	 */ 
	public void cacheData(Cache c)
	{

	}

	/**
	 * Not currently implemented.
	 */ 
	public boolean checkCache(Cache c)
	{
		return false;
	}

	/**
	 * Gets the layer legend image from the server for the layer.
	 */ 
	protected void getData(Command command) throws Exception
	{
		// A Layer set by the constructor takes precedence over layerId.
		String id;
		if (layer != null)
		{
			id = layer.getId();
		}
		else
		{
			id = layerId;
		}

		// Streamer layer IDs map to numeric legend IDs
		if (id.startsWith("Streamer"))
		{
			// Only these three Streamer ids are translated; any other Streamer id is sent
			// unchanged.
			if ("Streamer_1_20201".equals(id))
			{
				id = "45";
			}
			else if ("Streamer_1_10000".equals(id))
			{
				id = "1";
			}
			else if ("Streamer_1_20000".equals(id))
			{
				id = "52";
			}
		}

		String url = "http://tiles.legend-service.example/DataService/GetLegend_v2.aspx";
		url += "?lid=" + id;

		url += "&pid=YOUR_PARTNER_ID";
		LogImpl.getLog().debug(KEY + " - url=" + url);
		// layerLegend stays null until this call returns, matching getLayerLegend's contract.
		layerLegend = Http.getAsImage(url);
		LogImpl.getLog().debug(KEY + " - image=" + layerLegend);
	}
}
