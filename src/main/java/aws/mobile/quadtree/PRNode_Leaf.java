package aws.mobile.quadtree;

import java.util.ArrayList;

/**
 * Leaf node in quadtree. When a leaf node exceeds the depth of quadtree, then the leaf node becomes just an expandable
 * leaf node by
 * simply growing an array of unlimited points.
 */
public class PRNode_Leaf<T> implements PRNode<T> {

    /**
     * Leaves at this depth or deeper never split again and keep growing their list, which also
     * stops endless splitting on duplicate points.
     */
    private final double MAX_DEPTH = 7;
    private final int depth;
    private ArrayList<Point<T>> points;
    private double minX, maxX, minY, maxY;

    public PRNode_Leaf(double minX, double maxX, double minY, double maxY, Point<T> point, int depth) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.depth = depth;
        points = new ArrayList<Point<T>>();
        points.add(point);
    }


    @Override
    public PRNode<T> insert(Point<T> point) {
        PRNode<T> node;
        // Below MAX_DEPTH any second point forces a split, so a leaf above that depth holds
        // exactly one point.
        if(depth < MAX_DEPTH) {
            points.add(point);
            // The existing list including the new point is handed to the internal node, which
            // reinserts every point into its children.
            node = new PRNode_Internal<T>(minX, maxX, minY, maxY, points, depth);
        } else {
            points.add(point);
            node = this;
        }
        return node;
    }

    public double minX() { return minX; }

    public double maxX() { return maxX; }

    public double minY() { return minY;}

    public double maxY() { return maxY; }

    @Override
    public void accept(PRNodeVisitor<T> v) {
        v.visit(this);
    }

    /**
     * Returns the live list, not a copy; callers that modify it change the leaf.
     */
    public ArrayList<Point<T>> get() { return points; }
}
