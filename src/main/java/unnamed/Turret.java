package unnamed;

public class Turret extends Gunship 
{
    @Override
    void calcFlakDelay()
    {
        Obstacle obstacle = (Obstacle)level.pool.getPooled(Obstacle.class);
        // Target point is offset on each axis by MathUtil.randomSymmetric(reloadTime); reloadTime
        // is 25 after setup.
        obstacle.launch(terrain, getCenterX(), getCenterY(), (int)(target.getCenterX() + MathUtil.randomSymmetric(reloadTime)), (int)(target.getCenterY() + MathUtil.randomSymmetric(reloadTime)), level);
        level.addEntity(obstacle);

        SoundManager.getInstance().playRocketLaunchAlt();
        
    }

    @Override
    public void setup(Terrain terrain, int x, int y, GameLevel gameLevel)
    {
        super.setup(terrain, x, y, gameLevel);
        setFireDelay(16);
        reloadTime = 25;
    }
}
