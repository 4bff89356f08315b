package unnamed;

/**
 * A growable pool of reusable objects of one class.
 */
public class ObjectPool {
	
	protected final Class cls;

    private Object[] objects;

    private int inUse;

    /**
     * @param cls the class for which this object pool manages instances.
     * @param size the initial size of this pool. It will grow automatically if needed.
     */
    public ObjectPool(final Class cls, final int size) {
    	this.cls = cls;
    	objects = new Object[size];
    	fill(size, 0);
    }

    /**
     * Does a grow operation on the pool
     * 
     * @param newSize the new size.
     */
    private void grow(final int newSize) {
    	final int oldSize = objects.length;
    	// grow is only reached when every slot is handed out. The new array therefore needs
    	// filling only from oldSize upward, e.g. 4 to 8 fills slots 4..7. The lower slots stay
    	// null until releases refill them.
    	objects = new Object[newSize];
    	fill(newSize - oldSize, oldSize);
    }

    public Object obtain() {
    	if (inUse == objects.length) {
    		grow(objects.length * 2);
    	}
    	final Object object = objects[inUse];
    	objects[inUse] = null; // (to help with GC)
    	++inUse;
    	return object;
    }

    /**
     * Fills the pool with new objects
     *
     * @param size the number of objects to create
     * @param offset the index of the first slot to fill
     */
    protected void fill(final int size, final int offset) {
    	Object[] objects = this.objects;
		for (int i = offset; i < size + offset; ++i) {
			try {
                objects[i] = create();
			}
			catch (final Exception e) {
				throw new RuntimeException("Unable to instantiate object with class: " + cls.getName(), e);
			}
		}
	}

    public void release(final Object object) {
    	// Releasing with nothing checked out throws instead of making inUse negative.
    	if (inUse <= 0) {
    		throw new RuntimeException("returned to pool but no objects checked out!");
    	}
    	--inUse;
		objects[inUse] = object;
    }

    /**
     * Let this method create the objects and modify them as necessary for example in extending classes
     */
	protected Object create() throws IllegalAccessException, InstantiationException {
		// Uses the no-argument constructor. If it cannot be called, fill wraps the failure in a
		// RuntimeException naming the class.
		return cls.newInstance();
	}
	
}
