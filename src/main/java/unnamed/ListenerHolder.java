/*
 * Tracks whether an object is registered; unregister needs a prior register, since it recycles
 * into the stored pool.
 */
package unnamed;

public class ListenerHolder {

	public boolean registered;
	private ClassPool pool;

	public void unregister(){
		pool.recycle(this);
		registered = false;
	}

	public void register(ClassPool pool){
		registered = true;
		this.pool = pool;
	}

}
