package unnamed;

/**
 * register() must come first, because unregister() uses the stored pool.
 */
public class ListenerHolder {

	public boolean registered;
	private ClassPool listener;

	public void unregister(){
		listener.recycle(this);
		registered = false;
	}

	public void register(ClassPool listener){
		registered = true;
		this.listener = listener;
	}

}
