/*
 * A timed falling bomb. onStart gives a coloured burst with a sound and removes it. finish removes
 * it and releases six TimedSpawners.
 */
package unnamed;

public class ClusterBomb extends TimedSprite {
    @Override
    void onStart() {
        this.level.particles.emitColored(getX(), getY(), this.colors, 20);
        SoundManager.getInstance().playClusterFragmentExplode();
        setRemoved(true);
    }

    @Override
    public void spawn(Terrain terrain, int x, int y, GameLevel pLevel) {
        spawnWithSpeed(terrain, x, y, pLevel, 0.8f);
        this.special = false;
        // This overrides the speed set by spawnWithSpeed. On a hard level 18 times the scale gives
        // about 3.2.
        this.speed = 18.0f * pLevel.getScale();
    }

    @Override
    void finish(boolean groundHit) {
        // Ignores groundHit. It always dies and releases six TimedSpawners at its position.
        setRemoved(true);
        for (int i = 0; i < 6; i++) {
            TimedSpawner gasCloud = (TimedSpawner) this.level.pool.getPooled(TimedSpawner.class);
            gasCloud.spawn(this.level.terrain, getX(), getY(), this.level);
            this.level.addEntity(gasCloud);
        }
        SoundManager.getInstance().playGasBombExplosion();
    }
}
