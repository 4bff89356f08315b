/*
 * When checkHits() runs, the first neighbouring unit the level reports is destroyed and the shell
 * stops, so one shell kills at most one unit.
 */
package unnamed;

/**
 * A shell fired by a Turret. It kills the first unit it touches.
 */
public class Obstacle extends BaseLevel {

	public void launch(final Terrain terrain, final float x, final float y, final int targetX, final int targetY, final GameLevel level) {
		fire(terrain, x, y, targetX, targetY, level, AppConfig.getInstance().getBombBitmap(), 2, level.getScale() * 3.0f);
	}

	@Override
	protected void checkHits() {
		final ActiveScene hit = level.findFirstNeighbour(this);
		if (hit != null) {
			hit.destroy();
			setStopped(true);
		}
	}
}
