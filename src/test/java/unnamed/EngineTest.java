/*
 * Runs GameManager directly with a recording GameView and no surface, stepping frames by hand
 * through update. It checks play from start to end: flight over terrain, rockets and waves,
 * walking and digging, bombs and lives, supplies, difficulties, move results, the respawn guard
 * and the trial limit. Small checks on FogCanvas, XorShiftRandom and pooling follow. Most tests
 * call start, which forces one enemy type, flattens the ground to a known floor and waits for the
 * soldier to land, so positions and pixels can be reasoned about exactly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game as GameManager runs it, then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

	/**
	 * Stands in for the screen: it ignores rendering, counts game-over calls and keeps the last
	 * endedEarly flag.
	 */
	private static class RecordingView implements GameView {
		int gameOvers;
		boolean endedEarly;

		public void showGameOver(int score, int wavesPassed, int lastIndex, Difficulty difficulty, boolean endedEarly) {
			gameOvers++;
			this.endedEarly = endedEarly;
		}

		public void onGameStarted() {
		}

		public void onReset() {
		}

		public void render(GameLevel level) {
		}
	}

	private RecordingView view;
	private GameManager manager;
	private GameLevel level;
	private PlayerShip player;

	@Before
	public void setUp() {
		// The init calls need a live activity. supplyCarrierEveryWave is 0 here and raised to 1
		// only by the supply test. 20000 free levels keep the trial limit out of reach unless a
		// test lowers it.
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SensorHelper.init(activity);
		AppConfig.init(activity);
		SoundManager.initialize(activity);
		AppConfig.getInstance().supplyCarrierEveryWave = 0;
		AppConfig.getInstance().setFreeLevels(20000);
		view = new RecordingView();
		manager = new GameManager(view, 800, 480, activity);
	}

	/**
	 * Starts an easy game whose aircraft are all of one type, and lets the soldier land.
	 */
	private void start(final int enemyType) {
		// Set before startEasy, so the first wave is built with it.
		AppConfig.getInstance().forcedEnemyType = enemyType;
		manager.startEasy();
		level = manager.getGame();
		player = level.getPlayer();
		flatten();
		land();
	}

	/**
	 * Replaces the random landscape with flat ground from y = 400 down.
	 */
	private void flatten() {
		// Writes the renderer's pixels directly, row-major with level.width per row. Indices below
		// 400 × width, which are rows 0 to 399, become 0 (empty), and the rest become ground. With
		// a width of 800, index 320000 is the first ground pixel.
		final int[] pixels = level.terrain.renderer.getPixels();
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = i < 400 * level.width ? 0 : 0xff8b5a2b;
		}
	}

	private void run(final int frames) {
		for (int i = 0; i < frames; i++) {
			manager.update();
		}
	}

	private void land() {
		float y;
		// Steps three frames at a time until the soldier's y has not changed over them and his
		// controls are on, that is, until he has settled.
		do {
			y = player.getY();
			run(3);
		} while (player.getY() != y || !player.controlsEnabled);
	}

	private Sprite find(final java.util.List list, final Class type) {
		// Returns the first element that is an instance of type, subclasses included, or null.
		for (final Object o : list) {
			if (type.isInstance(o)) {
				return (Sprite) o;
			}
		}
		return null;
	}

	/**
	 * Stops the wave's aircraft where they are, off the map, so they cannot touch the soldier.
	 */
	private void calmSkies() {
		// Only speed is zeroed; the planes stay where the wave placed them.
		for (final Object plane : level.aircraftList) {
			((Airplane) plane).speed = 0;
		}
	}

	/**
	 * Counts the ground pixels on a 5 px grid within radius r.
	 */
	private int solidAround(final float x, final float y, final int r) {
		// Samples dx and dy from -r to r in steps of 5, counting only points inside the circle
		// whose cell is neither 0 nor -1. For r = 50 that is 21 × 21 samples, of which those with
		// dx² + dy² ≤ 2500 count.
		int count = 0;
		for (int dx = -r; dx <= r; dx += 5) {
			for (int dy = -r; dy <= r; dy += 5) {
				final int cell = level.terrain.getCell((int) x + dx, (int) y + dy);
				if (dx * dx + dy * dy <= r * r && cell != 0 && cell != -1) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Aims the soldier at a point straight above him.
	 */
	private void fireUp(final float height) {
		// Screen y grows downward, so subtracting height from his y aims straight up.
		manager.forwardPointer((int) player.getX(), (int) (player.getY() - height));
	}

	@Test
	public void gameStartsWithSoldierOnHillAndWaveOneFlyingIn() {
		AppConfig.getInstance().forcedEnemyType = 1;
		manager.startEasy();
		level = manager.getGame();
		player = level.getPlayer();
		assertEquals(GamePhase.PLAYING, manager.getState());
		assertEquals(400, player.getX(), 6);
		run(1);
		assertTrue(find(level.otherList, Label.class) != null);
		assertEquals(1, level.getWaveManager().getWaveNumber());
		// After one frame, wave 1 holds one hidden aircraft. Its distance from the middle is kept
		// to show later that it has come closer.
		assertEquals(1, level.aircraftList.size());
		final Airplane plane = (Airplane) level.aircraftList.get(0);
		assertTrue(plane.isHidden());
		final float distance = Math.abs(plane.getX() - 400);
		land();
		// on the ground: the pixel under his feet is solid, the one above them is not
		assertNotEquals(0, level.terrain.getCell((int) player.getX(), (int) player.getBottom()));
		assertEquals(0, level.terrain.getCell((int) player.getX(), (int) player.getBottom() - 2));
		assertTrue(Math.abs(plane.getX() - 400) < distance - 50);
	}

	@Test
	public void aircraftFlyOverHillsAndTheirWrecksCrashOnThem() {
		start(1);
		// a hill from x = 0 to 300 rising to y = 300
		final int[] pixels = level.terrain.renderer.getPixels();
		for (int y = 300; y < 400; y++) {
			for (int x = 0; x < 300; x++) {
				pixels[y * level.width + x] = 0xff8b5a2b;
			}
		}
		final Airplane plane = (Airplane) level.aircraftList.get(0);
		// Reverses only when it heads right, so it flies left toward the hill whichever way it
		// spawned.
		if (plane.getDirection() > 0) {
			plane.reverseDirection();
		}
		// flying left, low enough to meet the hillside
		plane.moveTo(350, 340, true);
		run(50);
		// Getting below x = 250 within 50 frames means it rose over the hillside instead of
		// stopping at it.
		assertTrue(plane.getX() < 250);
		plane.moveTo(150, 290, true);
		plane.startFalling();
		// It falls from y = 290, 10 px above the hilltop. The loop stops when it dies, and y < 320
		// shows it died on the hill, not on the floor at 400.
		for (int i = 0; i < 200 && plane.isAlive(); i++) {
			run(1);
		}
		assertFalse(plane.isAlive());
		assertTrue(plane.getY() < 320);
	}

	@Test
	public void rocketFiredAtAircraftDownsItAndClearedWaveLeadsToNext() {
		start(0);
		final Airplane plane = (Airplane) level.aircraftList.get(0);
		if (plane.getDirection() < 0) {
			plane.reverseDirection();
		}
		// where it will be when the rocket, 10 px per frame, has climbed 150 px
		plane.moveTo(player.getX() - plane.speed * 14, player.getY() - 150, true);
		fireUp(150);
		run(2);
		// Two frames after firing, the rocket is in otherList as a LevelSprite.
		assertNotNull(find(level.otherList, LevelSprite.class));
		for (int i = 0; i < 20 && !plane.destroyed && plane.isAlive(); i++) {
			run(1);
		}
		assertTrue(plane.destroyed || !plane.isAlive());
		// The kill is counted in getDeaths only some frames after the hit, so this waits up to 400
		// frames for it, and 45 more then bring wave 2.
		for (int i = 0; i < 400 && level.getDeaths() == 0; i++) {
			run(1);
		}
		assertEquals(1, level.getDeaths());
		run(45);
		assertEquals(2, level.getWaveManager().getWaveNumber());
	}

	@Test
	public void soldierWalksJumpsAndDigsAgainstTheTerrain() {
		start(1);
		final float x = player.getX();
		// A touch 200 px to his right walks him over 20 px in 10 frames.
		manager.forwardTouchAction((int) x + 200);
		run(10);
		assertTrue(player.getX() > x + 20);
		manager.cancelInput();
		land();
		final float y = player.getY();
		// forwardMove with dy -6 is an upward flick: he rises over 10 px in 4 frames and lands
		// within 3 px of where he was.
		manager.forwardMove(0, -6);
		run(4);
		assertTrue(player.getY() < y - 10);
		land();
		assertEquals(y, player.getY(), 3);
		final int bottom = (int) player.getBottom();
		// A drag from his feet 40 px down digs at once: the cell 8 px below them is empty, and he
		// then lands over 20 px lower.
		manager.dragAlongLine((int) player.getX(), bottom, (int) player.getX(), bottom + 40);
		assertEquals(0, level.terrain.getCell((int) player.getX(), bottom + 8));
		land();
		assertTrue(player.getY() > y + 20);
	}

	@Test
	public void bombsKillAndCraterAndTheGameEndsWhenLivesRunOut() {
		start(1);
		calmSkies();
		final int lives = level.lives;
		// a bomber over the soldier drops a cluster bomb that hits him and splits
		final Bomber bomber = (Bomber) level.pool.getPooled(Bomber.class);
		// placeAt ties the pooled bomber to this terrain and level before it is moved 120 px above
		// him.
		bomber.placeAt(level.terrain, 0, 0, level);
		bomber.moveTo(player.getX(), player.getY() - 120, true);
		bomber.dropBomb();
		// One frame puts the bomb in targetList, and its special flag is then cleared; the
		// countdown test sets it instead.
		run(1);
		((TimedSprite) find(level.targetList, ThreeShotAttack.class)).special = false;
		for (int i = 0; i < 100 && level.lives == lives; i++) {
			run(1);
		}
		assertEquals(lives - 1, level.lives);
		// A top under 10 shows he was put back near the top of the map.
		assertTrue(player.getTop() < 10);
		run(1);
		assertNotNull(find(level.otherList, BouncingObject.class));
		// a warhead landing on him craters the hill once his respawn guard is over
		run(100);
		land();
		final float x = player.getX();
		final float y = player.getY();
		// There is ground within 50 px before the warhead falls.
		assertTrue(solidAround(x, y, 50) > 0);
		final Warhead warhead = (Warhead) level.pool.getPooled(Warhead.class);
		// Spawned at y = 0 over him with special cleared, then added to the level by hand.
		warhead.spawn(level.terrain, (int) player.getX(), 0, level);
		warhead.special = false;
		level.addEntity(warhead);
		for (int i = 0; i < 200 && level.lives == lives - 1; i++) {
			run(1);
		}
		assertEquals(lives - 2, level.lives);
		assertNotNull(find(level.otherList, BomberPlane.class));
		run(1);
		// One frame later no ground is left within 50 px of where he stood.
		assertEquals(0, solidAround(x, y, 50));
		// the last life
		level.lives = 1;
		// Zero guard ticks let destroy take the last life at once.
		player.guardTicks = 0;
		player.destroy();
		run(45);
		assertTrue(level.isPlayerGone());
		assertEquals(1, view.gameOvers);
		assertEquals(GamePhase.GAMEOVER, manager.getState());
	}

	@Test
	public void supplyCarrierDropsCrateAndPilotsAndWarheadsPayOff() {
		// Set before start, so the first wave brings a SupplyCarrier into unitList.
		AppConfig.getInstance().supplyCarrierEveryWave = 1;
		start(1);
		calmSkies();
		final GroundTarget carrier = (GroundTarget) find(level.unitList, SupplyCarrier.class);
		carrier.speed = 0;
		carrier.moveTo(player.getX(), player.getY() - 120, true);
		// Shooting the carrier, stopped 120 px above him, turns it into a crate, which then falls
		// until it is gone.
		fireUp(120);
		SupplyCrate crate = null;
		for (int i = 0; i < 30 && crate == null; i++) {
			run(1);
			crate = (SupplyCrate) find(level.otherList, SupplyCrate.class);
		}
		assertNotNull(crate);
		assertFalse(level.unitList.contains(carrier));
		for (int i = 0; i < 100 && crate.isAlive(); i++) {
			run(1);
		}
		assertFalse(crate.isAlive());
		// a pilot caught by the soldier gives a life
		final int lives = level.lives;
		final Helicopter pilot = (Helicopter) level.pool.getPooled(Helicopter.class);
		// Spawned on the soldier with true as the last argument; three frames later his lives are
		// up by one.
		pilot.spawn(level.terrain, (int) player.getX(), (int) player.getY(), level, true);
		level.addEntity(pilot);
		run(3);
		assertEquals(lives + 1, level.lives);
		// a disarmed warhead touched by the soldier is traded for a crate
		final Warhead warhead = (Warhead) level.pool.getPooled(Warhead.class);
		warhead.spawn(level.terrain, (int) player.getX(), (int) player.getY(), level);
		level.addEntity(warhead);
		run(1);
		// onStart is called after one frame; two frames later the warhead is gone and a crate is
		// in otherList.
		warhead.onStart();
		run(2);
		assertFalse(warhead.isAlive());
		assertNotNull(find(level.otherList, SupplyCrate.class));
	}

	@Test
	public void difficultiesSetScaleAndBottomlessHasNoFloor() {
		// Hard must give scale 0.1778 and no visible floor on the bottom row; the same manager
		// then restarts into BottomLess with scale 0.1333.
		manager.startHard();
		level = manager.getGame();
		assertEquals(Difficulty.Hard, level.getDifficulty());
		assertEquals(0.1778f, level.getScale(), 0.001f);
		assertFalse(level.terrain.renderer.isVisible(10, level.height));
		manager.restart();
		AppConfig.getInstance().forcedEnemyType = 1;
		manager.startBottomless();
		level = manager.getGame();
		player = level.getPlayer();
		flatten();
		assertEquals(Difficulty.BottomLess, level.getDifficulty());
		assertEquals(0.1333f, level.getScale(), 0.001f);
		land();
		// a shaft dug through the floor lets the soldier fall off the map
		final int lives = level.lives;
		// The shaft runs 4 px past level.height, so within 100 frames he falls off the map and
		// loses a life.
		manager.dragAlongLine((int) player.getX(), (int) player.getBottom(), (int) player.getX(), level.height + 4);
		run(100);
		assertEquals(lives - 1, level.lives);
	}

	@Test
	public void movesReportBlockedOffMapOrFree() {
		start(1);
		// moveVertically returns 0 when the floor blocks him and 2 when moving up is free.
		// moveHorizontally returns 1 once he is past the left edge, where he is hidden.
		assertEquals(0, player.moveVertically(5));
		assertEquals(0, level.terrain.getCell((int) player.getX(), (int) player.getBottom() - 1));
		assertEquals(2, player.moveVertically(-5));
		player.moveTo(-30, 10, false);
		assertEquals(1, player.moveHorizontally(-1));
		assertTrue(player.isHidden());
	}

	@Test
	public void respawnedSoldierIsGuardedThenVulnerable() {
		start(1);
		final int lives = level.lives;
		// A second destroy right away costs nothing while the guard runs; after 100 frames a
		// destroy costs a life again.
		player.destroy();
		assertEquals(lives - 1, level.lives);
		player.destroy();
		assertEquals(lives - 1, level.lives);
		run(100);
		player.destroy();
		assertEquals(lives - 2, level.lives);
	}

	@Test
	public void trialWaveLimitEndsTheGame() {
		// With one free level, clearing wave 1 ends the game early with endedEarly set.
		AppConfig.getInstance().setFreeLevels(1);
		start(0);
		((Airplane) level.aircraftList.get(0)).explode();
		run(45);
		assertEquals(1, view.gameOvers);
		assertTrue(view.endedEarly);
		assertTrue(level.isGameOver());
	}

	@Test
	public void dudBombCountdownEndsOnAnUpdateOverASecondLate() throws Exception {
		start(1);
		calmSkies();
		final ThreeShotAttack dud = (ThreeShotAttack) level.pool.getPooled(ThreeShotAttack.class);
		dud.spawn(level.terrain, 100, 40, level);
		dud.special = true;
		level.addEntity(dud);
		// its countdown started 4 s ago, and the game was paused since
		final java.lang.reflect.Field running = TimedSprite.class.getDeclaredField("timerRunning");
		final java.lang.reflect.Field started = TimedSprite.class.getDeclaredField("startTime");
		running.setAccessible(true);
		started.setAccessible(true);
		running.set(dud, true);
		started.set(dud, System.currentTimeMillis() - 4000);
		run(2);
		assertFalse(dud.isAlive());
		assertNotNull(find(level.otherList, BouncingObject.class));
	}

	@Test
	public void groundRegionsStartingAboveTheMapAreCopiedToItsEdge() {
		final FogCanvas fog = new FogCanvas(100, 50);
		// The rectangle starts 10 px above the 100 by 50 canvas and runs past its bottom, yet both
		// the first and the last rows must be filled.
		fog.fillRect(0, -10, 100, 60, 0xff8b5a2b);
		assertNotEquals(0, fog.getPixel(50, 0));
		assertNotEquals(0, fog.getPixel(50, 49));
	}

	@Test
	public void randomSeedWithZeroLowBitsStillVaries() {
		// 1L << 32 has all 32 low bits zero; OR-ing two draws is non-zero unless both are zero.
		final XorShiftRandom random = new XorShiftRandom(1L << 32);
		assertNotEquals(0, random.nextInt() | random.nextInt());
	}

	@Test
	public void removedSpritesReturnToThePoolWithTheirTethersCut() {
		start(1);
		final Helicopter pilot = (Helicopter) level.pool.getPooled(Helicopter.class);
		// Two frames after a spawn with false, the pilot hangs from a canopy that has him as its
		// only child.
		pilot.spawn(level.terrain, 100, 40, level, false);
		level.addEntity(pilot);
		run(2);
		final Wanderer canopy = pilot.canopy;
		assertEquals(1, canopy.getChildren().size());
		// One frame after setRemoved, the canopy has lost its child but is still alive.
		pilot.setRemoved(true);
		run(1);
		assertEquals(0, canopy.getChildren().size());
		assertTrue(canopy.isAlive());
		// the pool hands the same object out again, alive
		final Helicopter again = (Helicopter) level.pool.getPooled(Helicopter.class);
		again.spawn(level.terrain, 100, 40, level, false);
		assertTrue(again.isAlive());
	}
}
