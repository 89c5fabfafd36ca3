/*
 * Coordinates plus an attached value, set once in the constructor and read by the tree.
 */
package aws.mobile.quadtree;

public class Point<T> {
    private double x,y;
    private T t;

    public Point(double x, double y, T t) {
        this.x = x;
        this.y = y;
        this.t = t;
    }

    public double x() { return x; }
    public double y() { return y; }
    public T get() { return t; }
}
