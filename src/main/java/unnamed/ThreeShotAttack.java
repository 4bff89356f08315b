/*
 * A timed attack that releases three bouncing objects when it finishes. When started, a special
 * instance finishes at once. Any other instance is removed without releasing anything.
 */
package unnamed;

public class ThreeShotAttack extends TimedSprite {

    @Override
    void onStart() {
        if (isSpecial()) {
            finish(false);
        } else {
            setRemoved(true);
        }
    }

    @Override
    public void spawn(Terrain  terr, int x, int y, GameLevel gl) {
        spawnWithSpeed(terr, x, y, gl, 1.0f);
    }

    @Override
    void finish(boolean groundHit) {
        // groundHit is ignored; each of the three objects is launched from the sprite's top-left
        // corner.
        for (int i = 0; i < 3; ++i) {
            BouncingObject b = (BouncingObject)level.pool.getPooled(BouncingObject.class);
            b.launch(terrain, (int)getLeft(), (int)getTop(), level);
            level.addEntity(b);
        }
        setRemoved(true); // Die
        SoundManager.getInstance().playClusterBombExplosion();
    }
}
