/*
 * Requests legend images for map layers through DataManager and passes each result to the
 * LegendOverlayInterface. Each request carries its slot index as optional data, and
 * onRequestComplete uses it to refresh that same slot. The two setLayer overloads guard against
 * repeat requests in different ways: one compares against the current layer's id, the other
 * remembers every id it has ever requested.
 */
package com.aws.me.lib.manager.map.overlay.legend;

import com.aws.me.lib.data.Layer;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.map.overlay.MapOverlayManager;
import com.aws.me.lib.request.LayerLegendRequest;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;

import java.util.ArrayList;

public class LegendOverlayManager extends MapOverlayManager implements RequestListener {
	
    private Layer layer;
    private LayerLegendRequest layerLegendRequest;
    private LegendOverlayInterface legendOverlayInterface;	
	private ArrayList<String> layerIds;
	
	public LegendOverlayManager(MapInterface mmi, LegendOverlayInterface loi) {
		super(mmi);
		legendOverlayInterface = loi;
		layerIds = new ArrayList<String>();
	}
	
	/**
	 * A null layer clears the legend at index. A layer with the same id as the current one does
	 * nothing. A layer without legend support clears the slot instead of sending a request.
	 */
	public void setLayer(Layer newLayer, int index) {
		if (newLayer == null) {
            layer = null;
            if (legendOverlayInterface != null) {
                legendOverlayInterface.refresh(null, index);
            }
        }else if (layer == null || !newLayer.getId().equals(layer.getId())) {
            layer = newLayer;
            if (!layer.supportsLegend()) {
            	legendOverlayInterface.refresh(null, index);
            }else{
            	try {
					layerLegendRequest = new LayerLegendRequest(this, layer);
		            // Stores the index so the reply can be routed back to the same slot.
		            layerLegendRequest.setOptionalData(index);
		            DataManager.getManager().addRequest(layerLegendRequest);
				} catch (Exception e) {
					LogImpl.getLog().debug("LegendOverlayManager - Layer can't be null");
				}    
            }
        }
	}
	
	public void setLayer(String layerId, int index) {
		// Null or empty ids clear the slot without touching layerIds.
		if(layerId == null || layerId.equalsIgnoreCase("")){
			layer = null;
            if (legendOverlayInterface != null) {
                legendOverlayInterface.refresh(null, index);
            }
        }else{
        	// Ids are never removed from layerIds, so each id is requested at most once for this
        	// manager's lifetime, whatever the index. For example, setLayer("a", 0) followed by
        	// setLayer("a", 1) sends only the first request.
        	if(layerIds != null && !layerIds.contains(layerId)){
        		layerIds.add(layerId);
        		try {
					layerLegendRequest = new LayerLegendRequest(this, layerId);
		            layerLegendRequest.setOptionalData(index);
		            DataManager.getManager().addRequest(layerLegendRequest);
				} catch (Exception e) {
					LogImpl.getLog().debug("LegendOverlayManager - Layer can't be null");
				}
        	}
        }
	}
	
	public void onRequestComplete(Request r) {
		int index = 0;
		if (r instanceof LayerLegendRequest) {
			// Falls back to slot 0 when the request carried no index.
			if(r.getOptionalData() != null){
				index = ((Integer) r.getOptionalData()).intValue();
			}
            if (legendOverlayInterface != null) {
                legendOverlayInterface.refresh(((LayerLegendRequest) r).getLayerLegend(), index);
            }
        }
	}	
}
