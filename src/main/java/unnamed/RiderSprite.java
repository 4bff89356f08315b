/*
 * Each update the launcher follows its owner, either carried at the owner's centre or moved by a
 * tether, keeps its rotation pointed at the aim point, and removes itself once the owner dies.
 * Firing is limited by a count: inFlight rises in fire() and falls in onRocketStopped(), and
 * fire() works only while inFlight is below rockets.
 */
package unnamed;

/**
 * The launcher a unit carries. The soldier's one fires a rocket at the point last aimed at; it
 * holds one rocket in flight at a time, more after extra-rocket crates.
 */
public class RiderSprite extends Sprite {

	private static final int MAX_ROCKETS = 3;

	ActiveScene owner;
	/**
	 * Kept at the owner's centre; otherwise a tether places it.
	 */
	private boolean carried;
	private int rockets;
	private int inFlight;
	private boolean piercing;
	private boolean aimed;
	private int aimX;
	private int aimY;

	public void attach(final ActiveScene owner, final GameLevel level, final Terrain terrain, final boolean carried) {
		spawn(terrain, owner.getX(), owner.getY(), true, level);
		this.owner = owner;
		this.carried = carried;
		rockets = 1;
		inFlight = 0;
		piercing = false;
		aimed = false;
		level.addEntity(this);
	}

	/**
	 * After a respawn: crate upgrades are lost and the aim is cleared.
	 */
	public void reset() {
		// inFlight is kept, so rockets already flying still count against the new limit of one.
		rockets = 1;
		piercing = false;
		aimed = false;
		setRotation(0);
	}

	public void aimAt(final int x, final int y) {
		aimX = x;
		aimY = y;
		aimed = true;
		aimAtTarget();
	}

	public void aimAtTarget() {
		if (aimed) {
			// Angle from the launcher's pivot to the aim point: a point straight below gives 0,
			// and one straight to the right gives -π/2.
			setRotation((float) -Math.atan2(aimX - getX(), aimY - getY()));
		}
	}

	/**
	 * Fires at the aimed point when a rocket is free.
	 */
	public void fire() {
		if (!aimed || inFlight >= rockets) {
			return;
		}
		final LevelSprite rocket = (LevelSprite) level.pool.getPooled(LevelSprite.class);
		rocket.setup(terrain, getX(), getY(), aimX, aimY, level, this, piercing);
		level.addEntity(rocket);
		inFlight++;
		SoundManager.getInstance().playRocketLaunch();
	}

	/**
	 * A rocket of this launcher has stopped.
	 */
	public void onRocketStopped() {
		if (inFlight > 0) {
			inFlight--;
		}
	}

	public boolean canAddRocket() {
		return rockets < MAX_ROCKETS;
	}

	public void addRocket() {
		rockets++;
	}

	/**
	 * True once the rockets pierce armour.
	 */
	public boolean isPiercing() {
		return piercing;
	}

	/**
	 * Makes the rockets armour piercing. With extra rockets, one of them pays for it.
	 */
	public RocketUsage makePiercing(final boolean piercing) {
		this.piercing = piercing;
		// Example: with 3 rockets the count drops to 2 and DOWNGRADED_ROCKETS is returned; with 1
		// it stays at 1 and FULLY_USED is returned.
		if (rockets > 1) {
			rockets--;
			return RocketUsage.DOWNGRADED_ROCKETS;
		}
		return RocketUsage.FULLY_USED;
	}

	@Override
	public void update() {
		super.update();
		if (!owner.isAlive()) {
			setRemoved(true);
			return;
		}
		if (carried) {
			moveTo(owner.getX(), owner.getY(), true);
		}
		aimAtTarget();
	}
}
