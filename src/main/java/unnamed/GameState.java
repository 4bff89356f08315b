/*
 * UI-thread callbacks only store state for the game thread: surface size and readiness go under
 * surfaceLock, touches and trackball under touchLock, and keys, pause and game-over in volatile
 * fields. run waits on surfaceLock until a surface with a non-zero width exists, calls setUp after
 * each change of size, then calls runFrame. GameManager calls back into render, showGameOver,
 * onGameStarted and onReset. Every change of screen replaces items with a new list, so the widget
 * set in use always belongs to one screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * The game thread. It owns the GameManager and draws its frames onto the view's surface, feeds it
 * the touches, keys, trackball and tilt gathered on the UI thread, draws the title, HUD, paused
 * and game-over screens with their HUD widgets, keeps one high-score list per difficulty and
 * shows the server's dialogs once its properties have loaded.
 * <p>
 * One thread serves every view and activity (AirAttackView keeps it in a static field), so it runs
 * until exit() and waits while there is no surface.
 */
public class GameState extends Thread implements GameView {
	/** Where the title screen's text starts, clear of the screen's top edge. */
	private static final int TITLE_TOP = 4;
	/** Guards holder, surfaceReady and the surface size; held while a frame is drawn. */
	private final Object surfaceLock = new Object();
	/** Guards TouchHandler's buffer and the trackball deltas, written on the UI thread. */
	private final Object touchLock = new Object();

	/**
	 * Replaced by reinitialize under surfaceLock, so render never sees a holder half-swapped.
	 */
	private SurfaceHolder holder;
	private Context context;
	private AdManager adController;
	HelpOverlay helpOverlay;
	/** Set by the activity when the accelerometer controls are chosen. */
	public volatile TiltController tiltController;

	GameManager engine;
	/** The HUD widgets of the screen shown: touched through TouchHandler.consume and drawn. */
	ArrayList items = new ArrayList();
	private MenuRenderer menu;
	/**
	 * Indexed by Difficulty.ordinal() and filled on the first setUp. Until then every entry is
	 * null, which exit allows for.
	 */
	private final HighScoreManager[] highScores = new HighScoreManager[Difficulty.values().length];
	private String country = "";

	private boolean surfaceReady;
	private int width;
	private int height;
	private boolean sizeChanged;
	/**
	 * The volatile fields are written on the UI thread and read on the game thread without a lock.
	 */
	private volatile boolean running = true;
	private volatile boolean paused;
	private volatile boolean gameOverRequested;
	private volatile int keySteer;
	/**
	 * The last keySteer value the game thread acted on. A held key therefore sends one action, not
	 * one per frame.
	 */
	private int appliedSteer;
	/**
	 * Trackball deltas summed between frames under touchLock. runFrame clears them every frame.
	 */
	private float trackX;
	private float trackY;

	private boolean gameOverShown;
	/** The game-over list shown: 0 local, 1 online all-time, 2 today's. */
	private int page;
	private boolean serverChecked;
	private boolean expiredShown;

	private HudWidget easyButton;
	private HudWidget hardButton;
	private HudWidget bottomlessButton;
	private HudWidget helpButton;
	private HudWidget menuButton;
	private HudWidget pauseButton;
	private HudWidget closeButton;
	private HudWidget backButton;
	private HudWidget nextButton;

	/**
	 * Runs inside the activity's setContentView, before its preferences, country and dialogs are
	 * set up; those are first used once the surface has a size.
	 */
	public GameState(SurfaceHolder holder, Context context, AdManager adController) {
		super("GameState");
		this.holder = holder;
		this.context = context;
		this.adController = adController;
		GamePrefs.getPrefs(context);
	}

	/**
	 * Binds a new or running thread to a new view. The GameManager keeps the context it was built
	 * with, so a game in progress goes on.
	 */
	public void reinitialize(SurfaceHolder holder, Context context, AdManager adController) {
		synchronized (surfaceLock) {
			this.holder = holder;
			this.context = context;
			this.adController = adController;
			// The run loop now waits until onSurfaceCreated is called for the new view's surface.
			surfaceReady = false;
		}
		GamePrefs.getPrefs(context);
	}

