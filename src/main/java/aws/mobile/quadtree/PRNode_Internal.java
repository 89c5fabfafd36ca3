/*
 * Splits a rectangle at its midpoint into four initially empty children and sends each point to
 * the child quadrant that contains it, replacing that child with whatever its insert returns.
 * Quadrants 1 and 3 are the higher-x half, and quadrants 2 and 3 are the higher-y half. Points
 * passed to the constructor are spread out the same way, so a child may split further as they
 * arrive.
 */
package aws.mobile.quadtree;

import java.util.ArrayList;

/**
 * An internal node of the quadtree and contains 4 nodes to further extend the tree.
 */
public class PRNode_Internal<T> implements PRNode<T> {

    private double minX, maxX, minY, maxY, centerX, centerY;
    private PRNode<T> n0,n1,n2,n3;

    public PRNode_Internal(double minX, double maxX, double minY, double maxY, ArrayList<Point<T>> points, int depth) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // The midpoint is written as half the width plus the minimum; for example, minX 0 and maxX
        // 10 give centerX 5.
        this.centerX = (maxX - minX) / 2 + minX;
        this.centerY = (maxY - minY) / 2 + minY;
        // Children sit one level deeper, and leaves use this depth to decide whether to split.
        depth++;
        n0 = new PRNode_Empty<T>(minX, centerX, minY, centerY, depth);
        n1 = new PRNode_Empty<T>(centerX, maxX, minY, centerY, depth);
        n2 = new PRNode_Empty<T>(minX, centerX, centerY, maxY, depth);
        n3 = new PRNode_Empty<T>(centerX, maxX, centerY, maxY, depth);
        for(int i =0; i<points.size(); i++) {
            insert(points.get(i));
        }
    }

    @Override
    public PRNode_Internal<T> insert(Point<T> point) {
        int quad = getQuad(point);
        // The child's insert may return a new node (an empty node becomes a leaf, and a leaf may
        // become an internal node), so the result must be written back.
        setNode(quad, getNode(quad).insert(point));
        return this;
    }

    public double minX() { return minX; }

    public double maxX() { return maxX; }

    public double minY() { return minY;}

    public double maxY() { return maxY; }

    public PRNode<T> n0() { return n0; }

    public PRNode<T> n1() { return n1; }

    public PRNode<T> n2() { return n2; }

    public PRNode<T> n3() { return n3; }

    private void setNode(int oct, PRNode<T> node) {
        switch(oct) {
            case 0:
                n0 = node;
                break;
            case 1:
                n1 = node;
                break;
            case 2:
                n2 = node;
                break;
            case 3:
                n3 = node;
                break;
        }
    }

    private PRNode<T> getNode(int oct) {
        switch(oct) {
            case 0:
                return n0;
            case 1:
                return n1;
            case 2:
                return n2;
            case 3:
                return n3;
        }
        return null;
    }

    private int getQuad(Point<T> point) {
        // Points lying exactly on a center line go to the higher quadrant; for example, x equal to
        // centerX picks quadrant 1 or 3.
        if(point.x() >= centerX) {
            if(point.y() >= centerY) {
                return 3;
            } else {
                return 1;
            }
        } else {
            if(point.y() >= centerY) {
                return 2;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void accept(PRNodeVisitor<T> v) {
        v.visit(this);
    }
}
