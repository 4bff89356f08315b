/*
 * Plain mutable state reused through init(): update() advances it one tick and reports whether it
 * lives, and draw() paints it as a 2 by 2 square that fades in mode 2 with the share of life left.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One particle of a ParticleSystem. Each update adds the acceleration to the velocity and the
 * velocity to the position. Mode 1 particles die in the ground, mode 2 particles fade out.
 */
public class Particle {

	/**
	 * One Paint is shared by all particles, so draw() sets its colour on every call.
	 */
	private static final Paint paint = new Paint();

	private ParticleSystem system;
	private int color;
	private float x;
	private float y;
	private float vx;
	private float vy;
	private float ax;
	private float ay;
	private int life;
	private int lifetime;
	private int mode;

	public void init(final ParticleSystem system, final int color, final float x, final float y, final float vx, final float vy, final float ax, final float ay, final int lifetime, final int mode) {
		this.system = system;
		this.color = color;
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.ax = ax;
		this.ay = ay;
		this.lifetime = lifetime;
		this.life = lifetime;
		this.mode = mode;
	}

	/**
	 * Returns false once the particle is dead: its lifetime is over, it fell below the map, or (in
	 * mode 1) it entered the ground, which starts no higher than revealTop.
	 */
	public boolean update(final int revealTop, final int terrainHeight) {
		// Life drops before the particle moves, so a particle with lifetime 1 dies on its first
		// update without moving.
		if (--life <= 0) {
			return false;
		}
		vx += ax;
		vy += ay;
		x += vx;
		y += vy;
		if (y >= terrainHeight) {
			return false;
		}
		return !(mode == 1 && y >= revealTop && !system.fogCanvas.isVisible((int) x, (int) y));
	}

	public void draw(final Canvas canvas) {
		if (mode == 2) {
			// The colour's own alpha is replaced: with lifetime 20 and 10 life left, alpha is
			// 255*10/20 = 127.
			paint.setColor((color & 0xffffff) | ((255 * life / lifetime) << 24));
		} else {
			paint.setColor(color);
		}
		canvas.drawRect(x, y, x + 2, y + 2, paint);
	}
}
