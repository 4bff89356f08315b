package unnamed;

import java.util.HashMap;

public class ClassPool
{
	/**
	 * Creates a 50-object pool for a class on its first request.
	 */
	public Object getPooled(Class type)
	{
		ObjectPool pool = (ObjectPool)pools.get(type);
		if(pool == null)
		{
			pool = new ObjectPool(type, 50);
			pools.put(type, pool);
		}
		return pool.obtain();
	}

	public void recycle(Object object)
	{
		// Looks up the pool by exact runtime class, so object must have come from getPooled with that
		// same class.
		Class type = object.getClass();
		ObjectPool pool = (ObjectPool)pools.get(type);
		pool.release(object);
	}

	private HashMap pools;

	public ClassPool()
	{
		pools = new HashMap();
	}
}
