/*
 * place spawns the sprite, turns it off as a solid, aims a fixed-length velocity at the target and
 * rotates the image to match; fire is place with no crater. Each update makes one move and passes
 * the result code of move to handleEvent. A ground hit digs the crater, emits particles, plays a
 * sound and stops the projectile; leaving the map just stops it. setStopped(true) also removes the
 * sprite.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A projectile flying in a straight line toward a point. It stops on the ground, where it leaves
 * a crater of craterSize, or once it is off the map.
 */
public class BaseLevel extends Sprite {

	/**
	 * Velocity length before the speed factor.
	 */
	private static final float VELOCITY = 10.0f;

	/**
	 * The radius in which the projectile sets off special targets.
	 */
	int triggerRadius;
	private int craterSize;
	private boolean stopped;

	public void place(final Terrain terrain, final float x, final float y, final int targetX, final int targetY, final GameLevel level, final Bitmap bitmap, final int triggerRadius, final float speed, final int craterSize) {
		source = bitmap;
		spawn(terrain, x, y, true, level);
		// A projectile tests the ground at its tip only.
		solid = false;
		this.triggerRadius = triggerRadius;
		this.craterSize = craterSize;
		this.speed = speed;
		stopped = false;
		// A target 30 to the right and 40 below gives a distance of 50, which is scaled to length
		// 10 as velocity (6, 8).
		final FloatPoint v = MathUtil.scaleVectorToLength(targetX - x, targetY - y, VELOCITY);
		velocityX = v.x;
		velocityY = v.y;
		// -atan2(vx, vy) in radians: straight down, (0, 10), gives 0, and straight right, (10, 0),
		// gives -π/2.
		setRotation((float) -Math.atan2(velocityX, velocityY));
	}

	/**
	 * A projectile that leaves no crater.
	 */
	public void fire(final Terrain terrain, final float x, final float y, final float targetX, final float targetY, final GameLevel level, final Bitmap bitmap, final int triggerRadius, final float speed) {
		place(terrain, x, y, (int) targetX, (int) targetY, level, bitmap, triggerRadius, speed, 0);
	}

	/**
	 * Impact on the ground.
	 */
	protected void onImpact() {
		if (craterSize > 0) {
			// fire passes a crater size of 0, so its shots skip digHole.
			level.terrain.digHole((int) getX(), (int) getY(), craterSize, false);
		}
		level.particles.emitColored(getX(), getY(), colors, 10);
		SoundManager.getInstance().playBulletHitsGround();
		setStopped(true);
	}

	/**
	 * Receives the code of each move: 0 the ground was hit, 1 the projectile is off the map.
	 */
	protected void handleEvent(final int code) {
		if (code == 0) {
			onImpact();
		} else if (code == 1) {
			setStopped(true);
		}
	}

	/**
	 * Runs after each move that did not stop the projectile.
	 */
	protected void checkHits() {
	}

	public void setStopped(final boolean stopped) {
		this.stopped = stopped;
		if (stopped) {
			setRemoved(true);
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void update() {
		super.update();
		// The check comes after super.update, so a projectile stopped on an earlier update never
		// moves again.
		if (stopped) {
			return;
		}
		handleEvent(move(1.0f));
		// An impact or exit in this update sets stopped, so no hit test runs after it.
		if (!stopped) {
			checkHits();
		}
	}
}
