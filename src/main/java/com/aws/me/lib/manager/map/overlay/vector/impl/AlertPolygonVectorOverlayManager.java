/*
 * Loads polygon weather alerts and turns each one into a colored VectorObject through the overlay
 * interface. It stores them as the overlay's objects and flags a map repaint. update sends a
 * request and keeps it in par. onRequestComplete accepts only that exact instance, so a reply to a
 * request replaced by a later update is ignored.
 */
package com.aws.me.lib.manager.map.overlay.vector.impl;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.Point;
import com.aws.me.lib.data.alert.nws.polygons.PolygonAlert;
import com.aws.me.lib.data.alert.nws.polygons.PolygonAlerts;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.map.overlay.vector.VectorObject;
import com.aws.me.lib.manager.map.overlay.vector.VectorOverlayInterface;
import com.aws.me.lib.manager.map.overlay.vector.VectorOverlayManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.PolygonAlertRequest;

public class AlertPolygonVectorOverlayManager extends VectorOverlayManager implements RequestListener {
	private PolygonAlertRequest par;
	
	public AlertPolygonVectorOverlayManager(MapInterface mmi, VectorOverlayInterface voi) {
		super(mmi, voi);
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	protected boolean handleLocationClicked(Location l) {
		return false;
	}

	@Override
	public void setBoundingBox(Point tl, Point br) {
	}

	@Override
	public void update() {
		par = new PolygonAlertRequest(this, null);
		DataManager.getManager().addRequest(par);
	}

	@Override
	public void onRequestComplete(Request r) {
		// Identity check against the latest request sent by update.
		if (r == par) {
			PolygonAlerts alerts = par.getAlerts();
			// On failure, par stays set and the previous objects remain in place.
			if (alerts == null) {
				LogImpl.getLog().error("Failed to load alerts");
			} else {
				VectorObject[] objects = new VectorObject[alerts.getAlertCount()];
				
				for (int i = 0; i < alerts.getAlertCount(); i++) {
					PolygonAlert pa = alerts.getAlert(i);				

					objects[i] = getVectorOverlayInterface().constructObject(pa);
					
					// Opacity goes in the top byte. For example, opacity 0x80 with red 0x12, green
					// 0x34 and blue 0x56 gives 0x80123456. Components above 255 would spill into
					// the neighbouring byte.
					int color = (PreferencesManager.getManager().getMapLayerOpacity() << 24) & 0xff000000;
					// Alpha from the layer opacity, RGB from the alert
					color |= (pa.getRed() << 16);
					color |= (pa.getGreen() << 8);
					color |= pa.getBlue();
					objects[i].setColor(color);					
				}
				
				setVectorObjects(objects);
				getMonsoonMapInterface().setRepaintRequired();
				// Clearing par makes any further callback for this request fail the identity
				// check.
				par = null;
			}
		}
	}
}
