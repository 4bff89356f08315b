/*
 * A FlyingObject placed with its own image, at 1.5 times the speed that fire gives it.
 */
package unnamed;

/**
 * A small fast aircraft.
 */
public class Drone extends FlyingObject {

	public void spawn(final Terrain terrain, final int x, final int y, final GameLevel level) {
		fire(terrain, x, y, level, AppConfig.getInstance().getSpriteBitmap(this));
		speed *= 1.5f;
	}
}
