package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Clickable regions and buttons that can be drawn to indicate where to touch.
 */
public abstract class HudWidget {

	/**
	 * Tracks which widget is pressed and activates it when the touch is
	 * released over the same widget it started on.
	 */
	public static boolean updateTouches(final int[] touchType,
			final int[] touchX, final int[] touchY, final int activeCount,
			final ArrayList widgets) {
		// Touch state lives in static fields, so one gesture is tracked across every widget list.
		int max = widgets.size();

		for (int t = 0; t < activeCount; ++t) {
			for (int k = 0; k < max; ++k) {
				HudWidget widget = (HudWidget) widgets.get(k);

				if (widget.contains(touchX[t], touchY[t])) {
					// The first widget pressed becomes hovered; sliding onto another widget
					// cancels the click for the rest of the gesture.
					if (firstPress) {
						firstPress = false;
						hovered = widget;
						anyTouched = true;
					} else if (hovered != widget) {
						hovered = null;
						anyTouched = false;
					}

					// Release over a widget fires it only if the gesture was never cancelled;
					// state resets either way.
					if (touchType[t] == MotionEvent.ACTION_UP) {
						firstPress = true;
						hovered = null;

						if (anyTouched) {
							widget.handleRelease();
							return true;
						}
						return false;
					}
				}
			}

			// Release outside every widget resets state without firing anything.
			if (touchType[t] == MotionEvent.ACTION_UP) {
				firstPress = true;
				hovered = null;
				return false;
			}

			// A press that starts outside all widgets marks the gesture cancelled, so sliding onto
			// a widget later won't fire it.
			if (firstPress) {
				firstPress = false;
				hovered = null;
				anyTouched = false;
			}
		}

		for (int t = 0; t < activeCount; ++t) {
			if (touchType[t] == MotionEvent.ACTION_UP) {
				hovered = null;
			}
		}

		return false;
	}

	private static HudWidget	hovered		= null;
	private static boolean		anyTouched	= true;

	private static boolean		firstPress	= true;

	private static int			normalTint		= 0x43FFFFFF;
	private static int			highlightTint	= 0x83FFFF00;

	private void drawImage(final Canvas canvas, boolean translucent) {
		if (translucent) {
			Draw.drawIconAlpha(canvas, imageId, posX, posY, 128);
		} else {
			Draw.drawIcon(canvas, imageId, posX, posY);
		}
	}

	/**
	 * Plays the click sound.
	 */
	public static void playClickSound() {
		SoundManager.getInstance().playMouseClick();
	}

	public abstract void onTap();

	/**
	 * x position in pixels.
	 */
	int	posX;

	/**
	 * y position in pixels.
	 */
	int	posY;

	/**
	 * Image resource identifier for this widget.
	 */
	int			imageId;

	int			offsetX;

	int			offsetY;

	/**
	 * Height of the widget image in pixels.
	 */
	public final int	height;

	/**
	 * Width of the widget image in pixels.
	 */
	public final int	width;

	/**
	 * Construct a new HUD widget for the given image resource. The label is
	 * not used.
	 */
	public HudWidget(final int image, final String label) {
		this.imageId = image;

		// Loads the bitmap here, so the image must be available when the widget is built; offsetX
		// and offsetY come from Draw, not from the bitmap.
		Bitmap bitmap = ImageLoader.getBitmap(image);
		this.offsetX = Draw.iconWidth(image);
		this.offsetY = Draw.iconHeight(image);
		this.height = bitmap.getHeight();
		this.width = bitmap.getWidth();
	}

	public void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	public void draw(final Canvas canvas, boolean translucent) {
		// The hovered widget gets the tint drawn over its image; others get it underneath.
		if (hovered == this) {
			drawImage(canvas, translucent);
			Draw.fillRect(canvas, posX, posY, width, height, highlightTint);
		} else {
			Draw.fillRect(canvas, posX, posY, width, height, normalTint);
			drawImage(canvas, translucent);
		}
	}

	/**
	 * Called when user has performed a click which should activate this hover
	 * button. Default implementation performs the associated actions.
	 */
	public void handleRelease() {
		playClickSound();
		onTap();
	}

	public boolean contains(int x, int y) {
		// Strict comparisons leave the edge pixels outside the widget.
		return x > this.posX && x < this.posX + this.width && y > this.posY && y < this.posY + this.height;
	}
}
