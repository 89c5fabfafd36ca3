/*
 * Fetches lightning flashes for the current location, optionally limited to a time span taken from
 * preferences. It inserts each flash into a quadtree spanning 0..360 by 0..180, which the base
 * class prunes by viewport and zoom. Any completed lightning request is applied, not only the
 * latest, so replies arriving out of order can replace newer data.
 */
package com.aws.me.lib.manager.map.overlay.vector.impl;

import aws.mobile.quadtree.PRQuadtree;
import aws.mobile.quadtree.Point;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.lightning.Flash;
import com.aws.me.lib.data.lightning.Flashes;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.map.overlay.vector.VectorOverlayInterface;
import com.aws.me.lib.manager.map.overlay.vector.VectorOverlayManager;
import com.aws.me.lib.manager.map.overlay.vector.VectorPoint;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.LightningDataRequest;

public class LightningVectorOverlayManager extends VectorOverlayManager implements RequestListener {
	private double tlLat;
	private double brLat;
	private double tlLon;
	private double brLon;

	public LightningVectorOverlayManager(MapInterface mmi, VectorOverlayInterface voi) {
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
	public void setBoundingBox(com.aws.me.lib.data.Point tl, com.aws.me.lib.data.Point br) {
		
	}

	@Override
	public void update() {
		LightningDataRequest ldr = new LightningDataRequest(this, LocationManager.getManager().getCurrentLocation(), null);
		try{
			// A time-span preference that does not parse as an integer leaves the request's own
			// default in place.
			int timespan=Integer.parseInt(PreferencesManager.getManager().getLightningTimeSpan());
			ldr.setTimeSpan(timespan);			
		}catch(NumberFormatException e){}
		
		DataManager.getManager().addRequest(ldr);
	}

	@Override
	public void onRequestComplete(Request r) {
		if (r instanceof LightningDataRequest) {
			LightningDataRequest lightningRequest = (LightningDataRequest) r;
			
            Flashes flashes = lightningRequest.getFlashes();
			
			// A null result leaves the existing tree and display unchanged.
			if (flashes != null) {
				Flash[] flashList = flashes.getFlashes();
				// An empty or missing result clears the previous tree, so old flashes are no longer drawn.
				if (flashList == null || flashList.length == 0) {
					setVectorTree(new PRQuadtree<VectorPoint>(0, 360, 0, 180));
					getMonsoonMapInterface().setRepaintRequired();
					return;
				} else {
					PRQuadtree<VectorPoint> tree = new PRQuadtree<VectorPoint>(0, 360, 0, 180);
					for (int i = 0; i < flashList.length; i++) {
						VectorPoint point = new VectorPoint();
						Location loc = new Location();
						// The point keeps the flash's real latitude and longitude, while the tree
						// is keyed by the shifted coordinates below.
						loc.setCenter(flashList[i].getFlashLatitude(), flashList[i].getFlashLongitude());
						point.setLoc(loc);
						
						
						// Key x is 180 plus longitude and y is 90 minus latitude, the same mapping
						// getPrunedPoints uses. For example, a flash at 30, -90 is stored at (90,
						// 60).
						tree.insert(new Point<VectorPoint>(180 + flashList[i].getFlashLongitude(), 90 - flashList[i].getFlashLatitude(), point));
					}
		
                    setVectorTree(tree);
                    getMonsoonMapInterface().setRepaintRequired();
                }
            }
        }
    }
}
