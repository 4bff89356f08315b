/*
 * A bouncing object that explodes on a timer: launch records spawnTime, and update moves it and
 * then calls detonate once more than 5000 ms have passed.
 */
package unnamed;

public class Bomb extends BouncingObject
{
	final int lifeSpan = 5;
	long spawnTime;

	@Override
	protected void hitTouchingUnit()
	{
	}
	
	private void detonate()
	{
		level.particles.emitColored(getX(), getY(), Draw.getSpriteColors(this), 11);
		setRemoved(true);
		level.detonateNear((int)getX(), (int)getY(), 45);
		SoundManager.getInstance().playClusterFragmentExplode();
	}

	public void launch(final Terrain terrain, final int x, final int y, final GameLevel level, final int targetX)
	{
		launchWithBitmap(terrain, x, y, level, AppConfig.getInstance().getClusterFragmentBitmap(), 0.75f);
		spawnTime = System.currentTimeMillis();
		active=false;
		// move away from the target
		if (targetX < getX())
		{
			// Makes velocityX non-positive when targetX is less than getX() and non-negative
			// otherwise; for example, getX()=150, targetX=100 and velocityX=3 become velocityX=-3.
			if(velocityX > 0.0f)
			{
				velocityX *= -1f;
			}
		}
		else
		{
			if(velocityX < 0.0f)
			{
				velocityX *= -1f;
			}
		}
		bounceFactor = 2f;
	}

	@Override
	public void update()
	{
		super.update();
		if (System.currentTimeMillis() - 5000 > spawnTime)
			detonate();
	}
}
