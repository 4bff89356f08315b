/*
 * Keeps two sprites and an anchor offset on each, and draws one line between the anchors' current
 * screen positions, so the line follows both sprites as they move. connect must run before draw,
 * since draw reads both sprites.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A pooled line from an anchor on a parent sprite to an anchor on a child sprite, which hangs on
 * it (see Sprite.setTether). Anchors are relative to each sprite's top-left corner.
 */
public class Tether extends ListenerHolder {

	/**
	 * One paint is shared by every tether, so all lines are light gray; the static block sets that
	 * colour once.
	 */
	private static final Paint paint = new Paint();

	Sprite parent;
	Sprite child;
	int parentX;
	int parentY;
	int childX;
	int childY;

	static {
		paint.setColor(Color.LTGRAY);
	}

	public void connect(final ClassPool pool, final Sprite parent, final Sprite child, final int parentX, final int parentY, final int childX, final int childY) {
		register(pool);
		this.parent = parent;
		this.child = child;
		this.parentX = parentX;
		this.parentY = parentY;
		this.childX = childX;
		this.childY = childY;
	}

	void draw(final Canvas canvas) {
		canvas.drawLine(parent.getLeft() + parentX, parent.getTop() + parentY, child.getLeft() + childX, child.getTop() + childY, paint);
	}
}
