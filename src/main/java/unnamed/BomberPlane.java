/*
 * A two-stage blast sprite driven by a tick counter. spawn fixes the blast point and the timeline,
 * and update must not run before it. Tick 1 calls explode, which emits a particle ring, digs a
 * crater and plays the first sound. Tick 50 calls startRise, which launches four rockets, scorches
 * a wider ring and starts the rising column. Each tick, update moves the column while rising,
 * emits particles, and calls level.detonateNear using the current blastRadius.
 */
package unnamed;

import android.graphics.Color;

import com.farseer.playplane.R;

public class BomberPlane extends Sprite {

    int blastX;
    /**
     * Kept equal to the outer radius of the latest scorch (75, then 135, 142 and 150), so the
     * detonateNear damage matches the burned area.
     */
    private int blastRadius;
    float baseY, currentY;

    float riseSpeed, gravity;
    boolean rising;

    int ticks;
    int phaseOne; // When the detonation occurs
    int phaseTwo, phaseThree; // When the bomb damages the ground
    int phaseEnd; // When the bomb finishes

    private void explode() {
        final int radius = 20;
        // The ring radius is phaseOne plus 20, so 50 + 20 gives 70.
        level.particles.emitRing(blastX, currentY, phaseOne + radius);
        terrain.digHole(blastX, (int)currentY, 75, false);
        SoundManager.getInstance().playNukePart1();
    }

    private void startRise() {
        int[] colors = {Color.YELLOW, 0xFFFFC800};
        level.particles.emitColors(blastX, currentY, colors, 100, false, 0, 1.5f);

        // Explode like a blossom in the air
        for (int i = 0; i < 4; ++i) {
            // The four rockets start at baseY + 75, which is 75 pixels below the blast point in
            // screen coordinates.
            Rocket r = (Rocket)level.pool.getPooled(Rocket.class);
            r.init(terrain, blastX, baseY + 75, level);
            level.addEntity(r);
        }

        rising = true;

        terrain.scorch(blastX, (int)baseY, 75, 135);
        blastRadius = 135;
        SoundManager.getInstance().playNukePart2();

        Label.show(AppConfig.getInstance().getString(R.string.in_game_clean_up_fallout), getCenterX(), getCenterY(), level);
    }

    /**
     * Every timeline and motion field is set here, after the base spawn, so each run starts from
     * tick 0 with a radius of 75.
     */
    public void spawn(Terrain terr, final float x, float y, GameLevel gl) {
        spawn(terr, x, y, true, gl);
        baseY = y;
        currentY = y;

        blastX = (int)x;
        blastRadius = 75;
        ticks = 0;
        phaseOne = 50;
        phaseTwo = 60;
        phaseThree = 70;
        phaseEnd = 180;
        riseSpeed = 1.2f;
        gravity = 0.0f;
        rising = false;
    }

    @Override
    public void update() {
        ++ticks;
        if (ticks == 1) {
            explode();
        }
        // The rise starts at tick 50, the crater deepens to 142 at 60 and 150 at 70, and the
        // sprite is removed at 180.
        if (ticks == phaseOne) {
            startRise();
        }
        if (ticks == phaseTwo) {
            terrain.scorch(blastX, (int)baseY, 75, 142);
            blastRadius = 142;
        }
        if (ticks == phaseThree) {
            terrain.scorch(blastX, (int)baseY, 75, 150);
            blastRadius = 150;
        }
        if (ticks == phaseEnd) {
            setRemoved(true);
        }

        if (rising) {
            // Gravity is 0, so riseSpeed stays 1.2; over ticks 50 to 180 the column rises about
            // 131 × 1.2 = 157.
            currentY -= riseSpeed;
            riseSpeed -= gravity;

            // The explosion scale grows with the height of the column: after rising 40 pixels it
            // is 1 + 40/20 = 3.
            level.particles.emitExplosion(blastX, currentY, 100, 30, 1.0f + (baseY - currentY) / 20.0f, true);

            level.particles.emitSpray(blastX, baseY + 75, 30, (int)currentY + 30);
        } else {
            level.particles.emitExplosion(blastX, currentY, 15, 30, 1.0f, false);
        }

        // This runs every tick, including tick 180 when the sprite is flagged as removed.
        level.detonateNear(blastX, (int)baseY, blastRadius);
    }

    /**
     * Left empty, so nothing happens while the sprite is tethered.
     */
    @Override
    protected void updateTethered()
    {
    }
}
