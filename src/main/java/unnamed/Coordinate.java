/*
 * An abstract 2D point with double coordinates. Two coordinates are equal when their x and y
 * values compare equal with ==. The hash mixes the bit patterns of both values.
 */
package unnamed;

public abstract class Coordinate implements Cloneable
{

    protected Coordinate()
    {
    }

    public abstract double getX();

    public abstract double getY();

    public abstract void setLocation(double x, double y);

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            // Coordinate implements Cloneable, so Object.clone is not expected to throw here.
            throw new InternalError();
        }
    }

    public boolean equals(Object obj)
    {
        boolean flag;
        if(obj instanceof Coordinate)
        {
            Coordinate coordinate = (Coordinate)obj;
            flag = getX() == coordinate.getX() && getY() == coordinate.getY();
        } else
        {
            flag = super.equals(obj);
        }
        return flag;
    }

    public int hashCode()
    {
        // Multiplication binds tighter than XOR, so only the y bits are multiplied by 31 before
        // being XORed with the x bits. The 64-bit result is then folded into 32 bits.
        long l = Double.doubleToLongBits(getX()) ^ Double.doubleToLongBits(getY()) * 31L;
        return ((int)(l >> 32) ^ (int)l);
    }
}
