package unnamed;

/**
 * This is an immutable pair of ints; both fields are final.
 */
class Point {
    final int x;
    final int y;

    public Point (int i, int j) {
        x = i;
        y = j;
    }

}
