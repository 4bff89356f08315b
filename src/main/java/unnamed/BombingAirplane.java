/*
 * A FlyingObject that calls dropBomb on each update in which it is neither destroyed nor hidden
 * and shouldFire() returns true. dropBomb is empty here.
 */
package unnamed;

/**
 * An aircraft that drops something now and then while over the map.
 */
public class BombingAirplane extends FlyingObject {

	/**
	 * The drop.
	 */
	void dropBomb() {
	}

	/**
	 * speed is in units of the level scale.
	 */
	public void placeWithSpeed(final Terrain terrain, final int x, final int y, final GameLevel level, final float speed) {
		fire(terrain, x, y, level, AppConfig.getInstance().getSpriteBitmap(this));
		// This replaces the speed that fire set, scaled by the level's scale.
		this.speed = speed * level.getScale();
	}

	@Override
	public void update() {
		super.update();
		if (!destroyed && !isHidden() && shouldFire()) {
			dropBomb();
		}
	}
}
