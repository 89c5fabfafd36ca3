/*
 * Abstract base that holds an overlay's data: a points array, an objects array and a quadtree of
 * points for pruning by viewport and zoom. Each setter swaps its reference under pointsLock, then
 * notifies the VectorOverlayInterface outside the lock. Subclasses fetch data in update and feed
 * it back through these setters. event and events hit-test the stored objects, which double as
 * MapOption results.
 */
package com.aws.me.lib.manager.map.overlay.vector;

import aws.mobile.quadtree.PRQuadtree;
import aws.mobile.quadtree.Point;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.map.MapOption;
import com.aws.me.lib.manager.map.overlay.MapOverlayManager;

import java.util.ArrayList;
import java.util.Vector;

public abstract class VectorOverlayManager extends MapOverlayManager {	

	private VectorPoint[] points;
	private VectorObject[] objects;
	
	private VectorOverlayInterface vectorOverlayInterface;
	
	private final Object pointsLock = new Object();

    private PRQuadtree<VectorPoint> lightningTree;

    public VectorOverlayManager(MapInterface mmi, VectorOverlayInterface voi) {
		super(mmi);
		vectorOverlayInterface = voi;
	}
    
	public abstract int getId();

	protected VectorOverlayInterface getVectorOverlayInterface() {
		return vectorOverlayInterface;
	}

    public VectorPoint[] getPoints() {
        return points;
    }

    /**
     * Maps latitude to 90 minus latitude (0 to 180, north to south) and longitude to 180 plus
     * longitude (0 to 360), matching the quadtree's key space. For example, a top-left corner of
     * 45, -100 becomes tlLat 45 and tlLon 80. Returns null while no tree has been set.
     */
    public VectorPoint[] getPrunedPoints(double topLeftLat, double topLeftLon, double botRightLat, double botRightLon, int zoomLevel) {
        VectorPoint[] points = null;
        if (lightningTree != null) {
        	double tlLat = 90 - topLeftLat;
        	double brLat = 90 - botRightLat;
        	double tlLon = 180 + topLeftLon;
        	double brLon = 180 + botRightLon;
        	
        	// Zoom 0 is treated as 1, and zoom 1 always queries the whole 0..360 by 0..180 area,
        	// ignoring the given corners.
        	if(zoomLevel == 0){
        		zoomLevel++;
        	}
        	
        	if(zoomLevel == 1) {
        		tlLat = 0;
        		tlLon = 0;
        		brLat = 180;
        		brLon = 360;
        	}
        	
            // The tree takes the longitude range first, then the latitude range.
            ArrayList<Point<VectorPoint>> treePoints = lightningTree.get(tlLon, brLon, tlLat, brLat, zoomLevel);
            points = new VectorPoint[treePoints.size()];
            for (int i = 0; i < treePoints.size(); i++) {
                points[i] = treePoints.get(i).get();
            }
        }
        return points;
    }

	public VectorObject[] getObjects() {
		return objects;
	}	

    /**
     * Applies the alpha to every non-null stored object.
     */
    public void setAlpha(int alpha) {
        VectorObject[] objects = getObjects();
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
            	VectorObject temp = objects[i];
                if (temp != null) {
                    temp.setAlpha(alpha);
                }
            }
        }
    }

	public abstract void setBoundingBox(com.aws.me.lib.data.Point tl, com.aws.me.lib.data.Point br);

	public void setVectorPoints(VectorPoint[] p) {
		synchronized(pointsLock) {
			points = p;
		}

	    if (vectorOverlayInterface != null) {
	    	// Reads the field after leaving the lock, so it may see a newer array set meanwhile.
	    	vectorOverlayInterface.refreshPoints(points);
	    }		
	}

    public void setVectorTree(PRQuadtree<VectorPoint> tree) {
        synchronized(pointsLock) {
            lightningTree = tree;
        }

        if (vectorOverlayInterface != null) {
            // Passes the current points array, not the tree; tree contents are reached only
            // through getPrunedPoints.
            vectorOverlayInterface.refreshPoints(points);
        }
    }

	public void setVectorObjects(VectorObject[] o) {
		synchronized(pointsLock) {
			objects = o;
		}

	    if (vectorOverlayInterface != null) {
	    	vectorOverlayInterface.refreshObjects(objects);
	    }
	}
	
	public abstract void update();
	
	protected abstract boolean handleLocationClicked(Location l);
	
	/**
	 * Returns the first object in array order whose hit box contains the point. Returns null when
	 * nothing is hit or no objects are set.
	 */
	public MapOption event(com.aws.me.lib.data.Point point){
		if(objects != null){
			VectorObject object = null;
			for (int i = 0; i < objects.length; i++) {
				VectorObject temp = objects[i];
				boolean hitTheObject = temp.hitBox(point.getX(), point.getY());
				if (hitTheObject) {
					object = temp;
					break;
				}
			}

			if(object != null){
				return object;
			}
		}
		return null;
	}
	
	/**
	 * Collects every hit in array order and returns an empty array, never null, when nothing
	 * matches.
	 */
	public MapOption[] events(com.aws.me.lib.data.Point point){
		Vector mapOptionsVector = new Vector();
		if(objects != null){
			for (int i = 0; i < objects.length; i++) {
				VectorObject temp = objects[i];
				boolean hitTheObject = temp.hitBox(point.getX(), point.getY());
				if (hitTheObject) {
					mapOptionsVector.addElement(temp);
				}
			}
		}
		MapOption[] mapOptions = new MapOption[mapOptionsVector.size()];
		mapOptionsVector.copyInto(mapOptions);
		return mapOptions;
	}
}
