/*
 * One pooled object serves each entity. spawn() or spawnScaled() clears its motion, tether and hit
 * points and sizes the box from the image. Per-update code then moves it through step(), which
 * asks the terrain renderer pixel by pixel whether the test points are free. Tethers link sprites
 * into parent and child lists that update() follows and unregister() cuts from both sides. Hit
 * points and tethers must be set after spawn, because spawn resets them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of every entity: a pooled box on the map that moves against the terrain's pixels.
 * The box is kept as its top-left corner; getX() and getY() give the pivot (the box centre) in
 * map coordinates. Every move returns 0 when the terrain blocked it, 1 when the sprite lies wholly
 * outside the map afterwards, and 2 when it moved freely. Moves are scaled by speed and walked one
 * pixel at a time, so fast sprites cannot tunnel through thin ground.
 */
public abstract class Sprite extends ListenerHolder {

	/**
	 * Scaled copies of the images, shared by every sprite: key is the source image and the size.
	 */
	private static final HashMap scaledImages = new HashMap();

	private static final int[] defaultColors = {Color.WHITE};

	GameLevel level;
	Terrain terrain;
	private float left;
	private float top;
	int width;
	int height;
	/**
	 * The larger of width and height; sizes the effects of an explosion.
	 */
	int size;
	/**
	 * The pivot in local coordinates: the box centre. Rotation turns around it.
	 */
	int posX;
	int posY;
	/**
	 * The last terrain pixel that blocked a move.
	 */
	int cellX;
	int cellY;
	float speed;
	float velocityX;
	float velocityY;
	/**
	 * A general counter for subclasses.
	 */
	int timer;
	boolean removed;
	/**
	 * Solid sprites test the terrain at their hit points; others (such as a spinning wreck) only
	 * at their pivot.
	 */
	boolean solid;
	/**
	 * The rotation is drawn only while this is set.
	 */
	boolean rotating;
	private float rotation;
	Bitmap source;
	private Bitmap image;
	/**
	 * The colours of the shown image, used for debris.
	 */
	int[] colors = defaultColors;
	private FloatPoint[] hitPoints;
	private final FloatPoint[] pivotPoint = {new FloatPoint()};
	private final FloatPoint[] footPoint = {new FloatPoint()};
	private final FloatPoint[] corners = {new FloatPoint(), new FloatPoint(), new FloatPoint(), new FloatPoint()};
	private final FloatPoint position = new FloatPoint();
	private final Rect box = new Rect();
	/**
	 * Where a sprite on a tether should stand, with one pixel of slack; a follower that could not
	 * get there has its top-left corner outside.
	 */
	final Rect tetherSlot = new Rect();
	private Tether tether;
	private final ArrayList children = new ArrayList();

	public void spawn(final Terrain terrain, final float x, final float y, final boolean center, final GameLevel level) {
		spawnScaled(terrain, x, y, center, level, 1.0f);
	}

