package unnamed;

public class MissileLauncher extends RiderSprite {

    public void fireMissile() {
        // owner must be a RisingSpike, or the cast throws ClassCastException.
        RisingSpike parent = (RisingSpike) owner;
        PlayerShip player = level.getPlayer();
        UraniumBomb bomb = (UraniumBomb) level.pool.getPooled(UraniumBomb.class);
        // The bomb aims at the player plus a random offset of up to ±45 on each axis. The parent
        // is passed as the launcher so the bomb ignores it.
        bomb.launchAt(terrain, getX(), getY(), player.getX() + MathUtil.randomSymmetric(45), player.getY() + MathUtil.randomSymmetric(45), level, parent);
        level.addEntity(bomb);
        SoundManager.getInstance().playGunfire();
    }


    public void launchAndTrail(ActiveScene p, GameLevel game, Terrain terrain){
        super.attach(p, game, terrain, false);
        Tether trail = (Tether) game.pool.getPooled(Tether.class);
        // The trail runs from near the parent's right edge, 3 px below its middle, to this
        // launcher's centre.
        trail.connect(game.pool, p, this, p.getWidth()-5, p.getHeight()/2 + 3, getWidth()/2, getHeight()/2);
        setTether(trail);
    }

    @Override
    public void aimAtTarget() {
        PlayerShip target = level.getPlayer();
        if (target != null){
            // The arguments are dx, dy, so the angle is measured from the y axis. It is negated
            // for setRotation().
            float radians = (float) (Math.atan2(target.getX() - getX(), target.getY() - getY()));
            setRotation(-radians);
        }
    }
}
