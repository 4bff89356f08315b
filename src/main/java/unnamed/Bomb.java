package unnamed;

public class Bomb extends BouncingObject
{
	final int lifeSpan = 5;
	long spawnTime;

	@Override
	protected void notifyListener()
	{
	}
	
	private void explode2()
	{
		level.backdrop.emitColored(getX(), getY(), Draw.getSpriteFrames(this), 11);
		setRemoved(true);
		level.detonateNear((int)getX(), (int)getY(), 45);
		SoundManager.getInstance().playClusterFragmentExplode();
	}

	public void launch(final Terrain terrain, final int g, final int launchSpeed, final GameLevel controller, final int targetx)
	{
		launchWithBitmap(terrain, g, launchSpeed, controller, AppConfig.getInstance().getClusterFragmentBitmap(), 0.75f);
		spawnTime = System.currentTimeMillis();
		active=false;
		// move away from the target
		if (targetx < getX())
		{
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
			explode2();
	}
}
