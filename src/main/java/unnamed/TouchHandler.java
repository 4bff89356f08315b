/*
 * Buffers raw MotionEvents in static parallel arrays, then interprets them against the player's
 * position as taps, flicks, holds and drag-digging on a GameManager. recordEvent appends; process
 * runs timed hold checks, then replays every buffered event; consume lets HUD widgets read the
 * same buffer and clears it when they use it. All state is static, so one gesture is tracked
 * app-wide, and setScale and setDelay must run before process.
 */
package unnamed;

import android.view.MotionEvent;

import java.util.ArrayList;

public class TouchHandler {
	private static int[] actions = new int[10];
	private static int[] xs = new int[10];
	private static int[] ys = new int[10];
	private static long[] times = new long[10];
	private static int moveThreshold = -1;
	private static int tapRadius = -1;
	private static long tapTimeout;
	private static long holdDelay;
	public static int swipeOffset;
	public static int lastY;
	private static boolean tapPending;
	private static boolean touching;
	public static int lastX;
	public static boolean longPress;
	public static boolean nearPlayer;
	private static int anchorY;
	private static int anchorX;
	private static long pressStartTime;

	private static int eventCount = 0;

	public static void reset(){
		eventCount = 0;
	}

	public static void setScale(float scale){
		// Both are squared distances: scale 1 gives 2500 (50 px) and 1600 (40 px).
		moveThreshold = (int)(2500 * (scale)*(scale));
		tapRadius = (int)(1600 * scale*scale);
	}

	public static void setDelay(int millis){
		// Converts to nanoseconds; the hold delay is 100 ms shorter, so 500 gives a 500 ms tap
		// timeout and a 400 ms hold.
		tapTimeout = millis*1000000L;
		// long-click delay ish
		holdDelay = (millis-100) * 1000000L;
	}

	public static void recordEvent(MotionEvent event){
		// Grows when the next slot would be the last, always leaving one spare; all four arrays
		// grow together to stay aligned.
		if (eventCount + 1 == actions.length){
			times = (long[]) ArrayUtil.grow(times);
			actions = (int[]) ArrayUtil.grow(actions);
			xs = (int[]) ArrayUtil.grow(xs);
			ys = (int[]) ArrayUtil.grow(ys);
		}
		// Stamped at recording time, not at the event's own time.
		times[eventCount] = System.nanoTime();

		actions[eventCount] = event.getAction();
		xs[eventCount] = (int) event.getX();
		ys[eventCount] = (int) event.getY();
		eventCount++;
	}

	public static void process(GameManager game){
		PlayerShip player = game.game.player;
		
		if (player == null){
			// GameLevel.draw needs a player while longPress is set.
			longPress = false;
			return;
		}
		
		long time = System.nanoTime();

		// Long.MAX_VALUE marks a press already used up, 0 means no press yet; hold checks run only
		// with no steer or long press active.
		if (pressStartTime != Long.MAX_VALUE && pressStartTime != 0 && swipeOffset == 0 && !longPress){
			if (nearPlayer){
				// A hold over 300 ms near the player starts a long press anchored at the player's
				// x and center y.
				if (pressStartTime + 300*1000000 < time ){
					longPress = true;
					anchorX = (int) player.getX();
					anchorY = (int) player.getCenterY();
					touching = false;
				}
			} else if (pressStartTime + holdDelay < time){
				touching = true;
				tapPending = true;
				if (lastX < player.getX()){
					// Steers hard toward the side of the touch, e.g. a touch left of the player
					// sends -10000.
					swipeOffset = -10000;
				} else {
					swipeOffset = 10000;
				}
				game.forwardTouchAction(swipeOffset);
			}
		}

		for(int i = 0; i < eventCount; i++){
			int x = xs[i];
			int y = ys[i];
			switch (actions[i]) {
			case MotionEvent.ACTION_MOVE:
				// while long-pressing close to the player, drag along the finger's path
				if (longPress){
					int dist = 110*110;
					int toX = (int)player.getX();
					int toY = (int)player.getY();
					// Dragging digs only while the finger stays within 110 px of the player;
					// leaving that range cancels the long press and uses up the press.
					if ((toX - x)*(toX - x) + (toY - y)*(toY-y) < dist){
						game.dragAlongLine(anchorX, anchorY, x , y);
						game.forwardTouchAction(x);
						anchorX  = x;
						anchorY  = y;
					} else {
						longPress = false;
						anchorX = -1;
						anchorY = -1;
						pressStartTime = Long.MAX_VALUE;
						clearTouch(game);
					}
				} else if (touching) {
					// lastX and lastY hold the down point, so this measures total travel; a flick
					// must exceed it within 1 s of the press.
					if ((x-lastX)*(x-lastX) + (y-lastY)*(y-lastY) > moveThreshold
							&& pressStartTime + 1000*1000000 > time){
						game.cancelInput();
						game.forwardTouch(x - lastX, y - lastY);
						touching = false;
						tapPending = false;
						pressStartTime = Long.MAX_VALUE;
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				// record time
				pressStartTime = times[i];
				// record first touch coordinates
				lastX = x;
				lastY = y;
				touching = true;
				tapPending = true;
				int toX = (int)player.getX();
				int toY = (int)player.getY();
				int playerDist = (x-toX)*(x-toX) + (y-toY)*(y-toY);
				if (playerDist < tapRadius) {
					nearPlayer = true;
				} else {
					nearPlayer = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (tapPending){
					// Compared with processing time, so a tap counts only if handled within
					// tapTimeout of the press.
					if (pressStartTime + tapTimeout >= time){
						game.forwardPointer(lastX, lastY);
					}
				}
				pressStartTime = Long.MAX_VALUE;
				longPress = false;
				anchorX = -1;
				clearTouch(game);
				break;
			}
		}
	}
	
	public static void consume(ArrayList widgets){
		if (HudWidget.updateTouches(actions, xs, ys, eventCount, widgets)){
			reset();
		}
	}

	public static void clearTouch(GameManager game) {
		game.cancelInput();
		swipeOffset = 0;
	}

	public static void throwUnsupported(GameManager game) {
		throw new RuntimeException();
	}
}
