package aws.mobile.quadtree;

/**
 * Visitor over the node types of the quadtree. See {@link PRNodeVisitor_Intersects} for the range query.
 */
public interface PRNodeVisitor<T> {

    /**
     * Visits an empty node.
     *
     * @param node is an empty node.
     */
    void visit(PRNode_Empty<T> node);

    /**
     * Visits an internal node.
     *
     * @param node is an internal node.
     */
    void visit(PRNode_Internal<T> node);

    /**
     * Visits a leaf node.
     *
     * @param node is a leaf node.
     */
    void visit(PRNode_Leaf<T> node);

    /**
     * Catch-all overload required by the interface; the node classes call the typed overloads, so
     * this one is not reached by traversal.
     */
    void visit(PRNode<T> node);
}
