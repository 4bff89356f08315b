/*
 * Meant to run on its own thread while another thread calls getLevel(), which blocks until the
 * level exists and then returns that same level on every call.
 */
package unnamed;

import android.content.Context;

/**
 * Builds the next level on a background thread. getLevel() waits until run() has built it.
 */
class LevelGenerator implements Runnable {
	private final int screenWidth;
	private final int screenHeight;
	private final Context context;
	private GameLevel level;

	LevelGenerator(int screenWidth, int screenHeight, Context context) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.context = context;
	}

	@Override
	public void run() {
		// Built before taking the lock, so the monitor is held only for the hand-over and
		// notifyAll().
		GameLevel built = new GameLevel(screenWidth, screenHeight, context);
		synchronized (this) {
			level = built;
			notifyAll();
		}
	}

	synchronized GameLevel getLevel() {
		while (level == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				// keep waiting, the level is used unconditionally
			}
		}
		return level;
	}
}
