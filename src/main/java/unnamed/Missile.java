/*
 * A flying object that is fired with the configured missile bitmap when spawned.
 */
package unnamed;

public class Missile extends FlyingObject
{
	public void spawn(final Terrain terrain, final int x, final int y, final GameLevel level)
	{
		fire(terrain, x, y, level, AppConfig.getInstance().getMissileBitmap());
	}
}
