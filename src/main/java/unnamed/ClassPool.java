package unnamed;

import java.util.HashMap;

public class ClassPool
{
	/**
	 * Creates a 50-object pool for a class on its first request.
	 */
	public Object getPooled(Class class1)
	{
		ObjectPool objectpool = (ObjectPool)pools.get(class1);
		if(objectpool == null)
		{
			objectpool = new ObjectPool(class1, 50);
			pools.put(class1, objectpool);
		}
		return objectpool.obtain();
	}

	public void recycle(Object obj)
	{
		// Looks up the pool by exact runtime class, so obj must have come from getPooled with that
		// same class.
		Class class1 = obj.getClass();
		ObjectPool objectpool = (ObjectPool)pools.get(class1);
		objectpool.release(obj);
	}

	private HashMap pools;

	public ClassPool()
	{
		pools = new HashMap();
	}
}
