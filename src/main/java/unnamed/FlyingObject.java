/*
 * fire sets the image before initAirplane is called. Each update, a live aircraft turns back once
 * it is wholly past the edge it is heading for: on a map 480 wide, heading right, it turns when
 * getLeft() reaches 480.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * An aircraft that crosses the map back and forth until it is shot down.
 */
public class FlyingObject extends Airplane {

	/**
	 * x, y give the top-left corner, usually off the map.
	 */
	public void fire(final Terrain terrain, final int x, final int y, final GameLevel level, final Bitmap bitmap) {
		source = bitmap;
		initAirplane(terrain, x, y, level, 100, 1.0f, 1.0f);
	}

	@Override
	public void update() {
		super.update();
		// Turns back once it has wholly left the map on the side it flies to.
		if (!destroyed && (getDirection() > 0 ? getLeft() >= terrain.getWidth() : getLeft() + getWidth() <= 0)) {
			reverseDirection();
		}
	}
}
