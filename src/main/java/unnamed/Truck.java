/*
 * Spawns through fire with the bitmap AppConfig holds for it, then keeps 70 percent of that speed.
 */
package unnamed;

/**
 * A slow transport aircraft.
 */
public class Truck extends FlyingObject {

	public void spawn(final Terrain terrain, final int x, final int y, final GameLevel level) {
		fire(terrain, x, y, level, AppConfig.getInstance().getSpriteBitmap(this));
		speed *= 0.7f;
	}
}
