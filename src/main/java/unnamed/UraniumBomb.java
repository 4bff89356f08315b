/*
 * A projectile fired at a target point that destroys the first neighbour it touches, other than
 * its launcher, then removes itself. Bombs started with launch pollute, drawing a crater and label
 * when a random roll hits zero; launchAt turns this off.
 */
package unnamed;

import com.farseer.playplane.R;

public class UraniumBomb extends BaseLevel {
	ActiveScene launcher;
	protected boolean polluting;

	@Override
	public void update() {
		super.update();
		if (polluting && MathUtil.randomInt(200) == 0) {
			// pollute the terrain and show a depleted-uranium label at the bomb
			terrain.drawCrater((int) getX(), (int) getY());
			Label.show(AppConfig.getInstance().getString(R.string.in_game_depleted_uranium_polution), getX(), getY(), level);
		}
	}

	public void launchAt(Terrain terrain, float x, float y,
			float targetX, float targetY, GameLevel game,
			ActiveScene launcher) {
		launch(terrain, x, y, targetX, targetY, game, 3.5f);
		this.launcher = launcher;
		// Must follow launch, which sets polluting to true.
		polluting = false;
	}

	public void launch(Terrain terrain, float x, float y,
			float targetX, float targetY, GameLevel game, float speedFactor) {
		fire(terrain, x, y, targetX, targetY, game, AppConfig.getInstance().getBombBitmap(), 2, game.getScale()*speedFactor);
		polluting = true;
	}

	@Override
	public void checkHits() {
		super.checkHits();
		ActiveScene hit = level.findFirstNeighbour(this);
		// A null launcher lets any neighbour be hit.
		if (hit != null && hit != launcher) {
			hit.destroy();
			setRemoved(true);
		}
	}

}
