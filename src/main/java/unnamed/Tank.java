/*
 * Spawns through setup, then keeps 60 percent of the speed it left.
 */
package unnamed;

/**
 * A slow, heavy gunship that shells the soldier like a Turret.
 */
public class Tank extends Turret {

	public void spawn(final Terrain terrain, final int x, final int y, final GameLevel level) {
		setup(terrain, x, y, level);
		speed *= 0.6f;
	}
}
