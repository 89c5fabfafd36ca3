package aws.mobile.quadtree;

import java.util.ArrayList;

/**
 * Calculates the intersection of a range to a leaf node in the quadtree.
 */
public class PRNodeVisitor_Intersects<T> implements PRNodeVisitor<T> {

    /**
     * Caps how many points are examined per leaf, not the total returned; later points in a full
     * leaf are skipped even if they fall in range.
     */
    private final int maxPointsPerNode;
    private double minX, maxX, minY, maxY;
    private ArrayList<Point<T>> points;

    public PRNodeVisitor_Intersects(double minX, double maxX, double minY, double maxY, int maxPointsPerNode) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.maxPointsPerNode = maxPointsPerNode;
        this.points = new ArrayList<Point<T>>();
    }

    /**
     * need this method to conform to the interface; nodes dispatch to the typed visit overloads instead.
     */
    @Override
    public void visit(PRNode<T> node) {

    }

    /**
     * verify the leaf node ranges overlap the ranges of this visitor and select all points in the leaf node that
     * intersect this visitor range passed in to the constructor.
     */
    @Override
    public void visit(PRNode_Leaf<T> node) {
        if (intersects(node.minX(), node.maxX(), node.minY(), node.maxY())) {
            ArrayList<Point<T>> points = node.get();
            // Only the first maxPointsPerNode points of each leaf are tested, so a query can miss
            // in-range points stored beyond that index.
            for (int i = 0; i < points.size() && i < maxPointsPerNode; i++) {
                Point<T> point = points.get(i);
                if (intersects(point)) {
                    this.points.add(point);
                }
            }
        }
    }

    /**
     * Empty nodes hold no points, so there is nothing to collect.
     */
    @Override
    public void visit(PRNode_Empty<T> node) {


    }

    /**
     * Verify if the this visitors range intersects the node's range. If yes then visit all the subnodes.
     */
    @Override
    public void visit(PRNode_Internal<T> node) {
        // Subtrees whose bounds do not overlap the query are pruned, which keeps the query from
        // walking the whole tree.
        if (intersects(node.minX(), node.maxX(), node.minY(), node.maxY())) {
            node.n0().accept(this);
            node.n1().accept(this);
            node.n2().accept(this);
            node.n3().accept(this);
        }
    }

    /**
     * verify whether the point exists within the bounds passed into the constructor
     */
    private boolean intersects(Point<T> point) {
        // Bounds are inclusive on all sides, so a point exactly on the query edge is returned.
        return (point.x() >= minX && point.x() <= maxX && point.y() >= minY && point.y() <= maxY);
    }

    /**
     * verify whether the the leaf node range intersects this visitors range.
     */
    private boolean intersects(double inMinX, double inMaxX, double inMinY, double inMaxY) {
        // Boxes that only touch along an edge still count as overlapping, matching the inclusive
        // point test.
        return !(inMinX > maxX || inMaxX < minX || inMinY > maxY || inMaxY < minY);
    }

    public ArrayList<Point<T>> get() { return points; }
}
