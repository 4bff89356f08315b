package unnamed;

public class Missile extends FlyingObject
{
	public void spawn(final Terrain terrain, final int g, final int launchSpeed, final GameLevel controller)
	{
		fire(terrain, g, launchSpeed, controller, AppConfig.getInstance().getMissileBitmap());
	}
}