	@Override
	public void run() {
		while (running) {
			int w;
			int h;
			boolean resized;
			synchronized (surfaceLock) {
				// The loop also waits while width is 0, that is, before the first setSurfaceSize.
				// exit's notifyAll wakes it, and running then ends the loop.
				while (running && (!surfaceReady || width == 0)) {
					try {
						surfaceLock.wait();
					} catch (InterruptedException e) {
						// check again
					}
				}
				// Read and cleared together under the lock, so a resize that arrives during a
				// frame is picked up on the next pass.
				resized = sizeChanged;
				sizeChanged = false;
				w = width;
				h = height;
			}
			if (!running) {
				break;
			}
			// setUp runs outside surfaceLock, so surface callbacks on the UI thread are not held
			// up by it.
			if (resized) {
				setUp(w, h);
			}
			runFrame();
		}
	}

	/**
	 * Builds what needs the screen size; the GameManager and the high-score lists only once.
	 */
	private void setUp(int w, int h) {
		HandlerHolder.setHandler(new Draw(0, 0));
		menu = new MenuRenderer(w);
		TouchHandler.setScale(menu.scale);
		country = CountryDetector.getInstance().detectCountry();
		// The lists are created and loaded once for the thread, and later resizes keep them.
		if (highScores[0] == null) {
			for (int i = 0; i < highScores.length; i++) {
				highScores[i] = new HighScoreManager(context, i, w, h);
				highScores[i].loadScores();
			}
		}
		placeWidgets(w, h);
		if (engine == null) {
			engine = new GameManager(this, w, h, context);
		} else {
			// placeWidgets has just made new widget objects, so the old list, which held the
			// previous ones, is dropped.
			items = new ArrayList();
			if (engine.isPlaying()) {
				rebuildPlayList();
			} else {
				rebuildList();
			}
		}
		// An expiry stored earlier holds even when the server cannot be reached.
		if (GamePrefs.getExpiredVersionCode() >= AppConfig.getInstance().versionCode) {
			showExpired();
		}
	}

	private void placeWidgets(int w, int h) {
		easyButton = new ClearTask(this, ImageLoader.BUTTON_EASY, "Easy");
		hardButton = new StopTask(this, ImageLoader.BUTTON_HARD, "Hard");
		bottomlessButton = new ReleaseTask(this, ImageLoader.BUTTON_BOTTOMLESS, "Bottomless");
		helpButton = new StepTask(this, ImageLoader.BUTTON_HELP, "Help");
		menuButton = new ResetListTask(this, ImageLoader.BUTTON_MENU, "Menu");
		pauseButton = new PauseTask(this, ImageLoader.BUTTON_PAUSE, "Pause");
		closeButton = new ResetListPlayTask(this, ImageLoader.BUTTON_CLOSE, "Close");
		backButton = new RestartTask(this, ImageLoader.BUTTON_BACK, "Back");
		nextButton = new UpdateTask(this, ImageLoader.BUTTON_NEXT, "Next");

		// The difficulty buttons in a row of three under the title's welcome line, Back and Next
		// above the bottom ad; the in-game ones under the life icons.
		int bw = easyButton.width;
		int bh = easyButton.height;
		// With w=480 and bw=100, gap is 45: the buttons start at 45, 190 and 335, and the last one
		// ends at 435, leaving 45 to the edge.
		int gap = (w - 3 * bw) / 4;
		// The row sits 4 pixels above the ad's height at the bottom.
		int bottom = h - adController.getAdHeight() - bh - 4;
		int row = TITLE_TOP + h / 10 + 2 * menu.margin / 3 - bh / 2;
		easyButton.setPosition(gap, row);
		hardButton.setPosition(2 * gap + bw, row);
		bottomlessButton.setPosition(3 * gap + 2 * bw, row);
		helpButton.setPosition(4, 4);
		int right = w - bw - 4;
		int top = Draw.iconHeight(ImageLoader.LIFE) + 4;
		menuButton.setPosition(right, top);
		// Menu and Pause share one position; no list built here holds both.
		pauseButton.setPosition(right, top);
		closeButton.setPosition(right, top + bh + 4);
		backButton.setPosition(gap, bottom);
		nextButton.setPosition(3 * gap + 2 * bw, bottom);
	}

