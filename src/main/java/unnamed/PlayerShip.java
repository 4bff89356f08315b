package unnamed;

public class PlayerShip extends ActiveScene
{

    /**
     * Runs only while jumping. Drag pulls each component toward zero by 5% of its square, so vx =
     * 2 becomes 1.8. vy then gains 0.1, or 0.2 in zone 2. When the condition fails, jumping ends.
     */
    private void updateJump()
    {
        int moved = moveVertically(vy);
        if((walk(vx) == 2 || moved == 2) && (moved == 2 || vy <= 0.0F))
        {
            float drag = vx * vx * 0.05F;
            if(vx < 0.0F)
                vx = vx + drag;
            else
                vx = vx - drag;
            drag = vy * vy * 0.05F;
            if(vy < 0.0F)
                vy = vy + drag;
            else
                vy = vy - drag;
            vy = 0.1F * (moved != 2 ? 1.0F : 2.0F) + vy;
        } else
        {
            jumping = false;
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
     * Keeps the direction and rescales the magnitude to speed. A zero velocity is left unchanged.
     * (3,4) with speed = 10 becomes (6,8).
     */
    private void setSpeed(float speed)
    {
        float scale = (float)Math.sqrt(vx * vx + vy * vy);
        if(scale != 0.0F)
        {
            scale = speed / scale;
            vx = scale * vx;
            vy = scale * vy;
        }
    }

    /**
     * Takes a life from the level. Respawns while any remain.
     */
    protected void die()
    {
        level.lives = level.lives - 1;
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
        if(jumping)
        {
            jumping = false;
            vy = Math.max(vy, -2.25F);
        }
        tilting = false;
    }

    public RiderSprite getLauncher()
    {
        return launcher;
    }

    /**
     * Needs and consumes one of this ship's jumps. The ratio |f1/f| is capped at 3, and 3 is also
     * used when f is 0. Ratio 2 gives speed 4.1, or 3.1 on the last jump.
     */
    public void jump(float f, float f1)
    {
        if(jumpsLeft > 0)
        {
            resetTilt();
            movingLeft = f < 0.0F;
            jumping = true;
            jumpsLeft = jumpsLeft - 1;
            vy = f1;
            vx = f;
            if(f == 0.0F)
                f = 3F;
            else
                f = Math.min(Math.abs(f1 / f), 3F);
            f1 = (1.0F + f / 4F) - 0.0F;
            if(jumpsLeft == 0)
                setSpeed(f1 * 2.6F - 0.8F);
            else
                setSpeed(2.6F + f1);
        }
    }

    public void init(Terrain terrain, int x, int y, GameLevel level, boolean fromPlayer)
    {
        spawn(terrain, x, y, false, level);
        this.fromPlayer = fromPlayer;
        removed = false;
        speed = 15F * level.getBaseScale();
        // The launcher comes from the level's pool.
        RiderSprite launcher = (RiderSprite)level.pool.getPooled(RiderSprite.class);
        launcher.attach(this, level, this.terrain, true);
        this.launcher = launcher;
        vy = 1.0F;
        maxJumps = 2;
        jumpsLeft = maxJumps;
        firePending = false;
    }

    /**
     * Returns to the top centre and restores maxJumps and jumpsLeft to 2, which undoes lockJumps.
     */
    public void respawn()
    {
        setVelocityY(0.0F);
        moveTo(terrain.getWidth() / 2, 0.0F, true);
        guardTicks = 100;
        controlsDelay = 80;
        launcher.reset();
        maxJumps = 2;
        jumpsLeft = 2;
        vy = 1.0F;
        jumping = false;
    }

    /**
     * A shot deferred by pointTo waits until controls are enabled. While jumping, only
     * drag applies. Otherwise gravity adds 0.2 per update, capped at 2.
     */
    public void update()
    {
        super.update();
        if(firePending && controlsEnabled)
        {
            launcher.fire();
            firePending = false;
        }
        if(jumping)
        {
            updateJump();
            return;
        }
        if(!controlsEnabled)
            return;
        vy = 0.2F + vy;
        vy = Math.min(2.0F, vy);
        switch(moveVertically(vy))
        {
        case 0: // '\0'
            // Restores jumpsLeft from maxJumps, which is Integer.MAX_VALUE once the jumps are locked.
            jumpsLeft = maxJumps;
            vy = 1.0F;
            break;

        case 1: // '\001'
            // Reaching the bottom edge ends this update right after fallOffMap().
            if(getCenterY() >= terrain.getHeight())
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
     * A vertical component with jumps left triggers a jump; otherwise a horizontal component
     * starts a timed tilt.
     */
    public void flick(float dx, float dy)
    {
        if(jumpsLeft > 0 && dy != 0.0F)
        {
            jump(dx, dy);
            return;
        }
        if(dx != 0.0F)
        {
            jumping = false;
            resetTilt();
            movingLeft = dx < 0.0F;
            tilt = movingLeft ? -1.2F : 1.2F;
            tiltFrames = 15;
            tilting = true;
        }
    }

    public void steer(int x)
    {
        resetTilt();
        if(x < getX())
        {
            tiltLeft();
            return;
        } else
        {
            tiltRight();
            return;
        }
    }

    public void pointTo(int x, int y)
    {
        movingLeft = x < getX();
        launcher.aimAt(x, y);
        firePending = true;
    }

    public boolean isMovingLeft()
    {
        return movingLeft;
    }

    public void lockJumps()
    {
        maxJumps = Integer.MAX_VALUE;
    }

    /**
     * Returns true while maxJumps has not been set to Integer.MAX_VALUE.
     */
    public boolean canLockJumps()
    {
        return maxJumps != Integer.MAX_VALUE;
    }

    private boolean movingLeft;
    private boolean jumping;
    private float vx;
    private float vy;
    private float tilt;
    private int tiltFrames;
    private boolean tilting;
    public boolean fromPlayer;
    protected int jumpsLeft;
    protected int maxJumps;
    private boolean firePending;
    private RiderSprite launcher;

}
