package unnamed;

final class ScoreAwardAction extends Command
{

    /**
     * Always returns true after refreshing the level and playing the pickup sound.
     */
    public boolean perform(PlayerShip playerShip, SupplyCrate obj, GameLevel gamelevel)
    {
        gamelevel.landAircraft();
        gamelevel.particles.emitBurst(obj.getX(), obj.getY());
        SoundManager.getInstance().playSupplyCratePickup();
        return true;
    }

    ScoreAwardAction(String s)
    {
        super(s);
    }
}
