/*
 * Point with float coordinates behind Coordinate's double accessors. getX and getY widen the
 * floats, and the double setLocation narrows its arguments to float, dropping extra precision.
 */
package unnamed;

/**
 * Floating point point data structure. Not thread safe.
 */
public class FloatPoint extends Coordinate {

    public float x;

    public float y;

    public FloatPoint() {
    }

    public FloatPoint(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public void setLocation(final double x, final double y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    public void setLocation(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Point2D.Float[" + x + ", " + y + "]";
    }
}
