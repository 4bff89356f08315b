package unnamed;

public class PlayerShip extends ActiveScene
{

    /**
     * Runs only while dodging. Drag pulls each component toward zero by 5% of its square, so vx =
     * 2 becomes 1.8. vy then gains 0.1, or 0.2 in zone 2. When the condition fails, dodging ends.
     */
    private void applyDrag()
    {
        int f = moveVertically(vy);
        if((walk(vx) == 2 || f == 2) && (f == 2 || vy <= 0.0F))
        {
            float f1 = vx * vx * 0.05F;
            if(vx < 0.0F)
                vx = vx + f1;
            else
                vx = vx - f1;
            f1 = vy * vy * 0.05F;
            if(vy < 0.0F)
                vy = vy + f1;
            else
                vy = vy - f1;
            vy = 0.1F * (f != 2 ? 1.0F : 2.0F) + vy;
        } else
        {
            dodging = false;
        }
    }

    private void tiltLeft()
    {
        movingLeft = true;
        tilt = -1.2F;
    }

    private void tiltRight()
    {
        movingLeft = false;
        tilt = 1.2F;
    }

    /**
     * Keeps the direction and rescales the magnitude to f. A zero velocity is left unchanged.
     * (3,4) with f = 10 becomes (6,8).
     */
    private void setSpeed(float f)
    {
        float f1 = (float)Math.sqrt(vx * vx + vy * vy);
        if(f1 != 0.0F)
        {
            f1 = f / f1;
            vx = f1 * vx;
            vy = f1 * vy;
        }
    }

    /**
     * Takes a life from the level, not this ship's lives field. Respawns while any remain.
     */
    protected void die()
    {
        GameLevel gamelevel = level;
        gamelevel.lives = gamelevel.lives - 1;
        if(level.lives > 0)
            respawn();
        else
            super.die();
    }

    public void stopTilt()
    {
        tilt = 0.0F;
    }

    public void resetTilt()
    {
        tilt = 0.0F;
        if(dodging)
        {
            dodging = false;
            vy = Math.max(vy, -2.25F);
        }
        tilting = false;
    }

    public RiderSprite getRider()
    {
        return rider;
    }

    /**
     * Needs and consumes one of this ship's lives. The ratio |f1/f| is capped at 3, and 3 is also
     * used when f is 0. Ratio 2 gives speed 4.1, or 3.1 on the last life.
     */
    public void bounce(float f, float f1)
    {
        if(lives > 0)
        {
            resetTilt();
            movingLeft = f < 0.0F;
            dodging = true;
            lives = lives - 1;
            vy = f1;
            vx = f;
            if(f == 0.0F)
                f = 3F;
            else
                f = Math.min(Math.abs(f1 / f), 3F);
            f1 = (1.0F + f / 4F) - 0.0F;
            if(lives == 0)
                setSpeed(f1 * 2.6F - 0.8F);
            else
                setSpeed(2.6F + f1);
        }
    }

    public void init(Terrain terrain, int i, int j, GameLevel gamelevel, boolean flag)
    {
        spawn(terrain, i, j, false, gamelevel);
        fromPlayer = flag;
        removed = false;
        speed = 15F * gamelevel.getBaseScale();
        // The rider comes from the level's pool.
        RiderSprite ridersprite = (RiderSprite)gamelevel.pool.getPooled(RiderSprite.class);
        ridersprite.attach(this, gamelevel, this.terrain, true);
        rider = ridersprite;
        vy = 1.0F;
        jumps = 2;
        lives = jumps;
        pendingUpdate = false;
    }

    /**
     * Returns to the top centre and restores jumps and lives to 2, which undoes lockJumps.
     */
    public void respawn()
    {
        setVelocityY(0.0F);
        moveTo(terrain.getWidth() / 2, 0.0F, true);
        guardTicks = 100;
        controlsDelay = 80;
        rider.reset();
        jumps = 2;
        lives = 2;
        vy = 1.0F;
        dodging = false;
    }

    /**
     * A shot deferred by pointTo waits until controls are enabled. While dodging, only
     * drag applies. Otherwise gravity adds 0.2 per update, capped at 2.
     */
    public void update()
    {
        super.update();
        if(pendingUpdate && controlsEnabled)
        {
            rider.fire();
            pendingUpdate = false;
        }
        if(dodging)
        {
            applyDrag();
            return;
        }
        if(!controlsEnabled)
            return;
        vy = 0.2F + vy;
        vy = Math.min(2.0F, vy);
        switch(moveVertically(vy))
        {
        case 0: // '\0'
            // Restores lives from jumps; once jumps is locked this is Integer.MAX_VALUE.
            lives = jumps;
            vy = 1.0F;
            break;

        case 1: // '\001'
            // Reaching the bottom edge ends this update right after fallOffMap().
            if(getCenterY() >= (float)terrain.getHeight())
            {
                fallOffMap();
                return;
            }
            break;
        }
        if(tilt != 0.0F)
        {
            walk(tilt);
            if(tilting)
            {
                // The timed tilt started by flick lasts 15 updates.
                tiltFrames = tiltFrames - 1;
                if(tiltFrames == 0)
                {
                    tilt = 0.0F;
                    tilting = false;
                    return;
                }
            }
        }
    }

    /**
     * A vertical component with lives left triggers a bounce; otherwise a horizontal component
     * starts a timed tilt.
     */
    public void flick(float f, float f1)
    {
        if(lives > 0 && f1 != 0.0F)
        {
            bounce(f, f1);
            return;
        }
        if(f != 0.0F)
        {
            dodging = false;
            resetTilt();
            movingLeft = f < 0.0F;
            tilt = movingLeft ? -1.2F : 1.2F;
            tiltFrames = 15;
            tilting = true;
        }
    }

    public void steer(int i)
    {
        resetTilt();
        if((float)i < getX())
        {
            tiltLeft();
            return;
        } else
        {
            tiltRight();
            return;
        }
    }

    public void pointTo(int i, int j)
    {
        movingLeft = (float)i < getX();
        rider.aimAt(i, j);
        pendingUpdate = true;
    }

    public boolean isMovingLeft()
    {
        return movingLeft;
    }

    public void lockJumps()
    {
        jumps = 0x7fffffff;
    }

    /**
     * Returns true while jumps has not been set to Integer.MAX_VALUE.
     */
    public boolean isJumpsLocked()
    {
        return jumps != 0x7fffffff;
    }

    private boolean movingLeft;
    private boolean dodging;
    private float vx;
    private float vy;
    private float tilt;
    private int tiltFrames;
    private boolean tilting;
    public boolean fromPlayer;
    protected int lives;
    protected int jumps;
    private boolean pendingUpdate;
    private RiderSprite rider;

}
