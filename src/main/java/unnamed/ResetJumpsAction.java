package unnamed;

final class ResetJumpsAction extends Command
{

    public boolean perform(PlayerShip playerShip, SupplyCrate crate, GameLevel gamelevel)
    {
        // When maxJumps already equals Integer.MAX_VALUE, nothing happens and false is returned.
        boolean collected = playerShip.canLockJumps();
        if(collected)
        {
            playerShip.lockJumps();
            SoundManager.getInstance().playSupplyCratePickup();
        }
        return collected;
    }

    ResetJumpsAction(String label)
    {
        super(label);
    }
}
