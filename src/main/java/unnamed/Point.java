/*
 * Holds an immutable pair of integer coordinates.
 */
package unnamed;

class Point {
    final int x;
    final int y;

    public Point (int x, int y) {
        this.x = x;
        this.y = y;
    }

}
