/*
 * An action with a label that is applied to a player ship, a crate and a level, returning a
 * boolean result.
 */
package unnamed;

public abstract class Command {

	String label;

	public Command(String label) {
		this.label = label;
	}

	public abstract boolean perform(PlayerShip playerShip, SupplyCrate crate, GameLevel gameLevel);

}
