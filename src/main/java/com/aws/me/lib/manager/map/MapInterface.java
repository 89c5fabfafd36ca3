/*
 * Declares what a map view offers to its overlay managers. It covers animation control with its
 * state constants, layer choice, zoom limits, point conversion between field and world
 * coordinates, the registered vector overlays, layout sizes, the visible bounding box and a
 * repaint flag. Overlay managers hold an implementation of it and call setRepaintRequired once new
 * data is stored.
 */
package com.aws.me.lib.manager.map;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.Point;
import com.aws.me.lib.manager.map.overlay.vector.VectorOverlayInterface;

public interface MapInterface {
	void invalidateMap();
	void pauseAnimation();
	void startAnimating();
	void stopAnimating();
	int getAnimationState();
	void enableMapAnimation(boolean b);
	void setLayer(com.aws.me.lib.data.Layer layer);
	com.aws.me.lib.data.Layer getActiveLayer();
	
	/**
	 * Stopped is zero, while play and paused are separate bit values.
	 */
	public static int STATE_PLAY = 0x01;
	public static int STATE_PAUSED = 0x02;
	public static int STATE_STOPPED = 0x00;
	
	void setZoom(int zoom);
	public int getZoom();
	
	public com.aws.me.lib.data.Point getMyLocationPoint();
	public com.aws.me.lib.data.Point getMapCenterPoint();
	
	/**
	 * Both conversions return nothing and write into pOut, so the caller must pass an existing
	 * output point.
	 */
	void convertFieldToWorld(com.aws.me.lib.data.Point pIn, com.aws.me.lib.data.Point pOut);
	void convertWorldToField(com.aws.me.lib.data.Point pIn, com.aws.me.lib.data.Point pOut);
	void addVectorLayer(VectorOverlayInterface vectorOverlay);
	void clearVectorLayers();
	
	public VectorOverlayInterface[] getActiveVectorOverlays();
	
	public void relayout();
	public boolean zoomMapOut();
	public boolean zoomMapIn();
	public int getMinZoom();
	public int getMaxZoom();
	public int getWidth();
	public int getHeight();
    public void moveTo(Point p);
    
    public void moveTo(int x, int y);
    public int getLeft();
    
    public int getTitleHeight();
    public int getLegendHeight();
    public int getTimestampHeight();
	public void setRepaintRequired();
	public void setPreferredSize(int width, int height);
	public boolean isMyLocationEnabled();
	/**
	 * Together with getMapBoundingBoxBottomRight, gives the two corners of the visible area.
	 */
	public com.aws.me.lib.data.Point getMapBoundingBoxTopLeft();
	public com.aws.me.lib.data.Point getMapBoundingBoxBottomRight();
	
	public void toggleSatellite();
	public void toggleTraffic();

    public void clearData();

	public Location getCenter();
}
