/*
 * A falling bomb sprite with two behaviours chosen at spawn. An ordinary sprite falls under
 * gravity at speedFactor and explodes on ground contact or on touching a neighbour, which it
 * destroys. A spawn is special when MathUtil.randomInt(80) returns 0. A special sprite moves at
 * factor 1, and its first neighbour contact starts a two-second countdown drawn above it, after
 * which it explodes. Every explosion goes through finish, which emits particles, digs a hole,
 * removes the sprite and detonates nearby objects.
 */
package unnamed;

import android.graphics.Canvas;

public abstract class TimedSprite extends Sprite {
    /**
     * Digit strings 0 to 9 are built once, so draw can index them by secondsLeft.
     */
    private static String[] numberLabels;
    private float           speedFactor;
    private boolean         timerRunning;
    private int             secondsLeft;
    private long            startTime;
    protected boolean       special;

    abstract void onStart();

    @Override
    public void draw(Canvas g) {
        super.draw(g);
        if (timerRunning) {
            // secondsLeft stays within 0..2 while the timer runs, so the lookup is in range.
            Draw.drawTextCentered(g, TimedSprite.numberLabels[secondsLeft], 12, (int) getTop() - 10, (int) getX());
        }

    }

    static {
        TimedSprite.numberLabels = new String[10];
        for (int i = 0; i < TimedSprite.numberLabels.length; i++)
            TimedSprite.numberLabels[i] = "" + i;
    }

    /**
     * These point objects are reused, and spawnFull resets them on every spawn.
     */
    private FloatPoint centerPoint    = new FloatPoint();
    private FloatPoint topPoint       = new FloatPoint();
    private FloatPoint[] hitPoints    = new FloatPoint[2];
    /**
     * A one-element array, so a single ground colour can go where emitColored takes a colour
     * array.
     */
    private int[] groundColor  = new int[1];

    public void spawn(final Terrain terrain, final int x, final int y, final GameLevel level) {
        boolean spawnSpecial = MathUtil.randomInt(80) == 0;
        spawnFull(terrain, x, y, level, 1.0f, spawnSpecial);
    }

    public void spawnWithSpeed(final Terrain terrain, final int x, final int y, final GameLevel level, final float speed) {
        boolean spawnSpecial = MathUtil.randomInt(80) == 0;
        this.spawnFull(terrain, x, y, level, speed, spawnSpecial);
    }

    public void spawnFull(final Terrain terrain, final int x, final int y, final GameLevel level, final float speed, boolean spawnSpecial) {
        spawn(terrain, x, y, true, level);
        this.speedFactor = speed;
        this.speed = level.getScale() * 30;
        this.special = spawnSpecial;
        timerRunning = false;
        // Matches the 2 in updateCountdown, so the first second passes without a change.
        secondsLeft = 2;
        applyGravity(-1.5f);
        this.centerPoint.setLocation(this.posX, this.posY);
        this.topPoint.setLocation(this.posX, 0);
        this.hitPoints[0] = this.centerPoint;
        this.hitPoints[1] = this.topPoint;
        setHitPoints(this.hitPoints);
        // A sprite spawned outside the area finishes at once as a ground hit.
        if (!isInside()) {
            finish(true);
        }
    }

    private void updateCountdown() {
        if (timerRunning) {
            // Whole seconds elapsed: after 1500 ms this gives 1, and from 3000 ms on it is
            // negative, which ends the countdown even when an update comes late.
            long timeLeft = 2
                    - ((System.currentTimeMillis() - startTime) / 1000);
            // Acts only when the whole-second value changes, so a tick plays at 1 and at 0, and
            // the sprite finishes at -1.
            if (timeLeft != secondsLeft) {
                if (timeLeft < 0) {
                    finish(false);
                } else {
                    secondsLeft = (int) timeLeft;
                    SoundManager.getInstance().playDudBombTicking();
                }
            }
        }
    }

    private void startCountdown() {
        if (!timerRunning) {
            timerRunning = true;
            startTime = System.currentTimeMillis();
            SoundManager.getInstance().playDudBombTicking();
        }
    }

    private void tick() {
        updateCountdown();
        // startCountdown ignores repeat calls, so contact on later frames doesn't restart the
        // timer.
        ActiveScene collider = level.findFirstNeighbour(this);
        if (collider != null) {
            startCountdown();
        }
        final int collisionStatus = move(1);
        switch (collisionStatus) {
        case 0:
            break;
        // Falls through on purpose, so a removed sprite also gets gravity applied.
        case 1:
            setRemoved(true);
        default:
            applyGravity(0.1f);
            break;
        }
    }

    /**
     * Special sprites leave all collision handling to tick. For an ordinary sprite, the neighbour
     * check follows the move, so touching a neighbour destroys it and explodes the sprite.
     */
    @Override
    public void update() {
        if (special) {
            tick();
        } else {
            applyGravity(0.1f);
            final int collisionStatus = move(speedFactor);
            switch (collisionStatus) {
            case 1:
                // Removes only below the map's top edge. Status 0 below ends the sprite as a ground
                // hit.
                if (getTop() > 0)
                    setRemoved(true);
                break;
            case 0:
                finish(true);
                break;
            }

            // Check collisions with neighbouring objects
            final ActiveScene playerCollider = level.findFirstNeighbour(this);
            if (playerCollider != null) {
                playerCollider.destroy();
                finish(false);
            }
        }
    }


    /**
     * Every finish digs a hole of size 25, removes the sprite, detonates nearby and plays the
     * sound. groundHit selects which colours are passed to emitColored.
     */
    void finish(boolean groundHit) {

        if (groundHit) {
            // Ground hits take the terrain colour at the sprite's cell, which is -1 when that cell
            // is off the map.
            groundColor[0]=level.terrain.getCell(cellX, cellY);
            
            level.particles.emitColored(getX(), getY(),  groundColor,25);
        }else{
            level.particles.emitColored(getX(), getY(),  colors,25);            
        }

        
        level.terrain.digHole((int) getX(), (int) getY(), 25, false);

        setRemoved(true);
        level.detonateNear((int) getX(), (int) getY(), 25);
        SoundManager.getInstance().playBombExplosion();
        
    }

    public boolean isSpecial() {
        return this.special;
    }
}
