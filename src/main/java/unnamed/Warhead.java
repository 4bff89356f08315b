/*
 * A timed bomb that bursts with a sound when onStart runs and may turn into a disarmed warhead. A
 * disarmed one stays in the level, marked special and labelled, and touching it trades it for a
 * supply crate dropped 250 px above it. Otherwise onStart removes it. finish always removes it and
 * leaves a BomberPlane in its place.
 */
package unnamed;

import com.farseer.playplane.R;

public class Warhead extends TimedSprite {
    final int variant = 1;
    private boolean disarmed;

    @Override
    void onStart() {
        this.level.particles.emitColored(getX(), getY(), this.colors, 20);
        SoundManager.getInstance().playClusterFragmentExplode();
        if (MathUtil.randomInt(1) == 0) {
            this.disarmed = true;
            // Marking it special also makes GameLevel.isWarheadActive stop counting it.
            this.special = true;
            Label.show(AppConfig.getInstance().getString(R.string.in_game_disarmed_get_the_warhead), getX(), getY(), this.level);
            return;
        }
        setRemoved(true);
    }

    @Override
    public void spawn(Terrain terrain, int x, int y, GameLevel pLevel) {
        spawnWithSpeed(terrain, x, y, pLevel, 0.8f);
        this.special = false;
        this.disarmed = false;
        this.speed = 18.0f * pLevel.getScale();
    }

    @Override
    public void update() {
        super.update();
        // Only a disarmed warhead can be traded, and only while it touches the player.
        if (this.disarmed && this.level.getPlayerTouching(this) != null) {
            Label label = (Label) this.level.pool.getPooled(Label.class);
            label.init(AppConfig.getInstance().getString(R.string.in_game_warhead_traded_on_black_market), getX(), getY(), this.terrain, this.level, 12);
            this.level.addEntity(label);
            SupplyCrate crate = (SupplyCrate) this.level.pool.getPooled(SupplyCrate.class);
            // The crate spawns 250 px above the warhead's position.
            crate.spawn(this.terrain, getX(), getY() - 250.0f, true, this.level);
            this.level.addEntity(crate);
            SoundManager.getInstance().playSupplyCratePickup();
            setRemoved(true);
        }
    }

    @Override
    void finish(boolean groundHit) {
        // Ignores groundHit. It always dies and leaves a BomberPlane at its position.
        setRemoved(true);
        // The BomberPlane joins otherList on the next applyChanges and keeps isWarheadActive true
        // while it exists.
        BomberPlane blast = (BomberPlane) this.level.pool.getPooled(BomberPlane.class);
        blast.spawn(this.level.terrain, getX(), getY(), this.level);
        this.level.addEntity(blast);
    }
}
