package aws.mobile.quadtree;

/**
 * The base for all PR nodes. Can be one of the following: Empty, Leaf, or Internal.
 */
public interface PRNode<T> {

    /**
     * visitor pattern.
     *
     * @param v takes a node visitor
     */
    public void accept(PRNodeVisitor<T> v);

    /**
     * Insert a point in the tree. Points must be within bounds of the quadtree.
     *
     * @param point is the point to add
     */
    public PRNode<T> insert(Point<T> point);

}
