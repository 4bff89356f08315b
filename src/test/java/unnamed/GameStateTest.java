/*
 * Drives the real activity, view and game thread together through the title screen, difficulty
 * buttons, controls, menu, help, settings, high scores, server dialogs and pausing. start fires
 * the surface callbacks and waits for an engine and a posted frame. tap finds a HudWidget by image
 * id and touches its middle. await polls while the main looper runs what the game thread posts.
 * Frames is the state the threads share: the game thread replaces last on each post, and the test
 * reads it through screen. Each test swaps the server property and clears AdConfig's singleton;
 * tearDown stops the thread and restores the property.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.farseer.playplane.R;

import dk.lantevik.airattackfull.AirAttackActivity;
import dk.lantevik.airattackfull.AirAttackView;
import dk.lantevik.airattackfull.PreferenceActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import server.ScoreServer;

/**
 * The jobs of the game thread, run through AirAttackActivity, its view and GameState as they join
 * themselves. Robolectric gives the view no surface callbacks, so each test makes them with a
 * landscape size; the surface's canvas records the texts and bitmaps of the last frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = GameStateTest.FrameView.class)
public class GameStateTest {

	/** A holder whose canvas keeps the texts and bitmaps drawn in the last posted frame. */
	public static class Frames extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Backs every canvas, so drawing calls that are not overridden still have pixels to go to.
		 */
		private final Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		/**
		 * The frame being drawn; it becomes last when posted.
		 */
		private List<Object> drawing;
		/**
		 * volatile because the test thread reads it while the game thread replaces it on each
		 * post. Each frame gets a new list, so the list in last is one whose frame was posted.
		 */
		volatile List<Object> last = new ArrayList<Object>();

		@Override
		public Canvas lockCanvas() {
			// Each lock starts a new list captured by the canvas below. Only drawText and
			// drawBitmap with exactly these signatures are recorded; other calls draw on the
			// bitmap unrecorded.
			final List<Object> frame = new ArrayList<Object>();
			drawing = frame;
			return new Canvas(bitmap) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					frame.add(text);
				}

				@Override
				public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
					frame.add(b);
				}
			};
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Publishes the finished frame; a lock without a post leaves last on the previous
			// frame.
			last = drawing;
		}
	}

	@Implements(SurfaceView.class)
	public static class FrameView extends ShadowSurfaceView {
		private final Frames holder = new Frames();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	private ActivityController<AirAttackActivity> controller;
	private AirAttackActivity activity;
	private AirAttackView view;
	private Frames frames;
	private GameState game;
	private String server;

	@Before
	public void freshServerState() throws Exception {
		// Nothing listens there, so fetches fail at once. The server's properties are loaded once
		// per process; a new AdConfig makes this test start as a new process would.
		server = System.setProperty("airattack.server", "http://localhost:1/");
		Field instance = AdConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is static, so the target passed to set is null.
		instance.set(null, null);
	}

	@After
	public void tearDown() throws Exception {
		// Stops any game thread before the server property is restored.
		stop();
		if (server == null) {
			System.clearProperty("airattack.server");
		} else {
			System.setProperty("airattack.server", server);
		}
	}

	private void stop() throws Exception {
		if (game != null) {
			// exit, then up to 5 s for the thread to end; the assert fails the test if it is still
			// alive.
			game.exit();
			game.join(5000);
			assertEquals(Thread.State.TERMINATED, game.getState());
			// Cleared so that a second stop, as from tearDown after a test's own stop, does
			// nothing.
			game = null;
		}
	}

	private void start() throws Exception {
		controller = Robolectric.buildActivity(AirAttackActivity.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.airAttack);
		// The holder is a Frames only because the FrameView shadow is set in Config.
		frames = (Frames) view.getHolder();
		view.surfaceCreated(frames);
		view.surfaceChanged(frames, 0, 800, 480);
		game = view.getGameThread();
		// Waits for an engine and at least one non-empty posted frame, so every test begins on a
		// drawn screen.
		await(() -> game.engine != null && frames.last.size() > 0);
	}

	// The title screen.
	@Test
	public void titleScreenShowsWelcomeListsAndDifficultyButtons() throws Exception {
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Built from the string resource and the detected country; "None  0" is what the headline
		// shows with no entry.
		String greatest = text(R.string.highscore_todays_greatest_at) + " " + CountryDetector.getInstance().detectCountry() + ": None  0";
		// The fetch fails here: the headline stays, the lists and any notice are left out.
		await(() -> screen().contains(greatest) && sleep(300));
		// The 300 ms the condition adds after the headline appears gives a late notice time to be
		// drawn before this check.
		assertFalse(screen().contains(text(R.string.highscore_unable_to_access_online_highscore)));
		assertTrue(screen().contains(text(R.string.welcome_to_air_attack)));
		// contains matches the very objects ImageLoader.getBitmap returns.
		List<Object> frame = frames.last;
		assertTrue(frame.contains(ImageLoader.getBitmap(ImageLoader.BUTTON_EASY)));
		assertTrue(frame.contains(ImageLoader.getBitmap(ImageLoader.BUTTON_HARD)));
		assertTrue(frame.contains(ImageLoader.getBitmap(ImageLoader.BUTTON_BOTTOMLESS)));
	}

	// The difficulty buttons start their games, with lives and score on the HUD.
	@Test
	public void difficultyButtonsStartTheirGames() throws Exception {
		int[] buttons = { ImageLoader.BUTTON_EASY, ImageLoader.BUTTON_HARD, ImageLoader.BUTTON_BOTTOMLESS };
		// Button i is paired with Difficulty.values()[i], so the buttons are listed in the enum's
		// order. Each round gets a new activity and thread, stopped at its end.
		for (int i = 0; i < buttons.length; i++) {
			start();
			// The free trial's ad area shows on the title screen and hides in play.
			View ads = (View) activity.findViewById(R.id.purchasead).getParent();
			await(() -> ads.getVisibility() == View.VISIBLE);
			tap(buttons[i]);
			await(() -> game.engine.isPlaying() && ads.getVisibility() == View.GONE);
			assertEquals(Difficulty.values()[i], game.engine.getDifficulty());
			// The HUD must draw the life and score bitmaps and a score text of "0".
			await(() -> frames.last.contains(ImageLoader.getBitmap(ImageLoader.LIFE)) && frames.last.contains(ImageLoader.getBitmap(ImageLoader.SCORE)) && frames.last.contains("0"));
			stop();
		}
	}

	// Gestures, keys, trackball and tilt reach the soldier.
	@Test
	public void controlsReachTheSoldier() throws Exception {
		start();
		tap(ImageLoader.BUTTON_EASY);
		await(() -> game.engine.isPlaying() && game.engine.getGame().player != null);
		final PlayerShip player = game.engine.getGame().player;
		// let him land first
		final float[] lastY = { -1 };
		// He has landed once two polls 100 ms apart read the same y; lastY starts at -1, so the
		// first poll never counts.
		await(() -> {
			boolean still = player.getY() == lastY[0];
			lastY[0] = player.getY();
			return still && sleep(100);
		});
		// a tap fires (aims) toward the touch
		touch(MotionEvent.ACTION_DOWN, 20, 200);
		touch(MotionEvent.ACTION_UP, 20, 200);
		// A tap left of him turns him left, and one to his right turns him back.
		await(() -> player.isMovingLeft());
		touch(MotionEvent.ACTION_DOWN, 780, 200);
		touch(MotionEvent.ACTION_UP, 780, 200);
		await(() -> !player.isMovingLeft());
		// holding away from him walks that way, until released
		touch(MotionEvent.ACTION_DOWN, 20, 300);
		// tilt is read by reflection: below 0 while he walks left, and 0 again after release.
		await(() -> this.<Float>get(player, "tilt") < 0);
		touch(MotionEvent.ACTION_UP, 20, 300);
		await(() -> this.<Float>get(player, "tilt") == 0);
		// a flick jumps: the flick uses up one of his jumps
		final int jumps = get(player, "jumpsLeft");
		// Down at y 300, move to 150, then up: an upward flick of 150 px.
		touch(MotionEvent.ACTION_DOWN, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 100, 150);
		touch(MotionEvent.ACTION_UP, 100, 150);
		await(() -> this.<Integer>get(player, "jumpsLeft") < jumps);
		// keys walk while held
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		await(() -> this.<Float>get(player, "tilt") < 0);
		assertTrue(view.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
		await(() -> this.<Float>get(player, "tilt") == 0);
		// The view does not handle the menu key, so onKeyDown returns false.
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		// the trackball flicks him sideways
		long t = SystemClock.uptimeMillis();
		// An x of 1 on a trackball move pushes tilt above 0.
		assertTrue(view.onTrackballEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1f, 0f, 0)));
		await(() -> this.<Float>get(player, "tilt") > 0);
		// with the accelerometer setting, tilting steers
		((ListPreference) settings().findPreference(text(R.string.prefKeyControls))).setValue("accelerometer");
		// Applies the stored settings as a return from the settings screen would, with request
		// code 873 as used throughout.
		activity.onActivityResult(873, Activity.RESULT_OK, null);
		TiltController tilt = game.tiltController;
		// Gravity along y steers: -9.8 leads to tilt below 0 and 9.8 to tilt above 0. Then y goes
		// to 0 and gravity to z.
		tilt.gravityY = -9.8f;
		await(() -> this.<Float>get(player, "tilt") < 0);
		tilt.gravityY = 9.8f;
		await(() -> this.<Float>get(player, "tilt") > 0);
		tilt.gravityY = 0;
		tilt.gravityZ = 9.8f;
		// a long press near him, then a drag, digs along the finger
		touch(MotionEvent.ACTION_DOWN, player.getX(), player.getY());
		// longPress is a static flag on TouchHandler; anchorX following the finger shows the drag
		// is being tracked.
		await(() -> TouchHandler.longPress);
		final int x = (int) player.getX() + 30;
		touch(MotionEvent.ACTION_MOVE, x, player.getY());
		await(() -> this.<Integer>get(TouchHandler.class, "anchorX") == x);
		// the press outlives him: the frames after he is gone still draw, up to the game over
		game.gameOver();
		await(() -> game.engine.getState() == GamePhase.GAMEOVER);
		// Game over clears the long press, and the UP that comes after it must still be handled.
		assertFalse(TouchHandler.longPress);
		touch(MotionEvent.ACTION_UP, x, player.getY());
	}

	// The options menu.
	@Test
	public void menuDrivesTheGame() throws Exception {
		start();
		tap(ImageLoader.BUTTON_EASY);
		await(() -> game.engine.isPlaying());
		Menu menu = menu();
		// Items by id, as the selections below show: 4 pauses, 5 resumes, 2 shows the server
		// message, 9 opens help, 3 opens settings, 7 ends the game and 8 exits.
		assertTrue(menu.findItem(4).isVisible());
		assertFalse(menu.findItem(5).isVisible());
		assertFalse(menu.findItem(2).isVisible());
		select(menu, 4);
		assertTrue(game.isPaused());
		await(() -> screen().contains(text(R.string.message_paused)));
		menu = menu();
		assertTrue(menu.findItem(5).isVisible());
		assertFalse(menu.findItem(4).isVisible());
		select(menu, 5);
		assertFalse(game.isPaused());
		// help: five pages with Prev, Next and OK
		HelpOverlay.currentPage = 0;
		select(menu, 9);
		TextView title = activity.findViewById(R.id.helpTitle);
		assertEquals(text(R.string.help_title_move), title.getText().toString());
		// Four Next clicks go from page one to page five, where Next is hidden; Prev goes back to
		// page four.
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.btnHelpNext).performClick();
		}
		assertEquals(text(R.string.help_title_hints), title.getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnHelpNext).getVisibility());
		activity.findViewById(R.id.btnHelpPrev).performClick();
		assertEquals(text(R.string.help_title_dig), title.getText().toString());
		activity.findViewById(R.id.btnHelpOk).performClick();
		assertEquals(View.GONE, ((View) title.getParent()).getVisibility());
		// the message item shows only when there is a message: the server's "none" is empty
		load("finalFreeLevels", "20000");
		assertFalse(menu().findItem(2).isVisible());
		load("message.trial", "Hello from the server", "messageNumber.trial", "1");
		menu = menu();
		assertTrue(menu.findItem(2).isVisible());
		select(menu, 2);
		// The message shows in a dialog found by its messageOfTheDay view, and its text must be
		// the one loaded.
		await(() -> shown(R.id.messageOfTheDay) != null);
		assertEquals("Hello from the server", ((TextView) shown(R.id.messageOfTheDay).findViewById(R.id.messageOfTheDay)).getText().toString());
		// settings
		select(menu, 3);
		// Settings start PreferenceActivity for a result.
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PreferenceActivity.class.getName(), settings.getComponent().getClassName());
		// game over, then exit
		select(menu, 7);
		await(() -> game.engine.getState() == GamePhase.GAMEOVER);
		select(menu, 8);
		// Exit ends the thread and finishes the activity.
		game.join(5000);
		assertEquals(Thread.State.TERMINATED, game.getState());
		assertTrue(activity.isFinishing());
	}

	// Game over from the menu ends the game while the soldier is guarded after a respawn.
	@Test
	public void menuGameOverRightAfterRespawn() throws Exception {
		start();
		tap(ImageLoader.BUTTON_BOTTOMLESS);
		await(() -> game.engine.isPlaying() && game.engine.getGame().player != null);
		// Paused, so the destroy and the guard check happen between frames.
		game.pause();
		PlayerShip player = game.engine.getGame().player;
		player.destroy();
		// He respawns at once, alive with guardTicks running. Game over from the menu must still
		// end the game and save one local score in list 2, the BottomLess list.
		assertTrue(player.isAlive() && player.guardTicks > 0);
		game.resumeGame();
		select(menu(), 7);
		await(() -> game.engine.getState() == GamePhase.GAMEOVER);
		assertEquals(1, localScores(2).size());
	}

	// With no server, the game-over pages of the online lists say so under their headings.
	@Test
	public void gameOverPagesWithoutServerSaySo() throws Exception {
		start();
		tap(ImageLoader.BUTTON_EASY);
		await(() -> game.engine.isPlaying());
		game.gameOver();
		await(() -> screen().contains(text(R.string.highscore_local_highscores_dash) + " " + CountryDetector.getInstance().detectCountry()));
		String unable = text(R.string.highscore_unable_to_access_online_highscore);
		tap(ImageLoader.BUTTON_NEXT);
		await(() -> screen().contains(text(R.string.highscore_online_top_20_scores_dash) + " " + CountryDetector.getInstance().detectCountry()) && screen().contains(unable));
		tap(ImageLoader.BUTTON_NEXT);
		await(() -> screen().contains(text(R.string.highscore_todays_greatest_scores_dash) + " " + CountryDetector.getInstance().detectCountry()) && screen().contains(unable));
	}

	// The settings screen and the values applied on return.
	@Test
	public void settingsAreAppliedOnReturn() throws Exception {
		start();
		// sound applied on again replaces its pool and releases the old one (PlayerBase state 0)
		Object pool = get(SoundManager.getInstance(), "soundPool");
		activity.onActivityResult(873, Activity.RESULT_OK, null);
		assertEquals(0, (int) this.<Integer>get(pool, "mState"));
		android.preference.PreferenceActivity prefs = settings();
		// The settings screen holds five preferences, each set below through its key string.
		assertEquals(5, prefs.getPreferenceScreen().getPreferenceCount());
		((CheckBoxPreference) prefs.findPreference(text(R.string.prefKeySound))).setChecked(false);
		((ListPreference) prefs.findPreference(text(R.string.prefKeyControls))).setValue("accelerometer");
		((ListPreference) prefs.findPreference(text(R.string.prefKeyAccelerometerSensitivity))).setValue("8");
		((ListPreference) prefs.findPreference(text(R.string.prefKeyWalkShootCutoff))).setValue("500");
		((ListPreference) prefs.findPreference(text(R.string.prefKeyParticles))).setValue("0.5");
		// Sound off, sensitivity 8 and particle scale 0.5 must all be in effect after the return.
		activity.onActivityResult(873, Activity.RESULT_OK, null);
		assertFalse(this.<Boolean>get(SoundManager.getInstance(), "enabled"));
		assertEquals(8f, this.<Float>get(game.tiltController, "sensitivity"), 0);
		assertEquals(0.5f, this.<Float>get(ParticleSystem.class, "scale"), 0);
		// tilt play never shoots by touch: 100000 ms, not the 1.2 s an int product gave
		assertEquals(100000L * 1000000L, (long) this.<Long>get(TouchHandler.class, "tapTimeout"));
		((ListPreference) prefs.findPreference(text(R.string.prefKeyControls))).setValue("gestures");
		((CheckBoxPreference) prefs.findPreference(text(R.string.prefKeySound))).setChecked(true);
		// Back to gestures with sound on: the tilt controller is dropped, and tapTimeout follows
		// the 500 ms cutoff as nanoseconds, 500 × 1000000.
		activity.onActivityResult(873, Activity.RESULT_OK, null);
		assertNull(game.tiltController);
		assertTrue(this.<Boolean>get(SoundManager.getInstance(), "enabled"));
		assertEquals(500L * 1000000L, (long) this.<Long>get(TouchHandler.class, "tapTimeout"));
	}

	// The score goes into the local list of its difficulty and online, and is kept.
	@Test
	public void gameOverKeepsAndSubmitsTheScore() throws Exception {
		// A real ScoreServer on a free port, given as 0, with its properties file; it is stopped
		// in finally whatever the test does.
		ScoreServer scores = new ScoreServer(0, new File("stubs/server/airattack.properties"));
		scores.start();
		try {
			// Overrides the value set before the test; tearDown restores the original.
			System.setProperty("airattack.server", "http://localhost:" + scores.getPort() + "/");
			start();
			GamePrefs.saveHighScoreName(activity, "Ann");
			tap(ImageLoader.BUTTON_HARD);
			await(() -> game.engine.isPlaying());
			game.gameOver();
			await(() -> game.engine.getState() == GamePhase.GAMEOVER);
			// Hard uses list 1, and the score is saved under the stored high-score name.
			assertEquals("Ann", localScores(1).get(0).name);
			await(() -> screen().contains(text(R.string.highscore_local_highscores_dash)) && screen().contains("Ann"));
			tap(ImageLoader.BUTTON_NEXT);
			await(() -> screen().contains(text(R.string.highscore_online_top_20_scores_dash)));
			tap(ImageLoader.BUTTON_NEXT);
			await(() -> screen().contains(text(R.string.highscore_todays_greatest_scores_dash)));
			// Polls the server's all-time list for difficulty 1 until the name appears; read
			// returns an empty string on any error, so failures just keep it polling.
			await(() -> read("http://localhost:" + scores.getPort() + "/getAllTimeTop10.php?dif=1").contains("Ann"));
			tap(ImageLoader.BUTTON_BACK);
			await(() -> game.engine.getState() == GamePhase.WELCOME);
			// A new activity and game thread must still find the score first in list 1.
			stop();
			start();
			assertEquals("Ann", localScores(1).get(0).name);
		} finally {
			scores.stop();
		}
	}

	// The server's dialogs and the trial's notice.
	@Test
	public void serverDialogsAndTrialNotice() throws Exception {
		// The running version code is loaded as both the warned and the expired version, so both
		// dialogs apply to this build.
		String versionCode = String.valueOf(AppConfig.getInstance().versionCode);
		try {
			start();
			load("message.trial", "News", "messageNumber.trial", "7", "messageGoToMarket.trial", "true",
					"expiredVersionCodeWarning", versionCode);
			// The message dialog and the update warning must both show, and each of their buttons
			// opens the market page.
			await(() -> shown(R.id.messageOfTheDay) != null && alert(R.string.expired_pleaseupdate_warning) != null);
			((AlertDialog) shown(R.id.messageOfTheDay)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			assertMarketOpened();
			alert(R.string.expired_pleaseupdate_warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertMarketOpened();
			// A warning leaves the activity running; only the expired version further down
			// finishes it.
			assertFalse(activity.isFinishing());
			// the trial's last free wave ends the game with the notice
			load("finalFreeLevels", "0", "freeLevelsReachedText", "No more free waves");
			tap(ImageLoader.BUTTON_EASY);
			await(() -> game.engine.isPlaying());
			// Advancing a wave while paused passes the zero free levels, after which the server's
			// notice text shows in an alert.
			game.pause();
			game.engine.advanceWave();
			game.resumeGame();
			await(() -> alert("No more free waves") != null);
			stop();
			// Clears the dialogs recorded so far, so alert finds only those from the new start.
			ShadowDialog.reset();
			start();
			load("expiredVersionCode", versionCode);
			await(() -> alert(R.string.expired_pleaseupdate) != null);
			alert(R.string.expired_pleaseupdate).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertMarketOpened();
			assertTrue(activity.isFinishing());
		} finally {
			// Puts back a free-level limit large enough for the tests that follow in this process.
			load("finalFreeLevels", "20000");
		}
	}

	// The activity's pause and focus loss pause the game; the help overlay's OK resumes.
	@Test
	public void pauseFocusLossAndHelp() throws Exception {
		start();
		tap(ImageLoader.BUTTON_EASY);
		await(() -> game.engine.isPlaying());
		// The activity's pause pauses the game; resume leaves it paused, with the paused message
		// drawn.
		controller.pause();
		assertTrue(game.isPaused());
		controller.resume();
		assertTrue(game.isPaused());
		await(() -> screen().contains(text(R.string.message_paused)));
		game.resumeGame();
		// Losing window focus pauses too, and help's OK resumes.
		view.onWindowFocusChanged(false);
		assertTrue(game.isPaused());
		select(menu(), 9);
		activity.findViewById(R.id.btnHelpOk).performClick();
		assertFalse(game.isPaused());
		// a thread that ended is replaced when the surface comes back: the menu and help reach the new one
		Field running = GameState.class.getDeclaredField("running");
		running.setAccessible(true);
		// Turning running off and resuming lets the thread end; the surface callbacks must then
		// give the view a new thread.
		running.set(game, false);
		game.resumeGame();
		game.join(5000);
		view.surfaceDestroyed(frames);
		view.surfaceCreated(frames);
		view.surfaceChanged(frames, 0, 800, 480);
		game = view.getGameThread();
		tap(ImageLoader.BUTTON_HELP);
		await(() -> ((View) activity.findViewById(R.id.helpTitle).getParent()).getVisibility() == View.VISIBLE);
		tap(ImageLoader.BUTTON_EASY);
		await(() -> game.engine.isPlaying());
		select(menu(), 4);
		assertTrue(game.isPaused());
		activity.findViewById(R.id.btnHelpOk).performClick();
		assertFalse(game.isPaused());
	}

	private void assertMarketOpened() {
		// Idles first, since the market intent may be started from posted work.
		ShadowLooper.idleMainLooper();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The expected url is the market prefix string followed by the app's package name.
		assertEquals(text(R.string.market_url_prefix) + "dk.lantevik.airattackfull", market.getDataString());
	}

	private Menu menu() {
		// A new RoboMenu each call, created then prepared, so item visibility reflects the current
		// state.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	private void select(Menu menu, int id) {
		activity.onOptionsItemSelected(menu.findItem(id));
		// Idles so that anything the item posts has run before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	private android.preference.PreferenceActivity settings() {
		// A new settings activity each call; what is set through it is what onActivityResult then
		// applies.
		return Robolectric.buildActivity(PreferenceActivity.class).setup().get();
	}

	/** Loads server properties as if fetched. */
	private static void load(String... keysAndValues) {
		Properties props = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			props.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		// Goes through getInstance, so after freshServerState it loads into that test's new
		// instance.
		AdConfig.getInstance().load(props);
	}

	/** The shown dialog holding the given view, or null. */
	private static Dialog shown(int viewId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// isShowing leaves out dialogs that ShadowDialog recorded but that were dismissed
			// since.
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	private AlertDialog alert(int messageId) {
		return alert(text(messageId));
	}

	/** The shown alert dialog with the given message, or null. */
	private static AlertDialog alert(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView text = dialog.findViewById(android.R.id.message);
			// Matches the text of the alert's standard message view exactly.
			if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private ArrayList<HighScoreEntry> localScores(int difficulty) throws Exception {
		// A private array of managers indexed by difficulty: in these tests 0 is Easy, 1 Hard and
		// 2 BottomLess.
		HighScoreManager[] managers = get(game, "highScores");
		return managers[difficulty].getLocalScores();
	}

	private void tap(int imageCode) throws Exception {
		HudWidget[] found = new HudWidget[1];
		// Polls until the widget is on screen, then taps its centre: a widget at (100, 40), 80 by
		// 40 in size, is tapped at (140, 60).
		await(() -> (found[0] = widget(imageCode)) != null);
		touch(MotionEvent.ACTION_DOWN, found[0].posX + found[0].width / 2, found[0].posY + found[0].height / 2);
		touch(MotionEvent.ACTION_UP, found[0].posX + found[0].width / 2, found[0].posY + found[0].height / 2);
	}

	private HudWidget widget(int imageCode) {
		try {
			// Copies game.items before walking it, since the game thread may rebuild the list
			// meanwhile. A copy taken mid-change can still throw, which counts as not found this
			// time.
			for (Object item : new ArrayList<Object>(game.items)) {
				if (((HudWidget) item).imageId == imageCode) {
					return (HudWidget) item;
				}
			}
		} catch (java.util.ConcurrentModificationException e) {
			// the list is being rebuilt; look again
		}
		return null;
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the event goes straight to the view's
		// onTouchEvent.
		view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static boolean sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Returns true so it can end an await condition after &&, adding a pause once the rest
		// holds.
		return true;
	}

	private String screen() {
		// The last posted frame's texts and bitmaps joined by toString, so contains finds any text
		// drawn in it.
		return frames.last.toString();
	}

	private String text(int id) {
		return activity.getString(id);
	}

	private static String read(String url) {
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next return the whole body; an empty body gives an empty
			// string.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T get(Object target, String name) {
		// A Class target reads a static field and anything else an instance field, searched up the
		// superclasses until found.
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		// Reached only when no class in the chain declares the name.
		throw new AssertionError("no field " + name);
	}

	/** Lets the game thread run, and the main looper handle what it posts, until the condition holds. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Fails once 10 s pass without the condition holding; the condition is tested before
			// the first wait.
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
