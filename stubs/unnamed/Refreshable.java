// Stand-in for the Quattro Wireless SDK's refresh callback interface.
package unnamed;

public interface Refreshable {
	public void refresh();
}
