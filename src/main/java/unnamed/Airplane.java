/*
 * Base class for enemy aircraft that fly sideways, fire on a random timer and, once hit, either
 * explode or tumble down as wreckage. initAirplane resets the flying state, and setFlakLevel,
 * setFireRate and setBoosted then adjust it. update either moves the plane by its direction and
 * counts reloadTimer down, or, once destroyed is set, runs updateFalling until the wreck is
 * removed. onHit picks one outcome per hit: flak absorbs the bullet, the plane starts falling, or
 * it explodes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;

public abstract class Airplane extends Sprite {
    /**
     * Read once when the class loads, so later config changes do not reach these chances.
     */
    private static final int pilotChance = AppConfig.getInstance().pilotChance;
    private static final int fallChance = AppConfig.getInstance().fallChance;
    private int fireDelay;
    private float direction;
    private int flakLevel;
    private boolean boosted;
    private int shotTimer;
    protected boolean destroyed;
    float xSpeed;
    float accel;
    float turnRate;
    float growthFactor;
    boolean grounded;
    protected int fireRateLevel;
    protected int reloadTimer;
    /**
     * Four corner points, set in initAirplane and passed to setHitPoints as the plane's collision
     * points.
     */
    private FloatPoint[] hitZones = {new FloatPoint(), new FloatPoint(), new FloatPoint(), new FloatPoint()};

    private int calcFlakDelay() {
        // Higher flak levels reload faster: level 0 gives 180 ticks, level 1 gives 145 and level 2
        // gives 75.
        return (int) (215.0d - (35.0d * Math.pow(2.0d, this.flakLevel)));
    }

    private int randomFireDelay() {
        // Doubles a random value drawn with the current fire delay as its bound, so every delay is
        // even.
        return MathUtil.randomInt(getFireDelay()) * 2;
    }

    private void onBulletHit(LevelSprite bullet) {
        SoundManager.getInstance().playBombExplosion();
        // Flak absorbs the bullet and restarts the reload, so a second hit before reloadTimer
        // reaches 0 falls through to the fall-or-explode branch of onHit.
        this.reloadTimer = calcFlakDelay();
        bullet.setRemoved(true);
        this.level.particles.emitColored(bullet.getX(), bullet.getY(), bullet.colors, 10);
    }

    private void drawFlakBar(Canvas canvas) {
        // The bar shows only while reloading, and only for a visible plane that is still flying.
        if (this.reloadTimer != 0 && !isHidden() && !this.destroyed) {
            // The bar fills from 0 to 1 as reloadTimer counts down. At level 1, a timer of 72 of
            // 145 shows about 0.5.
            Draw.drawSplitBar(canvas, (int) getX(), ((int) getTop()) + 5, (float) (calcFlakDelay() - this.reloadTimer) / calcFlakDelay(), Color.GRAY, Color.WHITE);
        }
    }

    private void drawFlakIcons(Canvas canvas) {
        // Icons run left to right 6 px apart: flak, then fire rate, then boost. With flak 2 and
        // fire rate 1 they sit at 0, 6 and 12, and a boost icon at 18.
        int drawx = 0;
        for (int i = 0; i < this.flakLevel; i++) {
            Draw.drawIcon(canvas, ImageLoader.FLAK, ((int) getLeft()) + drawx, (int) getTop());
            drawx += 6;
        }
        for (int i2 = 0; i2 < this.fireRateLevel; i2++) {
            Draw.drawIcon(canvas, ImageLoader.FIRE_RATE, ((int) getLeft()) + drawx, (int) getTop());
            drawx += 6;
        }
        if (this.boosted) {
            Draw.drawIcon(canvas, ImageLoader.BOOST, ((int) getLeft()) + drawx, (int) getTop());
        }
    }

    public void reverseDirection() {
        // Any non-negative value, including a damped one, becomes -1.
        if (this.direction < 0.0f) {
            // A damped negative direction such as -0.001 comes back as full speed to the right.
            this.direction = 1.0f;
        } else {
            this.direction = -1.0f;
        }
    }

    protected void hitTouchingPlayer() {
        PlayerShip player = this.level.getPlayerTouching(this);
        if (player != null) {
            player.destroy();
        }
    }

    protected void updateFalling() {
        if (!this.grounded) {
            this.level.particles.emitSparkles(getX(), getY(), getWidth() / 4);
        }
        // Short-circuit: if the sideways move returns 0, the downward move and the accel update
        // are skipped. accel compounds each tick but each step is capped at 1.5. With 0.01 and
        // growth 1.2 the cap is reached after about 28 ticks.
        if (moveHorizontally(this.xSpeed * this.direction) == 0 || moveVertically(Math.min(this.accel *= this.growthFactor, 1.5f)) == 0) {
            setRemoved(true);
            // A random pick between exploding and a crash landing, which draws the wreck onto the
            // terrain.
            if (MathUtil.randomInt(3) == 0) {
                explode();
            } else {
                this.terrain.drawOverlay(this);
                SoundManager.getInstance().playCrashLand();
            }
        }
        // The spin grows by a tenth of the fall's growth: a growthFactor of 1.2 multiplies
        // turnRate by 1.02 each tick.
        this.turnRate *= ((this.growthFactor - 1.0f) / 10.0f) + 1.0f;
        rotate(this.turnRate);
        // The wreck is dropped once its centre leaves the terrain rectangle.
        if (getX() > this.terrain.getWidth() || getX() < 0.0f || getY() < 0.0f || getY() > this.terrain.getHeight()) {
            setRemoved(true);
        }
    }

    public float getDirection() {
        return this.direction;
    }

    public void dampSpeed() {
        // Keeps the sign, so isFacingLeft() is unchanged.
        this.direction /= 1000.0f;
    }

    protected boolean shouldFire() {
        // Post-decrement: a timer of 2 returns false, false, then true on the third call, which
        // also draws a fresh delay.
        int i = this.shotTimer;
        this.shotTimer = i - 1;
        if (i <= 0) {
            this.shotTimer = randomFireDelay();
            return true;
        }
        return false;
    }

    protected int getFireDelay() {
        return this.fireDelay;
    }

    public void land() {
        // grounded is set first, so startFalling spawns no pilot and updateFalling emits no
        // sparkles.
        this.grounded = true;
        startFalling();
    }

    public void onHit(LevelSprite bullet) {
        // A plane already going down explodes on any hit. Flak is used only while reloadTimer is
        // 0.
        if (this.destroyed) {
            explode();
        } else if (this.flakLevel != 0 && this.reloadTimer == 0) {
            onBulletHit(bullet);
        } else if (MathUtil.randomInt(fallChance) == 0) {
            startFalling();
        } else {
            explode();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!this.destroyed) {
            drawFlakBar(canvas);
            drawFlakIcons(canvas);
        }
    }

    public void initAirplane(Terrain terrain, int x, int y, GameLevel level, int fireDelay, float speedFactor, float scale) {
        // speedFactor is in units of 30 times the level scale.
        spawnScaled(terrain, x, y, false, level, scale);
        // The speed factor is scaled to the level, for example 1.0 on a hard level gives about
        // 5.3.
        this.speed = speedFactor * 30.0f * level.getScale();
        setFireDelay(fireDelay);
        this.solid = true;
        this.rotating = false;
        // xi and yi are the 30% margins, rounded. For width 40, xi is 12, so the zones sit at x 6
        // and x 28.
        int xi = Math.round(this.width - (this.width * 0.7f));
        int yi = Math.round(this.height - (this.height * 0.7f));
        this.hitZones[0].setLocation(xi / 2, yi / 2);
        this.hitZones[1].setLocation(xi / 2, this.height - yi);
        this.hitZones[2].setLocation(this.width - xi, yi / 2);
        this.hitZones[3].setLocation(this.width - xi, this.height - yi);
        setHitPoints(this.hitZones);
        this.destroyed = false;
        this.direction = 1.0f;
        this.grounded = false;
        this.flakLevel = 0;
        this.fireRateLevel = 0;
        this.reloadTimer = 0;
        this.boosted = false;
        // A plane whose right edge would pass the terrain width starts facing left.
        if (getLeft() + getWidth() > this.terrain.getWidth()) {
            this.direction = -1.0f;
        }
    }

    @Override
    public void update() {
        hitTouchingPlayer();
        if (this.destroyed) {
            updateFalling();
            return;
        }
        moveHorizontally(this.direction);
        // reloadTimer stops at 0, which onHit reads as flak ready.
        if (this.reloadTimer > 0) {
            this.reloadTimer--;
        }
    }

    public void setFlakLevel(int flakLevel) {
        // Values of 0 or less leave the level unchanged. Values above 2 throw.
        if (flakLevel > 0) {
            if (flakLevel > 2) {
                throw new RuntimeException("flaklevel can be max 2 - is was: " + flakLevel);
            }
            this.flakLevel = flakLevel;
        }
    }

    public void setBoosted(boolean boosted) {
        if (boosted) {
            this.boosted = true;
            // The boost multiplies the current speed, so it must come after initAirplane. A second
            // call compounds it.
            this.speed = (float) (this.speed * 1.6d);
        }
    }

    public void setFireRate(int rate) {
        if (rate > 0) {
            if (rate > 3) {
                throw new RuntimeException("firerate can only be set to 1 or 2 or 3. was: " + rate);
            }
            this.fireRateLevel = rate;
            // Each rate level halves the delay: 80 at rate 2 becomes 20. Calling again divides the
            // already reduced delay. setFireDelay also redraws shotTimer.
            setFireDelay((int) (getFireDelay() / Math.pow(2.0d, rate)));
        }
    }

    protected void setFireDelay(int delay) {
        this.fireDelay = delay;
        this.shotTimer = randomFireDelay();
    }

    @Override
    public boolean isFacingLeft() {
        return this.direction < 0.0f;
    }

    public void startFalling() {
        this.solid = false;
        this.rotating = true;
        this.destroyed = true;
        // Only results 0 and 1 set a spin. Any other result keeps turnRate as it was.
        switch (MathUtil.randomInt(5)) {
            case 0:
                this.turnRate = -0.01f;
                break;
            case 1:
                this.turnRate = 0.01f;
                break;
        }
        this.accel = 0.01f;
        // Growth is 1 plus a tenth of the random value plus one.
        this.growthFactor = 1.0f + ((MathUtil.randomInt(3) + 1) / 10.0f);
        this.xSpeed = 1.0f;
        // An attacking Gunship drops straight down with no sideways drift.
        if ((this instanceof Gunship) && ((Gunship) this).attacking) {
            this.xSpeed = 0.0f;
        }
        // A pilot Helicopter can appear only for a plane shot down in the air, not one landed
        // through land().
        if (MathUtil.randomInt(pilotChance) == 0 && !this.grounded) {
            Helicopter pilot = (Helicopter) this.level.pool.getPooled(Helicopter.class);
            pilot.spawn(this.terrain, (int) getX(), (int) getY(), this.level, true);
            this.level.addEntity(pilot);
        }
    }

    protected void explode() {
        // Removal, one coloured burst and two sparkle bursts scaled by size, then the crash sound.
        setRemoved(true);
        this.level.particles.emitColored(getX(), getY(), this.colors, this.size);
        for (int i = 0; i < 2; i++) {
            this.level.particles.emitSparkles(getX(), getY(), this.size * 3);
        }
        SoundManager.getInstance().playCrash();
    }
}
