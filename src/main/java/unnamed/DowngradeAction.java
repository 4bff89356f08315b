/*
 * Crate action that switches the ship's launcher to piercing and returns whether the crate counts
 * as collected.
 */
package unnamed;

final class DowngradeAction extends Command
{
    public boolean perform(PlayerShip playerShip, SupplyCrate crate, GameLevel gamelevel)
    {
        boolean collected;
        RocketUsage usage;
        // A piercing launcher makes this a no-op that returns false.
        if(!playerShip.getLauncher().isPiercing())
        {
            collected = false;
            usage = playerShip.getLauncher().makePiercing(true);
            SoundManager.getInstance().playSupplyCratePickup();
            // When makePiercing reports DOWNGRADED_ROCKETS, the crate becomes the extra-rocket
            // type and false is returned. Any other result counts as collected. The pickup sound
            // plays in both cases.
            if(usage == RocketUsage.DOWNGRADED_ROCKETS)
                crate.crateType = SupplyCrate.extraRocketType;
            else
                collected = true;
        } else
        {
            collected = false;
        }
        return collected;
    }

    DowngradeAction(String label)
    {
        super(label);
    }
}