	/**
	 * One frame: update, then input (so a soldier removed by the update is seen before drawing),
	 * tilt, draw and the wait for the next frame.
	 */
	private void runFrame() {
		// Cleared before endGame is called, so a request made during a frame ends at most one
		// game. Outside play the request is dropped.
		if (gameOverRequested) {
			gameOverRequested = false;
			if (engine.isPlaying()) {
				engine.getGame().endGame();
			}
		}
		// A paused game is still drawn but is not advanced.
		if (!paused) {
			engine.update();
		}
		synchronized (touchLock) {
			if (!paused) {
				// HUD widgets first; consume() clears the buffer when one of them fired.
				TouchHandler.consume(items);
				if (engine.isPlaying()) {
					TouchHandler.process(engine);
					applyKeysAndTrackball();
				}
			}
			// The trackball sums and the touch buffer are cleared even while paused, so input
			// given during a pause is not replayed after resume.
			trackX = 0;
			trackY = 0;
			TouchHandler.reset();
		}
		// The volatile field is copied once, so a controller cleared on the UI thread between the
		// check and the call cannot cause a null access.
		TiltController tilt = tiltController;
		if (tilt != null && !paused && engine.isPlaying()) {
			tilt.applyTilt(engine, this);
		}
		engine.draw();
		// While paused, the thread redraws about every 100 ms. wait releases surfaceLock, and
		// resumeGame's notifyAll ends the wait early.
		if (paused) {
			synchronized (surfaceLock) {
				try {
					surfaceLock.wait(100);
				} catch (InterruptedException e) {
					// draw again
				}
			}
		} else {
			engine.waitForFrame();
		}
		// Called every frame, but it does its work only once, after the server's properties have
		// loaded.
		checkServer();
	}

	private void applyKeysAndTrackball() {
		int steer = keySteer;
		// Only a change acts: a press forwards steer times 10000, and a release calls cancelInput.
		if (steer != appliedSteer) {
			appliedSteer = steer;
			if (steer == 0) {
				engine.cancelInput();
			} else {
				engine.forwardTouchAction(steer * 10000);
			}
		}
		if (trackX != 0 || trackY != 0) {
			engine.forwardMove(trackX, trackY);
		}
	}

	/**
	 * Once the server's properties have loaded: the expired or outdated dialog, and the message
	 * of the day when its number is new.
	 */
	private void checkServer() {
		AdConfig config = AdConfig.getInstance();
		// serverChecked is set only after the properties have loaded, so the checks run exactly
		// once for each thread.
		if (serverChecked || !config.isLoaded()) {
			return;
		}
		serverChecked = true;
		int versionCode = AppConfig.getInstance().versionCode;
		// The server's expired code is stored only when it covers this version, so an older code
		// never overwrites a stored one that does.
		if (config.getExpiredVersionCode() >= versionCode) {
			GamePrefs.updateExpiredVersionCode(config.getExpiredVersionCode());
		}
		// Dialog 4 tells the two apart by the stored code: expired when it is stored, else outdated.
		if (GamePrefs.getExpiredVersionCode() >= versionCode || config.getExpiredVersionCodeWarning() >= versionCode) {
			showExpired();
		}
		int number = config.getMessageNumber();
		// Only a number greater than the stored one is shown, and it is then stored. An equal
		// number is not shown again.
		if (number > GamePrefs.getMessageOfDayNumber(context)) {
			GamePrefs.setMessageOfDayNumber(context, number);
			MessageOfTheDay.showMessage(config.getMessage());
		}
	}

	private void showExpired() {
		// The expiry dialog is shown at most once while this thread lives, even though both setUp
		// and checkServer can ask for it.
		if (!expiredShown) {
			expiredShown = true;
			ExpiredDialogs.runOnUi();
		}
	}

