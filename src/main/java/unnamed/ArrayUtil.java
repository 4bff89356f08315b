/*
 * Static helpers that work on arrays through reflection, so one method covers int[], Object[] and
 * any other array type.
 */
package unnamed;

import java.lang.reflect.Array;

/**
 * Array helpers for primitive and object arrays alike.
 */
class ArrayUtil {

	/**
	 * Returns an array of the same component type and twice the length (at least one more slot),
	 * holding the old contents at the same indexes.
	 */
	static Object grow(Object array) {
		int length = Array.getLength(array);
		// A length of 0 gives length 1, and a length of 3 gives 6. Anything that is not an array
		// throws IllegalArgumentException from Array.getLength.
		Object bigger = Array.newInstance(array.getClass().getComponentType(), Math.max(length * 2, length + 1));
		System.arraycopy(array, 0, bigger, 0, length);
		return bigger;
	}
}
