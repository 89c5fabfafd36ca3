/*
 * Stands for an unoccupied region. It keeps its bounds and depth so that the first inserted point
 * can take over the same region as a leaf.
 */
package aws.mobile.quadtree;

/**
 * Represents an empty node in the quadtree.
 */
public class PRNode_Empty<T> implements PRNode<T> {

    private int depth;
    private final double minX, maxX, minY, maxY;

    public PRNode_Empty(double minX, double maxX, double minY, double maxY, int depth) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.depth = depth;
    }

    @Override
    public void accept(PRNodeVisitor<T> v) {
        v.visit(this);
    }

    @Override
    public PRNode<T> insert(Point<T> point) {
        // The returned leaf replaces this node, so the caller must store it.
        return new PRNode_Leaf<T>(minX, maxX, minY, maxY, point, depth);
    }
}
