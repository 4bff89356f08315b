/*
 * A gunship that fires an Obstacle from its centre toward a randomly shifted point near its
 * target, firing every 16 delay units.
 */
package unnamed;

public class Turret extends Gunship 
{
    @Override
    void fireShot()
    {
        Obstacle obstacle = (Obstacle)level.pool.getPooled(Obstacle.class);
        // Target point is offset on each axis by MathUtil.randomSymmetric(aimSpread); aimSpread
        // is 25 after setup.
        obstacle.launch(terrain, getCenterX(), getCenterY(), (int)(target.getCenterX() + MathUtil.randomSymmetric(aimSpread)), (int)(target.getCenterY() + MathUtil.randomSymmetric(aimSpread)), level);
        level.addEntity(obstacle);

        SoundManager.getInstance().playRocketLaunchAlt();
        
    }

    @Override
    public void setup(Terrain terrain, int x, int y, GameLevel gameLevel)
    {
        super.setup(terrain, x, y, gameLevel);
        setFireDelay(16);
        // This is set after super.setup, so it overrides any spread the base setup assigns.
        aimSpread = 25;
    }
}
