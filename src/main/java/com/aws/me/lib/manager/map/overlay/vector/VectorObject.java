package com.aws.me.lib.manager.map.overlay.vector;

import com.aws.me.lib.data.Point;
import com.aws.me.lib.manager.map.MapOption;

/**
 * A shape drawn on the map from world points, with its color and bounding box; tapping inside
 * the box offers it as a map option.
 */
public abstract class VectorObject implements MapOption {

	private final Point[] points;
	private double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
	private double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
	private int color;

	public VectorObject(Point[] points) {
		this.points = points;
		if (points != null) {
			for (Point p : points) {
				minX = Math.min(minX, p.getX());
				minY = Math.min(minY, p.getY());
				maxX = Math.max(maxX, p.getX());
				maxY = Math.max(maxY, p.getY());
			}
		}
	}

	public Point[] getPoints() {
		return points;
	}

	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** Replaces the top byte of the color. */
	public void setAlpha(int alpha) {
		color = (color & 0x00ffffff) | ((alpha & 0xff) << 24);
	}

	/** True when the point lies inside the bounding box, edges included. */
	public boolean hitBox(double x, double y) {
		return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}
}
