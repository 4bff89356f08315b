package unnamed;

import android.graphics.BitmapFactory;

public class MathUtil {

    private MathUtil() {
    }

    /**
     * Static random number generator.
     */
    private static XorShiftRandom random = new XorShiftRandom();

    private static final MathUtil INSTANCE = new MathUtil();

    /**
     * Any exception from the generator is rethrown unchecked with the bound in its message, so the
     * failing argument shows in the stack trace.
     */
    public static int randomInt(final int nbr) {
    	try {
    		return random.nextInt(nbr);
    	} 
    	catch (final Exception e) {
    		throw new RuntimeException("parameter: " + nbr, e);
    	}
    }

    /**
     * @return a random float
     */
    public static float randomFloat() {
        return random.nextFloat();
    }

    /**
     * Scales a vector of coordinates (x, y) such that the resulting vector has the desired length
     * @param x the x component of the vector
     * @param y the y component of the vector
     * @param desiredLength the length desired
     * @return the scaled vector
     */
    public static FloatPoint scaleVectorToLength(final float x, final float y, final float desiredLength) {
        final float length = (float) Math.sqrt(x*x + y*y);
        FloatPoint result = null;
        // A zero-length vector has no direction. Returning (0, 0) avoids dividing by zero, which
        // would make the components NaN or infinite.
        if (length == 0) {
        	result = new FloatPoint(0,0);
        }
        else {
	        // Example: (3, 4) has length 5, so a desired length of 10 gives scale 2 and the result
	        // (6, 8).
	        final float scale = desiredLength / length;
	        result = new FloatPoint(x * scale, y * scale);
        }
        return result;
    }

    /**
     * Randomly shuffles the array of ints in place.
     *
     * @param ints the array to shuffle
     * @return the same array, shuffled
     */
    public static int[] shuffle(final int[] ints) {
        final XorShiftRandom rnd = MathUtil.random;
        int j;
        int temp;
        // Fisher-Yates: j is drawn from 0..i inclusive, so an element may stay where it is. Arrays
        // of length 0 or 1 are returned untouched.
        for (int i=ints.length-1; i>0; i--) {
            j = rnd.nextInt(i+1);
            temp = ints[i];
            ints[i] = ints[j];
            ints[j] = temp;
        }
        return ints;
    }

    /**
     * Returns a random int from -nbr/2 up to, but excluding, nbr - nbr/2.
     */
    public static int randomSymmetric(final int nbr) {
    	// For nbr = 5 this gives -2..2. For nbr = 4 it gives -2..1, so even bounds lean negative
    	// by one.
    	return random.nextInt(nbr) - nbr / 2;
    }

    public static final boolean SCALED_BITMAPS_SUPPORTED = checkScaledBitmapSupport();

	/**
	 * Probes BitmapFactory.Options for an inScaled field by reflection. A missing field or a
	 * denied lookup both yield false, so class initialisation never fails here.
	 */
	private static boolean checkScaledBitmapSupport() {
		try {
			BitmapFactory.Options.class.getField("inScaled");
			return true;
		}
		catch (SecurityException exception) {
			return false;
		}
		catch (NoSuchFieldException exception) {
			return false;
		}
	}
}
