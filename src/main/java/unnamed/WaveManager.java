/*
 * Drives the enemy waves. Each update either starts the next wave or, on a scheduled bomber wave,
 * shows a warning and then, once the warning is done, drops warheads and cluster bombs. A wave
 * turns a score budget that grows with the wave number into squads of one enemy type, spending
 * leftover score on flak, fire-rate and boost upgrades. Enemies are placed off-screen to either
 * side, and every spawned object comes from the level's pool and is added to the level.
 */
package unnamed;

import android.util.Log;

import com.farseer.playplane.R;

public class WaveManager {

	private final GameLevel screen;
	private final Terrain terrain;

	public int waveNumber = 0;
	/**
	 * Number of flyers dropped per bomber event; it is raised after each event and capped at 3 on
	 * Easy.
	 */
	private int enemiesPerWave = 1;

	/**
	 * The first bomber event follows wave 6; each later one is scheduled 3 plus randomInt(4) waves
	 * on.
	 */
	private int nextBomberWave = 6;
	private boolean bomberWarned;
	private final FogCanvas fogCanvas;
	private Label bomberWarning;

	private final static XorShiftRandom random = new XorShiftRandom();

	public WaveManager(final GameLevel screen, final Terrain terrain) {
		this.screen = screen;
		this.terrain = terrain;
		fogCanvas = terrain.renderer;
	}

	/**
	 * @param score amount of score that can be used
	 * @param unit score spent per added unit
	 * @return amount of score left, it might occasionally return negative numbers
	 */
	private int spawnBonusGroup(final int score, final int unit) {
		int flakLevel = 0;
		int remainingScore = score;
		int fireRateLevel = 0;
		int spawnLoopCount = 0;

		// A roll of 6 is rerolled: half the time it becomes type 0, otherwise nextInt(6) is drawn
		// again.
		int waveUnitType = random.nextInt(7); // 0-5 = units, 6 = random
		if (waveUnitType == 6) {
			waveUnitType = random.nextBoolean() ? 0 : random.nextInt(6);
		}
		boolean boosted = false;
		// Upgrades are bought only while a full unit of score remains and a nextInt(10) roll is
		// below waveNumber, so early waves rarely get them; at most ten passes run.
		while (remainingScore >= unit && random.nextInt(10) < waveNumber) { 
			if (spawnLoopCount >= 10) {
				break;
			}
			spawnLoopCount++;
			if (random.nextInt(10) + 1 >= spawnLoopCount) { // the chance to go on lowers with every step
				final int unitType = random.nextInt(5);
				// With the flak level already at 2, a flak roll falls through to the fire-rate branch.
				// When every cap is reached, a pass spends nothing.
				if (unitType <= 1 && flakLevel < 2) {
					remainingScore -= unit;
					flakLevel++;
				} else if (unitType <= 3 && fireRateLevel < 3) {
					remainingScore -= unit;
					fireRateLevel++;
				} else if (unitType == 4 && !boosted) {
					boosted = true;
					remainingScore -= unit;
				}
				final int squadSize = (boosted ? 1 : 0) + flakLevel + fireRateLevel;
				// Reaching four or six upgrades in total costs one more unit, which is how the
				// result can go negative.
				if (squadSize == 4 || squadSize == 6) {
					remainingScore -= unit;
				}
			} else {
				break;
			}
		}

		// unit is passed as the count. That many enemies spawn, each taking the flak level, fire-rate
		// level and boost.
		spawnSquads(unit, waveUnitType, flakLevel, fireRateLevel, boosted);
		return remainingScore;
	}

