package unnamed;

import android.graphics.Bitmap;

public class Turret2 extends GroundTarget {

	boolean deployed;

	@Override
	public void tick() {
		super.tick();
	}

	@Override
	public void onHit() {
		// This goes straight to the hit effect, without calling super.onHit().
		onHitEffect();
	}

	@Override
	protected void onHitEffect() {
		deploy();
		super.onHitEffect();
	}

	/**
	 * The crate drops at most once per spawn(), which resets deployed.
	 */
	private void deploy() {
		if (!deployed) {
			float size = getX();
			final Bitmap bitmaps = AppConfig.getInstance().getCrateBitmap();
			// The crate's x is clamped to the range from half its width to terrain width minus
			// half its width minus 1. A 20 px crate on 320 px of terrain gives 10 to 309.
			size = size < bitmaps.getWidth()/2 ? bitmaps.getWidth()/2 : size >= terrain.getWidth() - bitmaps.getWidth()/2 ? terrain.getWidth() - bitmaps.getWidth()/2 - 1 : size;
			SupplyCrate crate = (SupplyCrate) level.pool.getPooled(SupplyCrate.class);
			crate.spawn(terrain, size, getY(), true, level);
			level.addEntity(crate);
			deployed = true;
		}
	}

	public void spawn(Terrain level, int x, int heightMap, GameLevel game) {
		place(level, x, heightMap, game, AppConfig.getInstance().getTurretBitmap());
		float scale = game.getScale();
		speed = 14*scale;
		deployed = false;
	}

	@Override
	public void destroy() {
		// The turret is only removed, with no hit effect and no crate.
		setRemoved(true);
	}

	@Override
	void fire() {
	}

	@Override
	public void update() {
		super.update();
	}
}
