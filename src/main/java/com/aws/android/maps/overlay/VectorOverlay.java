/*
 * Base map overlay that draws vector data held by a VectorOverlayManager, which subclasses install
 * from their constructors through setVectorOverlayManager. On each draw it fetches points from the
 * manager, pruned to the visible box and zoom when the map reports both corners. Each point
 * becomes a small square or the bitmap from getPointObject. Objects are then drawn as filled,
 * black-outlined polygons when their pixel bounds overlap the view. update and setAlpha forward to
 * the manager, the refresh callbacks request a repaint, and touch events are never consumed.
 */
package com.aws.android.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.aws.android.lib.maps.overlay.BaseOverlay;
import com.aws.android.maps.TyphoonMapView;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.Point;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.map.overlay.vector.VectorObject;
import com.aws.me.lib.manager.map.overlay.vector.VectorOverlayInterface;
import com.aws.me.lib.manager.map.overlay.vector.VectorOverlayManager;
import com.aws.me.lib.manager.map.overlay.vector.VectorPoint;
import com.google.android.maps.MapView;

public abstract class VectorOverlay extends BaseOverlay implements VectorOverlayInterface
{
	/**
	 * draw uses this without a null check, unlike update and setAlpha, so a subclass must set it
	 * before the first draw.
	 */
	private VectorOverlayManager vectorOverlayManager;
	private boolean draw = true;
	/**
	 * One paint is shared by points and objects; only objects set its colour, so points take
	 * whatever colour it last held.
	 */
	Paint paint = new Paint();
	
    /**
     * Constructor.
     * @param context
     *            application context
     * @param owner
     *            map to which this overlay will be applied.
     */
    public VectorOverlay(Context context, MapInterface owner)
    {
        super(context, owner);
    }
    
	protected void setVectorOverlayManager(VectorOverlayManager mgr)
    {
		vectorOverlayManager = mgr;
    }
    
    protected VectorOverlayManager getVectorOverlayManager()
    {
    	return vectorOverlayManager;
    }
	
	public void update()
	{
		if(vectorOverlayManager != null)
			vectorOverlayManager.update();
	}
	
	/**
	 * The manager reports changes through these callbacks, and both simply mark the map for
	 * repaint.
	 */
	public void refreshPoints(VectorPoint[] affectedPoints)
	{
		getMapView().setRepaintRequired();
	}
	
	public void refreshObjects(VectorObject[] affectedObjects)
	{
		getMapView().setRepaintRequired();
	}	
	
