/*
 * A map unit that adds a respawn guard and a control lock to Sprite. spawnScaled clears both
 * counters, and each update counts them down once and derives controlsEnabled from controlsDelay.
 * destroy checks guardTicks before it calls die, and fallOffMap skips that check. flying is worked
 * out again from the tether at the start of every update.
 */
package unnamed;

/**
 * A live unit on the map (the soldier, a pilot, a supply carrier), kept in the level's unit list.
 * Hits reach it through destroy().
 */
public class ActiveScene extends Sprite {

	/**
	 * Steps a walker may climb per pixel walked.
	 */
	private static final int CLIMB = 3;

	/**
	 * False while the unit hangs on a tether.
	 */
	boolean flying;
	/**
	 * False while controlsDelay counts down after a respawn.
	 */
	boolean controlsEnabled;
	/**
	 * Updates left in which hits are ignored, set on a respawn.
	 */
	int guardTicks;
	/**
	 * Updates left before the controls come back, set on a respawn.
	 */
	int controlsDelay;

	@Override
	public void spawnScaled(final Terrain terrain, final float x, final float y, final boolean center, final GameLevel level, final float scale) {
		super.spawnScaled(terrain, x, y, center, level, scale);
		guardTicks = 0;
		controlsDelay = 0;
		controlsEnabled = true;
		flying = true;
	}

	/**
	 * The unit was hit. Ignored while it is protected after a respawn, unless the game is being
	 * ended, or already gone.
	 */
	public void destroy() {
		// && binds tighter than ||, so an already removed unit always returns here. A guarded unit
		// returns only while the game is not over.
		if (guardTicks > 0 && !level.isGameOver() || removed) {
			return;
		}
		die();
	}

	protected void die() {
		setRemoved(true);
	}

	/**
	 * The unit fell off the bottom of the map.
	 */
	public void fallOffMap() {
		die();
	}

	/**
	 * Walks dx times speed, climbing small steps of ground.
	 */
	public int walk(final float dx) {
		return step(dx * speed, 0, CLIMB);
	}

	@Override
	public void update() {
		// Taken before the tether is followed, so a unit let go during this update starts flying
		// on the next one.
		flying = !isOnTether();
		super.update();
		if (guardTicks > 0) {
			guardTicks--;
		}
		if (controlsDelay > 0) {
			controlsDelay--;
		}
		// With controlsDelay at 2, the controls come back on the second update, the same one that
		// takes the delay to zero.
		controlsEnabled = controlsDelay == 0;
	}
}