	public void render(GameLevel level) {
		// surfaceLock is held for the whole draw, so onSurfaceDestroyed cannot return while a
		// canvas is locked.
		synchronized (surfaceLock) {
			if (!surfaceReady) {
				return;
			}
			Canvas canvas = holder.lockCanvas();
			// lockCanvas can return null when the surface is not usable, and that frame is then
			// skipped.
			if (canvas == null) {
				return;
			}
			try {
				drawScreen(canvas, level);
			} finally {
				// The canvas is unlocked and posted even when drawing throws, so the surface stays
				// usable.
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	private void drawScreen(Canvas canvas, GameLevel level) {
		level.draw(canvas);
		// The ads show at the bottom, so the menus start at the top.
		int y = 0;
		// The list for the difficulty being played, or the one last played.
		HighScoreManager highscores = highScores[engine.getDifficulty().ordinal()];
		switch (engine.getState()) {
		case WELCOME:
			menu.drawBackground(canvas);
			menu.drawWelcome(canvas, TITLE_TOP, highscores, country);
			// at the right of the welcome line
			menu.drawVersion(canvas, TITLE_TOP + canvas.getHeight() / 10);
			break;
		case GAMEOVER:
			menu.drawBackground(canvas);
			if (page == 0) {
				menu.drawLocalHighscores(canvas, y, highscores, country);
			} else if (page == 1) {
				menu.drawOnlineHighscores(canvas, y, highscores, country);
			} else {
				menu.drawTodaysHighscores(canvas, y, highscores, country);
			}
			break;
		default:
			menu.drawHud(canvas, level);
			break;
		}
		// The current widgets are drawn over every screen, and the paused notice is drawn last, on
		// top.
		menu.drawEntities(canvas, items, false);
		if (paused) {
			menu.drawPaused(canvas);
		}
	}

	public void showGameOver(int score, int wavesPassed, int lastIndex, Difficulty difficulty, boolean endedEarly) {
		TouchHandler.longPress = false;
		// The score goes to the list for the game's own difficulty, under the stored player name.
		highScores[difficulty.ordinal()].submitHighScore(GamePrefs.getHighScoreName(context), score);
		gameOverShown = true;
		items = new ArrayList();
		rebuildList();
		adController.requestVisible(true);
		// endGame() also ends a game given up from the menu; only the trial's limit gets the notice.
		if (endedEarly && GameLevel.canReduceLevels && wavesPassed >= AppConfig.getInstance().getTrialWaveLimit()) {
			MessageDialogs.show(2, MessageDialogs.freeLevelsReachedText);
		}
	}

	public void onGameStarted() {
		gameOverShown = false;
		items = new ArrayList();
		rebuildPlayList();
		adController.requestVisible(false);
	}

	/**
	 * Runs inside the GameManager constructor too, before engine is set.
	 */
	public void onReset() {
		TouchHandler.longPress = false;
		gameOverShown = false;
		items = new ArrayList();
		rebuildList();
		adController.requestVisible(true);
	}

	/**
	 * Fills items with the menu widgets of the screen shown: the game-over screen, the in-game
	 * menu or the title screen. A rebuilt game-over screen starts at its first list.
	 */
	void rebuildList() {
		// Reset on every rebuild, so a game-over screen that is built again opens at the local
		// list.
		page = 0;
		if (gameOverShown) {
			items.add(backButton);
			items.add(nextButton);
		} else if (engine != null && engine.isPlaying()) {
			items.add(pauseButton);
			items.add(closeButton);
		} else {
			items.add(easyButton);
			items.add(hardButton);
			items.add(bottomlessButton);
			items.add(helpButton);
		}
	}

	/** Fills items with the in-game widgets. */
	void rebuildPlayList() {
		items.add(menuButton);
	}

	/** Turns the game-over screen to its next list. */
	void nextPage() {
		// Cycles through 0, 1, 2 and back to 0.
		page = (page + 1) % 3;
	}

	/**
	 * D-pad left and right walk while held; other keys are left to the view.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		int direction;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			direction = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			direction = 1;
			break;
		default:
			return false;
		}
		// Any action other than ACTION_DOWN, such as key up, clears the steer. Repeated downs keep
		// the direction.
		keySteer = event.getAction() == KeyEvent.ACTION_DOWN ? direction : 0;
		return true;
	}

	/**
	 * Buffers the touch for the game thread; returns true so the view gets the whole gesture.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		synchronized (touchLock) {
			// runFrame holds touchLock while it consumes the buffer, so the UI thread waits here
			// instead of adding to the buffer mid-consume.
			TouchHandler.recordEvent(event);
		}
		return true;
	}

	/**
	 * Adds up the trackball's motion; the game thread flicks the soldier with it.
	 */
	public boolean handleTrackballEvent(MotionEvent event) {
		synchronized (touchLock) {
			trackX += event.getX();
			trackY += event.getY();
		}
		return true;
	}

	/**
	 * The options menu and dialogs take the focus, so a game in play pauses before they show.
	 */
	public void onFocusLost() {
		pause();
	}

	/**
	 * The game stays paused until Resume in the menu or the help overlay's OK.
	 */
	public void onFocusGained() {
	}

	public void setSurfaceSize(int w, int h) {
		synchronized (surfaceLock) {
			// A report of the same size changes nothing, so setUp does not run again.
			if (w != width || h != height) {
				width = w;
				height = h;
				sizeChanged = true;
				surfaceLock.notifyAll();
			}
		}
	}

	public void onSurfaceCreated() {
		synchronized (surfaceLock) {
			surfaceReady = true;
			surfaceLock.notifyAll();
		}
	}

	/**
	 * Returns only when no frame is being drawn; no canvas is locked after that.
	 */
	public void onSurfaceDestroyed() {
		synchronized (surfaceLock) {
			surfaceReady = false;
		}
	}

	public void setSoundEnabled(boolean enabled) {
		SoundManager.getInstance().setEnabled(enabled);
	}

	/**
	 * The activity stays in landscape; a new surface size arrives through setSurfaceSize.
	 */
	public void handleConfigurationChange() {
	}

	public void setHelpOverlay(HelpOverlay helpOverlay) {
		this.helpOverlay = helpOverlay;
		helpOverlay.callback = this;
	}

	/**
	 * Ends the thread and the activity, after any score upload has finished.
	 */
	public void exit() {
		// running is cleared before the notify, so the woken run loop sees it and stops.
		running = false;
		synchronized (surfaceLock) {
			surfaceLock.notifyAll();
		}
		// Waits on the calling thread for each list's score upload to finish before the activity
		// finishes.
		for (int i = 0; i < highScores.length; i++) {
			if (highScores[i] != null) {
				highScores[i].waitForSubmit();
			}
		}
		((Activity) context).finish();
	}

	/**
	 * Pauses a game in play; the title and game-over screens have nothing to pause.
	 */
	public void pause() {
		// engine is null before the first setUp, and pause is ignored until then.
		if (engine != null && engine.isPlaying()) {
			paused = true;
		}
	}

	/**
	 * Ends the game in play on the game thread; a paused game is resumed so that it can end.
	 */
	public void gameOver() {
		gameOverRequested = true;
		// The notifyAll in resumeGame also cuts short the 100 ms wait of a paused frame, so the
		// request is handled at once.
		resumeGame();
	}

	/**
	 * Named apart from Thread.resume(), which is final.
	 */
	public void resumeGame() {
		paused = false;
		synchronized (surfaceLock) {
			surfaceLock.notifyAll();
		}
	}

	public void showMessageOfTheDay() {
		MessageOfTheDay.showMessage(AdConfig.getInstance().getMessage());
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * The activity may be a new one with new ad views: they get the current ad visibility.
	 */
	public void onActivityResumed() {
		if (engine != null) {
			// Ads are made visible on every screen except during play.
			adController.requestVisible(!engine.isPlaying());
		}
	}

	void onHelpClosed() {
		resumeGame();
	}
}