	/* (non-Javadoc)
	 * @see com.aws.me.lib.manager.map.MapOverlayInterface#setAlpha(int)
	 */
	public void setAlpha(int alpha)
	{
		if(vectorOverlayManager != null)
			vectorOverlayManager.setAlpha(alpha);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.google.android.maps.Overlay#onTouchEvent(android.view.MotionEvent, com.google.android.maps.MapView)
	 */
	public boolean onTouchEvent(MotionEvent e, MapView mapView)
	{
		if(e.getAction() == MotionEvent.ACTION_MOVE)
		{
		
		}
		else if(e.getAction() == MotionEvent.ACTION_UP)
		{
			
		}
		return false;
	}
	
	/**
	 * Gets the point object to be drawn with.
	 * @return the object as a bitmap, or null to draw a small square
	 */
	protected Bitmap getPointObject()
	{
		// A subclass returns a bitmap here to replace the default 4-pixel square.
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.google.android.maps.Overlay#draw(android.graphics.Canvas, com.google.android.maps.MapView, boolean, long)
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	{
		// skip drawing while the map is in animation state 1
		if(draw && getMapView().getAnimationState() != 1)
		{	
			paint.setStyle(Paint.Style.FILL);
			
			VectorPoint[] points = null;
			Point tl = ((TyphoonMapView)mapView).getMapBoundingBoxTopLeft();
			Point br = ((TyphoonMapView)mapView).getMapBoundingBoxBottomRight();
			
			if(tl != null && br != null)
			{		
				// The manager takes latitude before longitude: the top-left y and x, then the
				// bottom-right y and x, then the zoom level.
				points = getVectorOverlayManager().getPrunedPoints(tl.getY(), tl.getX(), br.getY(), br.getX(), mapView.getZoomLevel());
			} 
			else 
			{
				points = getVectorOverlayManager().getPoints();
			}
			
			if(points != null)
			{
				// Fetched once per draw rather than once per point.
				final Bitmap pointObject = getPointObject();
				
				for(int y = 0;y < points.length;y++)
				{
					VectorPoint vp = points[y];
					if(vp != null)
					{					
						Location loc = vp.getLoc();
						if(loc != null)
						{
							double latitude = loc.getCenterLatitude();
							double longitude = loc.getCenterLongitude();
	
							// convertWorldToField writes the screen position into this point
							// rather than returning one.
							Point pixelPoint = new Point(0, 0);
							
							if(getMapView() != null)
							{
								getMapView().convertWorldToField(new Point(longitude, latitude), pixelPoint);
								
								if(pointObject == null)
								{
									// The square spans 2 pixels on each side of the point, 4 by 4
									// in all.
									canvas.drawRect(new Rect((int) pixelPoint.getX() - 2, (int) pixelPoint.getY()-2, (int) pixelPoint.getX() + 2, (int) pixelPoint.getY() + 2), paint);								
								}
								else
								{
									// Shifting by 5 pixels centres a 10-pixel bitmap on the point.
									canvas.drawBitmap(pointObject, (float) (pixelPoint.getX() - 5), (float) (pixelPoint.getY() - 5), paint);									
								}   
							}
						}
					}
				}	
			}		
			
			// Each object is used without a null check, so the manager must not return null
			// entries.
			VectorObject[] objects = getVectorOverlayManager().getObjects();
			if(objects != null)
			{
				for (int i = 0; i < objects.length; i++) 
				{
					// Objects have no viewport pruning from the manager; the pixel bounds test
					// below does it instead.
					VectorObject vo = objects[i];
					
					Point maxWorld = new Point(vo.getMaxX(), vo.getMaxY());
					Point minWorld = new Point(vo.getMinX(), vo.getMinY());					
					
					Point pixelMaxPoint = new Point(0, 0);
					Point pixelMinPoint = new Point(0, 0);
					
					getMapView().convertWorldToField(maxWorld, pixelMaxPoint);
					getMapView().convertWorldToField(minWorld, pixelMinPoint);
					
					// An object is drawn only if its pixel bounding box overlaps the view. The
					// max corner maps to larger x but smaller y, since screen y grows downward.
					if(pixelMaxPoint.getX() > 0 && pixelMinPoint.getY() > 0 && pixelMinPoint.getX() < getMapView().getWidth() && pixelMaxPoint.getY() < getMapView().getHeight()){
						Point[] voPoints = vo.getPoints();
						if(voPoints != null)
						{
							Path p = new Path();
							Point initialPoint = null;
							for (int j = 0; j < voPoints.length; j++) 
							{
								Point endPoint = voPoints[j];
								Point pixelPoint = new Point(0, 0);
								getMapView().convertWorldToField(endPoint, pixelPoint);
								// The first vertex starts the path, and each later one adds a
								// straight edge.
								if(j == 0)
								{
									p.moveTo((int) pixelPoint.getX(), (int) pixelPoint.getY());
									initialPoint = pixelPoint;
								}
								else
								{										
									p.lineTo((int) pixelPoint.getX(), (int) pixelPoint.getY());
								}								
							}
							
							// Joins the last vertex back to the first to close the polygon; an
							// empty point array would leave initialPoint null, so objects need at
							// least one point.
							p.lineTo((int) initialPoint.getX(), (int) initialPoint.getY());
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(vo.getColor());
							
							canvas.drawPath(p, paint);
							// The outline uses a fresh paint in black stroke style, so the
							// object's fill colour does not affect the border.
							Paint paintStroke = new Paint();
							paintStroke.setStyle(Paint.Style.STROKE);
							paintStroke.setColor(Color.BLACK);
							canvas.drawPath(p, paintStroke);
						}
						else
						{
							LogImpl.getLog().debug("VectorOverlayAlertPolygon - voPoints are null" );
						}
					}
				}
			}
		}
		
		return false;
	}
}
