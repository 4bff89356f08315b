package unnamed;

import com.farseer.playplane.R;

public class Helicopter extends ActiveScene
{
    private int timer;
    protected float drift;
    protected boolean active;
    Wanderer passenger;

    private void emitSmoke()
    {
    	// Paratroopers set active to false, so they never smoke.
    	if(!active){
    		return;
    	}

        // Rarely emit smoke
        if(MathUtil.randomInt(80) == 0)
        {
            int[] cg = {0xffff0000};
            level.backdrop.emitColored(getCenterX(), getCenterY(), cg, 1);
        }
    }

    private void engageTarget()
    {
        // Hand the pilot over when the player touches us
        PlayerShip player = level.getPlayerTouching(this);
        if(player != null)
            captured(player);
    }

    @Override
    public void destroy()
    {
        // Parent destroy runs first, then the passenger is dropped.
        super.destroy();
        release();
    }

    /**
     * Picked up by the player: remove ourselves and award a life.
     */
    protected void captured(ActiveScene follow)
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
            drift = (float)(MathUtil.randomInt(5) - 2) / 10F;
        }
    }

    public void spawn(Terrain terr, int x, int y, GameLevel gl, boolean captured)
    {
        spawn(terr, x, y, true, gl);

        SoundManager.getInstance().playParachute();

        speed = gl.getScale() * 30;
        
        Wanderer wanderer = (Wanderer)gl.pool.getPooled(Wanderer.class);
        wanderer.spawn(terrain, (int)getCenterX(), (int)getCenterY(), gl);
        Tether direction = (Tether)gl.pool.getPooled(Tether.class);
        // The wanderer hangs below us
        direction.connect(gl.pool, wanderer, this, wanderer.getWidth()/2, wanderer.getHeight(), this.posX, this.posY);
        setTether(direction);
        passenger = wanderer;
        gl.addEntity(wanderer);

        if (captured) {
            Label.show(AppConfig.getInstance().getString(R.string.in_game_wounded_pilot), getCenterX(), getTop(), gl);
        }
        active = true;
        timer = 0;
    }
    
    @Override
    public void update()
    {
        super.update();
        if(flying)
        {
            // timer counts ticks of flight; drift stops after about ten ticks.
            if(!(timer > 9.5F))
            {
                chooseDrift();
                moveHorizontally(drift);
            }
            int flew = moveVertically(2.0f);
            switch(flew)
            {
             case 0:
                 // After more than 9.5 ticks this destroys the helicopter; earlier it only
                 // restarts the timer.
                 if(timer > 9.5F)
                     destroy();
                 else
                     timer = 0;
                 break;

             case 1:
                 // Removed quietly without destroy, but the passenger is still freed.
                 setRemoved(true);
                 release();
             }

            timer++;
            engageTarget();
            emitSmoke();
            updateAi();
        }
    }
    
    @Override
    protected void updateTethered()
    {
        FloatPoint corners[] = getCorners();
        // The passenger is released once the first corner leaves the tether slot.
        if(!tetherSlot.contains((int)corners[0].x, (int)corners[0].y))
            release();
        engageTarget();
        emitSmoke();
        updateAi();
    }

    void release()
    {
        // The passenger is nulled, so repeat calls such as destroy after capture do nothing.
        if(passenger != null)
        {
            stopFollowing();
            passenger.despawn();
            passenger = null;
            resetMotion();
        }
    }
}
