/*
 * An airplane that patrols sideways and, on hitting a screen edge, locks onto the player and
 * hovers for an attack window. While attacking, update skips normal flight; a timer counts down
 * from 100, drifting vertically first and then trying to fire, and the attack ends at zero.
 * Subclasses must supply fireShot.
 */
package unnamed;

public class Gunship extends Airplane {

	float drift;
	int aimSpread;
	int burst;
	boolean attacking;
	ActiveScene target;

	private void lockOn() {
		acquireTarget();
		if (target != null) {
			attacking = true;
			timer = 100;
		}
	}

	private void updateAttack() {
		// Compares before decrementing: entry values 100 to 30 drift (70 ticks), 29 to 1 fire (29
		// ticks).
		if (timer-- < 30) {
			if (shouldFire()) {
				fireShot();
			}
		} else {
			if (timer%10 == 0) {
				drift = (MathUtil.randomInt(3)-1)/1.5f;
			}
			// Drift is applied only if the ship stays inside the terrain's vertical bounds.
			if (getTop() + height + drift < terrain.getHeight()
				&& getTop() + drift > 0) {
				moveVertically(drift);
			}
		}
		if (timer == 0) {
			endAttack();
		}
	}

	void fireShot() {
		throw new RuntimeException("not implemented! must be implemented by subclass!");
	}

	void endAttack() {
		attacking = false;
		timer = 0;
	}

	void acquireTarget() {
		target = level.getPlayer();
	}

	@Override
	public void setFireRate(int fireRate) {
		if (fireRate > 0) {
			if (fireRate > 3) {
				throw new RuntimeException("firerate can only be set to 1 or 2 or 3. was: " + fireRate);
			}
			fireRateLevel = fireRate;
			// Each level halves the fire delay: delay 80 at rate 3 becomes 10. Zero or negative
			// rates are ignored.
			for(int i = 0; i < fireRate; i++) {
				setFireDelay(getFireDelay()/2);
			}
		}
	}

	public void setup(Terrain terrain, int x, int y, GameLevel level) {
		initAirplane(terrain, x, y, level, 15, 0.9f, 0.70f);
		speed = (25 + MathUtil.randomInt(12)) * level.getScale();
		aimSpread = 80;
		burst = 0;
		attacking = false;
	}

	@Override
	public void update() {
		if (attacking) {
			super.hitTouchingPlayer();
			updateAttack();
			if (reloadTimer > 0){
				reloadTimer--;
			}
		} else {
			super.update();
			if (!destroyed) {
				// The ship locks on and turns at the right edge when the direction is positive,
				// and at the left edge when it is negative.
				float left = getLeft();
				if (getWidth() + (left) >= terrain.getWidth() && getDirection() > 0) {
					lockOn();
					reverseDirection();
				}
				if (left <= 0 && getDirection() < 0) {
					lockOn();
					reverseDirection();
				}
			}
		}
	}

	@Override
	public void startFalling() {
		// Falling mid-attack ends the attack and damps speed before the normal fall.
		if (attacking) {
			endAttack();
			dampSpeed();
		}
		super.startFalling();
	}

}
