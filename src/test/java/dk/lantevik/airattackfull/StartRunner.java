/*
 * Drives one full launch of the game under Robolectric's native graphics. The shadowed SurfaceView
 * hands the game a FrameHolder, and the test fires the surface callbacks itself. It then lets the
 * game thread and main looper run, replays any taps, saves the last posted frame as a PNG and
 * stops the thread. The holder is the state shared between the game thread, which locks and posts,
 * and the test thread, which reads lastFrame.
 */
package dk.lantevik.airattackfull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.farseer.playplane.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the game as the host would (README: "Start the app"): AirAttackActivity in Robolectric,
 * then the surface callbacks Robolectric leaves out, with a landscape size. The game thread draws
 * onto a Bitmap through its own code; the last frame is written to -Dout (default
 * target/screen.png). -Dtaps="x,y;x,y" feeds taps, one every -Dpause milliseconds (default 1500).
 * Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land", shadows = StartRunner.FrameSurfaceView.class)
public class StartRunner {
	/**
	 * The size passed to surfaceChanged; the holder's bitmap has the same size, so a full frame
	 * fills the saved image.
	 */
	static final int WIDTH = 800, HEIGHT = 480;

	/** A holder whose canvas draws onto a Bitmap and keeps a copy of each posted frame. */
	public static class FrameHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap drawing = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Bitmap posted;

		@Override
		public Canvas lockCanvas() {
			// Every lock wraps the same bitmap, so pixels from earlier frames stay until the game
			// paints over them.
			return new Canvas(drawing);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// The copy on post keeps the saved frame whole while the game thread draws the next
			// one into the shared bitmap. It is synchronized with lastFrame, so the reader sees a
			// finished copy.
			posted = drawing.copy(Bitmap.Config.ARGB_8888, false);
		}

		synchronized Bitmap lastFrame() {
			return posted;
		}
	}

	@Implements(SurfaceView.class)
	public static class FrameSurfaceView extends ShadowSurfaceView {
		private final FrameHolder holder = new FrameHolder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	@Test
	public void start() throws Exception {
		AirAttackActivity activity = Robolectric.buildActivity(AirAttackActivity.class).setup().get();
		AirAttackView view = activity.findViewById(R.id.airAttack);
		// The cast holds only because the Config shadow makes every SurfaceView return a
		// FrameHolder.
		FrameHolder holder = (FrameHolder) view.getHolder();
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, 0, WIDTH, HEIGHT);
		long pause = Long.getLong("pause", 1500);
		run(pause);
		String taps = System.getProperty("taps", "");
		// An empty taps property splits into one empty string, which the check below skips.
		// "100,200;300,40" gives two taps, each a down and an up 50 ms apart at one point.
		for (String tap : taps.split(";")) {
			if (tap.trim().isEmpty()) continue;
			String[] xy = tap.split(",");
			float x = Float.parseFloat(xy[0].trim()), y = Float.parseFloat(xy[1].trim());
			long t = SystemClock.uptimeMillis();
			view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
			run(pause);
		}
		Bitmap frame = holder.lastFrame();
		String out = System.getProperty("out", "target/screen.png");
		try (FileOutputStream file = new FileOutputStream(out)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		System.out.println("Wrote " + out);
		view.getGameThread().exit();
	}

	/** Lets the game thread run while the main looper handles what it posts. */
	private static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Drains the main looper about every 20 ms, so work the game thread posts there runs
			// while wall-clock time passes.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
