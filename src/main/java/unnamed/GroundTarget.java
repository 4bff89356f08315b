/*
 * Each update walks the unit toward the side opposite its placement, removes it once it has wholly
 * left the map on that side, and lets the first overlapping rocket destroy it; subclasses change
 * the hit effect and the weapon.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A unit that crosses the map once along a fixed height. The player's rockets hit it.
 */
public class GroundTarget extends ActiveScene {

	private int direction;

	/**
	 * x, y give the top-left corner. It heads for the far side of the map.
	 */
	public void place(final Terrain terrain, final int x, final int y, final GameLevel level, final Bitmap bitmap) {
		source = bitmap;
		spawn(terrain, x, y, false, level);
		// Example: a centre of 100 on a 320 px map lies left of 160, so it heads right; velocityX
		// takes the same sign, so the unit is drawn mirrored while heading left.
		direction = getCenterX() < terrain.getWidth() / 2 ? 1 : -1;
		velocityX = direction;
	}

	public void tick() {
		if (moveHorizontally(direction) == 1 && (direction > 0 ? getLeft() >= terrain.getWidth() : getLeft() + getWidth() <= 0)) {
			setRemoved(true);
			return;
		}
		final List hits = level.findOtherCollisions(this);
		for (int i = 0, n = hits.size(); i < n; i++) {
			if (hits.get(i) instanceof LevelSprite) {
				final LevelSprite rocket = (LevelSprite) hits.get(i);
				// Armour-piercing rockets fly on.
				if (!rocket.piercing) {
					rocket.setStopped(true);
				}
				onHit();
				break;
			}
		}
		if (MathUtil.randomInt(100) == 0) {
			fire();
		}
	}

	public void onHit() {
		onHitEffect();
	}

	protected void onHitEffect() {
		level.particles.emitColored(getX(), getY(), colors, size);
		SoundManager.getInstance().playCrash();
		setRemoved(true);
	}

	/**
	 * The unit's own weapon; it has none unless a subclass adds one.
	 */
	void fire() {
	}

	@Override
	public void update() {
		super.update();
		tick();
	}
}