	/**
	 * Retries until the squad count times the squad size fits the score, spends the rest through
	 * spawnBonusGroup, then recurses on what is left. With a score of 13, 3 squads of 4 leave 1,
	 * and each group keeps that 1 because 1 < 4 and spawns 4 plain enemies. The recursion on 1
	 * spawns one more, 13 enemies in all.
	 */
	private void spawnWaveGroups(final int score) {
		if (score > 0) {
			int enemySquads = 10000, squadSize = 10000;
			int loopCount = 0;
			while (enemySquads * squadSize > score) {
				// numbers must never exceed the score
				if (loopCount++ == 1000) {
					throw new RuntimeException("seems there is a bug in the code...");
				}
				enemySquads = random.nextInt(score) + 1; // always a positive number
				squadSize = random.nextInt(score) + 1; // and not more than the score either
			}

			int score2 = score - enemySquads * squadSize;
			for (int i = 0; i < enemySquads; i++) { 
				score2 = spawnBonusGroup(score2, squadSize);
			}
			// score2 is always below score because the product is at least 1, so the recursion
			// ends once the budget reaches zero or less.
			spawnWaveGroups(score2);
		}
	}

	private void spawnSquads(final int numSquads, final int id, final int flakLevel, final int fireRateLevel, final boolean boosted) {
		for (int i = 0; i < numSquads; i++) {
			spawnEnemy(id, flakLevel, fireRateLevel, boosted);
		}
	}

	private void spawnEnemy(final int type, final int flakLevel, final int fireRateLevel, final boolean boosted) {
		final int enemyHeight = AppConfig.getInstance().getEnemyImage().getHeight();
		// The spawn height is capped by the larger of half the terrain minus one enemy height and
		// the fog reveal top minus two enemy heights. Turrets and tanks use the lower half of that
		// range, and drones use its top third.
		final int maxHeight = Math.max(terrain.getHeight() / 2 - enemyHeight, fogCanvas.getRevealTop() - enemyHeight * 2);
		final int enemyType = AppConfig.getInstance().forcedEnemyType == -1 ? type : AppConfig.getInstance().forcedEnemyType;

		final ClassPool pool = screen.pool;
		Airplane enemy;
		switch (enemyType) {
		case 0:
			enemy = (Airplane)pool.getPooled(Missile.class);
			((Missile)enemy).spawn(terrain, randomSpawnX(), MathUtil.randomInt(maxHeight), screen);
			break;
		case 1:
			enemy = (Airplane)pool.getPooled(Truck.class);
			((Truck)enemy).spawn(terrain, randomSpawnX(), MathUtil.randomInt(maxHeight), screen);
			break;
		case 2:
			enemy = (Airplane)pool.getPooled(Bomber.class);
			((Bomber)enemy).placeAt(terrain, randomSpawnX(), MathUtil.randomInt(maxHeight), screen);
			break;
		case 3:
			enemy = (Airplane)pool.getPooled(Turret.class);
			((Turret)enemy).setup(terrain, randomSpawnX(), maxHeight / 2 + MathUtil.randomInt(maxHeight / 2), screen);
			break;
		case 4:
			enemy = (Airplane)pool.getPooled(Tank.class);
			((Tank)enemy).spawn(terrain, randomSpawnX(), maxHeight / 2 + MathUtil.randomInt(maxHeight / 2), screen);
			break;
		case 5:
			enemy = (Airplane)pool.getPooled(Drone.class);
			((Drone)enemy).spawn(terrain, randomSpawnX(), MathUtil.randomInt(maxHeight / 3), screen);
			break;
		default:
			throw new RuntimeException();
		}
		enemy.setFlakLevel(flakLevel);
		enemy.setFireRate(fireRateLevel);
		enemy.setBoosted(boosted);
		screen.addEntity(enemy);
	}

