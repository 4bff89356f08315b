/*
 * A hostile variant of the falling pilot. deploy spawns it unwounded with a warning label and sets
 * active to false, which stops the smoke puffs. Touching the player destroys the player instead of
 * rescuing it, and drift steers toward the player instead of being random.
 */
package unnamed;

import com.farseer.playplane.R;

public class Paratrooper extends Helicopter
{
    float driftSpeed;

    public void deploy(Terrain terrain, int x, int y, GameLevel level)
    {
        spawn(terrain, x, y, level, false);
        Label.show(AppConfig.getInstance().getString(R.string.in_game_paratrooper_beware), getCenterX(), getTop(), level);
        active = false;
        // The drift speed is 0.15 plus randomFloat()/6; for example, a randomFloat of 0.6 gives
        // 0.25.
        driftSpeed = (0.15F + MathUtil.randomFloat() / 6F);
    }

    @Override
    protected void captured(ActiveScene player)
    {
        // Unlike the base version, nothing is removed, no life is added and the canopy is kept.
        player.destroy();
    }

    
    @Override
    protected void chooseDrift()
    {
        // Steering is recomputed on every call. The inherited update calls this only during the
        // first ten or so falling ticks, so homing stops after that.
        ActiveScene player = level.getPlayer();
        if(player == null)
            drift = 0.0F;
        else
        if(player.getLeft() < getLeft())
            drift = -driftSpeed;
        else
            drift = driftSpeed;
    }
}
