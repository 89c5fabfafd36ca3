/*
 * Fetches legend data for a GIVLayer at a given zoom level and keeps it as a MapLayerLegendData.
 * getData(Command) appends a path to the command's LegendDataRequest base URL, either an alerts
 * key with the layer's bounds, time slot and zoom or plain legend data, then adds the mapped layer
 * id and the current time, signs the URL and parses the response in a single attempt. checkCache
 * and cacheData use the layer's unmapped id as the key, and the two alert layers always miss the
 * cache.
 */
package com.aws.android.lib.request.maps;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.data.maps.legend.MapLayerLegendData;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.map.MapManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;
import com.aws.android.lib.security.UrlUtils;
import com.google.common.base.Optional;

import java.net.URL;

/**
 * Requests a Map Legend Data
 */
public class MapLayerLegendDataRequest extends CacheRequest {

    public final String TAG = MapLayerLegendDataRequest.class.getSimpleName();

    public GIVLayer layer;
    public int zoomLevel;
    public MapLayerLegendData legendData;

    /**
     * Creates a new Map Legend Data Request from a Map Layer and zoom level
     * @param dispatcher RequestListener
     * @param layer GIVLayer
     * @param zoomLevel int
     */
    public MapLayerLegendDataRequest(RequestListener dispatcher, GIVLayer layer, int zoomLevel) {
        super(dispatcher);
        this.layer = layer;
        this.zoomLevel = zoomLevel;
        // The same name, LegendDataRequest, selects both the cache interval here and the base URL
        // in getData.
        cacheDuration = CacheManager.getCacheInterval("LegendDataRequest");

        // The constructor reads layer.getLayerId(), so a null layer fails at construction.
        LogImpl.getLog().d(TAG + " RADAREU " +
                "MapLayerLegendDataRequest: " + layer.getLayerId());
    }

    /**
     * Get the Map layer associated with this object
     * @return GIVLayer
     */
    public GIVLayer getLayer() {
        return layer;
    }

    /**
     * Get the legend data associated with this map layer
     * @return MapLayerLegendData
     */
    public MapLayerLegendData getLegendData() {
        return legendData;
    }

    @Override
    public void cacheData(Cache cache) {
        if (cache != null && legendData != null) {
            // Keyed by the layer's raw id, matching the key checkCache loads.
            cache.putData(legendData, layer.getLayerId());
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        // A null or empty id, or either alert layer id in any case ("NWS-ALERTS" matches too),
        // reports a miss without consulting the cache.
        if(layer.getLayerId() == null ||
                (layer.getLayerId() != null && layer.getLayerId().isEmpty()) ||
                (layer.getLayerId() != null && layer.getLayerId().equalsIgnoreCase("nws-alerts")) ||
                (layer.getLayerId() != null && layer.getLayerId().equalsIgnoreCase("en-alerts"))){
            return false;
        }
        MapLayerLegendData data = new MapLayerLegendData();
        if (cache != null) {
            Data result = cache.loadData(data, layer.getLayerId(), cacheDuration);
            if (result != null) {
                legendData = ((MapLayerLegendData) result);
                return true;
            }
        }

        return false;
    }

    @Override
    public Data[] getData() {
        // Returns the field itself, which is null until a cache hit or fetch sets it.
        return new Data[] {legendData};
    }

    @Override
    public void getData(Command command) throws Exception {
        String response = null;
        String url = null;

        if (command != null) {
            url = command.get("LegendDataRequest");
        }
        // Only the two alert layers use the alerts-key path with bounds, time slot and zoom level;
        // every other layer uses the plain legend-data path.
        if (layer.getLayerId().equalsIgnoreCase("nws-alerts") ||
                layer.getLayerId().equalsIgnoreCase("en-alerts")){
            url += "alertskey?";
            url += "south="+String.valueOf(layer.getBounds().get("South")) + "&";
            url += "north="+String.valueOf(layer.getBounds().get("North")) + "&";
            url += "west="+String.valueOf(layer.getBounds().get("West")) + "&";
            url += "east="+String.valueOf(layer.getBounds().get("East")) + "&";
            // The preferred slot wins unless it is 0. Example: preferred 0 and latest 1234 give
            // "t=1234&", while preferred 1200 gives "t=1200&".
            url += "t=" + (layer.getPreferredSlot() == 0 ? layer.getLatestSlot() : layer.getPreferredSlot()) + "&";
            url += "zoomLevel=" + zoomLevel + "&";
        }else {
            url += "legenddata?";

        }

        String layerIdVal = layer.getLayerId();
        Optional<String> s = MapManager.getMappedLayerId(layerIdVal);
        if (s.isPresent()) {
            layerIdVal = s.get();
        }

        url += "lid=" + layerIdVal + "&";
        // Current time in whole seconds, by integer division of milliseconds. Example: 12345678 ms
        // gives "timestamp=12345".
        url += "timestamp=" + System.currentTimeMillis() / 1000;

        URL request = UrlUtils.signUrl(
                "GET", "", new URL(url));

        LogImpl.getLog().d(TAG + "url - " + request.toString());

        response = Http.getAsStringWithHandler(request.toString(), this);
        // There is no retry here; a network or parse exception propagates to the caller and
        // legendData keeps its previous value.
        legendData = new MapLayerLegendData(response);
    }
}
