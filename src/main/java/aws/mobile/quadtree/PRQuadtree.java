/*
 * Wraps a quadtree root over fixed bounds and answers inclusive rectangle queries by walking the
 * tree with an intersection visitor.
 */
package aws.mobile.quadtree;

import java.util.ArrayList;

public class PRQuadtree<T> {

    private PRNode<T> root;

    public PRQuadtree(double minX, double maxX, double minY, double maxY) {
        this.root = new PRNode_Empty<T>(minX, maxX, minY, maxY, 0);
    }

    public void insert(Point<T> point) {
        // Insert may return a different node, so the root must be reassigned.
        root = root.insert(point);
    }

    public ArrayList<Point<T>> get(double minX, double maxX, double minY, double maxY, int maxPointsPerNode) {
        PRNodeVisitor_Intersects<T> pr = new PRNodeVisitor_Intersects<T>(minX, maxX, minY, maxY, maxPointsPerNode);
        root.accept(pr);
        return pr.get();
    }

}
