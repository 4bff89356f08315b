/*
 * A fast ground target with no weapon. When a rocket hits it, it drops one SupplyCrate at its
 * position, and then the crash effect removes it; destroy() from any other cause removes it with
 * neither crate nor effect. Its own spawn() must be used, because that sets the speed and clears
 * deployed.
 */
package unnamed;

import android.graphics.Bitmap;

public class SupplyCarrier extends GroundTarget {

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
			float crateX = getX();
			final Bitmap crateBitmap = AppConfig.getInstance().getCrateBitmap();
			// The crate's x is clamped to the range from half its width to terrain width minus
			// half its width minus 1. A 20 px crate on 320 px of terrain gives 10 to 309.
			crateX = crateX < crateBitmap.getWidth()/2 ? crateBitmap.getWidth()/2 : crateX >= terrain.getWidth() - crateBitmap.getWidth()/2 ? terrain.getWidth() - crateBitmap.getWidth()/2 - 1 : crateX;
			SupplyCrate crate = (SupplyCrate) level.pool.getPooled(SupplyCrate.class);
			crate.spawn(terrain, crateX, getY(), true, level);
			level.addEntity(crate);
			deployed = true;
		}
	}

	public void spawn(Terrain terrain, int x, int y, GameLevel level) {
		place(terrain, x, y, level, AppConfig.getInstance().getTurretBitmap());
		// Each move covers direction times this speed: at scale 1 the carrier travels 14 px per
		// update, walked one pixel at a time.
		speed = 14*level.getScale();
		deployed = false;
	}

	@Override
	public void destroy() {
		// The carrier is only removed, with no hit effect and no crate.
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
