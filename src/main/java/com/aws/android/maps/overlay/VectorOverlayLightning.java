/*
 * Draws lightning strikes as point markers using a star bitmap, backed by
 * LightningVectorOverlayManager. It builds no polygon objects and offers no tap events, so
 * VectorOverlay.draw only renders the points.
 */
package com.aws.android.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aws.android.lib.R;
import com.aws.me.lib.data.Point;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.map.MapOption;
import com.aws.me.lib.manager.map.overlay.vector.VectorObject;
import com.aws.me.lib.manager.map.overlay.vector.impl.LightningVectorOverlayManager;

public class VectorOverlayLightning extends VectorOverlay
{
	public VectorOverlayLightning(Context context, MapInterface owner)
    {
        super(context, owner);
        
        setVectorOverlayManager(new LightningVectorOverlayManager(owner, this));
    }
	
	protected Bitmap getPointObject()
	{
		// The resource is decoded anew on every call, which VectorOverlay.draw makes once per
		// draw; the 5-pixel offset there centres this 10-pixel star.
		return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star_10x10);	
	}
	
    /**
     * Returning null means the manager holds no drawable objects for this overlay.
     */
    @Override
    public VectorObject constructObject(Object object)
    {
    	//we're only drawing points.
    	return null;
    }
	
	@Override
	public MapOption event(Point worldLocation) 
	{
		//point locations don't have an event
		return null;
	}

	@Override
	public MapOption[] events(Point worldLocation) 
	{
		//point locations don't have an event
		return null;
	}

	/**
	 * The bounding box is ignored.
	 */
	@Override
	public void setBoundingBox(Point topLeft, Point bottomRight) {}
}
