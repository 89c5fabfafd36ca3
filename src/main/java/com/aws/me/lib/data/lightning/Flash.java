package com.aws.me.lib.data.lightning;

import com.aws.me.lib.data.Point;

/**
 * One lightning strike: time, id and position.
 */
public class Flash {

    private long flashTime;
    private long flashId;
	private Point flashPoint;

    public Flash(final long time, final long id, final Point p) {
        flashTime = time;
        flashId = id;
        flashPoint = p;
    }

    public Flash(final FlashParser fp) {
        flashTime = fp.getFlashTime();
        flashId = fp.getFlashId();
        // Point takes longitude first as x and latitude as y; swapping the arguments would swap
        // the coordinates.
        flashPoint = new Point(fp.getFlashLon(), fp.getFlashLat());
    }    
    
    public long getFlashTime() {
        return flashTime;
    }

    public long getFlashId() {
        return flashId;
    }

    /**
	 * @return  double              the y coordinate of the flash point
	 */
	public double getFlashLatitude() {
		return flashPoint.getY();
	}
	
	/**
	 * @return  double              the x coordinate of the flash point
	 */
	public double getFlashLongitude() {
		return flashPoint.getX();
	}
}
