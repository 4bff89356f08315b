/*
 * Enemy with a lifetime of 650 plus randomInt(250) updates. It destroys the scene on contact and,
 * from its first update, emits a fountain every fifth update.
 */
package unnamed;

public class TimedSpawner extends PatrolEnemy {
	
	private int cooldown = 0;
	private int lifetime;

	public void spawn(Terrain terrain, float x, float y, GameLevel level) {
		placeAt(terrain, x, y, level, 27, 41);
		lifetime = 650 + MathUtil.randomInt(250); 
	}

	@Override
	void onCollide(ActiveScene scene) {
		scene.destroy();
	}

	@Override
	public void update() {
		super.update();

		// Post-decrement, so removal happens on the update where lifetime was exactly 0.
		if (lifetime-- == 0) {
			setRemoved(true);
			return;
		}
		
		if (cooldown-- <= 0) {
			level.particles.emitFountain(getCenterX(), getTop() + 41.0F, 27);
			cooldown = 4;
		}
	}
}
