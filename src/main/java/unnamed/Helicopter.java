package unnamed;

import android.graphics.Color;

import com.farseer.playplane.R;

public class Helicopter extends ActiveScene
{
    private int fallTicks;
    protected float drift;
    protected boolean active;
    Wanderer canopy;

    private void emitSmoke()
    {
    	// Paratroopers set active to false, so they never smoke.
    	if(!active){
    		return;
    	}

        // Rarely emit smoke
        if(MathUtil.randomInt(80) == 0)
        {
            int[] cg = {Color.RED};
            level.particles.emitColored(getCenterX(), getCenterY(), cg, 1);
        }
    }

    private void checkCapture()
    {
        // Hand the pilot over when the player touches us
        PlayerShip player = level.getPlayerTouching(this);
        if(player != null)
            captured(player);
    }

    @Override
    public void destroy()
    {
        // Parent destroy runs first, then the canopy is cut away.
        super.destroy();
        release();
    }

    /**
     * Picked up by the player: remove ourselves and award a life.
     */
    protected void captured(ActiveScene player)
    {
        // Removed before the label and life are given, so the capture counts once.
        setRemoved(true);
        release();
        Label label = (Label)level.pool.getPooled(Label.class);
        label.init(AppConfig.getInstance().getString(R.string.in_game_prisoner_exchange), getCenterX(), getTop(), terrain, level, 12);
        level.addEntity(label);
        
        SoundManager.getInstance().playPilotCapture();
        level.addLife();
    }

    protected void updateAi() {
    }


    protected void chooseDrift()
    {
        // Rarely, about one tick in 150, picks a new drift; if randomInt(5) yields 0 to 4, drift
        // is -0.2 to 0.2 in steps of 0.1.
        if(MathUtil.randomInt(150) == 0)
        {
            drift = (MathUtil.randomInt(5) - 2) / 10F;
        }
    }

    public void spawn(Terrain terr, int x, int y, GameLevel gl, boolean wounded)
    {
        spawn(terr, x, y, true, gl);

        SoundManager.getInstance().playParachute();

        speed = gl.getScale() * 30;
        
        Wanderer newCanopy = (Wanderer)gl.pool.getPooled(Wanderer.class);
        newCanopy.spawn(terrain, (int)getCenterX(), (int)getCenterY(), gl);
        Tether tether = (Tether)gl.pool.getPooled(Tether.class);
        // We hang below the canopy
        tether.connect(gl.pool, newCanopy, this, newCanopy.getWidth()/2, newCanopy.getHeight(), this.posX, this.posY);
        setTether(tether);
        canopy = newCanopy;
        gl.addEntity(newCanopy);

        if (wounded) {
            Label.show(AppConfig.getInstance().getString(R.string.in_game_wounded_pilot), getCenterX(), getTop(), gl);
        }
        active = true;
        fallTicks = 0;
    }
    
    @Override
    public void update()
    {
        super.update();
        if(flying)
        {
            // fallTicks counts ticks of flight; drift stops after about ten ticks.
            if(!(fallTicks > 9.5F))
            {
                chooseDrift();
                moveHorizontally(drift);
            }
            int flew = moveVertically(2.0f);
            switch(flew)
            {
             case 0:
                 // After more than 9.5 ticks this destroys the helicopter; earlier it only
                 // restarts fallTicks.
                 if(fallTicks > 9.5F)
                     destroy();
                 else
                     fallTicks = 0;
                 break;

             case 1:
                 // Removed quietly without destroy, but the canopy is still freed.
                 setRemoved(true);
                 release();
             }

            fallTicks++;
            checkCapture();
            emitSmoke();
            updateAi();
        }
    }
    
    @Override
    protected void updateTethered()
    {
        FloatPoint corners[] = getCorners();
        // The canopy is released once the first corner leaves the tether slot.
        if(!tetherSlot.contains((int)corners[0].x, (int)corners[0].y))
            release();
        checkCapture();
        emitSmoke();
        updateAi();
    }

    void release()
    {
        // The canopy is nulled, so repeat calls such as destroy after capture do nothing.
        if(canopy != null)
        {
            stopFollowing();
            canopy.despawn();
            canopy = null;
            resetMotion();
        }
    }
}
