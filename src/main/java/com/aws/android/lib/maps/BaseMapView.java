/*
 * Extends the Google Maps view with behavior shared by concrete map views. It keeps the zoom
 * buttons within MIN_ZOOM_LEVEL..MAX_ZOOM_LEVEL, passes size changes to BaseOverlay overlays, and
 * pans the map to hold a point inside an inset rectangle. The coordinate helpers convert between
 * GeoPoint microdegrees, the library's Point (x is longitude, y is latitude) and screen pixels.
 * The pixel conversions use the current projection, so their results depend on the present zoom
 * and center.
 */
package com.aws.android.lib.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.overlay.LayerResetEvent;
import com.aws.android.lib.maps.overlay.BaseOverlay;
import com.aws.me.lib.data.Location;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Base map view that keeps the zoom buttons in sync with the zoom level and
 * converts between map coordinates and screen pixels.
 */
public abstract class BaseMapView extends MapView {

	/**  This is the MAX zoom level for the Google Maps. */
	public static final int MAX_ZOOM_LEVEL = 17;
	/**  This is the MIN zoom level for the Google Maps. */
	public static final int MIN_ZOOM_LEVEL = 0;

	protected int currentZoomLevel = MIN_ZOOM_LEVEL;
	
	public static final int DOUBLE_TAP_TIME_THRESHOLD= 500;
	public static final int DOUBLE_TAP_PIXEL_THRESHOLD = 20;
	protected long lastTapTime = 0;
	protected Point lastTapPoint = new Point();
	
	public static final int CENTER_TO_ZOOM = 10;
		
	public BaseMapView(Context context, String apikey) {
		super(context, apikey);
	}	
	
	/**
	 * Zoom out is enabled only above level 0 and zoom in only below 17, so at level 17 only zoom
	 * out remains. Nothing happens when the view has no zoom controller.
	 */
	protected void resetZoomButtons(){
		// enable the zoom buttons.
		if( getZoomButtonsController() != null ){
			getZoomButtonsController().setZoomOutEnabled(getZoomLevel() > MIN_ZOOM_LEVEL);
			getZoomButtonsController().setZoomInEnabled(getZoomLevel() < MAX_ZOOM_LEVEL);
		}
	}
	
    @Override
    protected void onSizeChanged(int newW, int newH, int oldw, int oldh) {
    	super.onSizeChanged(newW, newH, oldw, oldh);
    	// Only BaseOverlay overlays receive the new width and height; any other overlay is
    	// skipped.
    	for (int i = 0; i < getOverlays().size(); i++) {
			Overlay curOverlay = getOverlays().get(i);
			if( curOverlay instanceof BaseOverlay ){
				BaseOverlay lOverlay = (BaseOverlay)curOverlay;
				lOverlay.onSizeChanged(newW, newH);
			}
		}
    }	

	public void clampPosition( GeoPoint position, Rect clampRect ){
		// The left and top of clampRect are pixel bounds, but its right and bottom are insets from
		// the view's right and bottom edges, which are converted into bounds here.
		Rect clampingRect = new Rect( clampRect );
	    clampingRect.right = getWidth() - clampRect.right;
	    clampingRect.bottom = getHeight() - clampRect.bottom;
	    
	    final Point centerPoint = getProjection().toPixels(position, null );
	    final Point mapCenterPoint = getProjection().toPixels(super.getMapCenter(), null );
	    boolean recentered = false;
	    
	    // Moving the map center by the overshoot brings the point back onto the crossed bound.
	    // With left bound 20 and the point at x 5, the center x drops by 15. With right bound 300
	    // and x 320, it grows by 20.
	    if( centerPoint.x < clampingRect.left ){
    		mapCenterPoint.x -=  (clampingRect.left - centerPoint.x );
    		recentered = true;
	    }
	    else if( centerPoint.x > clampingRect.right  ){
    		mapCenterPoint.x -= (clampingRect.right - centerPoint.x );
    		recentered = true;
	    }
	    if( centerPoint.y < clampingRect.top ){
    		mapCenterPoint.y -=  (clampingRect.top - centerPoint.y );
    		recentered = true;
	    }
	    else if( centerPoint.y > clampingRect.bottom  ){
    		mapCenterPoint.y -= (clampingRect.bottom - centerPoint.y );
    		recentered = true;
	    }
	    
	    // The animated pan and the LayerResetEvent happen only when some bound was crossed.
	    if( recentered ){
	    	final GeoPoint newCenter = getProjection().fromPixels( mapCenterPoint.x, mapCenterPoint.y );
	    	getController().animateTo( newCenter );
	    	EventGenerator.getGenerator().notifyReceivers( new LayerResetEvent( this ) );
	    }
	}
	
	public Location getCenter(){
		GeoPoint e6point = super.getMapCenter();		
		com.aws.me.lib.data.Point point = new com.aws.me.lib.data.Point( 0.0, 0.0 );
		convertE6ToPoint( e6point, point );
		
		Location loc = new Location();
		// Latitude (y) is passed before longitude (x).
		loc.setCenter( point.getY(), point.getX() );
		return loc;
	}
	
	protected void convertE6ToPoint( GeoPoint e6, com.aws.me.lib.data.Point out ){
		if( null != e6 && null != out ){
			// Dividing microdegrees by one million turns 40712776 into 40.712776.
			double lat = (double)e6.getLatitudeE6() / 1E6;
			double lon = (double)e6.getLongitudeE6() / 1E6;
			out.set( lon, lat );
		}
	}

	protected GeoPoint convertPointToE6( com.aws.me.lib.data.Point in ){
		// The int cast truncates, so digits past the sixth decimal are dropped.
		return new GeoPoint( (int)(in.getY() * 1E6), (int)(in.getX() * 1E6) );
	}
	
	public void convertFieldToWorld( com.aws.me.lib.data.Point in, com.aws.me.lib.data.Point out ){
		// Pixel coordinates are truncated to whole pixels before the projection maps them to
		// latitude and longitude.
		final GeoPoint newCenter = getProjection().fromPixels( (int)in.getX(), (int)in.getY() );
		convertE6ToPoint( newCenter, out );
	}
	
	public void convertWorldToField( com.aws.me.lib.data.Point in, com.aws.me.lib.data.Point out ){
		final GeoPoint inE6 = convertPointToE6( in );
		final Point temp = getProjection().toPixels( inE6, null );
		out.set( temp.x, temp.y );
	}
	
	/**
	 * Returns false, meaning the press was not handled; subclasses override this to act on it.
	 */
	public boolean onLongPress(final int x, final int y) {
		return false;
	} 
	
	public void enableMapAnimation(final boolean value) {}
}
