/*
 * An enemy rocket that slowly shrinks, destroys the first unit it touches on each tick and sheds
 * sparkles on every fifth tick. It is removed once its height drops to 3 or less.
 */
package unnamed;

public class Rocket extends PatrolEnemy {
    private int cooldown;

    private void decay() {
        // A random chance each tick shrinks the rocket by 1 and redraws its image if needed.
        if (MathUtil.randomInt(5) == 0) {
            resize(-1.0f);
            if (!isImageValid()) {
                updateImage();
            }
            if (this.height <= 3) {
                setRemoved(true);
            }
        }
    }

    public void init(Terrain pTerrain, float x, float y, GameLevel pLevel) {
        placeAt(pTerrain, x, y, pLevel, 21, 21);
        this.cooldown = 0;
    }

    @Override
    void onCollide(ActiveScene scene) {
        scene.destroy();
    }

    @Override
    public void update() {
        decay();
        ActiveScene scene = this.level.findFirstNeighbour(this);
        if (scene != null) {
            scene.destroy();
        }
        super.update();
        // cooldown starts at 0, so sparkles fire on the first tick. Reset to 4, it counts 4, 3, 2,
        // 1, 0 and fires again on the sixth tick.
        if (this.cooldown-- <= 0) {
            this.level.particles.emitSparkles(getX(), getTop() + this.height, this.width + 1);
            this.cooldown = 4;
        }
    }
}
