package unnamed;

final class ScoreAwardAction extends Command
{

    /**
     * Always returns true after landing the aircraft and playing the pickup sound.
     */
    public boolean perform(PlayerShip playerShip, SupplyCrate crate, GameLevel gamelevel)
    {
        gamelevel.landAircraft();
        gamelevel.particles.emitBurst(crate.getX(), crate.getY());
        SoundManager.getInstance().playSupplyCratePickup();
        return true;
    }

    ScoreAwardAction(String label)
    {
        super(label);
    }
}
