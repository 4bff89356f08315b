package unnamed;

import java.util.List;

public class LevelSprite extends BaseLevel
{

    /**
     * Before the base impact, finishes a nearby special timed sprite within triggerRadius of this
     * sprite's centre.
     */
    protected void onImpact()
    {
        int x = (int)getCenterX();
        int y = (int)getCenterY();
        TimedSprite target = level.findNearTarget(x, y, triggerRadius);
        if(target != null && target.isSpecial())
            target.finish(true);
        super.onImpact();
    }

    public void setup(Terrain terrain, float x, float y, int targetX, int targetY, GameLevel level, RiderSprite launcher, boolean piercing)
    {
        place(terrain, x, y, targetX, targetY, level, AppConfig.getInstance().getRocketBitmap(), 10, 6F * level.getBaseScale(), 3);
        this.launcher = launcher;
        this.piercing = piercing;
        mapWidth = terrain.getWidth();
    }

    /**
     * Acts only while not yet stopped, so the launcher is told of the stop once. Even a false
     * argument tells it on that first call.
     */
    public void setStopped(boolean flag)
    {
        if(!isStopped())
        {
            super.setStopped(flag);
            launcher.onRocketStopped();
        }
    }

    protected void handleEvent(int i)
    {
        switch(i)
        {
        case 1: // '\001'
            int j = (int)getX();
            i = (int)getY();
            // Stops once the sprite is more than 50 beyond either side edge or above y = 0.
            if(j < -50 || j > mapWidth + 50 || i < 0)
                setStopped(true);
            break;

        case 0: // '\0'
            onImpact();
            break;
        }
    }

    /**
     * Applies hits to three neighbour groups in turn. A non-piercing sprite stops at its first hit
     * in each group. Stopping does not skip the later groups; their repeat setStopped calls are
     * ignored.
     */
    public void update()
    {
        super.update();
        List list = level.findAircraftCollisions(this);
        int k = list.size();
        for(int i = 0; i < k; i++)
        {
            ((Airplane)list.get(i)).onHit(this);
            if(!piercing)
            {
                SoundManager.getInstance().playRocketExplosion();
                setStopped(true);
                break;
            }
        }

        list = level.findUnitCollisions(this);
        k = list.size();
        for(int j = 0; j < k; j++)
        {
            ActiveScene activescene = (ActiveScene)list.get(j);
            // Only live helicopters are killed; everything else in this list is skipped.
            if(!(activescene instanceof Helicopter))
                continue;
            Helicopter helicopter = (Helicopter)activescene;
            if(helicopter.removed)
                continue;
            helicopter.destroy();
            if(!piercing)
            {
                SoundManager.getInstance().playRocketExplosion();
                setStopped(true);
                break;
            }
        }

        list = level.findTargetCollisions(this);
        k = list.size();
        for(int l = 0; l < k; l++)
        {
            ((TimedSprite)list.get(l)).onStart();
            if(!piercing)
            {
                setStopped(true);
                break;
            }
        }

        FloatPoint floatpoint = getPosition();
        // Leaves an exhaust particle moving against the sprite's velocity.
        level.particles.emitTrail(floatpoint.x, floatpoint.y, -velocityX, -velocityY);
    }

    int mapWidth;
    boolean piercing;
    RiderSprite launcher;
}
