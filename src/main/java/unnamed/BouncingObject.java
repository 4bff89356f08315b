/*
 * Simulates a fragment thrown in a random direction that falls under gravity and bounces off
 * ground and walls with damping. It may explode on contact, and it destroys a touching unit on
 * every update.
 */
package unnamed;

import android.graphics.Bitmap;

public class BouncingObject extends Sprite {
	protected float bounceFactor;
	protected boolean active;
	private int bounceCount = 0;
	private final int[] scratchArray = new int[1];

	private final static float GRAVITY = .15f;
	protected final static float ACCELERATION_DEAD_ZONE = 0.15f;

	/**
	 * Counts as moving only when both velocity components exceed the dead zone; this gates bounce
	 * reversal on the ground and the spin.
	 */
	private boolean isMoving(float velX, float velY) {
		return Math.abs(velY) > ACCELERATION_DEAD_ZONE && Math.abs(velX) > ACCELERATION_DEAD_ZONE;
	}

	protected void hitTouchingUnit() {
		final ActiveScene unit = level.findFirstNeighbour(this);
		if (unit != null) {
			unit.destroy();
		}
	}

	public void launch(final Terrain terrain, final int x, final int y, final GameLevel gameLevel) {
		launchWithBitmap(terrain, x, y, gameLevel, AppConfig.getInstance().getFragmentBitmap(), .7f);
	}

	public void launchWithBitmap(final Terrain terrain, final int x, final int y, final GameLevel gameLevel, Bitmap bitmap, float speedMultiplier) {
		spawn(terrain, x, y, true, gameLevel);
		final float angle = MathUtil.randomFloat() * (float)Math.PI * 2.0f;

		// With launch's multiplier of 0.7, a random float of 0.5 gives 0.7 * 3.75 = 2.625, which
		// the angle then splits into x and y.
		final float speed = speedMultiplier * (3.0f + (1.5f * MathUtil.randomFloat()));
		velocityX = (float)Math.cos(angle) * speed;
		velocityY = (float)Math.sin(angle) * speed;
		this.speed = 10.0f * gameLevel.getScale();
		if (!isImageValid()) {
			updateImage();
		}
		active = true;
		bounceFactor = 1.5f;
	}

	@Override
	public void update() {
		velocityY += GRAVITY;
		final float velxoffs = velocityX < 0 ? - velocityX : velocityX;
		if (velxoffs < ACCELERATION_DEAD_ZONE) {
			velocityX = 0.0f;
		}
		final int groundAction = moveVertically(velocityY);
		switch (groundAction) {
		case 0:
			/* hit ground */
			if (active && MathUtil.randomInt(2) == 0) {
				explode();
			} else {
				if (isMoving(velocityX, velocityY)) {
					// Each bounce divides the speed by bounceFactor, so with the launch value of
					// 1.5 a downward 3.0 becomes an upward 2.0.
					velocityY = -velocityY / bounceFactor;
				}
				// bounceCount is shared by ground and wall hits, so the bounce sound plays only
				// for the first ten bounces in total.
				if (bounceCount++ < 10)  {
					SoundManager.getInstance().playClusterFragmentBounce();
				}
			}
			break;
		case 1:
			setRemoved(true);
			break;
		}
		final int wallAction = moveHorizontally(velocityX);
		switch (wallAction) {
		case 0:
			/* hit wall */
			// A fragment that the ground hit has just exploded does not explode again.
			if (active && isAlive() && MathUtil.randomInt(2) == 0) {
				explode();
			}
			velocityX = -velocityX / bounceFactor;
			if (bounceCount++ < 10)  {
				SoundManager.getInstance().playClusterFragmentBounce();
			}
			break;
		case 1:
			setRemoved(true);
			break;
		}
		if (isMoving(velocityX, velocityY)) {
			rotate(0.2f);
		}
		super.update();
		hitTouchingUnit();
	}

	void explode() {
		// The reused one-element array holds the cell under the fragment for the particle colours,
		// without allocating on each explosion.
		final int[] cells = scratchArray;
		cells[0] = terrain.getCell(cellX, cellY);
		level.particles.emitColored(getX(), getY(), cells, 20);
		level.terrain.digHole((int)getX(), (int)getY(), 10, false);
		setRemoved(true);
		level.detonateNear((int)getX(), (int)getY(), 20);
		SoundManager.getInstance().playClusterFragmentExplode();
	}
}
