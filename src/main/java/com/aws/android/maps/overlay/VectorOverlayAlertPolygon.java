/*
 * Shows alert polygons on the map, backed by AlertPolygonVectorOverlayManager. constructObject
 * wraps each PolygonAlert in an AlertVectorObject, and any other input yields null. Taps go to the
 * manager's event and events, which return map options. Running an alert option opens
 * AlertActivity with that alert's message. The refresh callbacks and setBoundingBox are overridden
 * as no-ops, so this overlay requests no repaint when the manager reports changes.
 */
package com.aws.android.maps.overlay;

import android.content.Context;
import android.content.Intent;

import com.aws.android.activity.AlertActivity;
import com.aws.android.lib.R;
import com.aws.me.lib.data.Point;
import com.aws.me.lib.data.alert.nws.polygons.PolygonAlert;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.map.MapOption;
import com.aws.me.lib.manager.map.overlay.vector.VectorObject;
import com.aws.me.lib.manager.map.overlay.vector.VectorPoint;
import com.aws.me.lib.manager.map.overlay.vector.impl.AlertPolygonVectorOverlayManager;

public class VectorOverlayAlertPolygon extends VectorOverlay
{
	private Context _context;
	
	public VectorOverlayAlertPolygon(Context context, MapInterface owner)
    {
        super(context, owner);
        _context = context;
        
        // The manager receives both the map and this overlay, which it calls back through
        // constructObject and the refresh methods.
        setVectorOverlayManager(new AlertPolygonVectorOverlayManager(owner, this));
    }

	@Override
	public MapOption event(Point worldLocation) 
	{
		return getVectorOverlayManager().event(worldLocation);
	}

	@Override
	public MapOption[] events(Point worldLocation) 
	{
		return getVectorOverlayManager().events(worldLocation);
	}
	
	@Override
	public VectorObject constructObject(Object object)
	{
		VectorObject vectorObject = null;
		
		if(object instanceof PolygonAlert)
		{
			// Anything that is not a PolygonAlert gives null.
			vectorObject = new AlertVectorObject((PolygonAlert)object);
		}
		
		return vectorObject;
	}
	
	private class AlertVectorObject extends VectorObject
	{
		private PolygonAlert pa;

		public AlertVectorObject(PolygonAlert polygonAlert) 
		{
			// The polygon's points become the vertices drawn by VectorOverlay and the bounds used
			// for its visibility test.
			super(polygonAlert.getPoints());
			pa = polygonAlert;
		}
		
		public PolygonAlert getAlertPolygon()
		{
			return pa;
		}
		
		@Override
		public void execute() 
		{
			Intent intent = new Intent(_context, AlertActivity.class);
			// Android requires this flag when an activity is started from a context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The extra key comes from a string resource, so AlertActivity must read it with the
			// same resource.
			intent.putExtra(_context.getString(R.string.intent_extra_alert_message), pa.getMessage());
			_context.startActivity(intent); 
		}

		@Override
		public String getMapOptionName() 
		{
			// The label is the view_alert text, a dash, then the alert's description.
			return _context.getString(R.string.view_alert) + " - " + pa.getDescription();
		}
	}

	/**
	 * These empty overrides replace the base class repaint requests.
	 */
	@Override
	public void refreshObjects(VectorObject[] affectedObjects) {}

	@Override
	public void refreshPoints(VectorPoint[] affectedPoints) {}

	@Override
	public void setBoundingBox(Point topLeft, Point bottomRight) {}
}
