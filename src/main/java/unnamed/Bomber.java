package unnamed;

public class Bomber extends BombingAirplane {
    @Override
    void dropBomb() {
        // The bomb starts at this bomber's position and appears after the next applyChanges().
        ThreeShotAttack bomb = (ThreeShotAttack) this.level.pool.getPooled(ThreeShotAttack.class);
        bomb.spawn(this.terrain, (int) getX(), (int) getY(), this.level);
        this.level.addEntity(bomb);
    }

    public void placeAt(Terrain terrain, int x, int y, GameLevel level) {
        placeWithSpeed(terrain, x, y, level, AppConfig.getInstance().getBomberSpeed());
        // Lengthens the base delay by 30%, truncated: 100 becomes 130.
        setFireDelay((int) (getFireDelay() * 1.3d));
    }
}
