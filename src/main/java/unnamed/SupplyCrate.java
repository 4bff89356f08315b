/*
 * A falling crate that takes one of four shared Command types at random on spawn and draws the
 * type's label under itself. It is removed when a touching player's collect succeeds or when it
 * reaches the terrain bottom.
 */
package unnamed;

import android.graphics.Canvas;

import com.farseer.playplane.R;

public class SupplyCrate extends Sprite {

	Command crateType;

	/**
	 * These commands are built when the class loads and read their labels from AppConfig, so
	 * AppConfig must be ready by then; all crates share them.
	 */
	private final static Command empCrateType = new ScoreAwardAction(AppConfig.getInstance().getString(R.string.supply_crate_emp));
	final static Command extraRocketType = new ToggleAdAction(AppConfig.getInstance().getString(R.string.supply_crate_extra_rocket));
	private final static Command armorPiercingType = new DowngradeAction(AppConfig.getInstance().getString(R.string.supply_crate_armor_piercing_rockets));
	private final static Command multiJumpType = new ResetJumpsAction(AppConfig.getInstance().getString(R.string.supply_crate_multi_jump_boots));
	private final static Command[] crateTypes = {empCrateType, extraRocketType, armorPiercingType, multiJumpType};

	private GameLevel owner;

	private void tryCollect(final PlayerShip player) {
		// A false result from perform leaves the crate in place, so collecting is tried again on
		// every update while the player still touches it.
		if (crateType.perform(player, this, owner)) {
			setRemoved(true);
		}
	}

	@Override
	public void draw(final Canvas canvas) {
		super.draw(canvas);
		Draw.drawTextCentered(canvas, crateType.label, 12, (int)getBottom() - 10, (int)getX());
	}

	@Override
	public void spawn(final Terrain terrain, final float x, final float y, final boolean center, final GameLevel gameLevel) {
		super.spawn(terrain, x, y, center, gameLevel);
		owner = gameLevel;
		speed = 25.0f * gameLevel.getScale();
		crateType = crateTypes[MathUtil.randomInt(crateTypes.length)];
	}

	@Override
	public void update() {
		switch (moveVertically(1.0f)) {
		case 1:
			if (getBottom() >= terrain.getHeight()) {
				setRemoved(true);
			}
			break;
		}
		final PlayerShip player = owner.getPlayerTouching(this);
		if (player != null) {
			tryCollect(player);
		}
	}

}
