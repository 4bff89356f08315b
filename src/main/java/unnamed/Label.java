/*
 * A pooled Sprite whose only image is its text: show() takes one from the level pool, init()
 * places and times it, and each update lifts it until the timer runs out and it removes itself.
 */
package unnamed;

import android.graphics.Canvas;

/**
 * Floating text, such as the wave announcement. It rises slowly and is removed after three
 * seconds.
 */
public class Label extends Sprite {

	/**
	 * Counted in updates; at 0.3 px per update a label rises 22.5 px over its life.
	 */
	private static final int LIFETIME = 75;

	private String text;
	private int textSize;

	/**
	 * Shows a small label centred on x, y.
	 */
	public static void show(final String text, final float x, final float y, final GameLevel level) {
		final Label label = (Label) level.pool.getPooled(Label.class);
		label.init(text, x, y, level.terrain, level, 12);
		level.addEntity(label);
	}

	public void init(final String text, final float x, final float y, final Terrain terrain, final GameLevel level, final int textSize) {
		spawn(terrain, x, y, true, level);
		this.text = text;
		this.textSize = textSize;
		timer = LIFETIME;
	}

	public boolean isDone() {
		return timer <= 0;
	}

	@Override
	public void update() {
		moveTo(getX(), getY() - 0.3f, true);
		if (--timer <= 0) {
			setRemoved(true);
		}
	}

	@Override
	public void draw(final Canvas canvas) {
		Draw.drawTextCentered(canvas, text, textSize, (int) getY(), (int) getX());
	}
}