	/**
	 * The pooled init. The image is the one a subclass put in source beforehand, or the one
	 * AppConfig keeps for this kind of sprite; the box is its size times scale. With center set,
	 * x and y give the centre of the box, otherwise its top-left corner.
	 */
	public void spawnScaled(final Terrain terrain, final float x, final float y, final boolean center, final GameLevel level, final float scale) {
		this.terrain = terrain;
		this.level = level;
		register(level.pool);
		// spawnScaled never clears source itself, so a reused sprite keeps its previous image
		// unless one is supplied first; AppConfig is asked only while source is null.
		if (source == null) {
			source = AppConfig.getInstance().getSpriteBitmap(this);
		}
		removed = false;
		solid = true;
		rotating = true;
		rotation = 0;
		velocityX = 0;
		velocityY = 0;
		speed = 1.0f;
		timer = 0;
		hitPoints = null;
		tether = null;
		children.clear();
		if (source == null) {
			setSize(0, 0);
		} else {
			// Rounded to the nearest pixel: a 15 px wide image at scale 0.5 gives 7.5, stored as
			// 8.
			setSize(Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale));
		}
		moveTo(x, y, center);
	}

	public void setSize(final int width, final int height) {
		this.width = width;
		this.height = height;
		size = Math.max(width, height);
		// The pivot is the box centre rounded down: a 15 px wide box has posX 7, so getX() returns
		// left + 7.
		posX = width / 2;
		posY = height / 2;
		updateImage();
	}

	/**
	 * Grows the box by delta on each side length, keeping its centre.
	 */
	public void resize(final float delta) {
		// Example: a 20 by 10 box with delta 3 becomes 23 by 13, and left moves by -1.5 to keep
		// the centre. Unlike setSize, this does not rescale the image, so isImageValid() is false
		// until updateImage() runs.
		final int w = Math.max(0, Math.round(width + delta));
		final int h = Math.max(0, Math.round(height + delta));
		left += (width - w) / 2.0f;
		top += (height - h) / 2.0f;
		this.width = w;
		this.height = h;
		size = Math.max(w, h);
		posX = w / 2;
		posY = h / 2;
	}

	public boolean isImageValid() {
		return source == null || image != null && image.getWidth() == width && image.getHeight() == height;
	}

	/**
	 * Scales the source image to the box.
	 */
	public void updateImage() {
		if (source == null || width <= 0 || height <= 0) {
			image = null;
		} else if (source.getWidth() == width && source.getHeight() == height) {
			image = source;
		} else {
			// The key ties one size to one source bitmap object, so sprites that share a source
			// and a size share one scaled copy; cached copies are never removed.
			final String key = System.identityHashCode(source) + ":" + width + "x" + height;
			synchronized (scaledImages) {
				image = (Bitmap) scaledImages.get(key);
				if (image == null) {
					image = Bitmap.createScaledBitmap(source, width, height, true);
					scaledImages.put(key, image);
				}
			}
		}
		colors = Draw.getSpriteColors(this);
	}

	Bitmap getImage() {
		return image;
	}

	public void moveTo(final float x, final float y, final boolean center) {
		// Centring uses the exact box centre, not the integer pivot: with width 15, moveTo(x, y,
		// true) makes getX() return x - 0.5.
		left = center ? x - width / 2.0f : x;
		top = center ? y - height / 2.0f : y;
	}

	public float getX() {
		return left + posX;
	}

	public float getY() {
		return top + posY;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getBottom() {
		return top + height;
	}

	public float getCenterX() {
		return left + width / 2.0f;
	}

	public float getCenterY() {
		return top + height / 2.0f;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getPivotX() {
		return posX;
	}

	public float getPivotY() {
		return posY;
	}

	/**
	 * Returns one shared point that the next call overwrites; callers that keep it must copy it.
	 * The same holds for getBounds() and getCorners().
	 */
	public FloatPoint getPosition() {
		position.setLocation(getX(), getY());
		return position;
	}

	/**
	 * Left and top are truncated, so a box at left 10.7 with width 20 spans 10 to 30.
	 */
	public Rect getBounds() {
		box.set((int) left, (int) top, (int) left + width, (int) top + height);
		return box;
	}

	/**
	 * Top-left, top-right, bottom-left and bottom-right, in map coordinates.
	 */
	public FloatPoint[] getCorners() {
		corners[0].setLocation(left, top);
		corners[1].setLocation(left + width, top);
		corners[2].setLocation(left, top + height);
		corners[3].setLocation(left + width, top + height);
		return corners;
	}

	/**
	 * The points, relative to the top-left corner, at which moves test the terrain. Without any,
	 * the bottom centre is tested.
	 */
	public void setHitPoints(final FloatPoint[] points) {
		hitPoints = points;
	}

	/**
	 * True when the sprite is not stuck in the terrain.
	 */
	public boolean isInside() {
		return !isBlockedAt(left, top);
	}

	/**
	 * True while no part of the box is on the map.
	 */
	public boolean isHidden() {
		// Touching an edge counts as hidden: a box at left -20 with width 20 ends at 0 and is off
		// the map.
		return left + width <= 0 || left >= terrain.getWidth() || top + height <= 0 || top >= terrain.getHeight();
	}

	private FloatPoint[] getTestPoints() {
		if (!solid) {
			pivotPoint[0].setLocation(posX, posY);
			return pivotPoint;
		}
		if (hitPoints != null) {
			return hitPoints;
		}
		footPoint[0].setLocation(posX, height - 1);
		return footPoint;
	}

	private boolean isBlockedAt(final float atLeft, final float atTop) {
		// An aircraft in flight passes over the ground; only its falling wreck meets it.
		if (this instanceof Airplane && !((Airplane) this).destroyed) {
			return false;
		}
		final FloatPoint[] points = getTestPoints();
		final FogCanvas ground = terrain.renderer;
		for (int i = 0; i < points.length; i++) {
			// Floor rather than an int cast, so a point at -0.5 maps to pixel -1 rather than 0.
			final int px = (int) Math.floor(atLeft + points[i].x);
			final int py = (int) Math.floor(atTop + points[i].y);
			// The first point that is not free ends the check and becomes the blocking cell; later
			// points are not tested.
			if (!ground.isVisible(px, py)) {
				cellX = px;
				cellY = py;
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks (dx, dy) in steps of at most one pixel. With climb set, a step blocked by the ground
	 * may rise by up to climb pixels instead.
	 */
	int step(final float dx, final float dy, final int climb) {
		// Example: dx 2.5 and dy -1 give 3 steps of about 0.83 and -0.33 px; a zero move takes no
		// steps and only reports whether the sprite is hidden.
		final int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)));
		final float sx = steps == 0 ? 0 : dx / steps;
		final float sy = steps == 0 ? 0 : dy / steps;
		for (int i = 0; i < steps; i++) {
			if (isBlockedAt(left + sx, top + sy)) {
				int rise = 1;
				// With climb 2, a blocked step is retried 1 px and then 2 px higher, and the first
				// free height is used. If both are blocked, the move stops at the last free
				// position and returns 0.
				while (rise <= climb && isBlockedAt(left + sx, top + sy - rise)) {
					rise++;
				}
				if (rise > climb) {
					return 0;
				}
				// The climb is added on top of the step's own sy, which is still applied below.
				top -= rise;
			}
			left += sx;
			top += sy;
		}
		return isHidden() ? 1 : 2;
	}

	public int moveHorizontally(final float dx) {
		return step(dx * speed, 0, 0);
	}

	public int moveVertically(final float dy) {
		return step(0, dy * speed, 0);
	}

	/**
	 * Advances along the velocity, scaled by factor.
	 */
	public int move(final float factor) {
		// Example: velocity (3, 1), factor 0.5 and speed 2 walk (3, 1) pixels.
		return step(velocityX * factor * speed, velocityY * factor * speed, 0);
	}

	public void applyGravity(final float gravity) {
		velocityY += gravity;
	}

	public void setVelocityY(final float velocityY) {
		this.velocityY = velocityY;
	}

	public void resetMotion() {
		velocityX = 0;
		velocityY = 0;
	}

	public void rotate(final float radians) {
		rotation += radians;
	}

	public void setRotation(final float radians) {
		rotation = radians;
	}

	public float getRotation() {
		return rotating ? rotation : 0;
	}

	/**
	 * Facing left; such sprites are drawn mirrored.
	 */
	public boolean isFacingLeft() {
		// A velocityX of 0 counts as facing right.
		return velocityX < 0;
	}

	public boolean isFlipped() {
		return isFacingLeft();
	}

	public void setRemoved(final boolean removed) {
		this.removed = removed;
	}

	public boolean isAlive() {
		return !removed;
	}

	/**
	 * Runs once per level update. The base only keeps a sprite on a tether under its parent.
	 */
	public void update() {
		if (tether != null) {
			// Brings the child's anchor (childX, childY) onto the parent's anchor: parent left
			// 100, parentX 10 and childX 4 give toLeft 106.
			final float toLeft = tether.parent.getLeft() + tether.parentX - tether.childX;
			final float toTop = tether.parent.getTop() + tether.parentY - tether.childY;
			// The child walks there through step(), so terrain can hold it back; tetherSlot then
			// shows whether it arrived.
			step(toLeft - left, toTop - top, 0);
			// With toLeft 106 the slot spans 105 to 108; Rect's right edge is exclusive, so a left
			// of 105, 106 or 107 counts as arrived.
			tetherSlot.set((int) toLeft - 1, (int) toTop - 1, (int) toLeft + 2, (int) toTop + 2);
			updateTethered();
		}
	}

	/**
	 * Called on each update while the sprite hangs on a tether.
	 */
	protected void updateTethered() {
	}

	public void draw(final Canvas canvas) {
		if (image != null) {
			Draw.drawSprite(canvas, this);
		}
		if (tether != null) {
			tether.draw(canvas);
		}
	}

	/**
	 * Hangs this sprite on the tether's parent.
	 */
	public void setTether(final Tether tether) {
		this.tether = tether;
		// The child is listed on the parent, so unregistering the parent can cut the link from
		// that side.
		tether.parent.children.add(this);
	}

	boolean isOnTether() {
		return tether != null;
	}

	public void stopFollowing() {
		if (tether != null) {
			tether.parent.children.remove(this);
			tether.unregister();
			tether = null;
		}
	}

	public List getChildren() {
		return children;
	}

	/**
	 * Cuts every tether to or from this sprite, then returns it to its pool.
	 */
	@Override
	public void unregister() {
		stopFollowing();
		// Each stopFollowing() call removes that child from this list, so taking the last entry
		// each time empties it.
		while (!children.isEmpty()) {
			((Sprite) children.get(children.size() - 1)).stopFollowing();
		}
		super.unregister();
	}
}
