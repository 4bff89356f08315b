package unnamed;

final class DowngradeAction extends Command
{
    public boolean perform(PlayerShip playerShip, SupplyCrate obj, GameLevel gamelevel)
    {
        boolean flag;
        RocketUsage rocketusage;
        // A piercing launcher makes this a no-op that returns false.
        if(!playerShip.getLauncher().isPiercing())
        {
            flag = false;
            rocketusage = playerShip.getLauncher().makePiercing(true);
            SoundManager.getInstance().playSupplyCratePickup();
            // On a downgrade the crate becomes an extra-rocket crate and false is returned. Any
            // other result returns true.
            if(rocketusage == RocketUsage.DOWNGRADED_ROCKETS)
                obj.crateType = SupplyCrate.extraRocketType;
            else
                flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    DowngradeAction(String s)
    {
        super(s);
    }
}
