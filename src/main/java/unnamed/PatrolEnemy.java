/*
 * Base for sprites that fall each update and call onCollide for every unit they touch. For the
 * first 20 updates after placeAt, a sprite touching one found by the level's rocket or cluster
 * collision search steers away from it instead of falling.
 */
package unnamed;

import java.util.List;

public abstract class PatrolEnemy extends Sprite {

	private FloatPoint[] footPoints = {new FloatPoint(), new FloatPoint()};
	private int avoidTicks;
	
	/**
	 * x and y are taken as the bottom centre: x moves left by half the width, and y moves up so
	 * the bottom row lands on y.
	 */
	public void placeAt(final Terrain terrain, float x, float y, final GameLevel screen, final int width, final int height) {
		x = x - width / 2;
		y = y - height + 1f;
		spawnScaled(terrain, x, y, false, screen, 1.0f);
		setSize(width, height);
		speed = 10.0f * screen.getScale();
		// The foot points sit at the bottom corners, relative to the sprite. The same two points are
		// reused on every placement.
		footPoints[0].setLocation(0, height - 1);
		footPoints[1].setLocation(width, height - 1);
		setHitPoints(footPoints);
		avoidTicks = 20;
	}
	
	abstract void onCollide(ActiveScene obj);
	
	
	@Override
	public void update() {
		boolean alternativePathActive = false;
		if (avoidTicks-- > 0) {
			final List<PatrolEnemy> targets = this instanceof Rocket ? level.findRocketCollisions(this) : level.findClusterCollisions(this); 
			if (targets.size() > 0) {
				final PatrolEnemy target = targets.get(0);
				final float dX = getX() - target.getX();
				final float dY = getY() - target.getY();
				final float jitter = MathUtil.randomFloat() - 0.5F;
				// The push has length 2 along the line from the other sprite, with x doubled and
				// randomFloat() - 0.5 as jitter; when the sideways move is blocked, the sprite
				// rises one pixel instead.
				final FloatPoint farAwayEnough = MathUtil.scaleVectorToLength(dX, dY, 2.0F);
				final float x = farAwayEnough.x * 2 + jitter;
				final float y = farAwayEnough.y - jitter;
				if (moveHorizontally(x) == 0) {
					moveVertically(-1);
				} else {
					moveVertically(y);
				}
				alternativePathActive = true;
			}
		}
		final List<ActiveScene> objs = level.findUnitCollisions(this);
		for (int i = 0, j = objs.size(); i < j; i++) {
			final ActiveScene obj = objs.get(i);
			onCollide(obj);
		}

		if (!alternativePathActive) {
			switch (moveVertically(2)) {
			case 1:
				setRemoved(true);
				break;
			}
		}
		if (getX() <= 0 || getX() >= terrain.getWidth() || getY() > terrain.getHeight()) {
			setRemoved(true);
		}
	}
}
