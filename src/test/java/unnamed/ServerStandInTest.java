/*
 * Runs the game's online features end to end against a local ScoreServer on a free loopback port,
 * whose URL reaches the game through the airattack.server system property. A shadowed SurfaceView
 * gives the game thread canvases that record every drawn string into the shared drawn set, so
 * tests check screen text without reading pixels. Each test calls serve before startGame, because
 * setting up the activity starts its properties fetch. The await helper then polls the main looper
 * until a condition holds. The teardown stops the game thread, then the server, then clears the
 * property.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.farseer.playplane.R;

import dk.lantevik.airattackfull.AirAttackActivity;
import dk.lantevik.airattackfull.AirAttackView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import server.ScoreServer;

/**
 * The server jobs against the stand-in (stubs/server), started in-process on a free loopback port
 * and set as airattack.server: the game runs as AirAttackActivity with its game thread drawing on
 * a surface whose text is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = ServerStandInTest.TextSurfaceView.class)
public class ServerStandInTest {
	/** Every text drawn on the game's surface. */
	static final Set<String> drawn = ConcurrentHashMap.newKeySet();

	@Implements(SurfaceView.class)
	public static class TextSurfaceView extends ShadowSurfaceView {
		/**
		 * Backs every canvas the holder hands out, sized to the 800 by 480 surface the tests
		 * report through surfaceChanged.
		 */
		private final Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Each lock gets a new canvas over the same bitmap. Only drawText is overridden
				// and never calls super, so text goes to drawn and never onto pixels.
				return new Canvas(bitmap) {
					@Override
					public void drawText(String text, float x, float y, Paint paint) {
						// The game thread writes here while the test thread reads, which is why
						// drawn is a concurrent set.
						drawn.add(text);
					}
				};
			}

			// Nothing is posted, because the bitmap is never inspected.
			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			// The same holder comes back on every call, so view callbacks and the game thread lock
			// canvases from one source.
			return holder;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ScoreServer server;
	private AirAttackActivity activity;
	private GameState game;

	/** Points the game at a stand-in serving the given properties file. */
	private void serve(File properties) throws IOException {
		// Port 0 lets the server bind any free port, which is read back through getPort.
		server = new ScoreServer(0, properties);
		server.start();
		// Set after start so the URL carries the bound port, and before startGame so the first
		// fetch sees it.
		System.setProperty("airattack.server", "http://127.0.0.1:" + server.getPort() + "/airattack/php/");
	}

	private File properties(String text) throws IOException {
		File file = tmp.newFile("test.properties");
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	/** Starts the activity (its properties fetch begins) and, with surface, the game thread. */
	private void startGame(boolean surface) {
		// Each game fetches the properties anew, as a fresh process would.
		ReflectionHelpers.setStaticField(AdConfig.class, "instance", null);
		// Cleared so that text from an earlier test in the same JVM cannot satisfy a later await.
		drawn.clear();
		activity = Robolectric.buildActivity(AirAttackActivity.class).setup().get();
		AirAttackView view = activity.findViewById(R.id.airAttack);
		game = view.getGameThread();
		if (surface) {
			// The game thread draws nothing until its surface is created and sized. Callers
			// passing false attach it themselves later.
			view.surfaceCreated(view.getHolder());
			view.surfaceChanged(view.getHolder(), 0, 800, 480);
		}
	}

	@After
	public void tearDown() throws InterruptedException {
		// Joins for at most 5 seconds, then stops the server. Clearing the property leaves the
		// next test's serve to set it afresh.
		if (game != null) {
			game.exit();
			game.join(5000);
		}
		if (server != null) {
			server.stop();
		}
		System.clearProperty("airattack.server");
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Fails after 20 seconds. Each round drains the main looper so posted UI work such as
		// dialogs runs, then sleeps 50 ms so the game thread and server can progress.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/**
	 * True only when the newest dialog is showing the text. It looks first in the
	 * message-of-the-day view and falls back to the standard alert message.
	 */
	private static boolean showing(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return false;
		}
		TextView view = dialog.findViewById(R.id.messageOfTheDay);
		if (view == null) {
			view = dialog.findViewById(android.R.id.message);
		}
		return view != null && view.getText().toString().contains(text);
	}

	private void loadDataFile() throws Exception {
		serve(new File("stubs/server/airattack.properties"));
		startGame(true);
		// Waits for both the loaded properties and a first frame of text before the test goes on.
		await("the properties and the title screen", () -> AdConfig.getInstance().isLoaded() && !drawn.isEmpty());
	}

	@Test
	public void titleScreenShowsTheServersLists() throws Exception {
		serve(properties(""));
		startGame(false);
		// Another player's score, sent as the game sends one.
		HighScoreManager other = new HighScoreManager(activity, Difficulty.Easy.ordinal(), 800, 480);
		other.submitHighScore("Ann", 4321);
		other.waitForSubmit();
		AirAttackView view = activity.findViewById(R.id.airAttack);
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, 800, 480);
		await("Ann's score on the title screen", () -> drawn.contains("Ann") && drawn.contains("4321"));
		// The text for online high scores being unreachable must never have been drawn.
		assertFalse(drawn.contains(activity.getString(R.string.highscore_unable_to_access_online_highscore)));
	}

	@Test
	public void gameOverScoreReachesTheServer() throws Exception {
		serve(properties(""));
		startGame(true);
		// The name is saved before the game ends, so the uploaded entry carries it.
		GamePrefs.saveHighScoreName(activity, "Bob 1");
		await("the title screen", () -> !drawn.isEmpty());
		game.showGameOver(777, 2, 0, Difficulty.Hard, false);
		game.exit(); // waits for the upload
		HighScoreManager next = new HighScoreManager(activity, Difficulty.Hard.ordinal(), 800, 480);
		next.loadScores();
		// A fresh manager for the same difficulty fetches the lists, each expected to hold exactly
		// the one uploaded entry.
		await("the fetched lists", () -> next.getAllTimeTop().size() == 1 && next.getLastDayTop().size() == 1);
		HighScoreEntry entry = (HighScoreEntry) next.getAllTimeTop().get(0);
		assertEquals("Bob 1", entry.name);
		assertEquals(777, entry.score);
	}

	@Test
	public void messageOfTheDayShowsOnceAndFromTheMenu() throws Exception {
		loadDataFile();
		String text = "stand-in server";
		await("the message of the day", () -> showing(text));
		// The saved number is 1 after the first showing. After dismissal, menu item 2 must open
		// the same text again.
		assertEquals(1, GamePrefs.getMessageOfDayNumber(activity));
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(activity).clickMenuItem(2);
		await("the message again", () -> showing(text));
	}

	private AlertDialog expiredDialog(String properties) throws Exception {
		AppConfig.init(RuntimeEnvironment.getApplication());
		// The installed versionCode replaces CODE, so the served properties name exactly this
		// build.
		int code = AppConfig.getInstance().versionCode;
		serve(properties(properties.replace("CODE", "" + code)));
		startGame(true);
		String title = activity.getString(R.string.expired_title);
		await("the version dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& title.equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Pressing the positive button must start an intent to the market page for the full
		// package.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.market_url_prefix) + "dk.lantevik.airattackfull", market.getDataString());
		return dialog;
	}

	@Test
	public void expiredVersionEndsTheGame() throws Exception {
		AlertDialog dialog = expiredDialog("expiredVersionCode=CODE\n");
		// The hard expiry shows the update message and finishes the activity.
		assertEquals(activity.getString(R.string.expired_pleaseupdate), shadowOf(dialog).getMessage().toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void outdatedVersionKeepsTheGame() throws Exception {
		AlertDialog dialog = expiredDialog("expiredVersionCodeWarning=CODE\n");
		// The warning shows its own message and leaves the activity running.
		assertEquals(activity.getString(R.string.expired_pleaseupdate_warning), shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void trialWaveLimitComesFromTheServer() throws Exception {
		loadDataFile();
		// The limit of 3 comes from the data file loaded by loadDataFile.
		assertEquals(3, AppConfig.getInstance().getTrialWaveLimit());
		// GameManager ends a trial game past the limit with endedEarly set and the waves passed.
		game.showGameOver(100, 3, 0, Difficulty.Easy, true);
		// The notice appears as a dialog whose text includes freeLevelsReachedText.
		await("the free-levels notice", () -> showing(MessageDialogs.freeLevelsReachedText));
	}
}