	private void nextWave() {
		// score increases faster and faster
		spawnWaveGroups((int)Math.pow(waveNumber, 1.12));
		// A supply carrier comes every fourth wave, or every wave when supplyCarrierEveryWave is non-zero.
		if (waveNumber % 4 == 0 || AppConfig.getInstance().supplyCarrierEveryWave != 0) {
			spawnSupplyCarrier();
		}
		final Label waveAnnounce = (Label)screen.pool.getPooled(Label.class);
		waveAnnounce.init(AppConfig.getInstance().getString(R.string.in_game_wave_prefix) + " " + waveNumber + " " + AppConfig.getInstance().getString(R.string.in_game_wave), 
				screen.terrain.getWidth() / 2, screen.terrain.getHeight() / 2 - 60, screen.terrain, screen, 48);
		screen.addEntity(waveAnnounce);
		SoundManager.getInstance().playNextWave();
		Log.d(getClass().getName(), "Trickered GC");
		System.gc();
		try {
			Thread.sleep(15);
		} catch (final InterruptedException ex) { }
	}

	private void spawnFlyers() {
		final int width = terrain.getWidth();
		// The first flyer starts 25 above the top, and each later one starts at a random height up
		// to 300 above it. randomInt(5) <= 1 picks a warhead, otherwise a cluster bomb.
		int initialY = -25;
		for (int i = 0; i < enemiesPerWave; i++) {
			if (MathUtil.randomInt(5) <= 1) {
				final Warhead projectile = (Warhead)screen.pool.getPooled(Warhead.class);
				projectile.spawn(terrain, MathUtil.randomInt(width), initialY, screen);
				screen.addEntity(projectile);
			} else {
				final ClusterBomb projectile = (ClusterBomb)screen.pool.getPooled(ClusterBomb.class);
				projectile.spawn(terrain, MathUtil.randomInt(width), initialY, screen);
				screen.addEntity(projectile);
			}
			initialY = -MathUtil.randomInt(300);
		}
	}

	private void spawnBomber() {
		final int width = terrain.getWidth();
		final int height = terrain.getHeight();
		bomberWarning = (Label)screen.pool.getPooled(Label.class);
		bomberWarning.init(AppConfig.getInstance().getString(R.string.in_game_high_altitude_bomber_detected), width / 2, height / 2 - 60, terrain, screen, 24);
		screen.addEntity(bomberWarning);
	}

	/**
	 * For a roll r from nextInt(a), with a = 50 * waveNumber + 600, the left side gives r - a -
	 * 100 and the right side a + width - r + 100. At wave 0 with r = 0, that is -700 or width +
	 * 700.
	 */
	private int randomSpawnX() {
		final int randomWidthAdd = waveNumber * 50 + 600;
		final int randomX;
		if (random.nextBoolean()) {
			randomX = random.nextInt(randomWidthAdd) - 100 - randomWidthAdd;
		} else {
			randomX = randomWidthAdd + (terrain.getWidth() - random.nextInt(randomWidthAdd) + 100);
		}
		return randomX;
	} 

	private void spawnSupplyCarrier() {
		final SupplyCarrier carrier = (SupplyCarrier)screen.pool.getPooled(SupplyCarrier.class);
		carrier.spawn(terrain, randomSpawnX(), 1, screen);
		screen.addEntity(carrier);
	}

	public int getWaveNumber() {
		return waveNumber;
	}

	public void update() {
		// On a bomber wave the wave number stays put. The first call shows the warning, and later
		// calls wait for the label to finish before dropping flyers and moving nextBomberWave
		// forward, so the following update starts the next wave.
		if (waveNumber == nextBomberWave) {
			if (!bomberWarned) {
				spawnBomber();
				bomberWarned = true;
			} else if (bomberWarning.isDone()) {
				spawnFlyers();
				nextBomberWave += MathUtil.randomInt(4) + 3;
				if (screen.difficulty.equals(Difficulty.Easy)) {
					enemiesPerWave = Math.min(enemiesPerWave + 1, 3);
				} else {
					enemiesPerWave++;
				}
				bomberWarned = false;
			}
		} else {
			waveNumber++;
			nextWave();
		}
	}

	public boolean isWaveClear() {
		// Clear only when no aircraft remain and no warhead is active.
		return screen.getLiveAircraftCount() == 0 && ! screen.isWarheadActive();
	}

}
