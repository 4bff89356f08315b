/*
 * One static instance holds the latest activity. start() sets the window's keep-screen-on flag,
 * and stop() and reset() clear it; each posts the change to the UI thread, so all three may be
 * called from the update thread. init() must run before getInstance() is used.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Keeps the screen on while a game is played: with tilt controls nothing touches the screen, and
 * the display would otherwise dim and sleep mid-game. GameManager starts it when play begins and
 * stops it at game over and on the title screen.
 */
public class SensorHelper {
	private static SensorHelper instance;
	private Activity activity;

	/**
	 * Runs on every view construction; the latest activity is the one whose window is kept on.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new SensorHelper();
		}
		instance.activity = (Activity) context;
	}

	static SensorHelper getInstance() {
		return instance;
	}

	void start() {
		keepScreenOn(true);
	}

	void stop() {
		keepScreenOn(false);
	}

	void reset() {
		keepScreenOn(false);
	}

	private void keepScreenOn(final boolean on) {
		// The activity is read now, so a later init() does not retarget a change already posted.
		final Activity target = activity;
		// Window flags may only be changed on the UI thread.
		target.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (on) {
					target.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					target.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
}
