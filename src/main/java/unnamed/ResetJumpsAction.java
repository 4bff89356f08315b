package unnamed;

final class ResetJumpsAction extends Command
{

    public boolean perform(PlayerShip playerShip, SupplyCrate obj, GameLevel gamelevel)
    {
        // When maxJumps already equals Integer.MAX_VALUE, nothing happens and false is returned.
        boolean flag = playerShip.canLockJumps();
        if(flag)
        {
            playerShip.lockJumps();
            SoundManager.getInstance().playSupplyCratePickup();
        }
        return flag;
    }

    ResetJumpsAction(String s)
    {
        super(s);
    }
}
