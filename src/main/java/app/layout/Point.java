/*
 * Immutable pair of double coordinates, x and y, set once by the constructor.
 */
package app.layout;

public final class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
